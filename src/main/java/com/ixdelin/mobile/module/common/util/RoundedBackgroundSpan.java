/*
 * Draws a run of text in white over a rounded rectangle in a given color resource, as a span that
 * takes exactly the text's own width.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.ixdelin.mobile.module.common.R;

public class RoundedBackgroundSpan extends ReplacementSpan {
    private int backgroundColor = 0;
    private int textColor = 0;
    private int padding;
    /**
     * Shared by all instances and passed to drawRoundRect as pixels for both radii.
     */
    private static int cornerRadius = 8;

    public RoundedBackgroundSpan(Context context, int color) {
        backgroundColor = context.getResources().getColor(color);
        textColor = context.getResources().getColor(R.color.white);
        padding = PriceUtils.dpToPx(context, 1);
    }

    /**
     * 获取参数中Charsequence指定区间字符的宽度
     */
    private float measureTextRange(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The box is inset by padding at the top and bottom only; getSize adds no width, so the
        // box is as wide as the text.
        RectF rect = new RectF(x, top + padding, x + measureTextRange(paint, text, start, end), bottom - padding);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        // The baseline is lifted by the same padding.
        canvas.drawText(text, start, end, x, y - padding, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }
}
