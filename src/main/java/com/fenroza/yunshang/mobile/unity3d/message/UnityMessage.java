/*
 * Turns scene events into Android-side effects: in-app broadcasts, activity launches, local
 * persistence and direct edits to the public-scene activity's lists. Most methods pack their
 * arguments into an Intent under a fixed action string and pass it to sendAppBroadcast, which
 * limits delivery to receivers in this app's package. Private, group and server-only chat messages
 * go through handleUserMsg or handleSystemMsg. Both share msgTime to drop a repeated date, save an
 * IMMessage and a Notice, and broadcast only when the notice saves. Several methods look up live
 * activities through ActivityManagerUtils and cast them, so they need the expected activity to be
 * open.
 */
package com.fenroza.yunshang.mobile.unity3d.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalLandHomeActivity;
import com.fenroza.yunshang.mobile.base.YunshangApplication;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.interfaces.asynctask.DeleteFollowPeopleTask;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.Notice;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.ChatUtil;
import com.fenroza.yunshang.mobile.utils.ConstantUtil;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;

import java.util.Calendar;

public class UnityMessage {
	
	/**
	 * Date string of the last message taken by handleUserMsg or handleSystemMsg; both read and
	 * overwrite it, so a private message and a server message carrying the same date suppress each
	 * other, not just repeats within one path.
	 */
	public static String msgTime="";

	/**
	 * 上下麦
	 */
	public static void oprMic(int userId, String nickname, int whichMic, int status, int outByAdmin, int micTime,
			int point, int level, int vipType) {
		// Receivers must read these exact keys; this broadcast mixes snake_case keys (vip_type)
		// with camelCase ones (whichMic, outByAdmin, micTime).
		Intent intent = new Intent("upmic.user.info");
		intent.putExtra("userid", userId);
		intent.putExtra("nickname", nickname);
		intent.putExtra("level", level);
		intent.putExtra("vip_type", vipType);
		intent.putExtra("whichMic", whichMic);
		intent.putExtra("status", status);
		intent.putExtra("outByAdmin", outByAdmin);
		intent.putExtra("micTime", micTime);
		intent.putExtra("point", point);
		sendAppBroadcast(intent);
	}

	/**
	 * 获取房间用户列表
	 * 
	 * @param jsonStr
	 */
	public static void getRoomUserList(String jsonStr) {
		// The JSON text is forwarded as-is; parsing is left to whichever receiver handles
		// get.room.user.list.
		Intent intent = new Intent("get.room.user.list");
		intent.putExtra("jsonStr", jsonStr);
		sendAppBroadcast(intent);
	}

	/**
	 * 用户进入房间
	 */
	public static void userInRoom(int userid, String nickname, int sex, int special_type, int admin_level, int vip_type,
			int talk_box_color, int level, String honor_name) {
		Intent intent = new Intent("user.in.room");
		intent.putExtra("userid", userid);
		intent.putExtra("nickname", nickname);
		intent.putExtra("sex", sex);
		intent.putExtra("special_type", special_type);
		intent.putExtra("admin_level", admin_level);
		intent.putExtra("vip_type", vip_type);
		intent.putExtra("talk_box_color", talk_box_color);
		intent.putExtra("level", level);
		intent.putExtra("honor_name", honor_name);
		sendAppBroadcast(intent);
	}

	/**
	 * 用户离开房间
	 */
	public static void userOutRoom(int userid, int toSceneId, String toSceneName) {
		Intent intent = new Intent("user.out.room");
		intent.putExtra("userid", userid);
		intent.putExtra("toSceneId", toSceneId);
		intent.putExtra("toSceneName", toSceneName);
		sendAppBroadcast(intent);
	}

	/**
	 * 麦上用户收到礼物
	 */
	public static void sendGiftToMicUser(int userid, String nickname, int player_id, String player_nickname,
			String sp_id, String sp_name, int gold, int money, int amount,int point) {
		Intent intent = new Intent("receive.gift.for.micuser");
		intent.putExtra("userid", userid);
		intent.putExtra("nickname", nickname);
		intent.putExtra("player_id", player_id);
		intent.putExtra("player_nickname", player_nickname);
		intent.putExtra("sp_id", sp_id);
		intent.putExtra("sp_name", sp_name);
		intent.putExtra("gold", gold);
		intent.putExtra("money", money);
		intent.putExtra("amount", amount);
		intent.putExtra("point", point);
		sendAppBroadcast(intent);
	}

