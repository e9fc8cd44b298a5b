/*
 * Reads per-module unread flags, stored as booleans in one private preferences file; a missing key
 * counts as no unread.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

/**
 * 各消息模块是否有未读，记在 SharedPreferences "unread" 里（键 im、support、member）
 */
public class UnreadUtils {
    private static final String FILE = "unread";

    public static boolean hasImUnread(Context context) {
        return has(context, "im");
    }

    public static boolean hasSupportUnread(Context context) {
        return has(context, "support");
    }

    public static boolean hasMemberUnread(Context context) {
        return has(context, "member");
    }

    private static boolean has(Context context, String key) {
        // This class only reads; a key stored as a non-boolean makes getBoolean throw
        // ClassCastException.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
