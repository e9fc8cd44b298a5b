/*
 * Draws a centred row of count dots with the current one highlighted. The dots are either plain
 * circles, white against half-transparent white, or one drawable whose selected state marks the
 * current dot. setCount resets the selection to 0 and remeasures, while setCurrentPosition wraps
 * the position by count. onMeasure and onDraw use the same row-width formula.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器
 */
public class Indicator extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius and gap, 3dp and 8dp converted to px.
     */
    private float radius;
    private float spacing;
    private int count;
    private int current;
    private Drawable dot;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setCount(int count) {
        this.count = count;
        current = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 用图片画圆点：选中的一个取 selected 状态
     */
    public void setBgDrawableId(int resId) {
        dot = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * 超过个数时取余，适用于无限循环的轮播
     */
    public void setCurrentPosition(int position) {
        // Example: with 5 dots, position 12 selects dot 2.
        current = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is count dots plus count - 1 gaps. For example, 3 dots at density 2 give 3 * 12 +
        // 2 * 16 = 68 px before padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = count * 2 * radius + Math.max(0, count - 1) * spacing;
        // x starts at the centre of the first dot, so the row is centred in the actual width.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            if (dot != null) {
                dot.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
                // One drawable is reused for every dot, so its bounds and state are set again
                // before each draw.
                dot.setState(i == current ? SELECTED_STATE_SET : EMPTY_STATE_SET);
                dot.draw(canvas);
            } else {
                paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
                canvas.drawCircle(x, y, radius, paint);
            }
            x += 2 * radius + spacing;
        }
    }
}
