/*
 * Creates one SQLite cache table per name in Const.DBS, each with the columns DataDaoUtil reads
 * and writes. Because the data is only a cache, an upgrade drops every listed table and rebuilds
 * it empty rather than migrating rows.
 */
package com.obdafen.sc.scteacher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdafen.sc.scteacher.utils.Const;

/**
 * 本地缓存数据库 sc_teacher.db: Const.DBS 中每个表一行一页, 列与 DataDaoUtil 读写的一致
 * (_id, page, time 写入时间毫秒, content 数据的JSON).
 */
public class SCTeacher_DBHelper extends SQLiteOpenHelper {

    public SCTeacher_DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < Const.DBS.length; i++) {
            // The table names are joined straight into the SQL. IF NOT EXISTS lets onUpgrade reuse
            // this method safely after its drops.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Const.DBS[i]
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,page INTEGER,time INTEGER,content TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只是缓存, 升级时重建
        for (int i = 0; i < Const.DBS.length; i++) {
            // Only tables named in the current Const.DBS are dropped. Every cached page is lost,
            // and it refills from the server on the next load.
            db.execSQL("DROP TABLE IF EXISTS " + Const.DBS[i]);
        }
        onCreate(db);
    }
}