	/**
	 * 跳转界面
	 */
	public static void startActivity(String scene_name) {
		// Launches only from the tracked UnityMainActivity instance; if none is registered the
		// call does nothing, with no fallback to another context.
		UnityMainActivity unityActivity = (UnityMainActivity) ActivityManagerUtils.getActivity(UnityMainActivity.class);
		if (unityActivity != null) {
			Intent intent = new Intent(unityActivity, MainActivity.class);
			unityActivity.startActivity(intent);
		}
	}

	/**
	 * 与其他用户聊天
	 * 
	 * @param userId
	 * @param nickname
	 */
	public static void toChatWithOther(int userId, String nickname) {
		Intent intent = new Intent("chat.with.other");
		// The id is sent as a String here, unlike most other broadcasts in this class, so
		// receivers must read it with getStringExtra rather than getIntExtra.
		intent.putExtra("userId", String.valueOf(userId));
		intent.putExtra("nickname", nickname);
		sendAppBroadcast(intent);
	}

	/**
	 * 显示其他用户信息
	 * 
	 * @param userId
	 */
	public static void showOtherInfo(int userId) {
		// Opens the profile screen directly from whatever activity is current, passing the id as a
		// String and an empty position extra; the current activity must be non-null.
		Intent intent = new Intent(ActivityManagerUtils.getCurrent(), PersonalLandHomeActivity.class);
		intent.putExtra("userid", String.valueOf(userId));
		intent.putExtra("position", "");
		ActivityManagerUtils.getCurrent().startActivity(intent);
	}

	/**
	 * 显示弹窗信息
	 */
	public static void showDialogUserInfo(int userId, String nickname) {
		Intent intent = new Intent("show.small.user.info");
		// The key here is user_id, while oprMic and userInRoom use userid for the same kind of
		// value.
		intent.putExtra("user_id", userId);
		intent.putExtra("nickname", nickname);
		sendAppBroadcast(intent);
	}

	/**
	 * 从背包删除item
	 * 
	 * @param itemInfo
	 */
	public static void onDeleteItemFromHouse(String itemInfo) {
		Intent intent = new Intent("delete.item.from.house");
		intent.putExtra("itemInfo", itemInfo);
		sendAppBroadcast(intent);
	}

	/**
	 * The error text is matched against localized string resources of the current activity, so
	 * error must be non-null. A gold-not-enough match shows a dialog and a scene-full match
	 * finishes the activity. Both branches cast the current activity to PublicSceneActivity, which
	 * it must be when either text matches. Any other error falls through to the socket.error
	 * broadcast.
	 */
	public static void showError(String error) {
		Intent intent = new Intent("socket.error");
		intent.putExtra("error", error);
		Activity activity = ActivityManagerUtils.getCurrent();
		if (error.equals(activity.getString(R.string.gold_not_enough)))
			((PublicSceneActivity) activity).showAlertDialog(error);
		else if(error.equals(activity.getString(R.string.scene_full))){
			((PublicSceneActivity)activity).finish();
		}
		else
			sendAppBroadcast(intent);
	}

	/**
	 * 私聊消息
	 */
	public static void receivePriMsg(int sender_id, int receiver_id, String word, String sender_nickname, String date,
			int msgType) {
		IMMessage message = new IMMessage();
		message.setSender_id(sender_id);
		message.setReceiver_id(receiver_id);
		message.setWord(word);
		message.setSender_nickname(sender_nickname);
		message.setDate(date);
		message.setMsgType(msgType);
		// Sender id 1 yields type 11 and anything else type 12. In handleUserMsg, 12 takes the
		// private-message branch and 11 falls to the else branch, which sends the system notice
		// broadcast.
		if (sender_id != 1) {
			message.setType(12);
		} else {
			message.setType(11);
		}
		handleUserMsg(message);
	}

	public static void receiveGangMsg(int sender_id, int receiver_id, String word, String sender_nickname,
			String receiver_gang_name, String date, int msgType) {
		IMMessage message = new IMMessage();
		message.setSender_id(sender_id);
		message.setReceiver_id(receiver_id);
		message.setWord(word);
		message.setSender_nickname(sender_nickname);
		message.setReceiver_nickname(receiver_gang_name);
		message.setDate(date);
		message.setMsgType(msgType);
		// Group messages always use type 13. handleUserMsg then uses receiver_id, not the sender,
		// as the notice source, and the gang name is stored as the receiver nickname.
		message.setType(13);
		handleUserMsg(message);
	}

