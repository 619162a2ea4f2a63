/*
 * Gives search code its own helper over the same "mydb" file and the same "serchHistory" table
 * that MyDbHelper uses, to check, list, add and clear search keywords. As in MyDbHelper, each
 * method opens the writable database for one statement and closes it afterwards.
 */
package com.belvalin.xyzp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvalin.xyzp.bean.SearchHistory;

import java.util.ArrayList;

public class MyDbhelperSearch extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mydb";
    private static final int DATABASE_VERSION = 1;

    private static final String ID1 = "_id";
    private static final String NAME1 = "NAME";



    private static final String TABLE_NAME1 = "serchHistory";

    public MyDbhelperSearch(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // 数据库生成
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Matches MyDbHelper's search table definition, so whichever helper creates the file first
        // leaves the same table.
        String sql = "CREATE TABLE  if not exists " + TABLE_NAME1 +
                " ("

                + ID1 + " integer primary key autoincrement, "

                + NAME1 + " text NOT NULL"// 搜索关键字

                + ");";


        db.execSQL(sql);
        // The file is shared with MyDbHelper, so its tables are made too when this helper opens
        // it first.
        new MyDbHelper(null).onCreate(db);
    }

    public void creatTable() {


    }

    // 版本更新
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops and rebuilds only the search table; onCreate then also adds MyDbHelper's tables if
        // they are missing.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME1;
        db.execSQL(sql);
        onCreate(db);

    }

    // 判断搜索历史中是否已有该关键字

    public boolean isIDexist1(String keyString) {
        boolean isIDexist = false;
        SQLiteDatabase db = this.getWritableDatabase();
        // Exact match through IS; a null keyword is sent as the text "null" by String.valueOf.
        String sqlString = "select * from " + TABLE_NAME1 + " where "
                + NAME1 + " is ?";
        Cursor cursor = db.rawQuery(sqlString, new String[]{String.valueOf(keyString)});
        if (cursor.moveToNext())
            isIDexist = true;
        db.close();
        return isIDexist;
    }

    /**
     * <p>
     * 方法说明：判断搜索数据表是否存在且有数据
     * </p>
     */
    public boolean tabIsExist() {
        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();

        if (TABLE_NAME1 == null) {
            return false;
        }
        try {
            // A missing table makes rawQuery throw, which is caught, so false covers both no table
            // and an empty one.
            String sql = "select count(*) as total from " + TABLE_NAME1;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);

                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        }
        return result;
    }

    // 查询
    public ArrayList<SearchHistory> select1() {
        ArrayList<SearchHistory> contents = new ArrayList<SearchHistory>();
        SQLiteDatabase db = getWritableDatabase();
        // Oldest keywords first, the reverse of MyDbHelper.select1.
        String sql = "select * from " + TABLE_NAME1
                + " ORDER BY _id";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SearchHistory pos = new SearchHistory();
            pos.setKeywordString(cursor.getString(cursor
                    .getColumnIndex(NAME1)));

            contents.add(pos);

        }
        db.close();// 关闭数据库，释放所占用的资源
        return contents;
    }

    // 插入
    public void insert1(SearchHistory searchH) {


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // NAME is NOT NULL, so a null keyword makes insert fail and return -1, which is not
        // checked here; repeated keywords are stored again.
        cv.put(NAME1, searchH.getKeywordString());

        db.insert(TABLE_NAME1, null, cv);
        db.close();// 关闭数据库，释放所占用的资源

    }

    // 删除
    public void delete1() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the history for everyone, as the table has no user column.
        String sql = "delete from " + TABLE_NAME1;
        db.execSQL(sql);
        db.close();// 关闭数据库，释放所占用的资源
    }

}
