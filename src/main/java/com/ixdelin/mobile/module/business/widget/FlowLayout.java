/*
 * Adds nothing to AutoNextLineLayout except the context-and-attributes constructor, which is the
 * form LayoutInflater calls when the view is declared in XML.
 */
package com.ixdelin.mobile.module.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ixdelin.mobile.module.common.widget.AutoNextLineLayout;

/**
 * 商品规格的选项：排不下时换行
 */
public class FlowLayout extends AutoNextLineLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