	/**
	 * Fills in display fields on a private or group message, stores it through MessageManager,
	 * records a Notice and, only if that save succeeds, broadcasts and optionally plays a sound.
	 * Branches key on the type set by the caller: 12, 13 or any other.
	 */
	private static void handleUserMsg(IMMessage message) {
		// A message whose date equals the previous one is dropped entirely. With a null date, the
		// first call stores null in msgTime, and the next call skips the check because msgTime is
		// null, so null-dated messages are never deduplicated.
		if(msgTime != null && msgTime.equals(message.getDate()))
			return;
		msgTime = message.getDate();
		// A blank date is replaced by the current time in yyyy-MM-dd HH:mm:ss for the message
		// time. The notice time at setNoticeTime still uses the raw date.
		String time = StringUtil.isBlank(message.getDate()) ? DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss") : message.getDate();
		message.setFromSubJid(String.valueOf(message.getSender_id()));
		message.setTime(time);
		message.setContent(message.getWord());
		// The logged-in user's id is parsed with Integer.parseInt, which throws
		// NumberFormatException if the stored id is not numeric. Messages sent by the current user
		// get status 0; all others get 1.
		if (message.getSender_id() == Integer.parseInt(BaseLoginUtil.readUser(ActivityManagerUtils.getCurrent())
				.getUserId())) {
			message.setMsgStatus(0);
		} else {
			message.setMsgStatus(1);
		}
		// Sender id 1 gets a fixed system label as nickname instead of the sent nickname; the same
		// rule appears in handleSystemMsg.
		if (message.getSender_id() != 1) {
			message.setNickname(message.getSender_nickname());
		} else {
			message.setNickname("系统消息");
		}
		message.setPortrait(String.valueOf(message.getSender_id()));
		message.setAttachment(message.getWord());
		MessageManager messageManager = MessageManager.getInstance(YunshangApplication.getAppContext());
		// The message is saved before the notice and regardless of whether the notice save later
		// fails.
		messageManager.saveIMMessage(message);

		NoticeManager noticeManager = NoticeManager.getInstance(YunshangApplication.getAppContext());
		Notice notice = new Notice();
		notice.setTitle("会话信息");
		// Notice type and source follow message type: type 12 gives notice type 3 from the sender,
		// type 13 gives 4 from the receiver (the group), and anything else gives 2 from the
		// sender.
		if (message.getType() == 12) {
			notice.setNoticeType(3);
			notice.setFrom(String.valueOf(message.getSender_id()));
		} else if (message.getType() == 13) {
			notice.setNoticeType(4);
			notice.setFrom(String.valueOf(message.getReceiver_id()));
		} else {
			notice.setNoticeType(2);
			notice.setFrom(String.valueOf(message.getSender_id()));
		}
		notice.setContent(message.getContent());
		notice.setStatus(1);
		notice.setNoticeTime(message.getDate());
		// saveNotice returning -1 is treated as failure; then no broadcast or sound happens,
		// though the IMMessage is already stored.
		if (noticeManager.saveNotice(notice) != -1) {
			User login = BaseLoginUtil.readUser(ActivityManagerUtils.getCurrent());
			Intent intent = null;
			if (message.getType() == 12) {
				intent = new Intent("lovesong.user.newmessage");
				intent.putExtra("immessage.key", message);
				intent.putExtra("notice", notice);
				// The sound plays only when the logged-in user's voiceTip is 1; other values stay
				// silent.
				if (login.getVoiceTip() == 1) {
					ChatUtil.playSound(ActivityManagerUtils.getCurrent(), R.raw.private_notice);
				}
			} else if (message.getType() == 13) {
				intent = new Intent("gang.newmessage");
				intent.putExtra("immessage.key", message);
				intent.putExtra("notice", notice);
			} else {
				// This branch, reached by type 11, sends only the content text, not the IMMessage
				// or Notice objects that the other two branches attach.
				intent = new Intent("new.sys.notice.action");
				intent.putExtra("content", message.getContent());
				if (login.getVoiceTip() == 1) {
					ChatUtil.playSound(ActivityManagerUtils.getCurrent(), R.raw.system);
				}
			}
			// Each of the three branches assigns intent, so it is never null here.
			sendAppBroadcast(intent);
		}
	}

	/**
	 * 服务器唯一消息
	 */
	public static void systemPriMsg(int sender_id, int receiver_id, String word, String sender_nickname, String date,
			int msgType) {
		IMMessage message = new IMMessage();
		message.setSender_id(sender_id);
		message.setReceiver_id(receiver_id);
		message.setWord(word);
		message.setSender_nickname(sender_nickname);
		message.setDate(date);
		message.setMsgType(msgType);
		handleSystemMsg(message);
	}

