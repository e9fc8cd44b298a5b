/*
 * Static helpers that open a private SharedPreferences file by name on every call, then read or
 * write one string or long key.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，file 为 SharedPreferences 文件名
 */
public class PrefsStore {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String file, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get that follows
        // already sees the new value.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static String get(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        // A key stored with another type makes getLong throw ClassCastException instead of
        // returning defValue.
        return prefs(context, file).getLong(key, defValue);
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }
}
