/*
 * Shows the rows of one order group in a scrolling dialog, built by the order confirmation adapter
 * that setAdapter must hand over before the view is made. The "orderPosition" argument picks the
 * group, and adding up the sizes of the earlier groups in getGroupedProducts gives the adapter
 * positions of that group's rows.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixdelin.mobile.module.business.adapter.OrderConfirmAdapter;

/**
 * 确认订单中一个分组（店铺/运费模板）的商品和费用，行由 OrderConfirmAdapter 生成
 */
public class OrderDialogFragment extends DialogFragment {

    private OrderConfirmAdapter adapter;

    public void setAdapter(OrderConfirmAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adapter == null) {
            // restored by the system without the order's adapter: nothing to show
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        int groupIndex = getArguments().getInt("orderPosition");
        // For example, with two groups of one product each and orderPosition 1, first becomes 1
        // and end 2, so only adapter position 1 is built.
        int first = 0;
        for (int i = 0; i < groupIndex; i++) {
            first += adapter.getGroupedProducts().get(i).size();
        }
        int end = first + adapter.getGroupedProducts().get(groupIndex).size();

        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int position = first; position < end; position++) {
            rows.addView(adapter.getView(position, null, rows));
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(rows);
        return scrollView;
    }
}