	/**
	 * Same flow as handleUserMsg, with these differences: status is always 1, notice type comes
	 * from the sender id (3, or 2 for sender 1), the source is always the sender, and the
	 * broadcast action is fixed.
	 */
	private static void handleSystemMsg(IMMessage message) {
		// Shares msgTime with handleUserMsg, so the same null and same-date behaviour applies
		// across both paths.
		if(msgTime != null && msgTime.equals(message.getDate()))
			return;
		msgTime = message.getDate();
		String time = StringUtil.isBlank(message.getDate()) ? DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss") : message.getDate();
		message.setFromSubJid(String.valueOf(message.getSender_id()));
		message.setTime(time);
		message.setContent(message.getWord());
		message.setMsgStatus(1);
		if (message.getSender_id() != 1) {
			message.setNickname(message.getSender_nickname());
		} else {
			message.setNickname("系统消息");
		}
		message.setPortrait(String.valueOf(message.getSender_id()));
		message.setAttachment(message.getWord());
		MessageManager messageManager = MessageManager.getInstance(YunshangApplication.getAppContext());
		messageManager.saveIMMessage(message);

		NoticeManager noticeManager = NoticeManager.getInstance(YunshangApplication.getAppContext());
		Notice notice = new Notice();
		notice.setTitle("会话信息");
		if (message.getSender_id() != 1) {
			notice.setNoticeType(3);
		} else {
			notice.setNoticeType(2);
		}
		notice.setContent(message.getContent());
		notice.setFrom(String.valueOf(message.getSender_id()));
		notice.setStatus(1);
		notice.setNoticeTime(message.getDate());
		if (noticeManager.saveNotice(notice) != -1) {
			User login = BaseLoginUtil.readUser(ActivityManagerUtils.getCurrent());
			Intent intent = null;
			// Uses the same action as private messages but attaches no notice extra, so receivers
			// of lovesong.user.newmessage must tolerate that extra being absent.
			intent = new Intent("lovesong.user.newmessage");
			intent.putExtra("immessage.key", message);
			// Always plays the system sound, never the private one, when voiceTip is 1.
			if (login.getVoiceTip() == 1) {
				ChatUtil.playSound(ActivityManagerUtils.getCurrent(), R.raw.system);
			}
			sendAppBroadcast(intent);
		}
	}

	/**
	 * 公聊消息
	 */
	public static void receivePubMsg(int receiver_id, int sender_id, String word, String sender_nickname,
			String receiver_gang_name, String chooseType, int level, int vipType) {
		// Public chat is neither persisted nor deduplicated; it is only wrapped in an IMMessage
		// and broadcast, with chooseType passed as a separate String extra.
		Intent intent = new Intent("chatroom.newmessage");
		IMMessage message = new IMMessage();
		message.setReceiver_id(receiver_id);
		message.setSender_id(sender_id);
		message.setSender_nickname(sender_nickname);
		message.setReceiver_nickname(receiver_gang_name);
		message.setWord(word);
		message.setLevel(level);
		message.setVipType(vipType);
		intent.putExtra("immessage.key", message);
		intent.putExtra("immessage.type", chooseType);
		sendAppBroadcast(intent);
	}

	/**
	 * 聊天室消息
	 * 
	 * @param content
	 */
	public static void receiveSysMsg(String content) {
		Intent intent = new Intent("chatroom.sys.newmessage");
		intent.putExtra("content", content);
		sendAppBroadcast(intent);
	}

	/**
	 * 第一次上麦欢迎消息
	 * 
	 * @param user_id
	 * 
	 * @param content
	 */
	public static void onReceiveEh(String content, int user_id) {
		// Sends two broadcasts in order: the text as a chat-room system message first, then
		// user.up with the id.
		receiveSysMsg(content);
		Intent intent = new Intent("user.up");
		intent.putExtra("user_id", user_id);
		sendAppBroadcast(intent);
	}

	/**
	 * 用户下麦通知
	 * 
	 * @param user_id
	 * 
	 * @param content
	 */
	public static void onReceiveEl(String content, int user_id) {
		// Same two-step pattern as onReceiveEh, with user.down as the second broadcast.
		receiveSysMsg(content);
		Intent intent = new Intent("user.down");
		intent.putExtra("user_id", user_id);
		sendAppBroadcast(intent);
	}

	/**
	 * 魔法喇叭
	 * 
	 * @param sender_id
	 * 
	 * @param content
	 */
	public static void magicBugle(int sender_id, String content, int sender_sex, String sender_nickname, String face,
			int level, int vip_type) {
		Intent intent = new Intent("magic.bugle");
		intent.putExtra("sender_id", sender_id);
		intent.putExtra("content", content);
		intent.putExtra("sender_sex", sender_sex);
		intent.putExtra("sender_nickname", sender_nickname);
		intent.putExtra("face", face);
		intent.putExtra("level", level);
		intent.putExtra("vip_type", vip_type);
		sendAppBroadcast(intent);
	}

