/*
 * Holds the app's shared constants in one class with no methods: a date pattern and label strings,
 * integer request and status codes, dotted string keys, one global CUnityPlayer reference and
 * clothing-category lookup tables. The tables toolist, categoryMap and iconList line up by
 * position, so a category's name, numeric code and icon entry share an index. toolist,
 * mUnityPlayer, categoryMap and iconList are public static and not final, so any caller can
 * replace or modify them, and every reader sees that change.
 */
package com.fenroza.yunshang.mobile.message.common;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.unity.CUnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 常量池
 * 
 */
public class Constant {
	/**
	 * Date-time pattern with 24-hour HH and seconds; every value formatted with it is 19
	 * characters long.
	 */
	public static final String MS_FORMART = "yyyy-MM-dd HH:mm:ss";
	public static final String SYS_MSG_DIS = "系统消息";
	public static final String ADD_FRIEND_QEQUEST = "好友请求";
	public static final String NO_GROUP_FRIEND = "未分组好友";
	public static final String ALL_FRIEND = "所有好友";
	/**
	 * 第三方用户ID
	 */
	public static final String USERNAME  = "username";
	
	/**
	 * icon对照表
	 */
	public static String[][] toolist = { 
			{"头发", "上衣","裤", "鞋", "头饰", "手套", "包", "披风", "手持物","翅膀", "尾巴"}, 
			{"家具"} };
	/**
	 * Request codes 0 to 5 are all distinct, so a result callback can tell which of the six
	 * requests it answers from this value alone.
	 */
	public static final int REQUESTCODE_FRIENDLIST = 0;
	public static final int REQUESTCODE_TAKE_PHOTO = 1;
	public static final int REQUESTCODE_CHOOSE_PHOTO = 2;
	public static final int REQUESTCODE_CHOOSE_VIDEO = 3;
	public static final int REQUESTCODE_RECORD_VIDEO = 4;
	public static final int REQUESTCODE_RECORD_AUDIO = 5;
	/**
	 * Each TASK constant's value equals its numeric suffix, giving 26 contiguous codes from 1000
	 * through 1025.
	 */
	public static final int TASK_1000 = 1000;
	public static final int TASK_1001 = 1001;
	public static final int TASK_1002 = 1002;
	public static final int TASK_1003 = 1003;
	public static final int TASK_1004 = 1004;
	public static final int TASK_1005 = 1005;
	public static final int TASK_1006 = 1006;
	public static final int TASK_1007 = 1007;
	public static final int TASK_1008 = 1008;
	public static final int TASK_1009 = 1009;
	public static final int TASK_1010 = 1010;
	public static final int TASK_1011 = 1011;
	public static final int TASK_1012 = 1012;
	public static final int TASK_1013 = 1013;
	public static final int TASK_1014 = 1014;
	public static final int TASK_1015 = 1015;
	public static final int TASK_1016 = 1016;
	public static final int TASK_1017 = 1017;
	public static final int TASK_1018 = 1018;
	public static final int TASK_1019 = 1019;
	public static final int TASK_1020 = 1020;
	public static final int TASK_1021 = 1021;
	public static final int TASK_1022 = 1022;
	public static final int TASK_1023 = 1023;
	public static final int TASK_1024 = 1024;
	public static final int TASK_1025 = 1025;
	/**
	 * Standalone status codes whose values all lie outside the 0 to 5 request-code range.
	 */
	public static final int REMIND = 101;
	public static final int CREDIT = 100;
	public static final int MESSAGE = 200;
	public static final int GROUP = 1003;
	public static final int POSITION = 300;
	/** 聊天界面邀请用户上麦的请求状态码 */
	public static final int INVITE = 400;
	/** 聊天界面互动礼物的请求状态码 */
	public static final int INTER = 900;
	/** 好友升级提示 */
	public static final int FRIEND_UP = 601;
	/** 场景升级提示 */
	public static final int SCENE_UP = 602;
	/** 亲密度等级变化提示 */
	public static final int INTER_TIP = 603;
	/** 房间密码 */
	public static final int HOUSE_PASSWORD = 800;
	/** 个人信息 */
	public static final int USER_INFO = 1100;
	/** 音量状态 */
	public static final int VOICE_TIP = 1201;
	/**
	 * SUCCESS is true and FAIL is false, so testing a stored boolean directly gives the same
	 * result as comparing it with SUCCESS.
	 */
	public static final boolean RECONNECT_STATE_SUCCESS = true;
	public static final boolean RECONNECT_STATE_FAIL = false;
	/**
	 * Plain string keys; sender and reader must use the same constant, because any difference in
	 * the string makes a separate key.
	 */
	public static final String ACTION_SYS_MSG = "action_sys_msg";
	public static final String RECONNECT_STATE = "reconnect_state";
	public static final String PREFENCE_USER_STATE = "prefence_user_state";
	public static final String IS_ONLINE = "is_online";
	public static final String LOGIN_SET = "eim_login_set";
	public static final String ACTION_RECONNECT_STATE = "action_reconnect_state";
    //聊天室
    public static final String NET_CHATROOM_MESSAGE_ACTION="chatroom.newmessage";
    //系统公告
    public static final String NEW_SYS_MESSAGE_ACTION="chatroom.sys.newmessage";
	public static final String NEW_USER_MESSAGE_ACTION="lovesong.user.newmessage";
    public static final String NEW_PRIVATE_MESSAGE_ACTION="lovesong.user.privatemessage";
    public static final String NEW_FOBIDENKICK_MESSAGE_ACTION="lovesong.user.fobidenkick";
    public static final String NEW_GANG_MESSAGE_ACTION="gang.newmessage";
    public static final String NEW_USER_UPMIC_ACTION="upmic.user.info";
    public static final String NEW_USER_DOWN_ACTION="down.user.info";
    public static final String RELOAD_SCENE="reload.scene";
    public static final String UPDATE_MONEY="update.money";
    //系统消息与通知变化事件
    public static final String NEW_SYS_NOTICE_ACTION="new.sys.notice.action";
	/** 刷新小闪租小价格 */
	public static final String HORN_AMOUNT_UPDATE = "horn.amount.update";
	/** 下麦 */
	public static final String LEAVE_MIC = "leave.mic";
	/** 执行上麦操作 */
	public static final String PUT_MIC = "put.mic";
	/** 开始上麦 */
	public static final String START_TO_USE_MIC = "start.to.use.mic";
	public static final String USER_IN_ROOM = "user.in.room";
	public static final String USER_DOWN = "user.down";
	public static final String USER_UP = "user.up";
	public static final String USER_OUT_ROOM = "user.out.room";
	public static final String USER_IN_ROOM_LIST = "get.room.user.list";
	public static final String NOT_ENOUGH_GOLD = "not.enough.gold";
	public static final String LOGIN_IN_OTHER = "login.in.other";
	public static final String CONTROL_ROOM_UI_SHOW = "control.room.ui.show";
	public static final String CONTROL_DIY_ROOM_UI_SHOW = "control.diy.room.ui.show";
	public static final String GET_USER_POSITION = "get.user.position";
	public static final String SHOW_SMALL_USER_INFO = "show.small.user.info";
	public static final String SHOW_EXPRESS = "show.express";
	public static final String SHOW_IMAGE = "show.IMAGE";
	public static final String EXPRESS_INFO = "express.info";
	public static final String EXPRESS_ITEM = "express.item";
	public static final String LEVEL_UP = "level.up";
	public static final String TALK_BOX_COLOR = "talk.box.color";
	public static final String SET_MIC_STATUS = "set.mic.status";
	public static final String SUPER_BUGLE = "super.bugle";
	/** 爱情宣言喇叭 */
	public static final String MAGIC_BUGLE = "magic.bugle";
	public static final String MARRY_INVITE = "marry.invite";
	public static final String CONNECT_TIME_OUT = "connect.time.out";
	public static final String SOCKET_ERROR = "socket.error";
	/** 网络连接错误，重新登录 */
	public static final String RE_LOGIN = "re.login";
	/**
	 * Each *_KEY value is its matching event name plus a trailing ".key", for example
	 * ROSTER_ADDED_KEY is "roster.added" + ".key", so the key strings and event strings never
	 * collide.
	 */
	public static final String ROSTER_PRESENCE_CHANGED_KEY = "roster.presence.changed.key";
	public static final String ROSTER_UPDATED_KEY = "roster.updated.key";
	public static final String ROSTER_DELETED_KEY = "roster.deleted.key";
	public static final String ROSTER_ADDED_KEY = "roster.added.key";
	public static final String ROSTER_PRESENCE_CHANGED = "roster.presence.changed";
	public static final String ROSTER_UPDATED = "roster.updated";
	public static final String ROSTER_DELETED = "roster.deleted";
	public static final String ROSTER_ADDED = "roster.added";
	public static final String USER_HANDLE = "user.handle";
	/** 添加/解除好友 */
	public static final String FOLLOW_USER = "follow.user";
	public static final String ROSTER_SUBSCRIPTION = "lovesong.subscribe";
	public static final String ROSTER_SUB_FROM = "lovesong.subscribe.from";
	/** 执行邀请上麦的操作发送通知 */
	public static final String INVITE_USER = "invite.user";
	/** 领取任务奖励 */
	public static final String SHOW_AWARDS = "show.awards";
	public static final String NOTICE_ID = "notice.id";
	/** 保存公告到数据库 */
	public static final String SAVE_NOTICE = "save.notice";
	/** 上麦用户收到礼物广播 */
	public static final String RECEIVE_GIFT_FOR_MICUSER = "receive.gift.for.micuser";
	/** 开始拍摄照片 */
	public static final String START_PHOTO = "start.photo";
	/** 开始拍摄换装价照片 */
	public static final String START_PHOTO_FOR_CLOTH = "start.photo.for.cloth";
	/** 表情手动拍照反馈 */
	public static final String START_PHOTO_FOR_CLOTH_REPORT = "start.photo.for.cloth.report";
	/** 系统广播消息 */
	public static final String SYS_MSG = "sysMsg";
	public static final String NEXT_GUIDE = "next.guide";
	/** 申请好友 */
	public static final String REQUEST_FOLLOW = "request.follow";
	/** 在其他聊天室开始聊天 */
	public static final String TO_CHAT_WITH_OTHER = "chat.with.other";
	public static final String DELETE_ITEM_FROM_HOUSE = "delete.item.from.house";
	/** 到他人家园 */
	public static final String VISIT_TO_HOME = "visit.to.home";

