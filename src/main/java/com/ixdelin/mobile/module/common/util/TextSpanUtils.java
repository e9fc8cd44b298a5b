/*
 * Builds SpannableStrings from colour resources that colour one character range, optionally with a
 * background colour for a tag look.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

public class TextSpanUtils {

    /**
     * 把 [start, end) 的文字设为 colorRes 颜色
     */
    public static SpannableString highlight(Context context, String text, int colorRes, int start, int end) {
        SpannableString span = new SpannableString(text);
        // start and end must lie within text, with start ≤ end, or setSpan throws; for example,
        // "¥99 包邮" with 0 and 3 colours "¥99".
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 把 [start, end) 的文字设为 textColorRes 颜色并加 backgroundColorRes 底色（标签样式）
     */
    public static SpannableString highlightWithBackground(Context context, String text, int textColorRes, int backgroundColorRes, int start, int end) {
        // Builds on highlight, so the text colour and the background cover the same range.
        SpannableString span = highlight(context, text, textColorRes, start, end);
        span.setSpan(new BackgroundColorSpan(context.getResources().getColor(backgroundColorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
