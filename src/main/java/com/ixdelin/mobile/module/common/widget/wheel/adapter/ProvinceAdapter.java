/*
 * Wheel adapter that shows each province's name. A null list counts as empty, and getItemText
 * expects an index inside the list.
 */
package com.ixdelin.mobile.module.common.widget.wheel.adapter;

import android.content.Context;

import com.ixdelin.mobile.module.common.widget.wheel.model.ProvinceItem;

import java.util.List;

public class ProvinceAdapter extends AbstractWheelAdapter {
    private List<ProvinceItem> items;

    public ProvinceAdapter(Context context, List<ProvinceItem> items) {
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
