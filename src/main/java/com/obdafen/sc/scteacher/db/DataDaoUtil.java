package com.obdafen.sc.scteacher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obdafen.sc.scteacher.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class DataDaoUtil {
    private static SCTeacher_DBHelper dbHelper;
    private static DataDaoUtil instance;

    public static DataDaoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataDaoUtil(context);
        }
        return instance;
    }

    public DataDaoUtil(Context context) {
        dbHelper = new SCTeacher_DBHelper(context, "sc_teacher.db", null, 1);
    }
    //创建数据库
    public static void createDateDB(String[] tabName) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        for (int i = 0;i<tabName.length;i++){
            database.execSQL("CREATE TABLE IF NOT EXISTS " + tabName[i]
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,page INTEGER,time INTEGER,content TEXT)");
        }
        database.close();
    }

    //添加数据OBJECT
    public static void updateObjectDB(String tabName, Object object) {
        updateObjectDB(tabName, -1, object);
    }

    public static void updateObjectDB(String tabName, int id, Object object) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String contentJson = JSON.toJSONString(object);
        String sql;
        if (id == -1) {
            sql = "select * from " + tabName;
        } else {
            sql = "select * from " + tabName + " where page=" + id;
        }
        Cursor mCursor = database.rawQuery(sql, null);
        ContentValues values = new ContentValues();
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            values.put("content", contentJson);
            values.put("time", System.currentTimeMillis());
            if (id == -1) {
                database.update(tabName, values, null, null);
            } else {
                database.update(tabName, values, "page=?", new String[]{id + ""});
            }
        } else {
            values.put("page", id);
            values.put("time", System.currentTimeMillis());
            values.put("content", contentJson);
            database.insert(tabName, null, values);
        }
        mCursor.close();
        database.close();
    }

    //添加数据 LIST<T>
    public static void updateListDateDB(String tabName, List<?> list) {
        updateListDateDB(tabName, -1, list);
    }

    public static void updateListDateDB(String tabName, int id, List<?> list) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String contentJson = JSON.toJSONString(list);
        String sql;
        if (id == -1) {
            sql = "select * from " + tabName;
        } else {
            sql = "select * from " + tabName + " where page=" + id;
        }
        Cursor mCursor = database.rawQuery(sql, null);
        ContentValues values = new ContentValues();
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            values.put("content", contentJson);
            values.put("time", System.currentTimeMillis());
            if (id == -1) {
                database.update(tabName, values, null, null);
            } else {
                database.update(tabName, values, "page=?", new String[]{id + ""});
            }
        } else {
            if (id != -1) {
                values.put("page", id);
            }
            values.put("time", System.currentTimeMillis());
            values.put("content", contentJson);
            database.insert(tabName, null, values);
        }
        mCursor.close();
        database.close();
    }

    //查询OBJECT数据
    public static Object queryObjectDateDB(String tabName, Class<?> clazz) {
        return queryObjectDateDB(tabName, -1, clazz);
    }

    public static Object queryObjectDateDB(String tabName, int id, Class<?> clazz) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Object object = null;
        String sql;
        if (id == -1) {
            sql = "select * from " + tabName;
        } else {
            sql = "select * from " + tabName + " where page=" + id;
        }
        Cursor mCursor = database.rawQuery(sql, null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            String jsonString = mCursor.getString(mCursor.getColumnIndex("content"));
            object = JSONObject.parseObject(jsonString, clazz);
        }
        mCursor.close();
        database.close();
        return object;
    }

    //查询LIST<T>数据
    public static <T> List<T> queryListDate(String tabName, Class<T> clazz) {
        return queryListDate(tabName, -1, clazz);
    }

    public static <T> List<T> queryListDate(String tabName, int id, Class<T> clazz) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        List<T> list = new ArrayList<T>();
        String sql;
        if (id == -1) {
            sql = "select * from " + tabName;
        } else {
            sql = "select * from " + tabName + " where page=" + id;
        }
        Cursor mCursor = database.rawQuery(sql, null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            String jsonString = mCursor.getString(mCursor.getColumnIndex("content"));
            list = JSONObject.parseArray(jsonString, clazz);
        }
        mCursor.close();
        database.close();
        return list;
    }

    public static <T> List<T> queryListDateDB(String tabName, Class<T> clazz) {
        return queryListDateDB(tabName, -1, clazz);
    }

    //查询LIST数据
    public static <T> List<T> queryListDateDB(String tabName, int PageIndex, Class<T> clazz) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        List<T> list = new ArrayList<T>();
        String sql;
        if (PageIndex == -1) {
            sql = "select * from " + tabName;
        } else {
            sql = "select * from " + tabName + " where page=" + PageIndex;
        }
        Cursor mCursor = database.rawQuery(sql, null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            long time = mCursor.getLong(mCursor.getColumnIndex("time"));
            if (DeviceUtil.isNetworkOK()) {
                if (System.currentTimeMillis() - time < 5 * 60 * 1000) {
                    String jsonString = mCursor.getString(mCursor.getColumnIndex("content"));
                    list = JSONObject.parseArray(jsonString, clazz);
                }
            } else {
                String jsonString = mCursor.getString(mCursor.getColumnIndex("content"));
                list = JSONObject.parseArray(jsonString, clazz);
            }
        }
        mCursor.close();
        database.close();
        return list;
    }
    // 删除数据
    public static void deleDataDB(String tabName) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete(tabName, null, null);
        database.close();
    }

    public static void deleAllDateDB(String[] tabnames) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        for (int i = 0;i<tabnames.length;i++){
            deleDataDB(tabnames[i]);
        }
        database.close();
    }

}
