/*
 * Passes context, index, from and isRemoteData unchanged to CustomAttrItem and adds no behaviour
 * of its own.
 */
package com.ixdelin.mobile.module.reverse.view;

import android.content.Context;

import com.ixdelin.mobile.module.common.widget.CustomAttrItem;

/**
 * 预约单的一项自定义信息，与下单时的自定义信息项相同
 */
public class ReserveCustomAttrView extends CustomAttrItem {

    public ReserveCustomAttrView(Context context, int index, int from, boolean isRemoteData) {
        super(context, index, from, isRemoteData);
    }
}
