/*
 * refreshCart asks the shared ProductCartSync instance to refresh products for this activity.
 */
package com.ixdelin.mobile.module.business.activities;

import com.ixdelin.mobile.module.business.helpers.ProductCartSync;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class BrandProductListActivity extends BaseActivity {

    public void refreshCart() {
        ProductCartSync.getInstance().refreshProducts(this);
    }
}
