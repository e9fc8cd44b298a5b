/*
 * Shows popular reservation items as home cards with picture and name; a click opens reservation
 * detail through ReserveNavigator using the item id and mall id.
 */
package com.ixdelin.mobile.module.business.home;

import android.content.Context;

import com.ixdelin.mobile.module.common.util.ReserveNavigator;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

/**
 * 人气预约：两个以上时卡片变窄
 */
public class PopularAreaAdapter extends HomeCardAdapter<ReserveItem> {

    public PopularAreaAdapter(boolean moreThanDouble, List<ReserveItem> items) {
        // More than two items give 2.5 cards per screen; otherwise two cards fill the width.
        super(moreThanDouble ? 2.5f : 2f, items);
    }

    @Override
    protected String getImage(ReserveItem item) {
        return item.getPic();
    }

    @Override
    protected String getTitle(ReserveItem item) {
        return item.getName();
    }

    @Override
    protected void open(Context context, ReserveItem item) {
        ReserveNavigator.openReserveDetail(context, item.getId(), item.getMallId());
    }
}
