/*
 * Builds one tab per reserve category, each showing a ReserveListFragment. The tab title is the
 * category name.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.fragments.ReserveListFragment;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.ArrayList;

public class ReserveCategoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference and read on every call, so it must be non-null. Its order sets the order
     * of the tabs.
     */
    private ArrayList<ReserveCategory> categories;

    public ReserveCategoryPagerAdapter(FragmentManager fm, ArrayList<ReserveCategory> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        ReserveCategory category = categories.get(position);
        ReserveListFragment fragment = new ReserveListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category.getId());
        // With an empty token, the list fragment gets an explicit sort argument. Otherwise no sort
        // key is set at all.
        if (TextUtils.isEmpty(ReserveApi.getInstance().getToken())) {
            bundle.putString("sort", "priorOrder,-stickTime,-createdAt");
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
