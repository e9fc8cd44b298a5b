/*
 * Draws a small pair of sort arrows: an up triangle above a down triangle, with a gap between
 * them. One of three states decides which arrow takes the highlight colour. The state setters
 * store the state and invalidate, and onDraw recomputes both triangles from the view's current
 * size.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixdelin.mobile.module.common.R;

/**
 * 排序箭头：上下两个三角，升序点亮上面的，降序点亮下面的
 */
public class ArrowSortView extends View {
    private static final int NONE = 0;
    private static final int ASCENDING = 1;
    private static final int DESCENDING = 2;
    private static final int NORMAL_COLOR = 0xFFBBBBBB;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private int order = NONE;
    /**
     * Red is used unless the theme defines colorAccent, which the constructor reads.
     */
    private int highlightColor = Color.RED;

    public ArrowSortView(Context context) {
        this(context, null);
    }

    public ArrowSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.colorAccent, value, true)) {
            highlightColor = value.data;
        }
    }

    public void reset() {
        order = NONE;
        invalidate();
    }

    public void setAscending() {
        order = ASCENDING;
        invalidate();
    }

    public void setDescending() {
        order = DESCENDING;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 8dp wide and 12dp tall, for example 16×24px at density 2; resolveSize still
        // lets exact or smaller parent specs win.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size * 3 / 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float gap = h / 10;
        // For h = 24: the gap is 2.4 and each arrow is 10.8 tall, so the up arrow spans 0–10.8 and
        // the down arrow 13.2–24.
        float arrowHeight = (h - gap) / 2;

        // The same Path is reset and reused for both arrows, so onDraw allocates nothing.
        path.reset();
        path.moveTo(w / 2, 0);
        path.lineTo(w, arrowHeight);
        path.lineTo(0, arrowHeight);
        path.close();
        paint.setColor(order == ASCENDING ? highlightColor : NORMAL_COLOR);
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(0, h - arrowHeight);
        path.lineTo(w, h - arrowHeight);
        path.lineTo(w / 2, h);
        path.close();
        paint.setColor(order == DESCENDING ? highlightColor : NORMAL_COLOR);
        canvas.drawPath(path, paint);
    }
}
