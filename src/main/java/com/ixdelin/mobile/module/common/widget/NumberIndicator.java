/*
 * Text view that shows index/total. setIndex reads the stored count, so setItemCount must come
 * first; a count of 5 and index 2 show 2/5.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示“第几张/共几张”的指示器
 */
public class NumberIndicator extends TextView {
    private int itemCount;

    public NumberIndicator(Context context) {
        super(context);
    }

    public NumberIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * @param index 从 1 开始
     */
    public void setIndex(int index) {
        setText(index + "/" + itemCount);
    }
}
