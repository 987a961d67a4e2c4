/*
 * Stores a user's prop list in the "user_props" SQLite table and reads single active props back
 * from it. Every public method locks on the class object and calls openDB before using the shared
 * static handle. The delete and find methods close that handle when they finish, but
 * saveOrUpdateAll leaves it open. saveOrUpdateAll replaces the whole table, and the two finders
 * return the first row with props_status "1" that matches a gift_id or a gift_type, or null when
 * no row matches.
 */
package com.fenroza.yunshang.mobile.dbservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenroza.yunshang.mobile.model.PropInfo;

import java.util.ArrayList;

public class UserPropDBService {

	/**
	 * Static, so every instance shares one handle, and a closeDB from any instance closes it for
	 * all of them; this is why each method reopens it through openDB while holding the class lock.
	 */
	private static SQLiteDatabase db;
	private DBOpenHelper dbOpenHelper;
	private static final String mTable = "user_props";

	public UserPropDBService(Context context) {
		try {
			// If getInstance throws, the exception is only printed and dbOpenHelper stays null.
			dbOpenHelper = DBOpenHelper.getInstance(context);
		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}

	private void openDB() {
		// Opens a handle only when none exists yet or an earlier closeDB has closed it, so
		// repeated calls reuse one open handle.
		if (db == null || !db.isOpen()) {
			try {
				db = dbOpenHelper.getWritableDatabase();
			} catch (Exception ex) {
				// Falls back to getReadableDatabase when opening for writing throws.
				db = dbOpenHelper.getReadableDatabase();
			}
		}
	}

	public void closeDB() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * @description 保存
	 * @param list
	 */
	public void saveOrUpdateAll(ArrayList<PropInfo> list) {
		synchronized (UserPropDBService.class) {
			openDB();
			// The delete and all inserts run in one transaction. If any step throws,
			// setTransactionSuccessful is skipped and endTransaction rolls everything back, so the
			// table keeps its old rows.
			db.beginTransaction();
			try {
				// Removes every existing row first, so an empty list leaves the table empty rather
				// than unchanged.
				db.delete(mTable, null, null);
				for (PropInfo info : list) {
					ContentValues values = new ContentValues();
					values.put("gift_id", info.gift_id);
					values.put("gift_name", info.gift_name);
					values.put("gift_gold", info.gift_gold);
					values.put("gift_type", info.gift_type);
					values.put("gift_menu_type", info.gift_menu_type);
					// Null message and case fields are stored as empty strings, while the other
					// fields are stored as they are.
					values.put("gift_message", info.gift_message == null ? "" : info.gift_message);
					values.put("gift_case", info.gift_case == null ? "" : info.gift_case);
					values.put("gift_case_name", info.gift_case_name == null ? "" : info.gift_case_name);
					values.put("time", info.time);
					values.put("time_end", info.time_end);
					values.put("props_status", info.props_status);
					values.put("validate_days", info.validate_days);
					values.put("count", info.count);
					db.insert(mTable, null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs even after an exception so the transaction always ends, but the handle
				// stays open.
				db.endTransaction();
			}
		}
	}
	
	
	/**
     * 删除所有道具信息
    */
    public void deleteAll() {
        synchronized (UserPropDBService.class) {
            openDB();
            db.delete(mTable, null, null);
            closeDB();
        }
    }

    /**
     * 删除道具信息
     */
    public void deleteById(String gift_id) {
        synchronized (UserPropDBService.class) {
            openDB();
            // Deletes every row with this gift_id, whatever its props_status.
            db.delete(mTable,  "gift_id=?", new String[]{gift_id});
            closeDB();
        }
    }
    
    public PropInfo findPropById(String prop_id) {
        synchronized (UserPropDBService.class) {
        PropInfo info = null;
        openDB();
        // Only rows with props_status "1" qualify. If several rows match, only the first one the
        // cursor returns is read.
        Cursor cursor = db.query(mTable, null, "props_status=? and gift_id=?", new String[]{"1", prop_id}, null, null, null);
        if (cursor.moveToNext()) {
        	String gift_id = cursor.getString(cursor.getColumnIndex("gift_id"));
            String gift_name = cursor.getString(cursor.getColumnIndex("gift_name"));
            int gift_gold = cursor.getInt(cursor.getColumnIndex("gift_gold"));
            int gift_type = cursor.getInt(cursor.getColumnIndex("gift_type"));
            int gift_menu_type = cursor.getInt(cursor.getColumnIndex("gift_menu_type"));
            String gift_message = cursor.getString(cursor.getColumnIndex("gift_message"));
            String gift_case = cursor.getString(cursor.getColumnIndex("gift_case"));
            String gift_case_name = cursor.getString(cursor.getColumnIndex("gift_case_name"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String time_end = cursor.getString(cursor.getColumnIndex("time_end"));
            int props_status = cursor.getInt(cursor.getColumnIndex("props_status"));
            // validate_days and count are read back as strings, even though saveOrUpdateAll wrote
            // them from PropInfo fields.
            String validate_days = cursor.getString(cursor.getColumnIndex("validate_days"));
            String count = cursor.getString(cursor.getColumnIndex("count"));
            info = new PropInfo(gift_id, gift_name, gift_gold, gift_type, gift_message, gift_case, gift_case_name, gift_menu_type, time, time_end, props_status, validate_days, count);
        }
        // The cursor must be closed before closeDB closes the shared handle it reads from.
        cursor.close();
        closeDB();
        return info;
        }
    }
    
    public PropInfo findPropByType(String prop_type) {
        synchronized (UserPropDBService.class) {
        PropInfo info = null;
        openDB();
        // Works the same way as findPropById, but filters on gift_type, which is bound as a string
        // argument against the stored column.
        Cursor cursor = db.query(mTable, null, "props_status=? and gift_type=?", new String[]{"1", prop_type}, null, null, null);
        if (cursor.moveToNext()) {
        	String gift_id = cursor.getString(cursor.getColumnIndex("gift_id"));
            String gift_name = cursor.getString(cursor.getColumnIndex("gift_name"));
            int gift_gold = cursor.getInt(cursor.getColumnIndex("gift_gold"));
            int gift_type = cursor.getInt(cursor.getColumnIndex("gift_type"));
            int gift_menu_type = cursor.getInt(cursor.getColumnIndex("gift_menu_type"));
            String gift_message = cursor.getString(cursor.getColumnIndex("gift_message"));
            String gift_case = cursor.getString(cursor.getColumnIndex("gift_case"));
            String gift_case_name = cursor.getString(cursor.getColumnIndex("gift_case_name"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String time_end = cursor.getString(cursor.getColumnIndex("time_end"));
            int props_status = cursor.getInt(cursor.getColumnIndex("props_status"));
            String validate_days = cursor.getString(cursor.getColumnIndex("validate_days"));
            String count = cursor.getString(cursor.getColumnIndex("count"));
            info = new PropInfo(gift_id, gift_name, gift_gold, gift_type, gift_message, gift_case, gift_case_name, gift_menu_type, time, time_end, props_status, validate_days, count);
        }
        cursor.close();
        closeDB();
        return info;
        }
    }
    
	
}
