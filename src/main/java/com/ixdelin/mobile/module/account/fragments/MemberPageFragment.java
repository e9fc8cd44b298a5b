/*
 * Network-backed fragment whose factory stores the given type in its arguments under type, so the
 * value survives fragment recreation.
 */
package com.ixdelin.mobile.module.account.fragments;

import android.os.Bundle;

import com.ixdelin.mobile.module.common.fragment.BaseNetFragment;

public class MemberPageFragment extends BaseNetFragment {

    public static MemberPageFragment newInstance(int type) {
        MemberPageFragment fragment = new MemberPageFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
}
