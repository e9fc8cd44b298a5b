/*
 * Shows the locally stored cart in a RecyclerView and keeps a footer total and a settle-button
 * count in step with the items the user has checked. The fragment owns one products list and hands
 * it to CartAdapter at creation, so setProducts and the delete dialog change that same list in
 * place. It registers itself with ProductCartSync as the cart view, and onResume asks the sync
 * object to refresh, with results arriving through setProducts. Each path that changes the list or
 * its check marks ends in onCartChanged, which rebuilds the footer from checkedProducts.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.business.adapter.CartAdapter;
import com.ixdelin.mobile.module.business.helpers.CartStorage;
import com.ixdelin.mobile.module.business.helpers.ProductCartSync;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.ArrayList;

/**
 * 购物车页：列出本地购物车（价格、库存由 ProductCartSync 刷新），底部显示合计和结算
 */
public class BusinessCartFragment extends Fragment implements CartListView, CartAdapter.OnCartChangedListener {

    /**
     * Shared by reference with the adapter, so it is cleared and refilled but never reassigned; a
     * new list here would leave the adapter showing the old one.
     */
    private ArrayList<ProductData> products = new ArrayList<>();
    private CartAdapter adapter;
    private TextView totalText;
    private Button settleButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mbusiness_fragment_cart, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment passes itself as the OnCartChangedListener, so check-mark or count changes
        // made in the adapter reach onCartChanged.
        adapter = new CartAdapter(getContext(), products, this);
        // 空的推荐区：购物车为空时显示空购物车提示
        adapter.setProductArea(new ProductArea());
        adapter.setLongClickListener(new CartAdapter.OnProductLongClickListener() {
            @Override
            public void onProductLongClick(final ProductData product) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.cart_delete_confirm)
                        .setPositiveButton(R.string.cart_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Order matters: storage first, then the in-memory list, then the
                                // adapter, then the footer, so the recomputed total no longer
                                // includes the deleted product.
                                CartStorage.getInstance(getContext()).removeItem(product);
                                products.remove(product);
                                adapter.refresh();
                                onCartChanged();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            }
        });
        recyclerView.setAdapter(adapter);

        totalText = (TextView) view.findViewById(R.id.cart_total);
        settleButton = (Button) view.findViewById(R.id.cart_settle);
        settleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh snapshot of checked products; an empty cart and a cart with nothing
                // checked both end in the toast.
                ArrayList<ProductData> checked = checkedProducts();
                if (checked.isEmpty()) {
                    ToastUtils.showToast(getContext(), R.string.bbc_cart_adapter_no_check);
                } else if (getResources().getInteger(R.integer.fast_register) != 1 && AccountManager.getInstance().needsLogin(getContext())) {
                    // Reached only when the fast_register integer is not 1 and AccountManager
                    // reports a login is needed; with fast_register set to 1, checkout goes
                    // straight to order confirmation.
                    LoginNavigator.openLogin(getContext());
                } else {
                    Intent intent = new Intent(getContext(), OrderConfirmActivity.class);
                    // OrderConfirmActivity reads the checked products under this key, so the key
                    // must match on both sides.
                    intent.putExtra("intent_key_product_data_list", checked);
                    startActivity(intent);
                }
            }
        });
        // Registered here, before onResume triggers the first refresh, so the sync has a view to
        // deliver products to.
        ProductCartSync.getInstance().setCartView(this);
        // Fills the footer immediately from the current list, which gives a zero total and a count
        // of 0 before any products arrive.
        onCartChanged();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCart();
    }

    /**
     * Public so a host can force a reload; the refreshed products come back through setProducts
     * rather than as a return value.
     */
    public void refreshCart() {
        ProductCartSync.getInstance().refreshProducts(getContext());
    }

    @Override
    public void setProducts(ArrayList<ProductData> products) {
        this.products.clear();
        this.products.addAll(products);
        adapter.refresh();
        onCartChanged();
    }

    @Override
    public void onCartChanged() {
        // Total is summed as a long in cents; count is pieces, not lines.
        long total = 0;
        int count = 0;
        for (ProductData product : checkedProducts()) {
            // Example: price 1250, additional fee 100 and count 2 add (1250 + 100) × 2 = 2700 to
            // the total and 2 to the count.
            total += (product.getPrice() + product.getAdditionalFee()) * product.getCount();
            count += product.getCount();
        }
        // The adapter's preferential total is subtracted once from the whole sum before
        // conversion, e.g. 2700 − 500 = 2200 cents is passed to centsToYuan.
        totalText.setText(String.format(getString(R.string.cart_total_price), PriceUtils.centsToYuan(total - adapter.getPreferentialTotal())));
        PriceUtils.stylePrice(totalText);
        settleButton.setText(String.format(getString(R.string.cart_settle), count));
    }

    /**
     * Builds a new list on each call, keeping cart order, so callers can change or pass it on
     * without touching products.
     */
    private ArrayList<ProductData> checkedProducts() {
        ArrayList<ProductData> checked = new ArrayList<>();
        for (ProductData product : products) {
            if (product.isChecked()) {
                checked.add(product);
            }
        }
        return checked;
    }
}
