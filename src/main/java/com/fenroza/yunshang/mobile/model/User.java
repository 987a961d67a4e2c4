/*
 * Holds a user's profile, account and social figures, filled either by one of the constructors or
 * field by field through setters. The three constructors chain: the full one calls the 14-argument
 * one, which calls the no-argument one first. Every construction path therefore starts with an
 * empty superPrivileges set. Avatar, figure and house picture URLs are all built from a numeric id
 * bucketed by thousands, passed through ConfigManage.getWebResURL with FILE_ICON appended. Age is
 * computed from the stored birth string on each call rather than kept.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import java.util.HashSet;
import java.util.Set;

/**
 * A user: the one logged in (saved by BaseLoginUtil) or one shown in lists, cards and chats.
 */
public class User {

    private String userId;
    private String authType;
    private String nickname;
    private String sign;
    /**
     * An int here, unlike the boolean in Info; the value is stored as given.
     */
    private int sex;
    private int level;
    private int exp;
    private int max_exp;
    private int activity_value;
    private int gold;
    private int money;
    private String create_time;
    private String homeId;
    private String houseId;
    private int anti_indulge;
    private String birth;
    private String constellation;
    private String from_p;
    private String from_c;
    private String blood_type;
    private String introduction;
    private String remarks;
    private int vip_type;
    private String vip_expire;
    private int hasRoom;
    private String homeName;
    private int magicAmount;
    private int landHornAmount;
    private int talkBoxColor;
    private int voiceTip;
    private int currentTask;
    private int firstRecharge;
    private int confirm;
    private int sourceType;
    /**
     * Not null right after construction, since every constructor runs the no-argument one. Only
     * setSuperPrivileges can replace it, with whatever set it is given.
     */
    private Set<String> superPrivileges;
    private int intimacyPoint;
    private int specialType;
    private int flower;
    private int kiss;
    private int praise;
    private int score;
    private boolean friend;
    private boolean online;
    /** Unread notices of this user (conversation lists). */
    public Integer noticeSum;
    /** Admin level in the current room; null when unknown. */
    public Integer adminLevel;

    /** Appended to avatar urls, dot included. */
    public static String FILE_ICON = ".png";

    /**
     * This is the only place superPrivileges is created. The other constructors reach it through
     * this(...), so any further default set here applies to them too.
     */
    public User() {
        superPrivileges = new HashSet<String>();
    }

    /**
     * Sets the 14 fields it shares with the shorter constructor through that constructor, then the
     * account fields only this one takes. houseId, voiceTip, currentTask, firstRecharge, confirm,
     * sourceType, intimacyPoint, specialType, flower, kiss, praise, score, friend, online and the
     * two public Integers get no argument in either constructor. They keep 0, false or null until
     * a setter runs.
     */
    public User(String userId, String authType, String nickname, String sign, int sex, int level, int exp, int max_exp,
                int activity_value, int gold, int money, String create_time, String homeId, int anti_indulge, String birth,
                String constellation, String from_p, String from_c, String blood_type, String introduction, String remarks,
                int vip_type, String vip_expire, int hasRoom, String homeName, int magicAmount, int landHornAmount,
                int talkBoxColor) {
        // this(...) must be the first statement, so the shared fields are set before the rest. Its
        // argument order differs from this constructor's parameter order, so match arguments by
        // name when editing.
        this(userId, nickname, sign, sex, level, activity_value, create_time, homeId, birth, constellation, from_p,
                from_c, blood_type, introduction);
        this.authType = authType;
        this.exp = exp;
        this.max_exp = max_exp;
        this.gold = gold;
        this.money = money;
        this.anti_indulge = anti_indulge;
        this.remarks = remarks;
        this.vip_type = vip_type;
        this.vip_expire = vip_expire;
        this.hasRoom = hasRoom;
        this.homeName = homeName;
        this.magicAmount = magicAmount;
        this.landHornAmount = landHornAmount;
        this.talkBoxColor = talkBoxColor;
    }

    public User(String userId, String nickname, String sign, int sex, int level, int activity_value, String create_time,
                String homeId, String birth, String constellation, String from_p, String from_c, String blood_type,
                String introduction) {
        // Runs the no-argument constructor first, which creates the empty superPrivileges set.
        this();
        this.userId = userId;
        this.nickname = nickname;
        this.sign = sign;
        this.sex = sex;
        this.level = level;
        this.activity_value = activity_value;
        this.create_time = create_time;
        this.homeId = homeId;
        this.birth = birth;
        this.constellation = constellation;
        this.from_p = from_p;
        this.from_c = from_c;
        this.blood_type = blood_type;
        this.introduction = introduction;
    }

