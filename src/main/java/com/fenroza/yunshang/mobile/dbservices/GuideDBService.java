/*
 * Keeps two local tables, guide entries and guide times, each replaced wholesale from a list, and
 * reads guide entries back as GuideInfo objects. Every method first calls openDB, which lazily
 * opens one SQLiteDatabase held in a static field shared by all instances. findGuideInfo closes
 * that connection when done, and the next call reopens it.
 */
package com.fenroza.yunshang.mobile.dbservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenroza.yunshang.mobile.model.GuideInfo;
import com.fenroza.yunshang.mobile.model.GuideTime;

import java.util.ArrayList;
import java.util.List;

public class GuideDBService {
	private static final String mTable = "guide_list";
	private static final String mTimeTable = "guide_time";
	/**
	 * Static, so one connection serves every GuideDBService, and closeDB on any instance closes it
	 * for all.
	 */
	private static SQLiteDatabase db;
	private DBOpenHelper dbOpenHelper;

	public GuideDBService(Context context) {

		try {
			dbOpenHelper = DBOpenHelper.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens only when there is no connection or it was closed, and falls back to a read-only
	 * database if a writable one can't be obtained.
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
	 * The delete and all inserts run in one transaction, so an exception (for example a null list)
	 * leaves the old rows after endTransaction rolls back. An empty list commits an empty table.
	 * Synchronized on this instance only.
	 */
	public synchronized void saveOrUpdateAll(ArrayList<GuideInfo> data) {
		openDB();
		db.beginTransaction();
		try {
			db.delete(mTable, null, null);
			for (GuideInfo m : data) {
				ContentValues values = new ContentValues();
				values.put("id", m.id);
				values.put("level", m.level);
				values.put("pic", m.pic);
				db.insert(mTable, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same replace-all pattern as saveOrUpdateAll, applied to level and time pairs.
	 */
	public synchronized void saveGuideTime(ArrayList<GuideTime> data) {
		openDB();
		db.beginTransaction();
		try {
			db.delete(mTimeTable, null, null);
			for (GuideTime gt : data) {
				ContentValues values = new ContentValues();
				values.put("level", gt.level);
				values.put("time", gt.time);
				db.insert(mTimeTable, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public void delete(String level) {
		openDB();
		db.beginTransaction();
		try {
			db.delete(mTable, "level=?", new String[] { level });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * There is no ORDER BY, so the list follows SQLite's row order. An empty table gives an empty
	 * list.
	 */
	public List<GuideInfo> findGuideInfo() {
		openDB();
		List<GuideInfo> tempData = new ArrayList<GuideInfo>();
		Cursor cursor = db.query(mTable, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int level = cursor.getInt(cursor.getColumnIndex("level"));
			String pic = cursor.getString(cursor.getColumnIndex("pic"));
			tempData.add(new GuideInfo(id, level, pic));
		}
		cursor.close();
		closeDB();
		return tempData;
	}

}
