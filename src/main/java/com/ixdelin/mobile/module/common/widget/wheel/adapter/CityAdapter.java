/*
 * Wheel adapter that shows each city's name. A null list counts as empty, and getItemText expects
 * an index inside the list.
 */
package com.ixdelin.mobile.module.common.widget.wheel.adapter;

import android.content.Context;

import com.ixdelin.mobile.module.common.widget.wheel.model.CityItem;

import java.util.List;

public class CityAdapter extends AbstractWheelAdapter {
    private List<CityItem> items;

    public CityAdapter(Context context, List<CityItem> items) {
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
