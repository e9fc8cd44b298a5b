/*
 * Shows cart products through CartAdapter2 in a RecyclerView built in code, with no layout file.
 * It registers with ProductCartSync as the product list view and triggers a refresh on each
 * resume. The sync delivers products, together with a set of mall id strings, through setProducts,
 * which copies them into the list the adapter reads and then refreshes the adapter.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.business.adapter.CartAdapter2;
import com.ixdelin.mobile.module.business.helpers.ProductCartSync;
import com.ixdelin.mobile.module.business.models.ProductData;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 分类页的购物车：由店铺配送的商品（postType 2）按店铺分组，每个店铺单独结算
 */
public class BusinessProductCategoryFragment extends Fragment implements ProductListView {

    /**
     * The same instance is held by the adapter, so setProducts replaces its contents in place
     * instead of assigning a new list.
     */
    private ArrayList<ProductData> products = new ArrayList<>();
    private CartAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CartAdapter2(getContext(), products, null);
        recyclerView.setAdapter(adapter);
        // Registration happens when the view is created, before onResume runs its first refresh.
        ProductCartSync.getInstance().setProductListView(this);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCart();
    }

    public void refreshCart() {
        ProductCartSync.getInstance().refreshProducts(getContext());
    }

    @Override
    public void setProducts(ArrayList<ProductData> products, HashSet<String> mallIds) {
        // Clearing before addAll means each delivery fully replaces the previous products rather
        // than appending to them.
        this.products.clear();
        this.products.addAll(products);
        adapter.refresh();
    }
}