    public final static String MSG_TYPE = "broadcast";
	/**
	 * One process-wide CUnityPlayer reference shared by all code; as a static object field it is
	 * null until something assigns it, so readers must allow for null.
	 */
	public static CUnityPlayer mUnityPlayer;
    public final static String BAN_USER = "ban.user";
	/** 马匹，宠物状态改变 */
	public final static String FARM_DYNAMIC = "farm.dynamic";
	/**
	 * Filled by an anonymous HashMap subclass whose instance initializer runs the puts once, when
	 * the class is initialized. Keys 101 to 111 map to the same names, in the same order, as row 0
	 * of toolist: key 105 gives 头饰, which is toolist[0][4]. It is a plain HashMap, so writes from
	 * several threads need outside synchronization.
	 */
	public static Map<Integer,String> categoryMap = new HashMap<Integer,String>(){
		{
			put(101,"头发");
			put(102,"上衣");
			put(103,"裤");
			put(104,"鞋");
			put(105,"头饰");
			put(106,"手套");
			put(107,"包");
			put(108,"披风");
			put(109,"手持物");
			put(110,"翅膀");
			put(111,"尾巴");
		}
	};
	/**
	 * Parallel to toolist: row 0 holds the codes 101 to 111 at the same indexes as the names, so
	 * iconList[0][4] is 105 and toolist[0][4] is 头饰; row 1 holds one drawable resource id,
	 * matching the single 家具 entry. Java ignores the trailing commas, so the outer array has
	 * length 2 and row 1 has length 1.
	 */
	public static int[][] iconList = { 
		{101,102,103,104,105,106,107,108,109,110,111}, 
		{R.drawable.ic_logo, }, };
}
