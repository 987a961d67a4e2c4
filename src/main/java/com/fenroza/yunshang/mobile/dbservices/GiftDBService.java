/*
 * Caches the gift catalogue in gift_list and serves it grouped by menu type and gift case.
 * saveOrUpdateAll replaces the whole table in one transaction. findCaseNames lists the distinct
 * cases for a menu type, fills each one with findAllGifts and then closes the database. Every
 * method goes through openDB, which reuses a class-wide handle and reopens it when closed.
 */
package com.fenroza.yunshang.mobile.dbservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenroza.yunshang.mobile.model.GiftCase;
import com.fenroza.yunshang.mobile.model.GiftInfo;

import java.util.ArrayList;

public class GiftDBService {
    private static final String mTable = "gift_list";
    /**
     * Shared by all instances of this class; closeDB closes it, and the next openDB reopens it.
     */
    private static SQLiteDatabase db;
    private DBOpenHelper dbOpenHelper;

    public GiftDBService(Context context) {
        try {
            dbOpenHelper = DBOpenHelper.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Synchronized so two replacements on the same instance cannot interleave their delete and
     * inserts.
     */
    public synchronized void saveOrUpdateAll(ArrayList<GiftInfo> giftList) {
        openDB();
        db.beginTransaction();
        try {
            // Wipes the old rows first; if any step throws, success is never set, so
            // endTransaction rolls back and the previous catalogue stays.
            db.delete(mTable, null, null);
            for (GiftInfo giftInfo : giftList) {
                ContentValues cv = new ContentValues();
                cv.put("gift_id", giftInfo.gift_id);
                cv.put("gift_name", giftInfo.gift_name);
                cv.put("gift_gold", giftInfo.gift_gold);
                cv.put("gift_money", giftInfo.gift_money);
                cv.put("gift_type", giftInfo.gift_type);
                cv.put("gift_menu_type", giftInfo.gift_menu_type);
                // Null text fields are stored as empty strings, so rows written here give ""
                // rather than null for these columns.
                cv.put("gift_message", giftInfo.gift_message == null ? "" : giftInfo.gift_message);
                cv.put("gift_case", giftInfo.gift_case == null ? "" : giftInfo.gift_case);
                cv.put("gift_lucky", giftInfo.gift_lucky == null ? "" : giftInfo.gift_lucky);
                cv.put("gift_case_name", giftInfo.gift_case_name == null ? "" : giftInfo.gift_case_name);
                cv.put("swf_time", giftInfo.swf_time == null ? "" : giftInfo.swf_time);

                db.insert(mTable, null, cv);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Returns an empty list when nothing matches; rows come back in the database's own order,
     * since no sort is given.
     */
    public ArrayList<GiftInfo> findAllGifts(String menuType, String giftCase) {
        openDB();
        ArrayList<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
        String[] selectionArgs;
        String selection = "";

        // A null giftCase drops the case filter. Example: menuType "1" with a null case returns
        // every gift of menu 1, while ("1", "3") returns only case 3 within it.
        if (giftCase == null) {
            selectionArgs = new String[]{menuType};
            selection = "gift_menu_type=?";
        } else {
            selectionArgs = new String[]{"" + menuType, giftCase};
            selection = "gift_menu_type=? and gift_case=?";
        }

        Cursor c = db.query(mTable, null, selection, selectionArgs, null, null, null);
        while (c.moveToNext()) {
            String gift_id = c.getString(c.getColumnIndex("gift_id"));
            String gift_name = c.getString(c.getColumnIndex("gift_name"));
            int gift_gold = c.getInt(c.getColumnIndex("gift_gold"));
            int gift_money = c.getInt(c.getColumnIndex("gift_money"));
            int gift_type = c.getInt(c.getColumnIndex("gift_type"));
            int gift_menu_type_rev = c.getInt(c.getColumnIndex("gift_menu_type"));
            String gift_message = c.getString(c.getColumnIndex("gift_message"));
            String gift_case_revs = c.getString(c.getColumnIndex("gift_case"));
            String gift_lucky = c.getString(c.getColumnIndex("gift_lucky"));
            String gift_case_name_rev = c.getString(c.getColumnIndex("gift_case_name"));
            String swf_time = c.getString(c.getColumnIndex("swf_time"));

            GiftInfo giftCaseInfo = new GiftInfo(gift_id, gift_name, gift_gold, gift_money, gift_type, gift_message
                    , gift_case_revs, gift_case_name_rev, gift_lucky, gift_menu_type_rev, swf_time);
            giftInfos.add(giftCaseInfo);
        }

        c.close();
        return giftInfos;
    }

    public ArrayList<GiftCase> findCaseNames(String gift_menu_type) {
        openDB();
        ArrayList<GiftCase> giftInfos = new ArrayList<GiftCase>();

        // DISTINCT applies to the whole selected row, so there is one entry per distinct pair of
        // case and case name, sorted by case as text.
        Cursor c = db.query(mTable, new String[]{"DISTINCT(gift_case)", "gift_case_name"}, "gift_menu_type=?",
                new String[]{gift_menu_type}, null, null, "gift_case ASC");
        while (c.moveToNext()) {
            String gift_case = c.getString(c.getColumnIndex("gift_case"));
            String gift_case_name = c.getString(c.getColumnIndex("gift_case_name"));
            // One extra query per case fills that case's gift list.
            ArrayList<GiftInfo> mItems = findAllGifts(gift_menu_type, gift_case);
            GiftCase giftCaseInfo = new GiftCase(gift_case, gift_case_name, mItems);
            giftInfos.add(giftCaseInfo);

        }

        c.close();

        // Closes the shared handle after the loop, so later calls to other methods rely on openDB
        // to reopen it.
        closeDB();

        return giftInfos;
    }

}
