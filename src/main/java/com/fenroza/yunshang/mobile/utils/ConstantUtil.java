/*
 * Holds constants shared across the app: integer codes for chat message and gift types, JSON-style
 * keys for message bodies, and string names for events. It also has small helpers. getResPicList
 * wraps a fixed array of drawable ids. getRoomVipIcon maps a VIP value to a drawable.
 * isScreenOriatationPortrait reads the current orientation.
 */
package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.fenroza.yunshang.mobile.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConstantUtil {

    public static final String ANOTHER_LOGIN_ERR = "Your account signed into this chatroom with the same nickname from another location.";

    // 自定义消息类型
    // 礼物
    public static final int MESSAGE_TYPE_GIFT = 1;
    // 动画
    public static final int MESSAGE_TYPE_ANIMATION = 2;
    // 玫瑰刷新
    public static final int MESSAGE_TYPE_REFRESH_ROSE = 3;
    // 幸运礼物
    public static final int MESSAGE_TYPE_LUCKY_GIFT = 4;

    /**
     * Separator strings are matched literally, so any change must be made wherever they are
     * written and read.
     */
    public static final String GIFT_SEPERATOR = "ß∂ƒGIFTID:ß∂ƒ";
    public static final String USER_SEPERATOR = "@";

    // 消息类型：走马灯
    public static final int MESSAGE_TYPE_HIDE_MARQUEE = 201;
    // 消息类型：禁麦
    public static final int MESSAGE_TYPE_HIDE_VOICE_REVOKED = 202;
    // 消息类型：踢人
    public static final int MESSAGE_TYPE_HIDE_KICKED = 203;
    // 消息类型：禁言
    public static final int MESSAGE_TYPE_HIDE_BANNED = 204;

    public static final int MESSAGE_TYPE_JOIN = 101;
    public static final int MESSAGE_TYPE_SHAKE = 102;
    public static final int MESSAGE_TYPE_REDPOCKET = 103;
    public static final int MESSAGE_TYPE_LIPS = 104;
    public static final int MESSAGE_TYPE_SHAKED = 105;
    public static final int MESSAGE_TYPE_SHAKE_DEFENSE = 106;
    public static final int MESSAGE_TYPE_LEAVE = 107;

    // 消息体 key:type
    public static final String MESSAGE_TYPE = "type";
    // 消息体 key:to
    public static final String MESSAGE_TO = "to";
    // 消息体 key:用户等级
    public static final String MESSAGE_RICH_LEVEL = "richLevel";
    // 消息体 key:用户等级icon
    public static final String MESSAGE_RICH_ICON = "richIcon";
    // 消息体 key:用户id
    public static final String MESSAGE_USERID = "userId";
    // 消息体 key:账号id
    public static final String MESSAGE_ACCOUNTID = "accountId";
    // 消息体 key:金币数
    public static final String MESSAGE_GOLD = "gold";
    // 消息体 key:vip
    public static final String MESSAGE_VIP = "vip";
    // 消息体 key:指定摇一摇的人
    public static final String MESSAGE_SHAKE_TO = "shakeUserId";
    // 消息体 key:此条消息对应道具id
    public static final String MESSAGE_PROP_ID = "propId";

    public static final String VIRTUALMEMBERS = "virtualmembers";

    /**
     * Kept as decimal strings, not ints.
     */
    public static final String[] caitiao_extern = {"2130837765", "2130837766", "2130837767", "2130837768",
            "2130837769", "2130837770", "2130837771", "2130837772"};

    /***
     * 普通礼物
     ***/
    public static final int GIFT_TYPE_TEXT = 0;
    /***
     * 动画礼物
     ***/
    public static final int GIFT_TYPE_ANIMATION = 1;
    /***
     * 摇一摇礼物
     ***/
    public static final int GIFT_TYPE_SHAKE = 2;
    public static final int GIFT_TYPE_AVOID_SHAKED = 3;
    public static final int GIFT_TYPE_HORSE = 4;

    /**
     * A raw, mutable static set shared by the whole process; its element type is not declared.
     */
    public static Set expressSet = new HashSet();

    /**
     * Currently holds one drawable id; getResPicList exposes it as a list.
     */
    private static final Integer[] resPicIds = {
            R.drawable.x_chat_redpocket, // 红包消息
    };
    private static List<Integer> resPicIdList;

    public static List<Integer> getResPicList() {
        // Arrays.asList gives a fixed-size list backed by resPicIds. It is rebuilt only when
        // missing or when its size no longer matches the array.
        if(resPicIdList == null || resPicIdList.size() != resPicIds.length) {
            resPicIdList = Arrays.asList(resPicIds);
        }
        return resPicIdList;
    }

    /**获取房间内VIP等级图标*/
    public static int getRoomVipIcon(String vipIconUrl) {
        // Returns -1 when no icon applies: for a blank input or any value other than "6" or "7".
        int drawableIcon = -1;
        if(!StringUtil.isBlank(vipIconUrl)) {
            // Example: "6" gives user_vip1, "7" gives user_vip2, and "8" gives -1.
            if("6".equals(vipIconUrl)) {
                drawableIcon = R.drawable.user_vip1;
            } else if("7".equals(vipIconUrl)) {
                drawableIcon = R.drawable.user_vip2;
            }
        }
        return drawableIcon;
    }

    /**
     * 判断当前屏幕是否竖屏
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        // Compares against ORIENTATION_PORTRAIT only, so landscape and undefined orientations both
        // return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Event names, each equal to its own constant name.
     */
    public static final String FORM_SUBMIT = "FORM_SUBMIT";
    public static final String FORM_USER_COST = "FORM_USER_COST";
    public static final String APPLY = "APPLY";
    public static final String ORDER_PLACE = "ORDER_PLACE";
    public static final String CREDIT = "CREDIT";
    public static final String FIRST_ORDER_PLACE = "FIRST_ORDER_PLACE";
    public static final String USER_REGISTER = "USER_REGISTER";
    public static final String APP_CALLUP = "APP_CALLUP";
    public static final String APP_FIRST_ACTIVE = "APP_FIRST_ACTIVE";
    public static final String APP_DOWNLOAD = "APP_DOWNLOAD";
    public static final String APP_INSTALL = "APP_INSTALL";
    public static final String USER_COST = "USER_COST";
    public static final String RETENTION = "RETENTION";
    public static final String WITHDRAW_DEPOSITS = "WITHDRAW_DEPOSITS";


}
