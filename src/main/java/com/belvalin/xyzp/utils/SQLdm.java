/*
 * Opens the app's bundled SQLite database schooldata.db, copying it from assets into the app's
 * database directory on first use. If the file already exists, it is opened directly. Otherwise
 * the asset is streamed to that path in 1 KB chunks, and the method calls itself again; that call
 * now finds the file and opens it. On an IOException it returns null.
 */
package com.belvalin.xyzp.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SQLdm {

    SQLiteDatabase database;
    String filePath = "data/data/com.belvalin.xyzp/schooldata.db";
    String pathStr = "data/data/com.belvalin.xyzp";

    public SQLiteDatabase openDatabase(Context context) {
        // 判断是否存在数据库
        SQLiteDatabase database = null;

        // filePath is only printed; the path actually used comes from context.getDatabasePath.
        System.out.println("filePath:" + filePath);
        File jhPath = context.getDatabasePath("schooldata.db");// 应用自己的数据库目录
        // 查看数据库文件是否存在
        if (jhPath.exists()) {
            // 若存在则直接使用
            Log.i("schooldata", "存在数据库");

            database = SQLiteDatabase.openOrCreateDatabase(jhPath, null);

        } else {
            // 若不存在，则从assets拷贝数据库文件
            // 获取要存放数据库的文件夹
            File path = jhPath.getParentFile();
            Log.i("schooldata", "pathStr=" + path);

            // mkdir creates only the last directory level and returns false if the directory
            // already exists, so the failure log can also mean it was already there.
            if (path.mkdir()) {
                Log.i("test", "创建成功");
            } else {
                Log.i("test", "创建失败");
            }

            try {
                // 获取IO流对象
                InputStream is = context.getAssets().open("schooldata.db");
                Log.i("schooldata", "" + is);

                // 实例化文件输出流
                FileOutputStream fos = new FileOutputStream(jhPath);
                Log.i("schooldata", "fos=" + fos);
                Log.i("schooldata", "jhPath=" + jhPath);

                // 定义缓冲区大小
                byte[] buffer = new byte[1024];
                int count = 0;
                // 开始从数据库读取信息并且写入文件
                while ((count = is.read(buffer)) > 0) {
                    Log.i("test", "得到");
                    fos.write(buffer, 0, count);

                }
                // 关闭文件流
                fos.flush();
                fos.close();
                // 关闭数据库io流
                is.close();
                // The recursive call now finds the copied file and takes the exists branch.
                database = openDatabase(context);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return database;
    }
}
