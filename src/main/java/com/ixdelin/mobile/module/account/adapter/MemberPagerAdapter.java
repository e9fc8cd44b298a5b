/*
 * Supplies four pages to a ViewPager: MemberPageFragment instances created with arguments 1 to 4.
 * All four are built eagerly in the constructor, and getItem returns those same instances by
 * position, so each position maps to one fragment object.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdelin.mobile.module.account.fragments.MemberPageFragment;
import com.ixdelin.mobile.module.common.fragment.BaseNetFragment;

import java.util.ArrayList;
import java.util.List;

public class MemberPagerAdapter extends FragmentPagerAdapter {

    private List<BaseNetFragment> fragments = new ArrayList<>();

    public MemberPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(MemberPageFragment.newInstance(1));
        fragments.add(MemberPageFragment.newInstance(2));
        fragments.add(MemberPageFragment.newInstance(3));
        fragments.add(MemberPageFragment.newInstance(4));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
