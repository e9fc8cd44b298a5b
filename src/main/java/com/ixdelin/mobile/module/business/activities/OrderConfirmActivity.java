/*
 * Order confirmation screen built on BusinessActivity. Order fees may be requested unless the
 * activity is finishing, and delivery starts as required.
 */
package com.ixdelin.mobile.module.business.activities;

import com.ixdelin.mobile.module.business.adapter.OrderConfirmAdapter;

public class OrderConfirmActivity extends BusinessActivity {

    private boolean deliveryRequired = true;

    public boolean canRequestOrderFee(OrderConfirmAdapter adapter) {
        return !isFinishing();
    }

    public void setDeliveryRequired(boolean deliveryRequired) {
        this.deliveryRequired = deliveryRequired;
    }
}
