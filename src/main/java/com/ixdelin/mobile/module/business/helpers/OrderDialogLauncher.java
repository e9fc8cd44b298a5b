/*
 * Opens the order dialog for one row of an order-confirm adapter. The dialog receives the position
 * and mall id as fragment arguments and shares the launcher's adapter.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.content.Context;
import android.os.Bundle;

import com.ixdelin.mobile.module.business.activities.BusinessActivity;
import com.ixdelin.mobile.module.business.adapter.OrderConfirmAdapter;
import com.ixdelin.mobile.module.business.fragments.OrderDialogFragment;

public class OrderDialogLauncher {

    private BusinessActivity activity;
    private OrderConfirmAdapter adapter;

    /**
     * The context must be a BusinessActivity, or the cast throws ClassCastException. Its support
     * fragment manager is used to show the dialog.
     */
    public OrderDialogLauncher(Context context, OrderConfirmAdapter adapter) {
        this.activity = (BusinessActivity) context;
        this.adapter = adapter;
    }

    public void showOrderDialog(int position, String mallId) {
        OrderDialogFragment orderDialog = new OrderDialogFragment();
        Bundle bundle = new Bundle();
        // The dialog reads these argument keys back, so they must match on both sides.
        bundle.putInt("orderPosition", position);
        bundle.putString("mallId", mallId);
        orderDialog.setArguments(bundle);
        orderDialog.setAdapter(adapter);

        orderDialog.show(activity.getSupportFragmentManager(), orderDialog.getTag());
    }
}
