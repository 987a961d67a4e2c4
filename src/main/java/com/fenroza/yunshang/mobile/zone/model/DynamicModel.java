/*
 * Holds one feed as plain fields with getters and setters, serialisable with its nested comments
 * and audience. The constructor gives the two picture lists empty defaults, while agreeShow,
 * comments and audience stay null until set. getAvatar is the one derived value: it builds the
 * poster's icon address from userId alone, through ConfigManage.
 */
package com.fenroza.yunshang.mobile.zone.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.model.Audience;
import com.fenroza.yunshang.mobile.model.User;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed (dynamic): a user's post with its pictures, likes, gifts and comments.
 */
public class DynamicModel implements Serializable {

    private int subject_id;
    private int userId;
    private String name;
    private String date;
    private String content;
    /**
     * Starts as an empty list, so code that reads it needs no null check unless setImageUrls is
     * passed null.
     */
    private List<String> imageUrls;
    /**
     * Same default as imageUrls.
     */
    private List<String> thumbnailImageUrls;
    private int commentCount;
    private int praiseCount;
    private boolean agree;
    private int kissCount;
    private int flowerCount;
    private int vipType;
    private int level;
    private int type;
    /**
     * Null until setAgreeShow is called, unlike the picture lists.
     */
    private List<String> agreeShow;
    private List<CommentModel> comments;
    private List<Audience> audience;

    /**
     * Fixed by hand, so the serialised form's version does not change with each edit to the class
     * the way a computed one would.
     */
    private static final long serialVersionUID = 1L;

    /** Marks the feed chosen in a list. */
    public boolean is_select;

    public DynamicModel() {
        imageUrls = new ArrayList<String>();
        thumbnailImageUrls = new ArrayList<String>();
    }

    public String getAvatar() {
        // The integer division groups users by thousands, e.g. userId 123456 gives
        // "user/123/123456" before the icon file name is added. userId 0 still builds an address,
        // "user/0/0".
        return ConfigManage.getWebResURL("user/" + userId / 1000 + "/" + userId) + User.FILE_ICON;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Replaces the default list with the caller's own; passing null undoes the empty-list default.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<String> getThumbnailImageUrls() {
        return thumbnailImageUrls;
    }

    public void setThumbnailImageUrls(List<String> thumbnailImageUrls) {
        this.thumbnailImageUrls = thumbnailImageUrls;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public int getKissCount() {
        return kissCount;
    }

    public void setKissCount(int kissCount) {
        this.kissCount = kissCount;
    }

    public int getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getAgreeShow() {
        return agreeShow;
    }

    public void setAgreeShow(List<String> agreeShow) {
        this.agreeShow = agreeShow;
    }

    public List<CommentModel> getComments() {
        return comments;
    }

    public void setComments(List<CommentModel> comments) {
        this.comments = comments;
    }

    public List<Audience> getAudience() {
        return audience;
    }

    public void setAudience(List<Audience> audience) {
        this.audience = audience;
    }
}
