/*
 * Builds explicit intents for the product detail and shop screens; both pass the target's id in
 * the same "id" extra, which the receiving activity must read.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;

public class IntentUtils {

    public static Intent getProductDetailIntent(Context context, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("id", productId);
        return intent;
    }

    public static Intent getMallIntent(Context context, String mallId) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra("id", mallId);
        return intent;
    }
}
