/*
 * Fragment with static factories only. newInstance stores the type id and two flags in the
 * arguments bundle under the keys id, leaf and show_secondary. The two-argument form passes false
 * for showSecondary.
 */
package com.ixdelin.mobile.module.cms.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class CmsTypeFragment extends Fragment {

    public static CmsTypeFragment newInstance(String typeId, boolean leaf) {
        return newInstance(typeId, leaf, false);
    }

    public static CmsTypeFragment newInstance(String typeId, boolean leaf, boolean showSecondary) {
        CmsTypeFragment fragment = new CmsTypeFragment();
        Bundle args = new Bundle();
        args.putString("id", typeId);
        args.putBoolean("leaf", leaf);
        args.putBoolean("show_secondary", showSecondary);
        fragment.setArguments(args);
        return fragment;
    }
}
