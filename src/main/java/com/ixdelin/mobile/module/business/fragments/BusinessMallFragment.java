/*
 * Exposes only refreshCart, which asks the shared ProductCartSync to reload cart products using
 * this fragment's context.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.support.v4.app.Fragment;

import com.ixdelin.mobile.module.business.helpers.ProductCartSync;

public class BusinessMallFragment extends Fragment {

    public void refreshCart() {
        ProductCartSync.getInstance().refreshProducts(getContext());
    }
}
