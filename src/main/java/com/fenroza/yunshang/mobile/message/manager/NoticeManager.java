package com.fenroza.yunshang.mobile.message.manager;

import android.content.ContentValues;
import android.content.Context;

import com.fenroza.yunshang.mobile.message.db.DBManager;
import com.fenroza.yunshang.mobile.message.db.SQLiteTemplate;
import com.fenroza.yunshang.mobile.model.Notice;

/**
 * The notices of new messages (table im_notice) in the store of the user logged in, as
 * MessageManager keeps it: type 2 system, 3 private, 4 gang; status 1 unread, 0 read.
 */
public class NoticeManager {

    private static NoticeManager noticeManager;
    private static DBManager manager;

    private NoticeManager() {
    }

    /** Points the shared instance at the store of the user named in "eim_login_set". */
    public static NoticeManager getInstance(Context context) {
        if (noticeManager == null) {
            noticeManager = new NoticeManager();
        }
        String userName = context.getSharedPreferences("eim_login_set", Context.MODE_PRIVATE).getString("username", null);
        manager = DBManager.getInstance(context, userName);
        return noticeManager;
    }

    /** The new row's id; -1 when it could not be saved. */
    public long saveNotice(Notice notice) {
        ContentValues values = new ContentValues();
        values.put("title", notice.getTitle());
        values.put("content", notice.getContent());
        values.put("notice_from", notice.getFrom());
        values.put("notice_time", notice.getNoticeTime());
        values.put("type", notice.getNoticeType());
        values.put("status", notice.getStatus());
        return SQLiteTemplate.getInstance(manager, false).insert("im_notice", values);
    }

    /** Unread notices, leaving out those the user sent. */
    public int getUnReadNoticeCount(String userId) {
        return (int) SQLiteTemplate.getInstance(manager, false).getCount(
                "select _id from im_notice where status=? and notice_from<>?", new String[]{"1", userId});
    }

    public int getUnReadNoticeCountByType(int type) {
        return (int) SQLiteTemplate.getInstance(manager, false).getCount(
                "select _id from im_notice where status=? and type=?", new String[]{"1", String.valueOf(type)});
    }

    public void updateStatusByFrom(String from, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        SQLiteTemplate.getInstance(manager, false).update("im_notice", values, "notice_from=?", new String[]{from});
    }

    public void updateStatusByType(int status, int type) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        SQLiteTemplate.getInstance(manager, false).update("im_notice", values, "type=?", new String[]{String.valueOf(type)});
    }

    public void delAll() {
        SQLiteTemplate.getInstance(manager, false).deleteByCondition("im_notice", null, null);
    }
}
