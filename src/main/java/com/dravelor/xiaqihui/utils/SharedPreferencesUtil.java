/*
 * Reads and writes typed values in one private SharedPreferences file named xiaqihui, opened on
 * each call from the application instance so no Activity is needed.
 */
package com.dravelor.xiaqihui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravelor.xiaqihui.MyApplication;

/**
 * The app's settings file: token, phone, userId, hasPayCode, storeId, order_id, recharge.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "xiaqihui";

    private static SharedPreferences getPreferences() {
        // Fetched on every call; Android returns the same cached instance for a given name.
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * A key must be read with the type it was saved with; SharedPreferences throws
     * ClassCastException otherwise.
     */
    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
