/*
 * Each method wraps one server endpoint: it puts form fields into a string map and posts them
 * through HttpRequest.sendPostRequestFromHttpClient with UTF-8, returning the response body as an
 * unparsed String. The URL is always ConfigManage.getPath applied to a route string, so the host
 * and prefix live in ConfigManage. Most methods take the session token as a parameter and send it
 * under the "Token" key. A few read it from static values instead (YunshangUtil.TOKEN,
 * Sessions.UUID, ConfigManage.VERSION), so those must be set before such a call. Any exception
 * from the HTTP layer reaches the caller unchanged.
 */
package com.fenroza.yunshang.mobile.interfaces.api;

import com.fenroza.sdk.utils.Constants;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.config.Sessions;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The class has no fields, so an instance keeps nothing between calls and every request depends
 * only on its arguments and the static values it reads.
 */
public class NetServer {
	
	/**
	 * Field names are sent exactly as written and their case varies between methods. This one uses
	 * "Version" and "Token" but lowercase "channel", while checkVersion uses "Channel", so keep
	 * each spelling when editing.
	 */
	public String getUserBaseInfo(String version, String token, String channel, String flag) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "getUserBaseInfo");
		requestParams.put("Version", version);
		requestParams.put("Token", token);
		requestParams.put("channel", channel);
		requestParams.put("flag", flag);
		// The raw response text is returned; parsing and checking the server's status code are up
		// to the caller.
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/user/get_user_base_info"), requestParams, "UTF-8");
	}
	
	/**
	 * Sends only the operation name and the caller's token, so the server works out whose profile
	 * to return from the token alone.
	 */
	public String get_self_info(String token) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "get_self_info");
		requestParams.put("Token", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/user/get_self_info"), requestParams, "UTF-8");
	}
	
	/**
	 * Sends only the token and the target user's id; unlike most methods here, no "op" key is set.
	 */
	public String getUserOtherInfo(String userId, String token) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("Token", token);
		requestParams.put("user_id", userId);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/user/get_other_info"), requestParams, "UTF-8");
	}
	
	
	/**
	 * The type argument travels under "add_type", while deleteFollowPeople sends its type under
	 * plain "type".
	 */
	public String addFollowPeople(String userId, String token, String type) throws Exception{
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "addFollowPeople"); 
		requestParams.put("user_id", userId);
		requestParams.put("Token", token);
		requestParams.put("add_type", type);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/friend/add_friend"), requestParams, "UTF-8");
	}
	
	/**
	 * The op value "delete_friend" matches the route name rather than this method's name.
	 */
	public String deleteFollowPeople(String userId, String token, String type) throws Exception{
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "delete_friend"); 
		requestParams.put("user_id", userId);
		requestParams.put("Token", token);
		requestParams.put("type", type);
		// Boolean.toString(false) yields the literal "false", so delete_addme is fixed and callers
		// cannot change it through this method.
		requestParams.put("delete_addme", Boolean.toString(false));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/friend/delete_friend"), requestParams, "UTF-8");
	}
	
	
	/**
	 * addBanFriend and removeBanFriend send the same two fields and differ only in op and route,
	 * so a change to one usually belongs in the other.
	 */
	public String addBanFriend(String userId, String token) throws Exception{
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "ban_friend"); 
		requestParams.put("user_id", userId);
		requestParams.put("Token", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/friend/ban_friend"), requestParams, "UTF-8");
	}
	
	public String removeBanFriend(String userId, String token) throws Exception{
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "remove_ban"); 
		requestParams.put("user_id", userId);
		requestParams.put("Token", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/friend/remove_ban"), requestParams, "UTF-8");
	}
		
	/**
	 * The ids go under lowercase keys with no separator ("userid", "followpeopleid"), not the
	 * "user_id" form used by most other calls.
	 */
	public String checkFollowPeopleStatus(String version, String userId, String followPeopleId, String token) throws Exception{
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "checkFollowPeopleStatus"); 
		requestParams.put("Version", version);
		requestParams.put("userid", userId);
		requestParams.put("followpeopleid", followPeopleId);
		requestParams.put("Token", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/friend/checkFollowPeopleStatus"), requestParams, "UTF-8");
	}
	
	
	/**
	 * The argument is spelled "chanel" but is sent under the key "Channel".
	 */
	public String checkVersion(String version, String chanel, String token) throws Exception{
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "checkVersion"); 
		requestParams.put("Version", version);
		requestParams.put("Channel", chanel);
		requestParams.put("Token", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/login/checkVersion"), requestParams, "UTF-8");
	}
	
	/**
	 * Arguments are renamed on the wire: userId becomes "UserAccount", name "NickName", gender
	 * "Sex" and the image "Portrait". The request goes to an /upload route.
	 */
	public String modifyUserBaseInfo(
			String version, String userId, String password, String name, String signature, String gender, String base64Image, String token) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "modifyUserBaseInfo");
		requestParams.put("Version", version);
		requestParams.put("UserAccount", userId);
		requestParams.put("PassWord", password);
		requestParams.put("NickName", name);
		requestParams.put("user_signature", signature);
		requestParams.put("Sex", gender);
		requestParams.put("Portrait", base64Image);
		// The length is the character count of the Base64 text, not the decoded byte count. For
		// example, 3 image bytes encode to 4 characters, so "4" is sent. A null base64Image throws
		// NullPointerException here before any request is made.
		requestParams.put("PortraitLength", base64Image.length() + "");
		requestParams.put("Token", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/upload/modify_user_base_info"), requestParams, "UTF-8");
	}
	
	/**
	 * Posts op "sendGift" to /ktv/prize with the same five fields as sendGift further down. The
	 * only difference is that this method takes every value as a String already formatted by the
	 * caller.
	 */
	public String userSpendInfo (
			String player_id, String scene_id, String sp_id, String amount, String token) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "sendGift");
		requestParams.put("player_id", player_id);
		requestParams.put("scene_id", scene_id);
		requestParams.put("sp_id", sp_id);
		requestParams.put("amount", amount);
		requestParams.put("Token", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/ktv/prize"), requestParams, "UTF-8");
	}

	/**
	 * The argument named op is sent as the sort key "orderby". The real "op" field is always
	 * "getRoomList".
	 */
	public String getRoomList(String op, String version, String token) throws Exception {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("op", "getRoomList"); 
        params.put("Version", version);
        params.put("orderby", op);
        params.put("Token", token);
        return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/scene/getRoomList"), params, "UTF-8");
	}

	/**
	 * Sends no token. The three int arguments go out as decimal strings through String.valueOf, so
	 * page 2 with pageSize 20 sends "page"="2" and "page_size"="20".
	 */
	public String getSceneList(String version, int type, int page, int pageSize) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "orderListHotViewSceneInfo");
		params.put("Version", version);
		params.put("type", String.valueOf(type));
		params.put("page", String.valueOf(page));
		params.put("page_size", String.valueOf(pageSize));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/data/orderListHotViewSceneInfo"), params, "UTF-8");
	}

	/**
	 * The room id goes under "house_id". isHome and protect are sent as decimal strings of
	 * whatever int the caller gives, and nothing here checks their range.
	 */
	public String updateRoomInfo(String version, String token, String id, String roomName,
									String password, int isHome, int protect) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "info_update");
		params.put("Version", version);
		params.put("Token", token);
		params.put("house_id", id);
		params.put("name", roomName);
		params.put("password", password);
		params.put("is_home", String.valueOf(isHome));
		params.put("protect", String.valueOf(protect));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/house/info_update"), params, "UTF-8");
	}

	/**
	 * The op value is "delete_room" while the route is /house/delete_house.
	 */
	public String deleteRoom(String version, String token, String id) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "delete_room");
		params.put("Version", version);
		params.put("Token", token);
		params.put("house_id", id);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/house/delete_house"), params, "UTF-8");
	}

	/**
	 * Uses the same Version/Token/house_id field set as deleteRoom, so one id argument covers both
	 * calls.
	 */
	public String cancelFollowRoom(String version, String token, String id) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "cancel_follow_room");
		params.put("Version", version);
		params.put("Token", token);
		params.put("house_id", id);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/house/cancel_follow_room"), params, "UTF-8");
	}

	/**
	 * Sends only the op, with no token or version, so the result does not depend on who is logged
	 * in.
	 */
	public String getAdList() throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "ad_list");
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/function/ad_list"), params, "UTF-8");
	}

	/**
	 * Sends the version but no token.
	 */
	public String getGiftInfoList(String version) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
        params.put("op", "getGiftInfoList");
        params.put("Version", version);
        return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/function/get_gift_list"), params, "UTF-8");
	}

	/**
	 * Sends the token but no version.
	 */
	public String getGuideInfoList(String token) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
        params.put("op", "get_guide_list");
        params.put("Token", token);
        return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/function/get_guide_list"), params, "UTF-8");
	}

	/**
	 * The type is always "0", and the token is read from YunshangUtil.TOKEN at call time rather
	 * than passed in. If that static value has not been set yet, whatever it holds is sent.
	 */
	public String joinHostRoom(String version, String hostId) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "joinHostRoom");
		params.put("Version", version);
		params.put("type", String.valueOf(0));
		params.put("id", hostId);
		params.put("Token", YunshangUtil.TOKEN);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/scene/info"), params, "UTF-8");
	}

	/**
	 * check password status
	 * @param sceneId
	 * @param password
	 */
	public String validatePassword (String sceneId, String password) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "validatePassword");
		params.put("password", password);
		params.put("scene_id", sceneId);
		// Like joinHostRoom, this reads the token from YunshangUtil.TOKEN instead of taking it as
		// an argument.
		params.put("Token", YunshangUtil.TOKEN);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/scene/validatePassword"), params, "UTF-8");
	}

	/**
	 * Sends no token, only the version and the room id, to /house/info.
	 */
	public String roomInfo(String version, String id) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "info");
		params.put("Version", version);
		params.put("id", id);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/house/info"), params, "UTF-8");
	}
	
	/**
	 * The int type is sent as its decimal string. The token comes from YunshangUtil.TOKEN, so it
	 * must be set before this call.
	 */
	public String follow_room (String version,String scene_id, int type) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "userFollowScene");
		params.put("Version", version);
		params.put("Token", YunshangUtil.TOKEN);
		params.put("scene_id", scene_id);
		params.put("type", String.valueOf(type));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/scene/userFollowScene"), params, "UTF-8");
	}
	
	public String login(String version, String username, String password, String auth_type, String auth_token) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "login");
		requestParams.put("Version", version);
		requestParams.put("name", username);
		requestParams.put("password", password);
		// The device id is read from Sessions.UUID at call time and is not taken from the
		// arguments.
		requestParams.put("uuid", Sessions.UUID);
		requestParams.put("auth_type", auth_type);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/login/inner_login"), requestParams, "UTF-8");
	}
	
	// the given id serves as both username and password
	public String registOneKey (String version, String op, String uuid) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "login/inner_register");
		params.put("username", uuid);
		params.put("password", uuid);
		// Two different ids are used: the uuid argument fills username and password, while the
		// "uuid" field is read from Sessions.UUID.
		params.put("uuid", Sessions.UUID);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/login/inner_register"), params, "UTF-8");
	}

	/**
	 * The ints are sent as decimal strings, and "type" is always the SDK's Constants.QD_TYPE. No
	 * token is sent, so the account is identified by username alone.
	 */
	public String setPersonInfo (String username, String nickname, int sex, int jianghuId) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "invoke/login/set_nickname_and_sex");
		params.put("username", username);
		params.put("nickname", nickname);
		params.put("sex", String.valueOf(sex));
		params.put("jianghuId", String.valueOf(jianghuId));
		params.put("type", String.valueOf(Constants.QD_TYPE));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/login/set_nickname_and_sex"), params, "UTF-8");
	}

	/**
	 * Sends only the open id with no token, so this check can run before any session exists.
	 */
	public String verifyLogin (String openId) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("op", "login/verify_login");
		params.put("openid", openId);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/login/verify_login"), params, "UTF-8");
	}

	/**
	 * Only version, content, sender id, title and gift id vary. The recipient, amount, server id
	 * and content type are fixed strings, and no token is sent.
	 */
	public String sendSucceed (String version, String content, String from_userId, String title, String gift_id) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("Version", version);
		requestParams.put("op", "userSpendInfo");
		requestParams.put("fromuser_id", from_userId);
		requestParams.put("touser_id", String.valueOf(0));
		requestParams.put("gift_id", gift_id);
		requestParams.put("give_amount", String.valueOf(1));
		requestParams.put("server_id", "1");
		requestParams.put("msgTitle", title);
		requestParams.put("msgContent", content);
		requestParams.put("msgContentType", "2");
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/scene/user_spend_info"), requestParams, "UTF-8");
	}
	
	/**
	 * 	搜索
	 */
	public String getSearchedResultByIDorName(String user_id) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "getUserListByIdOrNickName");
		requestParams.put("user_id", user_id);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/user/search_user"), requestParams, "UTF-8");
	}


	/**
	 * The version comes from ConfigManage.VERSION rather than an argument, so it always matches
	 * the app's configured version.
	 */
	public String getGiftCountList () throws Exception{
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "sendGiftNum");
		requestParams.put("Version", ConfigManage.VERSION);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/function/get_gift_count_list"), requestParams, "UTF-8");
	}


	/**
	 * The argument named uuid is sent as the "Token" field, and user_id is sent as "subject_id".
	 */
	public String sendFeedGift (String uuid, String with_kiss, String with_flower, String user_id) throws Exception{
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "give_flower_or_kiss");
		requestParams.put("Token", uuid);
		requestParams.put("kiss", with_kiss);
		requestParams.put("flower", with_flower);
		requestParams.put("subject_id", user_id);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/album/give_flower_or_kiss"), requestParams, "UTF-8");
	}
	
	/**
	 * The ints become decimal strings by concatenation with "", so player 7 sending 3 of item 12
	 * posts "7", "12" and "3". The body and route match userSpendInfo.
	 */
	public String sendGift (int player_id, String scene_id, int sp_id, int amount, String token) throws Exception{
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "sendGift");
		requestParams.put("player_id", player_id + "");
		requestParams.put("scene_id", scene_id);
		requestParams.put("sp_id", sp_id + "");
		requestParams.put("amount", amount + "");
		requestParams.put("Token", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/ktv/prize"), requestParams, "UTF-8");
	}


	/**
	 * The limit is passed through as a String, so its formatting is left to the caller. The
	 * version comes from ConfigManage.VERSION.
	 */
	public String getRankList(String queryType, String queryFlag, String limit) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "getRankList");
		requestParams.put("Version", ConfigManage.VERSION);
		requestParams.put("queryType", queryType);
		requestParams.put("queryFlag", queryFlag);
		requestParams.put("limit", limit);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("getRankList"), requestParams, "UTF-8");
	}


	/**
	 * "AuthType" is always "0" and gender is sent as its decimal string. The version is read from
	 * ConfigManage.VERSION.
	 */
	public String normalRegist (String username, String password, String nickName, int gender) throws Exception{
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "normalRegist");
		requestParams.put("username", username);
		requestParams.put("password", password);
		requestParams.put("nickname", nickName);
		requestParams.put("sex", gender + "");
		requestParams.put("AuthType", "0");
		requestParams.put("Version", ConfigManage.VERSION);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/login/normalRegist"), requestParams, "UTF-8");
	}

	/**
	 * Latitude and longitude are taken as strings and sent unchanged, so the number format the
	 * server receives is whatever the caller produced.
	 */
	public String getNearByInfo (String token, String user_id, String latitude, String longitude) throws Exception{
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("Token", token);
		requestParams.put("op", "getNearByInfo");
		requestParams.put("user_id", user_id);
		requestParams.put("latitude", latitude);
		requestParams.put("longitude", longitude);
		requestParams.put("Version", ConfigManage.VERSION);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/nearby/getNearByInfo"), requestParams, "UTF-8");
	}

	/**
	 * Sends only the phone number, with no token.
	 */
	public String checkPhoneNumStatus(String phoneNumber) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "checkPhoneNum"); 
		requestParams.put("phone_num", phoneNumber);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/user/checkPhoneNum"), requestParams, "UTF-8");
	}


	/**
	 * This overload adds the "sex" filter. The one-argument form below sends no "sex" key at all
	 * rather than an empty value.
	 */
	public String getClothItemProduct (String categoryId, String sex) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "get_cloth_item_product");
		requestParams.put("category_id", categoryId);
		requestParams.put("sex", sex);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/function/get_cloth_item_product"), requestParams, "UTF-8");
	}

	public String getClothItemProduct (String categoryId) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "get_cloth_item_product");
		requestParams.put("category_id", categoryId);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/function/get_cloth_item_product"), requestParams, "UTF-8");
	}

	/**
	 * Takes no arguments and sends only op "good_list" to the flea-market listing route.
	 */
	public String getDesignOffical() throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "good_list");
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/flea_market/good_list"), requestParams, "UTF-8");
	}

	/**
	 * Writes "op" into the caller's own map, replacing any "op" already there, and then posts that
	 * same map. The map must therefore be mutable, since an immutable one such as Map.of throws
	 * UnsupportedOperationException, and the caller sees the added key afterwards.
	 */
	public String updateUserInfo(Map<String, String> params) throws Exception {
		params.put("op", "edit_user_info");
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/user/edit_user_info"), params, "UTF-8");
	}

	/**
	 * The op value is a path-like string ("/invoke/shop/buy") that differs from the route passed
	 * to getPath.
	 */
	public String productBuy(String amount, String productId, String Token) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "/invoke/shop/buy");
		requestParams.put("amount", amount);
		requestParams.put("product_id", productId);
		requestParams.put("Token", Token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/shop/buy"), requestParams, "UTF-8");
	}

	/**
	 * Differs from productBuy in the id key ("goods_id" instead of "product_id"), the route, and
	 * the fixed "bind" value "0".
	 */
	public String hornBuy(String amount, String goodsId, String Token) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "/invoke/itemshop/buy");
		requestParams.put("amount", amount);
		requestParams.put("goods_id", goodsId);
		requestParams.put("Token", Token);
		requestParams.put("bind", "0");
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/itemshop/buy"), requestParams, "UTF-8");
	}

	/**
	 * A flea-market purchase whose status and position are passed through unchanged. The item id
	 * goes under "fma_item_id".
	 */
	public String productDesignOffical(String amount, String fmaItemId, String Token, String status, String position) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "/invoke/flea_market/buy");
		requestParams.put("amount", amount);
		requestParams.put("fma_item_id", fmaItemId);
		requestParams.put("Token", Token);
		requestParams.put("status", status);
		requestParams.put("position", position);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/flea_market/buy"), requestParams, "UTF-8");
	}

	/**
	 * The other user's id is sent under "otherid". The overload below lets callers supply any
	 * field set instead.
	 */
	public String find_items(String otherId, String status, String Token) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "find_items");
		requestParams.put("status", status);
		requestParams.put("otherid", otherId);
		requestParams.put("Token", Token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/item/find_items"), requestParams, "UTF-8");
	}

	/**
	 * Same in-place mutation as updateUserInfo: "op" is added to or overwritten in the caller's
	 * map, which must be mutable.
	 */
	public String find_items(Map<String, String> requestParams) throws Exception {
		requestParams.put("op", "find_items");
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/item/find_items"), requestParams, "UTF-8");
	}

	/**
	 * Sends only the token. Which bag to tidy is taken from the session.
	 */
	public String tidy_up_bag(String Token) throws Exception {
		final Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "tidy_up_bag");
		requestParams.put("Token", Token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/item/tidy_up_bag"), requestParams, "UTF-8");
	}

	/**
	 * The field name is built from status and the value is the item id. For example, status "2"
	 * with item_id "105" posts "status_2"="105". A different status therefore changes the key, not
	 * the value.
	 */
	public String item_status_update(String Token, String item_id, String status) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "status_update2");
		requestParams.put("Token", Token);
		requestParams.put("status_" + status, item_id);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/item/status_update2"), requestParams, "UTF-8");
	}

	/**
	 * The scene_id argument is sent under the key "direction", not "scene_id".
	 */
	public String ask_render(String Token, String scene_id, String type) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "ask_render");
		requestParams.put("Token", Token);
		requestParams.put("direction", scene_id);
		requestParams.put("type", type);		
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/upload/ask_render"), requestParams, "UTF-8");
	}

	/**
	 * The int source is sent as "type". The op value "get_all_friends" matches the route.
	 */
	public String get_all_follow(String token, int source) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "get_all_friends");
		requestParams.put("Token", token);
		requestParams.put("type", String.valueOf(source));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/friend/get_all_friends"), requestParams, "UTF-8");
	}

	/**
	 * Sends only the token, so the fan list is the caller's own.
	 */
	public String get_all_fans(String token) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "get_my_fans");
		requestParams.put("Token", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/friend/get_my_fans"), requestParams, "UTF-8");
	}

	/**
	 * The int order is sent as the decimal string "micOrder".
	 */
	public String get_mic_user(String token, String scene_id, int order) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "get_mic_user");
		requestParams.put("Token", token);
		requestParams.put("scene_id", scene_id);
		requestParams.put("micOrder", String.valueOf(order));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/scene/get_mic_user"), requestParams, "UTF-8");
	}

	/**
	 * The token is sent twice, as both "Token" and "uuid", and no "op" is set.
	 */
	public String get_offline_messages(String token) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("Token", token);
		requestParams.put("uuid", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/message/get_offline_messages"), requestParams, "UTF-8");
	}

	/**
	 * Sends only the token under "Token", with no "uuid" copy.
	 */
	public String get_offline_Express(String token) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("Token", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/function/notify_new_express_package"), requestParams, "UTF-8");
	}

	/**
	 * Mirrors get_offline_messages: the token is sent as both "Token" and "uuid", and no "op" is
	 * set.
	 */
	public String getSystem_announcement(String token) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("Token", token);
		requestParams.put("uuid", token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/message/system_announcement"), requestParams, "UTF-8");
	}

	/**
	 * The mic user's name is sent under "nickname". Order and status go out as decimal strings.
	 */
	public String current_mic_user(String token, String mic_user, String scene_id, int order, int status) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "current_mic_user");
		requestParams.put("Token", token);
		requestParams.put("nickname", mic_user);
		requestParams.put("scene_id", scene_id);
		requestParams.put("micOrder", String.valueOf(order));
		requestParams.put("status", String.valueOf(status));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/scene/current_mic_user"), requestParams, "UTF-8");
	}

	/**
	 * Identifies the user by "user_id", whereas current_mic_user sends a nickname for the same
	 * slot.
	 */
	public String out_mic_user(String token, String user_id, String scene_id, int order) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "out_mic_user");
		requestParams.put("Token", token);
		requestParams.put("user_id", user_id);
		requestParams.put("scene_id", scene_id);
		requestParams.put("micOrder", String.valueOf(order));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/scene/out_mic_user"), requestParams, "UTF-8");
	}

	public String send_horn(String token, String sent_text, int scene_id, String times, int type, String origTime) throws Exception {
		// a single horn is sent with "0" seconds, otherwise the given time is used
		String second = times.equals("1") ? "0" : origTime;
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "useSuperSpeaker");
		requestParams.put("Token", token);
		requestParams.put("second", second);
		requestParams.put("content", sent_text);
		requestParams.put("amount", times);
		requestParams.put("type", String.valueOf(type));
		requestParams.put("sceneId", String.valueOf(scene_id));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/item/useSuperSpeaker"), requestParams, "UTF-8");
	}

	/**
	 * ban_type and time are sent as decimal strings, and remarks and msg pass through unchanged.
	 */
	public String admin_deal_with_user(String token, String user_id, int ban_type, String remarks, String msg, int time) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "admin_deal_with_user");
		requestParams.put("Token", token);
		requestParams.put("user_id", user_id);
		requestParams.put("remarks", remarks);
		requestParams.put("time", String.valueOf(time));
		requestParams.put("msg", msg);
		requestParams.put("ban_type", String.valueOf(ban_type));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/upload/admin_deal_with_user"), requestParams, "UTF-8");
	}

	/**
	 * The int type is sent as its decimal string.
	 */
	public String getHonorInfo(int type, String Token) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "get_honor_info");
		requestParams.put("type", String.valueOf(type));
		requestParams.put("Token", Token);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/function/get_honor_info"), requestParams, "UTF-8");
	}

	/**
	 * Sends the target user's id together with the caller's token, to a /rank route.
	 */
	public String getMyHonor(String user_id, String Token) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("op", "userHonorList");
		requestParams.put("Token", Token);
		requestParams.put("user_id", user_id);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/rank/userHonorList"), requestParams, "UTF-8");
	}

	/**
	 * The argument named status is sent under the key "type", and no "op" is set.
	 */
	public String getTasks(String Token, int status) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("Token", Token);
		requestParams.put("type", String.valueOf(status));
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/task/task_list"), requestParams, "UTF-8");
	}
	
	/**
	 * Sends the task id under "tid" with only the token beside it.
	 */
	public String finishTask(String Token, String tid) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("Token", Token);
		requestParams.put("tid", tid);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/task/finish_task"), requestParams, "UTF-8");
	}

	/**
	 * "flag" is always "1". Unlike getDailyTaskReward, the task id is sent under "tid".
	 */
	public String getTaskReward(String Token, String tid) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("Token", Token);
		requestParams.put("tid", tid);
		requestParams.put("flag", "1");
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/task/get_task_reward"), requestParams, "UTF-8");
	}

	/**
	 * Same shape as getTaskReward, but the id goes under "task_id" to a different route.
	 */
	public String getDailyTaskReward(String Token, String tid) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("Token", Token);
		requestParams.put("task_id", tid);
		requestParams.put("flag", "1");
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/task/getDailyTaskReward"), requestParams, "UTF-8");
	}
	
	/**
	 * The comment id is sent under the generic key "id", and type is passed through unchanged.
	 */
	public String deleteComment(String Token, String comment_id, String type) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("Token", Token);
		requestParams.put("id", comment_id);
		requestParams.put("type", type);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/comment/delete"), requestParams, "UTF-8");
	}

	/**
	 * Sends the device identifiers and platform fields as given, with no token, version or op.
	 */
	public String toPlatformData(String imei, String oaid, String platform, String type, String other) throws Exception {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("imei", imei);
		requestParams.put("oaid", oaid);
		requestParams.put("platform", platform);
		requestParams.put("type", type);
		requestParams.put("other", other);
		return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/data/toPlatform"), requestParams, "UTF-8");
	}
}
