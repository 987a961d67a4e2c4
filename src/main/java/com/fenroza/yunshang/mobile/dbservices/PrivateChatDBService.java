/*
 * Stores private chat messages in their own table and reads back the messages of a conversation
 * that are in a given read state as PrivateChatMessageEntry objects. Here the db field belongs to
 * the instance, and each method asks the helper for a writable database afresh rather than
 * checking whether one is open; nothing in this class closes it. Writes run in a transaction that
 * is committed only when no exception is thrown, and exceptions are printed, not rethrown.
 */
package com.fenroza.yunshang.mobile.dbservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenroza.yunshang.mobile.model.PrivateChatMessageEntry;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatDBService {

    public static final String mChatTable = "chat_private";

    /**
     * Holds the database returned by the most recent getWritableDatabase call and is reassigned at
     * the start of every method.
     */
    private SQLiteDatabase db;
    private DBOpenHelper openHelper;

    public PrivateChatDBService(Context context) {
        openHelper = DBOpenHelper.getInstance(context);
    }

    /**
     * Inserts unconditionally: unlike MessageDBService.save, there is no lookup for an existing
     * mId, so each call adds a row. The columns written here are the same ones findNoReadDataByCon
     * reads back.
     */
    public void save(PrivateChatMessageEntry data) {
        db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("mId", data.getmId());
            values.put("conversation", data.getConversation());
            values.put("userId", data.getUserId());
            values.put("fromNickName", data.getFromNickName());
            values.put("toNickName", data.getToNickName());
            values.put("type", data.getType());
            values.put("vip", data.getVip());
            values.put("userRichLevel", data.getUserRichLevel());
            values.put("userRichLevelAlias", data.getUserRichLevelAlias());
            values.put("body", data.getBody());
            values.put("room_id", data.getRoom_id());
            values.put("readState", data.getReadState());
            db.insert(mChatTable, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the rows of one conversation in the given read state, with no ORDER BY, so they
     * follow SQLite's row order. readState is bound as text because query arguments are strings.
     * type and vip are read as strings and the two rich-level columns as ints. Returns an empty
     * list when nothing matches.
     */
    public List<PrivateChatMessageEntry> findNoReadDataByCon(String conversation, int readState) {
        db = openHelper.getWritableDatabase();
        List<PrivateChatMessageEntry> tempData = new ArrayList<PrivateChatMessageEntry>();
        Cursor cursor = db.query(mChatTable, null, "conversation=? and readState=?", new String[]{conversation, String.valueOf(readState)},
                null, null, null);
        while (cursor.moveToNext()) {
            String mId = cursor.getString(cursor.getColumnIndex("mId"));
            String conv = cursor.getString(cursor.getColumnIndex("conversation"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String fromNickName = cursor.getString(cursor.getColumnIndex("fromNickName"));
            String toNickName = cursor.getString(cursor.getColumnIndex("toNickName"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String vip = cursor.getString(cursor.getColumnIndex("vip"));
            int userRichLevel = cursor.getInt(cursor.getColumnIndex("userRichLevel"));
            int userRichLevelAlias = cursor.getInt(cursor.getColumnIndex("userRichLevelAlias"));
            String body = cursor.getString(cursor.getColumnIndex("body"));
            String room_id = cursor.getString(cursor.getColumnIndex("room_id"));
            int readStateNew = cursor.getInt(cursor.getColumnIndex("readState"));
            PrivateChatMessageEntry tempOnce = new PrivateChatMessageEntry(mId, conv, userId, fromNickName, toNickName, type,
                    vip, userRichLevel, userRichLevelAlias, body, room_id, readStateNew);
            tempData.add(tempOnce);
        }
        cursor.close();
        return tempData;
    }

    /**
     * Deletes all messages of the conversation in one transaction.
     */
    public void delByConversation(String conversation) {
        db = openHelper.getWritableDatabase();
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
     * Applies readState to every row of the conversation. Afterwards, findNoReadDataByCon with any
     * other state returns nothing for that conversation.
     */
    public void updateReadState(String conversation, int readState) {
        db = openHelper.getWritableDatabase();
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
}
