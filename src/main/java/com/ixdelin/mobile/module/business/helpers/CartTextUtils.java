/*
 * Static text helpers for the cart. One builds a flash-sale period caption whose status line
 * depends on the current time compared with the period's start and end. Another fills the
 * empty-cart hint with the cart's title.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.PanicPeriod;

import java.util.Calendar;
import java.util.Date;

public class CartTextUtils {

    /**
     * Takes the current time in the device's default time zone and moves it to the last
     * millisecond of the same day. Any time on a day gives 23:59:59.999 of that day.
     */
    public static long getEndOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);

        return cal.getTimeInMillis();
    }

    public static SpannableString buildPanicPeriodText(Context context, PanicPeriod panicPeriod) {
        SpannableString spannableString;
        long endOfToday = getEndOfToday();

        // Exactly at start counts as started, and exactly at end counts as over. The clock is read
        // separately for each check.
        if(System.currentTimeMillis() < panicPeriod.getStart()) {
            // Any start after today, whether tomorrow or days later, gets the "tomorrow" status
            // text. A start later today gets the "about to start" text.
            if (panicPeriod.getStart() > endOfToday) {
                spannableString = new SpannableString(panicPeriod.getTitle() + "\n" + context.getResources().getString(R.string.panic_period_tomorrow_begin));
            } else {
                spannableString = new SpannableString(panicPeriod.getTitle() + "\n" + context.getResources().getString(R.string.pro_product_adapter_will_start));
            }
        } else if (System.currentTimeMillis() < panicPeriod.getEnd()) {
            spannableString = new SpannableString(panicPeriod.getTitle() + "\n" + context.getResources().getString(R.string.panic_period_happening));
        } else {
            spannableString = new SpannableString(panicPeriod.getTitle() + "\n" + context.getResources().getString(R.string.panic_period_over));
        }

        // Enlarges the first five characters by a factor of 1.4. The combined title and status
        // text must be at least five characters long, or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new RelativeSizeSpan(1.4f), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static void setCartEmptyTip(TextView textView) {
        if (textView == null) {
            return;
        }
        Context context = textView.getContext();
        String title = context.getResources().getString(R.string.activity_main_nav_bcart);
        String tabTitle = context.getResources().getString(R.string.activity_main_tab_bcart);
        // Falls back to the tab label when the navigation title resource is empty.
        title = TextUtils.isEmpty(title)? tabTitle : title;
        textView.setText(String.format(context.getResources()
                .getString(R.string.activity_cart_empty_tip), title));
    }
}
