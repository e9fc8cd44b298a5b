/*
 * Callback through which the cart screen receives a refreshed list of cart products.
 */
package com.ixdelin.mobile.module.business.fragments;

import com.ixdelin.mobile.module.business.models.ProductData;

import java.util.ArrayList;

public interface CartListView {

    void setProducts(ArrayList<ProductData> products);
}
