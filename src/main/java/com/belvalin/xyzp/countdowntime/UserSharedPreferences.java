/*
 * Reads and writes two private SharedPreferences files: "user" for account fields and the autoLand
 * flag, and "data" for free key-value strings. Every write opens a new editor and calls commit, so
 * each key is saved synchronously and on its own, and the boolean that commit returns is ignored.
 * Each clear method wipes one file and leaves the other intact.
 */
package com.belvalin.xyzp.countdowntime;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.xyzp.bean.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用户信息与数据的 sharedpreference 存取
 *
 */

public class UserSharedPreferences {
    /**
     * 配置显示user用户信息
     */
    public final static String user = "user";
    public final static String data = "data";

    /**
     * Every user-side method opens the file through here, so changing the name or mode moves all
     * of them.
     */
    public static SharedPreferences initConfig(Context context) {
        return context.getSharedPreferences(user, Context.MODE_PRIVATE);

    }

    public static void clearInfo(Context context) {

        SharedPreferences sp = UserSharedPreferences.initConfig(context);
        sp.edit().clear().commit();

    }

    /**
     * With ischeck false, the whole user file is cleared, not just the flag, and userInfo is not
     * read, so it may be null in that case.
     */
    public static void autoLand(Context context, boolean ischeck, User userInfo) {
        if (ischeck) {
            SharedPreferences sp = UserSharedPreferences.initConfig(context);
            sp.edit().putBoolean("autoLand", ischeck).commit();
            sp.edit().putString("name", userInfo.getUsername()).commit();
            // The password is not kept: auto login reads only the keys below, and one stored
            // earlier is removed.
            sp.edit().remove("password").commit();
            // If the process stops between these commits, the keys written before that point stay
            // saved.
            sp.edit().putString("type", userInfo.getType()).commit();
            sp.edit().putString("head", userInfo.getHead()).commit();
            sp.edit().putString("onlineKey", userInfo.getOnlineKey()).commit();
            sp.edit().putString("nickname", userInfo.getNickname()).commit();
            sp.edit().putString("userId", userInfo.getUserIdOriginal()).commit();
            sp.edit().putString("objectId", userInfo.getObjectId()).commit();
            sp.edit().putString("schoolId", userInfo.getSchoolId()).commit();

        } else {
            clearInfo(context);
        }
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = UserSharedPreferences.initConfig(context);
        sp.edit().putString(key, value).commit();

    }

    public static SharedPreferences initDataConfig(Context context) {
        return context.getSharedPreferences(data, Context.MODE_PRIVATE);

    }

    /**
     * An empty map writes nothing, and existing keys are overwritten while others are kept. A null
     * key or value throws NullPointerException at toString, leaving earlier entries already
     * committed, and HashMap iteration order decides which entries those are.
     */
    public static void saveData(Context con, HashMap<String, String> param) {
        SharedPreferences sp = UserSharedPreferences.initDataConfig(con);
        Iterator<Map.Entry<String, String>> iter = param.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            sp.edit().putString(entry.getKey().toString(), entry.getValue().toString()).commit();
        }
    }

    public static void clearDataInfo(Context context) {

        SharedPreferences sp = UserSharedPreferences.initDataConfig(context);
        sp.edit().clear().commit();

    }
}
