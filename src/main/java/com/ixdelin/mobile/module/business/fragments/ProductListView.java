/*
 * Callback that gives a product list screen refreshed products together with a set of mall id
 * strings.
 */
package com.ixdelin.mobile.module.business.fragments;

import com.ixdelin.mobile.module.business.models.ProductData;

import java.util.ArrayList;
import java.util.HashSet;

public interface ProductListView {

    void setProducts(ArrayList<ProductData> products, HashSet<String> mallIds);
}
