/*
 * Stores chat messages in one local table, identified by message id and conversation, and reads
 * them back as MessageEntry objects or counts. Each public method calls openDB, which lazily opens
 * a SQLiteDatabase held in a static field shared by all instances. Only closeDB closes that
 * connection. Writes run inside a transaction that is committed only when no exception is thrown,
 * and exceptions are printed rather than rethrown. Readers return null or an empty list when
 * nothing matches, and the count methods return 0.
 */
package com.fenroza.yunshang.mobile.dbservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenroza.yunshang.mobile.model.MessageEntry;

import java.util.ArrayList;
import java.util.List;

public class MessageDBService {

    public static final String mChatTable = "chat_history";

    private DBOpenHelper dbOpenHelper;

    /**
     * Static: one connection serves all instances, so closeDB on any instance closes it for the
     * others until openDB runs again.
     */
    private static SQLiteDatabase db;

    public MessageDBService(Context context) {
        try {
            dbOpenHelper = DBOpenHelper.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens only when there is no connection or it was closed, and falls back to a read-only
     * database if the writable one can't be obtained.
     */
    private void openDB() {
        if (db == null || !db.isOpen()) {
            try {
                db = dbOpenHelper.getWritableDatabase();
            } catch (Exception e) {
                db = dbOpenHelper.getReadableDatabase();
            }
        }
    }

    public void closeDB() {
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * Returns without inserting when a row with the same mId already exists in the same
     * conversation. A matching mId in a different conversation is still inserted. The lookup opens
     * the database itself, so the openDB below finds it already open.
     */
    public void save(MessageEntry data) {
    	MessageEntry revData = findByMIdAndCon(data.mId, data.conversation);
    	if(revData != null){
    		return;
    	}
        openDB();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("mId", data.mId);
            values.put("isComMeg", data.isComMeg);
            values.put("type", data.type);
            values.put("conversation", data.conversation);
            values.put("userId", data.userId);
            values.put("nickName", data.nickName);
            values.put("headerUrl", data.headerUrl);
            values.put("type", data.type);
            values.put("content", data.content);
            values.put("time", data.time);
            values.put("address", data.address);
            values.put("videoId", data.videoId);
            values.put("readState", data.readState);
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so the
            // transaction is still committed in that case, with no row added.
            db.insert(mChatTable, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites every stored column of each row whose mId matches, in every conversation. When no
     * row matches, nothing is changed and nothing is inserted.
     */
    public void updateByMId(MessageEntry data) {
        openDB();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("mId", data.mId);
            values.put("isComMeg", data.isComMeg);
            values.put("type", data.type);
            values.put("conversation", data.conversation);
            values.put("userId", data.userId);
            values.put("nickName", data.nickName);
            values.put("headerUrl", data.headerUrl);
            values.put("type", data.type);
            values.put("content", data.content);
            values.put("time", data.time);
            values.put("address", data.address);
            values.put("videoId", data.videoId);
            values.put("readState", data.readState);
            db.update(mChatTable, values, "mId=?", new String[]{data.mId});
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets the same read state on every message of the conversation, whatever its current state.
     */
    public void updateReadState(String conversation, int readState) {
        openDB();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("readState", readState);
            db.update(mChatTable, values, "conversation=?", new String[]{conversation});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empties the whole table in one transaction.
     */
    public void deleteAll() {
        openDB();
        db.beginTransaction();
        try {
            db.delete(mChatTable, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every row with this mId, across all conversations.
     */
    public void delete(String mId) {
        openDB();
        db.beginTransaction();
        try {
            db.delete(mChatTable, "mId=?", new String[]{mId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteConversation(String conversation) {
        openDB();
        db.beginTransaction();
        try {
            db.delete(mChatTable, "conversation=?", new String[]{conversation});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the first matching row or null. With no ORDER BY, if the same mId exists in several
     * conversations, any one of them may come back. The cursor is closed, but the connection stays
     * open.
     */
    public MessageEntry findByMId(String mId) {
        MessageEntry tempData = null;
        openDB();
        Cursor cursor = db.query(mChatTable, null, "mId=?", new String[]{mId},
                null, null, null);
        if (cursor.moveToNext()) {
            String mIdT = cursor.getString(cursor.getColumnIndex("mId"));
            int isComMeg = cursor.getInt(cursor.getColumnIndex("isComMeg"));
            String conversation = cursor.getString(cursor.getColumnIndex("conversation"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
            String headerUrl = cursor.getString(cursor.getColumnIndex("headerUrl"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
            int readState = cursor.getInt(cursor.getColumnIndex("readState"));
            int sex = cursor.getInt(cursor.getColumnIndex("sex"));
            tempData = new MessageEntry(mIdT, isComMeg, conversation, userId, nickName, headerUrl, type, content, time, address, videoId, readState, sex);
        }
        cursor.close();
        return tempData;
    }

    /**
     * Matches on both mId and conversation. save treats a non-null result here as meaning the
     * message is already stored.
     */
    public MessageEntry findByMIdAndCon(String mId, String conversation) {
        MessageEntry tempData = null;
        openDB();
        Cursor cursor = db.query(mChatTable, null, "mId=? and conversation=?", new String[]{mId, conversation},
                null, null, null);
        if (cursor.moveToNext()) {
            String mIdT = cursor.getString(cursor.getColumnIndex("mId"));
            int isComMeg = cursor.getInt(cursor.getColumnIndex("isComMeg"));
            String conversationT = cursor.getString(cursor.getColumnIndex("conversation"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
            String headerUrl = cursor.getString(cursor.getColumnIndex("headerUrl"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
            int readState = cursor.getInt(cursor.getColumnIndex("readState"));
            int sex = cursor.getInt(cursor.getColumnIndex("sex"));
            tempData = new MessageEntry(mIdT, isComMeg, conversationT, userId, nickName, headerUrl, type, content, time, address, videoId, readState, sex);
        }
        cursor.close();
        return tempData;
    }

    /**
     * Returns the messages of one conversation in the given read state, newest first by the time
     * column. readState is passed as text because query selection arguments are strings.
     */
    public List<MessageEntry> findAllNoReadData(String conversation, int readState) {
        openDB();
        List<MessageEntry> tempData = new ArrayList<MessageEntry>();
        Cursor cursor = db.query(mChatTable, null, "conversation=? and readState=?", new String[]{conversation, String.valueOf(readState)},
                null, null, "time desc", null);
        while (cursor.moveToNext()) {
            String mId = cursor.getString(cursor.getColumnIndex("mId"));
            int isComMeg = cursor.getInt(cursor.getColumnIndex("isComMeg"));
            String conversationStr = cursor.getString(cursor.getColumnIndex("conversation"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
            String headerUrl = cursor.getString(cursor.getColumnIndex("headerUrl"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
            int readStateNew = cursor.getInt(cursor.getColumnIndex("readState"));
            int sex = cursor.getInt(cursor.getColumnIndex("sex"));
            MessageEntry tempOnce = new MessageEntry(mId, isComMeg, conversationStr, userId,
                    nickName, headerUrl, type, content, time, address, videoId, readStateNew, sex);
            tempData.add(tempOnce);
        }
        cursor.close();
        return tempData;
    }

    /**
     * 会话时分页查询
     */
    public List<MessageEntry> getScrollData(String conversation, Integer offSet, Integer count) {
        openDB();
        List<MessageEntry> tempData = new ArrayList<MessageEntry>();
        // The limit string "offSet,count" is SQLite's LIMIT offset,count form. With offSet 20 and
        // count 10, it skips the 20 newest messages and returns the next 10, still newest first.
        Cursor cursor = db.query(mChatTable, null, "conversation=?", new String[]{conversation},
                null, null, "time desc", offSet + "," + count);
        while (cursor.moveToNext()) {
            String mId = cursor.getString(cursor.getColumnIndex("mId"));
            int isComMeg = cursor.getInt(cursor.getColumnIndex("isComMeg"));
            String conversationStr = cursor.getString(cursor.getColumnIndex("conversation"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
            String headerUrl = cursor.getString(cursor.getColumnIndex("headerUrl"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
            int readStateNew = cursor.getInt(cursor.getColumnIndex("readState"));
            int sex = cursor.getInt(cursor.getColumnIndex("sex"));
            MessageEntry tempOnce = new MessageEntry(mId, isComMeg, conversationStr, userId,
                    nickName, headerUrl, type, content, time, address, videoId, readStateNew, sex);
            tempData.add(tempOnce);
        }
        cursor.close();
        return tempData;
    }

    /**
     * 查询会话消息总数
     */
    public long getConversationCount(String conversation) {
        openDB();
        // count(*) without GROUP BY yields exactly one row, so moveToFirst normally succeeds; the
        // 0 default covers a cursor with no row.
        Cursor cursor = db.query(mChatTable, new String[]{"count(*)"}, "conversation=?",
                new String[]{conversation}, null, null, null);
        long count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取某个会话中指定阅读状态的消息条数
     */
    public long getMsgCountByReadState(String conversation, int readState) {
        openDB();
        // The same single-row count, narrowed to one read state within one conversation.
        Cursor cursor = db.query(mChatTable, new String[]{"count(*)"}, "conversation=? and readState=?",
                new String[]{conversation, String.valueOf(readState)}, null, null, null);
        long count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    public synchronized long getMsgCountByReadStateAndUserId(String userId, int readState) {
        openDB();
        // Counts across every conversation whose key begins with userId, because LIKE with a
        // trailing % is a prefix match: userId "42" matches any conversation starting with "42",
        // such as "42abc". SQLite's LIKE ignores ASCII case by default, and a % or _ inside userId
        // acts as a wildcard.
        Cursor cursor = db.query(mChatTable, new String[]{"count(*)"}, "readState=? and conversation like ? ",
                new String[]{String.valueOf(readState), userId + "%"}, null, null, null);
        long count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }
}