    /** Avatar url, bucketed by id / 1000 as for every user picture. */
    public String getAvatar() {
        // userId must be a decimal integer string; null or anything else makes Integer.parseInt
        // throw NumberFormatException. Example: id 123456 gives "user/123/123456" and id 999 gives
        // "user/0/999", each followed by FILE_ICON. FILE_ICON is a non-final static, so changing
        // it changes every avatar, figure and house URL, including those built by Info and
        // InfoMic.
        int id = Integer.parseInt(userId);
        return ConfigManage.getWebResURL("user/" + id / 1000 + "/" + id) + FILE_ICON;
    }

    /** Picture of the user's figure. */
    public String getCharacter() {
        // Uses the same bucketing under "character/": id 1999 gives "character/1/1999" plus
        // FILE_ICON.
        int id = Integer.parseInt(userId);
        return ConfigManage.getWebResURL("character/" + id / 1000 + "/" + id) + FILE_ICON;
    }

    /** Picture of the user's house. */
    public String getHouseIcon() {
        // No constructor sets houseId; only setHouseId does. It must be set to a decimal integer
        // first, or parseInt throws NumberFormatException.
        int id = Integer.parseInt(houseId);
        return ConfigManage.getWebResURL("house/" + id / 1000 + "/" + id) + FILE_ICON;
    }

    /** Age in years from the birth date; 0 when none is known. */
    public int getAge() {
        // A blank birth returns 0 before DateUtil.getAge sees it; any other birth string is passed
        // on unchanged.
        return StringUtil.isBlank(birth) ? 0 : DateUtil.getAge(birth);
    }

    /**
     * Sets the public noticeSum field, so writing the field directly has the same effect; null is
     * allowed.
     */
    public void setNoticeSum(Integer noticeSum) {
        this.noticeSum = noticeSum;
    }

    public void setAdminLevel(Integer adminLevel) {
        this.adminLevel = adminLevel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthType() {
        return authType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getMax_exp() {
        return max_exp;
    }

    public void setMax_exp(int max_exp) {
        this.max_exp = max_exp;
    }

    public int getActivity_value() {
        return activity_value;
    }

    public void setActivity_value(int activity_value) {
        this.activity_value = activity_value;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public int getAnti_indulge() {
        return anti_indulge;
    }

    public String getBirth() {
        return birth;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getFrom_p() {
        return from_p;
    }

    public String getFrom_c() {
        return from_c;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public String getVip_expire() {
        return vip_expire;
    }

    public void setVip_expire(String vip_expire) {
        this.vip_expire = vip_expire;
    }

    public int getHasRoom() {
        return hasRoom;
    }

    public void setHasRoom(int hasRoom) {
        this.hasRoom = hasRoom;
    }

    public String getHomeName() {
        return homeName;
    }

    public int getMagicAmount() {
        return magicAmount;
    }

    public void setMagicAmount(int magicAmount) {
        this.magicAmount = magicAmount;
    }

    public int getLandHornAmount() {
        return landHornAmount;
    }

    public void setLandHornAmount(int landHornAmount) {
        this.landHornAmount = landHornAmount;
    }

    public int getTalkBoxColor() {
        return talkBoxColor;
    }

    public void setTalkBoxColor(int talkBoxColor) {
        this.talkBoxColor = talkBoxColor;
    }

    public int getVoiceTip() {
        return voiceTip;
    }

    public void setVoiceTip(int voiceTip) {
        this.voiceTip = voiceTip;
    }

    public int getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(int currentTask) {
        this.currentTask = currentTask;
    }

    public int getFirstRecharge() {
        return firstRecharge;
    }

    public void setFirstRecharge(int firstRecharge) {
        this.firstRecharge = firstRecharge;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns the live set, not a copy, so adding or removing through it changes this user's
     * privileges.
     */
    public Set<String> getSuperPrivileges() {
        return superPrivileges;
    }

    /**
     * Stores the given set itself, so later changes by the caller show through here. Passing null
     * leaves the field null, unlike after construction.
     */
    public void setSuperPrivileges(Set<String> superPrivileges) {
        this.superPrivileges = superPrivileges;
    }

    public int getIntimacyPoint() {
        return intimacyPoint;
    }

    public void setIntimacyPoint(int intimacyPoint) {
        this.intimacyPoint = intimacyPoint;
    }

    /**
     * specialType has a setter but no getter, so it can be set yet not read from outside this
     * class.
     */
    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public int getKiss() {
        return kiss;
    }

    public void setKiss(int kiss) {
        this.kiss = kiss;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
