/*
 * Shares one SQLite connection among callers by counting them: the first openDatabase opens a
 * writable database, later calls reuse it, and the closeDatabase that brings the count to zero
 * closes it, so every open needs one matching close.
 */
package com.fenroza.yunshang.mobile.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {
	private SQLiteDatabase mDatabase;
	// 设置数据库名字
	private String databaseName ;
	private int version = 3; // 数据库版本号

	private static DBManager dBManager;
	private Context mContext = null;
	private AtomicInteger mOpenCounter = new AtomicInteger();

	private DBManager(Context context) {
		mContext = context;
	}

	public static synchronized DBManager getInstance(Context mContext,
			String dbName) {
		if (dBManager == null) {
			dBManager = new DBManager(mContext);
		}
		// The name is replaced on every call, but openDatabase only uses it when the count goes
		// from zero to one.
		dBManager.databaseName = dbName;
		return dBManager;
	}

	public synchronized void closeDatabase() {
		// 连接数-1，归零时关闭数据库
		if (mOpenCounter.decrementAndGet() == 0) {
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
	}

	public synchronized SQLiteDatabase openDatabase() {
		// 连接数+1
		if (mOpenCounter.incrementAndGet() == 1) {
			// 打开数据库连接
			mDatabase = getDatabaseHelper().getWritableDatabase();
		}
		return mDatabase;
	}

	// 创建数据库帮助类实例
	public DataBaseHelper getDatabaseHelper() {
		return new DataBaseHelper(mContext, databaseName, null, version);
	}

}
