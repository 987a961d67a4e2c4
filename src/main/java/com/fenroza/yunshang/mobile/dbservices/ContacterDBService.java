/*
 * Stores and reads the recent-chat list in the chat_recent_people table, one row per pair of
 * contact userId and owner meId. Every method first calls openDB, which reuses a class-wide
 * database handle and reopens it after closeDB or any other close. saveOrUpdate reads before it
 * writes and chooses an update or an insert. The finders turn each cursor row into a Contacter
 * with the same seven columns that the writers store.
 */
package com.fenroza.yunshang.mobile.dbservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenroza.yunshang.mobile.model.Contacter;

import java.util.ArrayList;
import java.util.List;

public class ContacterDBService {
    public static final String mChatTable = "chat_recent_people";
    /**
     * Static, so all instances of this class share one handle; it starts null and is set lazily by
     * openDB.
     */
    private static SQLiteDatabase db;
    private DBOpenHelper dbOpenHelper;

    public ContacterDBService(Context context) {
        try {
            dbOpenHelper = DBOpenHelper.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens only when there is no handle or it was closed; if a writable database cannot be
     * opened, it falls back to a read-only one.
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
     * Upsert keyed on userId plus meId: an existing row is overwritten in place, otherwise a new
     * row is inserted inside a transaction, so a failed insert is rolled back when endTransaction
     * runs without success being set.
     */
    public void saveOrUpdate(Contacter contacter) {
        Contacter contacter_rev = findByUserId(contacter.userId, contacter.meId);
        if (contacter_rev != null) {
            updateByUserId(contacter);
        } else {
            openDB();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("userId", contacter.userId);
                cv.put("nickName", contacter.nickName);
                cv.put("headerUrl", contacter.headerUrl);
                cv.put("meId", contacter.meId);
                cv.put("type", contacter.type);
                cv.put("content", contacter.content);
                cv.put("time", contacter.time);
                db.insert(mChatTable, null, cv);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Matches on userId alone, so rows for that contact under every meId are removed; returns true
     * when at least one row was deleted.
     */
    public boolean delete(String userId) {
        openDB();
        int count = db.delete(mChatTable, "userId=?", new String[]{userId});
        return count > 0;
    }

    public void updateByUserId(Contacter contacter) {
        openDB();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("userId", contacter.userId);
            cv.put("nickName", contacter.nickName);
            cv.put("headerUrl", contacter.headerUrl);
            cv.put("meId", contacter.meId);
            cv.put("type", contacter.type);
            cv.put("content", contacter.content);
            cv.put("time", contacter.time);
            // The update is limited to the same userId and meId pair that findByUserId matched.
            db.update(mChatTable, cv, "userId=? and meId=?", new String[]{contacter.userId, contacter.meId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null when no row matches; if several rows match, each one overwrites the previous
     * and the last one read is returned.
     */
    public Contacter findByUserId(String userId, String meId) {
        Contacter contacter = null;
        openDB();
        Cursor cursor = db.query(mChatTable, null, "userId=? and meId=?", new String[]{userId, meId},
                null, null, null);
        while (cursor.moveToNext()) {
            String userId_rev = cursor.getString(cursor.getColumnIndex("userId"));
            String nickName_rev = cursor.getString(cursor.getColumnIndex("nickName"));
            String headerUrl_rev = cursor.getString(cursor.getColumnIndex("headerUrl"));
            String meId_rev = cursor.getString(cursor.getColumnIndex("meId"));
            int type_rev = cursor.getInt(cursor.getColumnIndex("type"));
            String content_rev = cursor.getString(cursor.getColumnIndex("content"));
            String time_rev = cursor.getString(cursor.getColumnIndex("time"));
            contacter = new Contacter(userId_rev, nickName_rev, headerUrl_rev, meId_rev, type_rev, content_rev, time_rev);
        }
        cursor.close();
        return contacter;
    }

    /**
     * Sorted descending by the time column, compared as stored text; an unknown meId gives an
     * empty list, not null.
     */
    public List<Contacter> findAllContacters(String meId) {
        openDB();
        List<Contacter> contacterList = new ArrayList<>();
        Cursor cursor = db.query(mChatTable, null, "meId=?", new String[]{meId},
                null, null, "time desc");
        while (cursor.moveToNext()) {
            String userId_rev = cursor.getString(cursor.getColumnIndex("userId"));
            String nickName_rev = cursor.getString(cursor.getColumnIndex("nickName"));
            String headerUrl_rev = cursor.getString(cursor.getColumnIndex("headerUrl"));
            String meId_rev = cursor.getString(cursor.getColumnIndex("meId"));
            int type_rev = cursor.getInt(cursor.getColumnIndex("type"));
            String content_rev = cursor.getString(cursor.getColumnIndex("content"));
            String time_rev = cursor.getString(cursor.getColumnIndex("time"));
            contacterList.add(new Contacter(userId_rev, nickName_rev, headerUrl_rev, meId_rev, type_rev, content_rev, time_rev));
        }
        cursor.close();
        return contacterList;
    }

}