	/**
	 * 超级喇叭
	 * 
	 * @param sender_id
	 * 
	 * @param content
	 */
	public static void superBugle(int sender_id, String content, String sender_nickname, String face) {
		Intent intent = new Intent("super.bugle");
		intent.putExtra("sender_id", sender_id);
		intent.putExtra("content", content);
		intent.putExtra("sender_nickname", sender_nickname);
		intent.putExtra("face", face);
		sendAppBroadcast(intent);
	}

	/**
	 * 快递
	 * 
	 * @param isSameScene
	 * 
	 * @param id
	 * 
	 * @param from
	 *            是谁给的
	 * 
	 * @param from_nickname
	 *            昵称
	 * 
	 * @param message
	 * 
	 * @param gold
	 * 
	 * @param money
	 * 
	 * @param items
	 */
	public static void receiveDHL(boolean isSameScene, int id, int from, String from_nickname, String message, int gold,
			int money, String items) {
		// The express id is added to the shared ConstantUtil.expressSet before broadcasting. The
		// type extra is fixed at 1 for this path.
		ConstantUtil.expressSet.add(id);
		Intent intent = new Intent("express.item");
		intent.putExtra("same_scene", isSameScene);
		intent.putExtra("type", 1);
		intent.putExtra("from", from);
		intent.putExtra("message", message);
		intent.putExtra("from_nickname", from_nickname);
		intent.putExtra("id", id);
		intent.putExtra("gold", gold);
		intent.putExtra("money", money);
		intent.putExtra("items", items);
		sendAppBroadcast(intent);
	}

	/**
	 * 控制房间显示隐藏
	 * 
	 * @param isShow
	 */
	public static void controlRoomUIShow(int isShow) {
		Intent intent = new Intent("control.room.ui.show");
		intent.putExtra("isShow", isShow);
		sendAppBroadcast(intent);
	}

	/**
	 * 控制房间显示隐藏
	 * 
	 * @param isShow
	 */
	public static void controlDiyRoomUIShow(int isShow) {
		Intent intent = new Intent("control.diy.room.ui.show");
		intent.putExtra("isShow", isShow);
		sendAppBroadcast(intent);
	}

	/**
	 * Unity中点击输入框开启android键盘
	 */

