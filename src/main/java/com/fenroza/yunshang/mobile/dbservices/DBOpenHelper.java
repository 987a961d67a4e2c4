/*
 * Creates and upgrades the app's SQLite schema in one database file through a single shared
 * helper. onCreate builds every table with CREATE TABLE IF NOT EXISTS and then adds extra
 * gift_list columns, so it can run again on an existing database. onUpgrade drops only the tables
 * whose layout changed for older versions and then calls onCreate, which recreates the dropped
 * tables and leaves the rest with their data.
 */
package com.fenroza.yunshang.mobile.dbservices;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASENAME = "wpk.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older database is
     * opened.
     */
    private static final int DATABASEVERSION = 30;
    private static DBOpenHelper mInstance;
    private Context mContext;

    private DBOpenHelper(Context context) {

        // No cursor factory is passed, so the default cursor is used.
        super(context, DATABASENAME, null, DATABASEVERSION);
        mContext = context;
    }

    /**
     * Lazy singleton: the first context passed is kept and later contexts are ignored; every
     * service shares this helper and therefore the database it opens.
     */
    public static DBOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBOpenHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS follow_person (_id integer primary key autoincrement, userAccount varchar(20)," +
                " followAccount varchar(20), followTime varchar(20), portraitUrl varchar(200), nickName varchar(10)," +
                " followGroupName varchar(10), playVideoCount integer(10), downloadVideoCount integer(10), favoriteVideoCount integer(10)," +
                " uploadVideoCount integer(10), addTime varchar(20))");
        db.execSQL("CREATE TABLE IF NOT EXISTS wpk_message (_id integer primary key autoincrement, curUserAccount varchar(20), type varchar(10)" +
                ", videoId varchar(20), videoDesc varchar(100), userAccount varchar(20), nickName varchar(20), portraitUrl varchar(60), content varchar(200)" +
                ", time varchar(10), state varchar(2))");
        db.execSQL("CREATE TABLE IF NOT EXISTS new_fans(_id integer primary key autoincrement, fansAccount varchar(20))");
        //与谁聊天，聊天内容类
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_history (mId VARCHAR(32), isComMeg INTEGER(10), conversation VARCHAR(30), userId VARCHAR(20)" +
                ", nickName VARCHAR(20), headerUrl VARCHAR(100), type INTEGER(10), content VARCHAR(200), time VARCHAR(20)" +
                ", address VARCHAR(100), videoId VARCHAR(20), readState INTEGER(10))");
        // Table behind ContacterDBService; its columns must match the keys that service writes and
        // reads.
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_recent_people (userId VARCHAR(32), nickName VARCHAR(20), headerUrl VARCHAR(100)" +
                ", meId VARCHAR(20), type INTEGER(10), content VARCHAR(200), time VARCHAR(20))");
        //礼物数据库
        db.execSQL("CREATE TABLE IF NOT EXISTS gift_list(gift_id VARCHAR(32), gift_name VARCHAR(20), gift_gold INTEGER(10), gift_type INTEGER(10), gift_menu_type INTEGER(10)" +
                ", gift_message VARCHAR(50), gift_case VARCHAR(20), gift_case_name VARCHAR(20))");

        db.execSQL("CREATE TABLE IF NOT EXISTS user_props(gift_id VARCHAR(32), gift_name VARCHAR(20), gift_gold INTEGER(10), gift_type INTEGER(10), gift_menu_type INTEGER(10)" +
                ", gift_message VARCHAR(50), gift_case VARCHAR(20), gift_case_name VARCHAR(20), time VARCHAR(20), time_end VARCHAR(20), props_status INTEGER(10), validate_days VARCHAR(20), count VARCHAR(20))");
        //Private message
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_private (mId VARCHAR(32), conversation VARCH(64), userId VARCHAR(20)" +
                ", fromNickName VARCHAR(20), toNickName VARCHAR(20), vip VARCHAR(20), type VARCHAR(20), userRichLevelAlias INTEGER(10)"
                + ", userRichLevel INTEGER(10), body VARCHAR(200), room_id VARCHAR(20), readState INTEGER(10))");

        db.execSQL("CREATE TABLE IF NOT EXISTS guide_list(id INTEGER(10), level INTEGER(10), pic VARCHAR(20))");
        db.execSQL("CREATE TABLE IF NOT EXISTS guide_time(level INTEGER(10), time INTEGER(10))");

        // gift_list is created without these columns, so they are added here; when the table
        // already has a column, as after an upgrade that kept gift_list, ALTER throws and the
        // catch lets the remaining steps continue.
        try {

            db.execSQL("ALTER TABLE   gift_list add  gift_lucky  VARCHAR(20)");
        } catch (SQLException e) {

            e.printStackTrace();
        }
        try {

            db.execSQL("ALTER TABLE   gift_list add  swf_time  VARCHAR(20)");
        } catch (SQLException e) {

            e.printStackTrace();
        }
        try {

            db.execSQL("ALTER TABLE   gift_list add  swf_url  VARCHAR(20)");
        } catch (SQLException e) {

            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE gift_list add gift_money INTEGER(10)");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The checks are cumulative, not else-if: from version 5 all three blocks run, while from
        // version 20 only user_props is dropped and gift_list keeps its rows.
        if (oldVersion <= 6) {
            db.execSQL("DROP TABLE IF EXISTS follow_person");
            db.execSQL("DROP TABLE IF EXISTS videolist");
        }
        if (oldVersion <= 12) {
            db.execSQL("DROP TABLE IF EXISTS gift_list");
        }

        if (oldVersion <= 22) {
            db.execSQL("DROP TABLE IF EXISTS user_props");
        }

        // Rebuilds the dropped tables; tables that still exist are skipped by IF NOT EXISTS.
        onCreate(db);
    }
}
