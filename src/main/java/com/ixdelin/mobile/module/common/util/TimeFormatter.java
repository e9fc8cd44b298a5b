/*
 * Renders a timestamp relative to now as a localized "ago" string, or as a date once it is a week
 * old.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;

public class TimeFormatter {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String formatTimeAgo(Context context, long time) {
        return formatTimeAgo(context, System.currentTimeMillis(), time);
    }

    /**
     * 刚刚、n分钟前、n小时前、n天前，一周以前的显示日期
     */
    public static String formatTimeAgo(Context context, long now, long time) {
        // A time in the future gives a negative diff and shows as "just now".
        long diff = now - time;
        if (diff < MINUTE) {
            return context.getString(R.string.common_util_time_just_now);
        } else if (diff < HOUR) {
            // Counts are whole units by integer division; 125 minutes is below DAY and shows as 2
            // hours.
            return context.getString(R.string.common_util_time_minutes_ago, diff / MINUTE);
        } else if (diff < DAY) {
            return context.getString(R.string.common_util_time_hours_ago, diff / HOUR);
        } else if (diff < 7 * DAY) {
            return context.getString(R.string.common_util_time_days_ago, diff / DAY);
        }
        // Seven days or more shows the date as yyyy-MM-dd, in the default locale and time zone.
        return DateFormatter.format(time, "yyyy-MM-dd");
    }
}