	public static void openKeyboard(final int length, final String gameObject, final String inputField,
			final String dataType, final String text) {
		// The Intent is built and started inside a Runnable posted to the current activity's UI
		// thread. getCurrent is called again inside run, so the launch uses whichever activity is
		// current when the Runnable runs.
		ActivityManagerUtils.getCurrent().runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("gameObject", gameObject);
				intent.putExtra("inputField", inputField);
				intent.putExtra("dataType", dataType);
				intent.putExtra("textInfo", text);
				intent.putExtra("length", length);
				// The target is named by a string rather than a class literal, so renaming or
				// moving that activity breaks this launch without a compile error.
				intent.setClassName(ActivityManagerUtils.getCurrent(),
						"com.fenroza.yunshang.mobile.activity.UnityKeyboardActivity");
				ActivityManagerUtils.getCurrent().startActivity(intent);
			}
		});
	}

	public static void loginInOther(String messageType) {
		Intent intent = new Intent("login.in.other");
		intent.putExtra("messageType", messageType);
		sendAppBroadcast(intent);
	}

	public static void marryInvite(int user_Id, String nickname, int sex, int scene_Id, String scene_name,
			int is_marry_request) {
		Intent intent = new Intent("marry.invite");
		intent.putExtra("user_id", user_Id);
		intent.putExtra("nickname", nickname);
		intent.putExtra("sex", sex);
		intent.putExtra("scene_id", scene_Id);
		intent.putExtra("scene_name", scene_name);
		intent.putExtra("is_marry_request", is_marry_request);
		sendAppBroadcast(intent);
	}

	/**
	 * 充值VIP
	 */
	public static void updateVipInfo(int type, String expire) {
		// Only the stored user record is updated; no broadcast is sent, so open screens learn of
		// the change only when they re-read the user.
		User user = BaseLoginUtil.readUser(YunshangApplication.getAppContext());
		user.setVip_type(type);
		user.setVip_expire(expire);
		BaseLoginUtil.saveUser(YunshangApplication.getAppContext(), user);
	}

	/**
	 * 更新喇叭数量
	 */
	public static void updateHornInfo(String spId, int amount) {
		Intent intent = new Intent("horn.amount.update");
		intent.putExtra("sp_id", spId);
		intent.putExtra("amount", amount);
		sendAppBroadcast(intent);
	}

	/**
	 * 控制语音框颜色
	 */
	public static void updateTalkBoxColor(int userId, int talkBoxColor) {
		Intent intent = new Intent("talk.box.color");
		intent.putExtra("user_id", userId);
		intent.putExtra("talk_box_color", talkBoxColor);
		sendAppBroadcast(intent);
	}

	/**
	 * 用户操作
	 */
	public static void userForbidSpeak(int type, int sender_id, String sender_nickname, int user_id, String nickname,
			int ban_time, int ban_type) {
		// Only the target user's id, nickname and ban fields are placed in the broadcast.
		Intent intent = new Intent("user.handle");
		intent.putExtra("user_id", user_id);
		intent.putExtra("nickname", nickname);
		intent.putExtra("ban_time", ban_time);
		intent.putExtra("ban_type", ban_type);
		sendAppBroadcast(intent);
	}

	/**
	 * 其他用户位置信息
	 */
	public static void getOtherPosition(int sender_id, int scene_id, String scene_name, boolean is_double,
			int house_deposit_id, int spec, int house_id, int isGz, int isLq, String createTime, String age, String area,
			int vip_level, int show_peach_level, int sex, float x, float y, float z) {
		// Several extras are renamed on the way out: sender_id to user_id, is_double to
		// is_private, house_deposit_id to house_id, house_id to home_id, isGz to is_friend, isLq
		// to is_black, vip_level to vip_type and show_peach_level to level.
		Intent intent = new Intent("get.user.position");
		intent.putExtra("user_id", sender_id);
		intent.putExtra("scene_name", scene_name);
		intent.putExtra("scene_id", scene_id);
		intent.putExtra("is_private", is_double);
		intent.putExtra("house_id", house_deposit_id);
		intent.putExtra("spec", spec);
		intent.putExtra("home_id", house_id);
		intent.putExtra("is_friend", isGz);
		intent.putExtra("is_black", isLq);
		intent.putExtra("create_time", createTime);
		intent.putExtra("age", age);
		intent.putExtra("area", area);
		intent.putExtra("vip_type", vip_level);
		intent.putExtra("level", show_peach_level);
		intent.putExtra("sex", sex);
		intent.putExtra("x", x);
		intent.putExtra("y", y);
		intent.putExtra("z", z);
		sendAppBroadcast(intent);
	}

	/**
	 * 邀请用户进房
	 */
	public static void inviteUser(int user_id, String nickName, int sex, int scene_id, String scene_name, float x,
			float y, float z) {
		Intent intent = new Intent("invite.user");
		intent.putExtra("user_id", user_id);
		intent.putExtra("nickname", nickName);
		intent.putExtra("sex", sex);
		intent.putExtra("scene_id", scene_id);
		intent.putExtra("scene_name", scene_name);
		// Coordinates go under pos_x, pos_y and pos_z, whereas getOtherPosition uses plain x, y
		// and z.
		intent.putExtra("pos_x", x);
		intent.putExtra("pos_y", y);
		intent.putExtra("pos_z", z);
		sendAppBroadcast(intent);
	}

	/**
	 * 连接超时
	 */
	public static void connectTimeOut(String name) {
		// The broadcast carries no extras.
		Intent intent = new Intent("connect.time.out");
		sendAppBroadcast(intent);
	}

	/**
	 * 保存notice
	 */
	public static void saveNotice() {
		Intent intent = new Intent("save.notice");
		sendAppBroadcast(intent);
	}

	/**
	 * 设置麦状态
	 */
	public static void setMicStatus(int sceneId, int micOrder, int isOpen) {
		Intent intent = new Intent("set.mic.status");
		intent.putExtra("scene_id", sceneId);
		intent.putExtra("mic_order", micOrder);
		intent.putExtra("is_open", isOpen);
		sendAppBroadcast(intent);
	}

	/**
	 * 好友请求
	 */
	public static void requestFollow(int user_id, int sex, String nickname) {
		Intent intent = new Intent("request.follow");
		intent.putExtra("user_id", user_id);
		intent.putExtra("sex", sex);
		intent.putExtra("nickname", nickname);
		sendAppBroadcast(intent);
	}

	/**
	 * 关注好友
	 */
	public static void followUser(int user_id, String nickName, int sex, boolean isOnline, int charm_level, int vip_type) {
		// Edits PublicSceneActivity's lists in place, so that activity must be registered or the
		// field access throws. The new user goes to the front of friendList unless the id is
		// already there. Any matching entry is then removed from blackList, and task 1008 is
		// reported if it is still in YunshangUtil.taskSet.
		PublicSceneActivity activity = (PublicSceneActivity) ActivityManagerUtils
				.getActivity(PublicSceneActivity.class);
		User user = new User();
		user.setUserId(String.valueOf(user_id));
		user.setNickname(nickName);
		user.setSex(sex);
		user.setOnline(isOnline);
		user.setLevel(charm_level);
		user.setVip_type(vip_type);
		boolean isExist = false;
		// Ids are compared as Strings, so the int argument is converted with String.valueOf to
		// match the stored form.
		for (User u : activity.friendList) {
			if (u.getUserId().equals(String.valueOf(user_id))) {
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			activity.friendList.add(0, user);
			activity.friendUserListAdapter.notifyDataSetChanged();
		}
		for (User u : activity.blackList) {
			if (u.getUserId().equals(String.valueOf(user_id))) {
				// The break right after remove is required: continuing the for-each after removing
				// an element would throw ConcurrentModificationException.
				activity.blackList.remove(u);
				activity.blackUserListAdapter.notifyDataSetChanged();
				break;
			}
		}
		// Completion is reported only while 1008 is in the pending set, which keeps the report
		// from repeating once the set no longer holds it.
		if(YunshangUtil.taskSet.contains(1008)){
			activity.setFinishTask(1008);
		}
	}

	/**
	 * 取消关注好友
	 */
	public static void cancelFollowUser(final int user_id) {
		// Asks for confirmation before unfollowing. The button set as positive only dismisses; the
		// one set as negative runs the delete.
		CustomDialog.Builder dialog = new CustomDialog.Builder(ActivityManagerUtils.getCurrent());
		dialog.setMessage(R.string.sure_follow_cancel);
		dialog.setPositiveButton(R.string.not, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				// The task is given the target id, the stored token and the string 1 as its third
				// argument.
				DeleteFollowPeopleTask deleteFollow = new DeleteFollowPeopleTask();
				deleteFollow.executeTask(new DeleteFollowPeopleTask.IAddFollowCallback() {
					@Override
					public void onSuccess() {
						BaseHelp.toast(ActivityManagerUtils.getCurrent(), R.string.follow_cancel_success);
						// The activity is looked up again when the callback fires, because the
						// scene may have changed since the dialog opened; it must still be a
						// registered PublicSceneActivity.
						PublicSceneActivity activity = (PublicSceneActivity) ActivityManagerUtils
								.getActivity(PublicSceneActivity.class);
						for (User user : activity.friendList) {
							if (user.getUserId().equals(String.valueOf(user_id))) {
								activity.friendList.remove(user);
								activity.friendUserListAdapter.notifyDataSetChanged();
								break;
							}
						}
					}

					@Override
					public void onFailed(String msg) {
						// On failure, only the server's message is shown; no list is changed.
						BaseHelp.toast(ActivityManagerUtils.getCurrent(), msg);
					}
				}, String.valueOf(user_id), BaseLoginUtil.readToken(ActivityManagerUtils.getCurrent()),
						String.valueOf(1));
			}
		});
		dialog.create().show();
	}

	/**
	 * 禁言
	 */
	public static void banUser(int user_id) {
		Intent intent = new Intent("ban.user");
		intent.putExtra("user_id", user_id);
		sendAppBroadcast(intent);
	}

	/**
	 * 取消禁言
	 */
	public static void cancelBanUser(int user_id) {
		// Only the local blackList is changed; no request is sent from here. The same
		// break-after-remove rule as in followUser applies.
		PublicSceneActivity activity = (PublicSceneActivity) ActivityManagerUtils
				.getActivity(PublicSceneActivity.class);
		for (User user : activity.blackList) {
			if (user.getUserId().equals(String.valueOf(user_id))) {
				activity.blackList.remove(user);
				activity.blackUserListAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 上麦用户信息
	 */
	public static void addToMiclist(int userId, String nickname, int point, int micOrder, int charm_level, int vip_type) {
		Intent intent = new Intent("put.mic");
		intent.putExtra("user_id", userId);
		intent.putExtra("nickname", nickname);
		intent.putExtra("point", point);
		intent.putExtra("micOrder", micOrder);
		intent.putExtra("level", charm_level);
		intent.putExtra("vip_type", vip_type);
		sendAppBroadcast(intent);
	}

	/**
	 * 主播开始使用麦
	 */
	public static void startToUseMic(int userId) {
		Intent intent = new Intent("start.to.use.mic");
		intent.putExtra("user_id", userId);
		sendAppBroadcast(intent);
	}

	/**
	 * 更新用户金币和魅力值
	 */
	public static void updateMoney(int gold, int money) {
		// The stored user is updated first, so receivers of update.money that re-read the user see
		// the new values.
		User user = BaseLoginUtil.readUser(ActivityManagerUtils.getCurrent());
		user.setGold(gold);
		user.setMoney(money);
		BaseLoginUtil.saveUser(ActivityManagerUtils.getCurrent(), user);
		Intent intent = new Intent("update.money");
		intent.putExtra("gold", gold);
		intent.putExtra("money", money);
		sendAppBroadcast(intent);
	}

	/**
	 * 跳转到房屋
	 */
	public static void visitToHome(int user_id) {
		Intent intent = new Intent("visit.to.home");
		intent.putExtra("userId", user_id);
		sendAppBroadcast(intent);
	}

	/**
	 * 刷新场景
	 */
	public static void reloadScene(int scene_id) {
		Intent intent = new Intent("reload.scene");
		intent.putExtra("sceneId", scene_id);
		sendAppBroadcast(intent);
	}
	
	/**
	 * 跳转充值页面
	 */
	public static void toPay(){
		// The current activity must be a PublicSceneActivity or the cast throws; recharge opens
		// with argument 0.
		PublicSceneActivity activity = (PublicSceneActivity)ActivityManagerUtils.getCurrent();
		activity.toRecharge(0);
	}
	
	/**
	 * 显示快递页面
	 */
	public static void showExpress(int userId,String nickname){
		Intent intent = new Intent("show.express");
		intent.putExtra("userId", userId);
		intent.putExtra("nickname", nickname);
		sendAppBroadcast(intent);
	} 
	
	/**
	 * 显示农场动态
	 */
	public static void showFarmDynamic(int farmId){
		Intent intent = new Intent("farm.dynamic");
		intent.putExtra("farmId", farmId);
		sendAppBroadcast(intent);
	}
	
	/**
	 * 通知媒体库扫描文件
	 *
	 * @param path
	 */
	public static void scanFile(String path){
		// Null MIME types let the scanner infer the type from the file; the listener only logs the
		// resulting path and Uri.
		MediaScannerConnection.scanFile(ActivityManagerUtils.getCurrent(), new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
	}
	
	/**
	 * 拍照
	 */
	public static void startPhoto(){
		Intent intent = new Intent("start.photo");
		sendAppBroadcast(intent);
	}
	
	/**
	 * 拍照
	 */
	public static void startPhotoForCloth(){
		Intent intent = new Intent("start.photo.for.cloth");
		sendAppBroadcast(intent);
	}
	
	/**
	 * 穿衣服举报使用拍照
	 */
	public static void startPhotoForClothReport(){
		Intent intent = new Intent("start.photo.for.cloth.report");
		sendAppBroadcast(intent);
	}
	
	/**
	 * 跳转教程下一步
	 */
	public static void nextGuide(int userId){
		Intent intent = new Intent("next.guide");
		intent.putExtra("user_id", userId);
		sendAppBroadcast(intent);
	}
	
	/**
	 * Only levels 5 through 12 inclusive broadcast: level 9 sends next.guide with a level extra,
	 * and level 4 or 13 sends nothing. It shares the next.guide action with nextGuide, which sends
	 * user_id instead, so receivers tell the two apart by which extra is present.
	 */
	public static void levelUp(int level){
			if(level == 5 || level == 6 || 
				level == 7 || level == 8 ||
				level ==9 || level == 10 ||
				level == 11 || level == 12 ){
				Intent intent = new Intent("next.guide");
				intent.putExtra("level", level);
				sendAppBroadcast(intent);
			}
	}
	
	public static void showAwards(int gold,int money,int exp,String items){
		Intent intent = new Intent("show.awards");
		intent.putExtra("gold", gold);
		intent.putExtra("money", money);
		intent.putExtra("exp", exp);
		intent.putExtra("items", items);
		sendAppBroadcast(intent);
	}
	
	public static void showPicture(String image){
		Intent intent = new Intent("show.IMAGE");
		intent.putExtra("image", image);
		sendAppBroadcast(intent);
	}

	/**
	 * setPackage restricts delivery to receivers in this app. The application context is used, so
	 * broadcasting works even when no activity is current.
	 */
	private static void sendAppBroadcast(Intent intent) {
		Context context = YunshangApplication.getAppContext();
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
