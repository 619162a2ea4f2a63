/*
 * Stores a user's saved jobs, the search keyword history and a school list in one local SQLite
 * database named "mydb". Each public method opens the writable database, runs one query or change,
 * and closes it before returning. The saved-job and search tables are made when the file is first
 * created. The school table is made later by schooldata, which first opens a separate source
 * database into the schooldb field and then has insertschooldata copy its rows across.
 * MyDbhelperSearch opens the same file, so either helper's onCreate may be the one that builds the
 * tables.
 */
package com.belvalin.xyzp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvalin.xyzp.bean.JobDetail;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.bean.Schooldata;
import com.belvalin.xyzp.bean.SearchHistory;

import java.util.ArrayList;

public class MyDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mydb";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "collectionjob";
    private static final String ID = "_id";
    private static final String NAME = "NAME";
    private static final String userId = "userId";
    private static final String job_pay = "job_pay";
    public static final String job_type = "job_type";
    public static final String job_publish_time = "job_publish_time";
    public static final String job_salarytimeunit = "job_salarytimeunit";
    private static final String JOB_ID_STRING = "job_id";
    private static final String company_name = "company_name";
    private static final String shixiaoqi = "job_shixiaoqi";
    private static final String TABLE_NAME1 = "serchHistory";
    private static final String ID1 = "_id";
    private static final String NAME1 = "NAME";
    private static final String SCHOOL_TABLE_NAME = "schooldata";
    private static final String IDschool = "_id";
    private static final String NAMEschool = "NAME";
    private static final String pidschool = "PID";
    /**
     * Source database of schools, set by schooldata and read then closed by insertschooldata; it
     * stays null unless schooldata found the school table missing or empty.
     */
    SQLiteDatabase schooldb;

    public MyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // 数据库生成
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the "mydb" file does not exist yet; "if not exists" lets it run again, as
        // MyDbhelperSearch does, without failing on tables already present.
        String sql = "CREATE TABLE  if not exists " + TABLE_NAME + " ("
                + ID + " integer PRIMARY KEY autoincrement, "
                + JOB_ID_STRING + " text, "// 职位id
                + NAME + " text NOT NULL, "// 职位名字
                + userId + " text , "// 登录账号
                + job_pay + " text,"// 职位薪资
                + job_type + " text,"// 职位类型
                + job_publish_time + " text,"// 发布时间
                + job_salarytimeunit + " text,"// 薪水单位
                + company_name + " text,"// 公司名字
                + shixiaoqi + " text"// 失效期
                + ");";

        // MyDbhelperSearch declares a table with the same name and columns, so both helpers read
        // and write the same rows.
        String sql1 = "CREATE TABLE  if not exists " + TABLE_NAME1 + " ("
                + ID1 + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + NAME + " text NOT NULL"// 搜索历史
                + ");";
        db.execSQL(sql);
        db.execSQL(sql1);
    }

    // 版本更新
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the saved-job table is dropped; onCreate then remakes it, and its create for the
        // search table is skipped because that table still exists.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    // 判断该用户是否已收藏该职位
    public boolean isIDexist(String isIdEx, String userid) {
        boolean isIDexist = false;
        SQLiteDatabase db = this.getWritableDatabase();
        // IS compares like = but also matches NULL; String.valueOf turns a null argument into the
        // text "null", so a null id or user matches only rows holding that text.
        String sqlString = "select * from " + TABLE_NAME + " where " + JOB_ID_STRING + " is ? and " + userId + " is ?";
        Cursor cursor = db.rawQuery(sqlString, new String[]{String.valueOf(isIdEx), String.valueOf(userid)});
        // One matching row is enough; the job counts as saved for this user whether it is stored
        // once or several times.
        if (cursor.moveToNext())
            isIDexist = true;
        db.close();
        return isIDexist;
    }

    // 查询收藏的
    public ArrayList<Position> select(String id) {
        ArrayList<Position> contents = new ArrayList<Position>();
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + TABLE_NAME + " where "
                + userId + " is ?";
        // Returns only the given user's saved jobs, in whatever order SQLite gives them, since no
        // ORDER BY is used.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        while (cursor.moveToNext()) {
            Position pos = new Position();
            pos.setJobid(cursor.getString(cursor
                    .getColumnIndex(JOB_ID_STRING)));
            pos.setJob(cursor.getString(cursor.getColumnIndex(NAME)));
            pos.setCompany(cursor.getString(cursor.getColumnIndex(company_name)));
            pos.setPay(cursor.getString(cursor.getColumnIndex(job_pay)));
            pos.setJobtype(cursor.getString(cursor.getColumnIndex(job_type)));
            String time = cursor.getString(cursor.getColumnIndex(job_publish_time));
            StringBuffer timeString = new StringBuffer(time);
            // Keeps only the first 11 characters of a longer time, e.g. a 19-character value is
            // cut to characters 0 to 10; a value of up to 11 characters is left unchanged.
            if (timeString.length() > 10) {
                timeString = timeString.delete(11, timeString.length());
            }

            time = timeString.toString();
            pos.setDate(time);
            pos.setShixiao(cursor.getString((cursor.getColumnIndex(shixiaoqi))));
            contents.add(pos);

        }
        db.close();// 关闭数据库，释放所占用的资源
        return contents;
    }

    // 插入
    public long insert(JobDetail jobsq) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(JOB_ID_STRING, jobsq.getJob_ID());
        cv.put(NAME, jobsq.getJob_name());
        cv.put(job_pay, jobsq.getJob_pay());
        cv.put(job_type, jobsq.getJob_typeID());
        cv.put(job_publish_time, jobsq.getPublishdate());
        cv.put(company_name, jobsq.getJob_company_name());
        cv.put(job_salarytimeunit, jobsq.getSalarytimeunit());
        cv.put(userId, jobsq.getJob_userId());
        cv.put(shixiaoqi, jobsq.getShixiao());
        long rowid;
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // when a null job name breaks the NOT NULL rule; nothing here stops the same job being
        // saved twice.
        rowid = db.insert(TABLE_NAME, null, cv);
        db.close();// 关闭数据库，释放所占用的资源
        return rowid;
    }

    // 删除
    public void delete(String jobIDdelete, String userid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "delete from " + TABLE_NAME + " where "
                + JOB_ID_STRING + " is ? and " + userId + " is ?";
        // Removes every row for this job and user, so any duplicates saved earlier are removed
        // together.
        db.execSQL(sql, new Object[]{String.valueOf(jobIDdelete), String.valueOf(userid)});
        db.close();// 关闭数据库，释放所占用的资源
    }

    // 清空搜索历史表
    public void delete1() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all stored keywords but keeps the table itself.
        String sql = "delete from " + TABLE_NAME1;
        db.execSQL(sql);
        db.close();// 关闭数据库，释放所占用的资源
    }

    // 判断搜索历史中是否已有该关键字
    public boolean isIDexist1(String keyString) {
        boolean isIDexist = false;
        SQLiteDatabase db = this.getWritableDatabase();
        // The match is exact, so a keyword that differs only in case or spacing counts as new.
        String sqlString = "select * from " + TABLE_NAME1 + " where " + NAME + " is ?";
        Cursor cursor = db.rawQuery(sqlString, new String[]{String.valueOf(keyString)});
        if (cursor.moveToNext())
            isIDexist = true;
        db.close();
        return isIDexist;
    }


    /**
     * <p>
     * 方法说明：判断某张表是否存在且有数据
     * </p>
     *
     * @param tabName 表名
     */
    public boolean tabIsExist(String tabName) {
        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();

        if (tabName == null) {
            return false;
        }
        try {

            // The table name is joined into the SQL text, so it must be a known table; a missing
            // table makes rawQuery throw, which is caught below, so false means either no table or
            // no rows.
            String sql = "select count(*) as total from  " + tabName;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                // count(*) always yields one row; the result becomes true only when that count is
                // above zero.
                int count = cursor.getInt(0);

                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        }
        return result;
    }

    // 查询搜索记录
    public ArrayList<SearchHistory> select1() {
        ArrayList<SearchHistory> contents = new ArrayList<SearchHistory>();
        SQLiteDatabase db = getWritableDatabase();
        // Newest keywords come first, since _id grows with each insert.
        String sql = "select * from " + TABLE_NAME1 + " ORDER BY _id DESC";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SearchHistory pos = new SearchHistory();
            pos.setKeywordString(cursor.getString(cursor
                    .getColumnIndex(NAME)));

            contents.add(pos);

        }
        db.close();// 关闭数据库，释放所占用的资源
        return contents;
    }

    // 插入搜索字段
    public void insert1(SearchHistory searchH) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Nothing here stops a keyword being stored twice; isIDexist1 tells whether it is already
        // there.
        cv.put(NAME, searchH.getKeywordString());
        db.insert(TABLE_NAME1, null, cv);
        db.close();// 关闭数据库，释放所占用的资源

    }

    // 插入学校数据库
    public void insertschooldata() {

        SQLiteDatabase db = this.getWritableDatabase();
        // Copies each row of the "univs" table in schooldb into the school table, mapping its id,
        // name and pid columns one to one.
        if (schooldb != null) {
            Cursor cursor = schooldb.rawQuery("select * from " + "univs" + " ", null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String pid = cursor.getString(cursor
                        .getColumnIndex("pid"));

                ContentValues cv = new ContentValues();
                cv.put(IDschool, id);
                cv.put(NAMEschool, name);
                cv.put(pidschool, pid);
                // id is the INTEGER PRIMARY KEY, so a repeated id makes insert return -1 and that
                // row is skipped while the loop goes on.
                db.insert(SCHOOL_TABLE_NAME, null, cv);
            }
            cursor.close();
        }

        // schooldb is closed after one import, so a later import needs schooldata to open it
        // again.
        schooldb.close();
        db.close();// 关闭数据库，释放所占用的资源

    }

    // 判断是否存在学校数据，不存在则建表并导入
    public void schooldata(Context context) {
        // True here when the school table is missing or has no rows; only then is the source
        // database opened.
        if (!tabIsExist(SCHOOL_TABLE_NAME)) {
            SQLdm s = new SQLdm();
            schooldb = s.openDatabase(context);
        }


        // Checked again before building: the table is created if absent and then filled from the
        // source, so an existing but empty table is refilled as well.
        if (!tabIsExist(SCHOOL_TABLE_NAME)) {
            SQLiteDatabase db = this.getWritableDatabase();
            String sql2 = "CREATE TABLE  if not exists " + SCHOOL_TABLE_NAME + " ("
                    + IDschool + " INTEGER PRIMARY KEY , "
                    + NAMEschool + " text , "// 学校名字
                    + pidschool + " text "// pid
                    + ");";
            db.execSQL(sql2);
            insertschooldata();
        }

    }

    // 查询学校的
    public ArrayList<Schooldata> selectschool() {
        ArrayList<Schooldata> contents = new ArrayList<Schooldata>();
        SQLiteDatabase db = getWritableDatabase();
        // Needs the school table that schooldata creates; without it rawQuery throws instead of
        // returning an empty list.
        String sql = "select * from " + SCHOOL_TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Schooldata pos = new Schooldata();
            pos.setId(cursor.getString(cursor
                    .getColumnIndex(IDschool)));
            pos.setName(cursor.getString(cursor
                    .getColumnIndex(NAMEschool)));
            pos.setPid(cursor.getString(cursor
                    .getColumnIndex(pidschool)));
            contents.add(pos);


        }
        db.close();// 关闭数据库，释放所占用的资源
        return contents;
    }
}
