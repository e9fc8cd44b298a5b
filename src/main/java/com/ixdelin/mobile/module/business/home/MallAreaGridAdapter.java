/*
 * Shows recommended shops as home cards with each shop's logo and name; a click opens ShopActivity
 * with the shop objectId under "id".
 */
package com.ixdelin.mobile.module.business.home;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.models.BusinessShop;

import java.util.List;

/**
 * 推荐店铺：两个以上时卡片变窄
 */
public class MallAreaGridAdapter extends HomeCardAdapter<BusinessShop> {

    public MallAreaGridAdapter(boolean moreThanDouble, List<BusinessShop> shops) {
        // More than two shops give 2.5 cards per screen, so part of the next card shows; otherwise
        // exactly two fill the width.
        super(moreThanDouble ? 2.5f : 2f, shops);
    }

    @Override
    protected String getImage(BusinessShop shop) {
        return shop.getLogo();
    }

    @Override
    protected String getTitle(BusinessShop shop) {
        return shop.getName();
    }

    @Override
    protected void open(Context context, BusinessShop shop) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra("id", shop.getObjectId());
        context.startActivity(intent);
    }
}
