/*
 * Base for wheel data. Subclasses give the item count and the text for each index, and the stored
 * gravity, centred by default, tells WheelView how to align text horizontally.
 */
package com.ixdelin.mobile.module.common.widget.wheel.adapter;

import android.content.Context;
import android.view.Gravity;

/**
 * WheelView 的数据：条数和每条的文字
 */
public abstract class AbstractWheelAdapter {
    protected Context context;
    private int gravity = Gravity.CENTER;

    public AbstractWheelAdapter(Context context) {
        this.context = context;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public abstract int getItemsCount();

    public abstract String getItemText(int index);
}
