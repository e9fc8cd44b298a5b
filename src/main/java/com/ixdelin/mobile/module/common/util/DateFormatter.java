/*
 * Formats epoch milliseconds with a pattern, and reformats date text from one pattern to another,
 * both in the default locale.
 */
package com.ixdelin.mobile.module.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 把 fromPattern 格式的时间文字转成 toPattern 格式，无法解析时原样返回
     */
    public static String convert(String date, String fromPattern, String toPattern) {
        try {
            // A new formatter on each call shares no state between threads; null text or an
            // invalid pattern also lands in the catch.
            return format(new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date).getTime(), toPattern);
        } catch (Exception e) {
            return date;
        }
    }
}
