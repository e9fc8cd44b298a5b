/*
 * Vertical wheel that draws adapter items around a highlighted centre row. currentItem is the
 * selected index and offset is the live drag distance in px; while dragging, every drawn row
 * shifts by offset. On release, offset is rounded to whole rows, folded into currentItem through
 * setCurrentItem, and cleared. Listeners hear only real index changes. The measured height holds
 * visibleItems rows of itemHeight.
 */
package com.ixdelin.mobile.module.common.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.ixdelin.mobile.module.common.widget.wheel.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选择的滚轮，中间一行为选中项，松手后停在最近的一项
 */
public class WheelView extends View {
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFFAAAAAA;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private AbstractWheelAdapter adapter;
    private List<WheelChangeListener> listeners = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sets both the measured height and how many rows onDraw visits on each side of the centre.
     */
    private int visibleItems = 5;
    private int itemHeight;
    private int currentItem;
    /**
     * Drag distance since the last settle. It is positive when dragged down, which brings earlier
     * items toward the centre.
     */
    private float offset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(density);
        itemHeight = (int) (40 * density);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangeListener(WheelChangeListener listener) {
        listeners.add(listener);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter starts at its first item without notifying listeners.
        currentItem = 0;
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * index is not bounded here, so callers must pass one inside the adapter's range.
     */
    public void setCurrentItem(int index) {
        offset = 0;
        // offset is cleared whether or not the index changes, so the wheel snaps to a row.
        // Listeners run only on a change.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (WheelChangeListener listener : listeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 5 rows of 40dp at density 2 give 400 px plus padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        if (count == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // 不能拖过第一项和最后一项
                offset = Math.min(offset, currentItem * itemHeight);
                // Example: currentItem 2 of 5 with itemHeight 80 keeps offset within -160..160, so
                // the row chosen on release stays within 0..4.
                offset = Math.max(offset, (currentItem - count + 1) * itemHeight);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to the nearest row. Example: offset -130 with itemHeight 80 gives -1.625,
                // which rounds to -2, so the index moves down the list by 2.
                setCurrentItem(currentItem - Math.round(offset / itemHeight));
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        paint.setColor(LINE_COLOR);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);

        int count = getCount();
        // Only the horizontal part of the adapter's gravity is used.
        int gravity = adapter == null ? Gravity.CENTER : adapter.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moves the baseline so the text's vertical centre sits on y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        int half = visibleItems / 2 + 1;
        int shift = Math.round(offset / itemHeight);
        // Visits visibleItems / 2 + 1 rows on each side, plus as many rows as the drag has
        // shifted, so rows scrolled into view are drawn. Rows out of range or off screen are
        // skipped below.
        for (int i = -half - Math.abs(shift); i <= half + Math.abs(shift); i++) {
            int index = currentItem + i;
            float y = centerY + i * itemHeight + offset;
            if (index < 0 || index >= count || y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            String text = adapter.getItemText(index);
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            // A row is highlighted while its centre is within half a row of the middle, so the
            // colour follows the drag before release.
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? SELECTED_COLOR : NORMAL_COLOR);
            float width = paint.measureText(text);
            float x;
            if (gravity == Gravity.LEFT) {
                x = getPaddingLeft();
            } else if (gravity == Gravity.RIGHT) {
                x = getWidth() - getPaddingRight() - width;
            } else {
                x = (getWidth() - width) / 2;
            }
            canvas.drawText(text, x, y + baseline, paint);
        }
    }
}
