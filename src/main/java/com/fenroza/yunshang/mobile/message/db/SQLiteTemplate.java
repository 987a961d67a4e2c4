package com.fenroza.yunshang.mobile.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one statement at a time on the database of a DBManager. Each call opens the shared
 * connection and, unless the template was made for a transaction, closes it again.
 */
public class SQLiteTemplate {

    private final DBManager manager;
    private final boolean isTransaction;

    private SQLiteTemplate(DBManager manager, boolean isTransaction) {
        this.manager = manager;
        this.isTransaction = isTransaction;
    }

    public static SQLiteTemplate getInstance(DBManager manager, boolean isTransaction) {
        return new SQLiteTemplate(manager, isTransaction);
    }

    public long insert(String table, ContentValues values) {
        try {
            return manager.openDatabase().insert(table, null, values);
        } finally {
            close();
        }
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        try {
            return manager.openDatabase().update(table, values, where, args);
        } finally {
            close();
        }
    }

    public int deleteByCondition(String table, String where, String[] args) {
        try {
            return manager.openDatabase().delete(table, where, args);
        } finally {
            close();
        }
    }

    public int deleteById(String table, String id) {
        return deleteByCondition(table, "_id=?", new String[]{id});
    }

    public void execSQL(String sql) {
        try {
            manager.openDatabase().execSQL(sql);
        } finally {
            close();
        }
    }

    /** Rows the query selects, each made into an object by the mapper. */
    public <T> List<T> queryForList(RowMapper<T> mapper, String sql, String[] args) {
        SQLiteDatabase db = manager.openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, cursor.getPosition()));
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
    }

    /** Number of rows the query selects. */
    public long getCount(String sql, String[] args) {
        Cursor cursor = null;
        try {
            cursor = manager.openDatabase().rawQuery(sql, args);
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
    }

    private void close() {
        if (!isTransaction) {
            manager.closeDatabase();
        }
    }

    /** Makes one object of the row the cursor stands on. */
    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int index);
    }
}
