/*
 * Search screen that refreshes the cart through the shared ProductCartSync and opens a product's
 * detail page when one is chosen.
 */
package com.ixdelin.mobile.module.business.activities;

import android.content.Intent;

import com.ixdelin.mobile.module.business.helpers.ProductCartSync;
import com.ixdelin.mobile.module.business.helpers.SearchHistoryMall;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.Product;

public class SearchActivity extends BaseActivity {

    public void refreshCart() {
        ProductCartSync.getInstance().refreshProducts(this);
    }

    /**
     * Records the product title in search history first, then starts ProductDetailActivity with
     * the product id under id.
     */
    public void onProductSelected(Product product) {
        SearchHistoryMall.recordSearch(this, product.getTitle());
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("id", product.getId());
        startActivity(intent);
    }
}
