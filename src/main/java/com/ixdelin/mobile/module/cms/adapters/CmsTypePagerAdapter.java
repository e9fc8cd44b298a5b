/*
 * Supplies one CmsTypeFragment per category, with tab titles taken from the category names. The
 * rank setting and each category's id and flag decide which fragment factory is used and with
 * which arguments.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.ixdelin.mobile.module.cms.access.CmsSettings;
import com.ixdelin.mobile.module.cms.fragments.CmsTypeFragment;
import com.ixdelin.mobile.module.cms.models.CmsType;

import java.util.ArrayList;

public class CmsTypePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<CmsType> types;
    /**
     * False unless the three-argument constructor is used.
     */
    private boolean showSecondary;

    public CmsTypePagerAdapter(FragmentManager fm, ArrayList<CmsType> types) {
        super(fm);
        this.types = types;
    }

    public CmsTypePagerAdapter(FragmentManager fm, ArrayList<CmsType> types, boolean showSecondary) {
        this(fm, types);
        this.showSecondary = showSecondary;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Fragment getItem(int position) {
        CmsType type = types.get(position);
        int rank = CmsSettings.getRank();

        // Under rank 2, a category with an empty id gets the two-argument factory with false;
        // every other category passes whether its flag differs from 1, along with showSecondary.
        if (rank == 2 && TextUtils.isEmpty(type.getId())) {
            return CmsTypeFragment.newInstance(type.getId(), false);
        }

        return CmsTypeFragment.newInstance(type.getId(), type.getFlag() != 1, showSecondary);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getName();
    }
}
