/*
 * Formats string resources and masks names for anonymous display.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;

public class NameMaskHelper {

    public static String formatString(Context context, int resId, Object... args) {
        return String.format(context.getString(resId), args);
    }

    /**
     * 匿名显示：只留首尾字，例如 张三丰 -> 张***丰，张三 -> 张*
     */
    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        if (name.length() <= 2) {
            // One- and two-character names keep only their first character, so "张" also becomes
            // "张*"; longer names always get exactly three stars, whatever their length.
            return name.charAt(0) + "*";
        }
        return name.charAt(0) + "***" + name.charAt(name.length() - 1);
    }
}
