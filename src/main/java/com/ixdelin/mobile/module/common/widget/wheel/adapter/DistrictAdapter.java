/*
 * Wheel adapter that shows each district's name. A null list counts as empty, and getItemText
 * expects an index inside the list.
 */
package com.ixdelin.mobile.module.common.widget.wheel.adapter;

import android.content.Context;

import com.ixdelin.mobile.module.common.widget.wheel.model.DistrictItem;

import java.util.List;

public class DistrictAdapter extends AbstractWheelAdapter {
    private List<DistrictItem> items;

    public DistrictAdapter(Context context, List<DistrictItem> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItemText(int index) {
        return items.get(index).name;
    }
}
