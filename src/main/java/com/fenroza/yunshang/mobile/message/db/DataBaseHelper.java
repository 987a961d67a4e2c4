/*
 * Creates the four message tables when the database file is first made; an upgrade only runs the
 * same create statements again.
 */
package com.fenroza.yunshang.mobile.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The per-user message store: chat history (im_msg_his), chat-room messages (im_msg_entity),
 * horns (im_horn_entity) and new-message notices (im_notice).
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper opens the file by name and compares its stored version with this one,
     * calling onCreate or onUpgrade as needed.
     */
    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Times are kept as TEXT, so ordering by them compares strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS im_msg_his (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,"
                + " msg_from TEXT, msg_to TEXT, msg_type INTEGER, msg_time TEXT, msg_status INTEGER,"
                + " attachment_loc TEXT, nickname TEXT, portrait_loc TEXT, sex INTEGER, field1 TEXT, field2 INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS im_msg_entity (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " date TEXT, scene_id TEXT, text TEXT, isComMeg INTEGER, user_id TEXT, msgCommand TEXT,"
                + " level INTEGER, vip_type INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS im_horn_entity (_id INTEGER PRIMARY KEY AUTOINCREMENT, sender_id TEXT,"
                + " content TEXT, sender_nickname TEXT, sender_sex INTEGER, face TEXT, type TEXT, level INTEGER,"
                + " vip_type INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS im_notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " content TEXT, notice_from TEXT, notice_time TEXT, type INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement is CREATE TABLE IF NOT EXISTS, so an upgrade adds only missing tables
        // and leaves existing tables, columns and rows unchanged. A column added to a statement
        // here reaches only databases created afresh.
        onCreate(db);
    }
}
