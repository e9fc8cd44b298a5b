/*
 * Lists orders for the after-sale flow under a search header, with one row per order and a nested
 * product view per item. Position 0 is the header, so getItemCount adds one and order rows read
 * orders[position - 1]. onCreateViewHolder and onBindViewHolder forward to createHolder and
 * bindHolder, which choose layout and binding by that view type. Depending on the order and
 * after-sale status, each order row shows either an order-level apply button or per-product sale
 * buttons. These buttons open the refund or apply-detail screens; for order status 3, a product
 * button first confirms receipt through confirmReceipt.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.AfterSaleApplyDetailActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleRefundActivity;
import com.ixdelin.mobile.module.account.api.AccountApi;
import com.ixdelin.mobile.module.account.models.Order;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.DateFormatter;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class AfterSaleAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the caller. The adapter only reads it, so the caller must notify the adapter after
     * changing its contents.
     */
    private List<Order> orders;
    /**
     * Taken from the parent in createHolder, so it stays null until the first holder is created.
     * bindHolder, hideKeyboard and confirmReceipt all rely on it.
     */
    private Context context;
    private OnSearchListener listener;
    /**
     * Starts as the text given to the constructor. After a search with a listener set, it holds
     * the submitted query, so rebinding the header shows it again.
     */
    private String searchHint;
    /**
     * Read from the supplyChain boolean resource in createHolder. When true, the apply-detail
     * screen gets the item's own order id, mall id and bill number instead of the order's.
     */
    private boolean supplyChain = false;

    /**
     * Receives the header text when the keyboard's search action is pressed.
     */
    public interface OnSearchListener {
        void onSearch(String search);
    }

    public AfterSaleAdapter(List<Order> orders, String hit, OnSearchListener listener) {
        this.orders = orders;
        this.listener = listener;
        searchHint = hit;
    }

    @Override
    public int getItemCount() {
        // The extra position is the search header at index 0.
        return orders.size() + 1;
    }

    private void hideKeyboard(View view) {
        // Hides the soft keyboard of the window that holds the given view.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public AfterSaleViewHolder createHolder(ViewGroup parent, int viewType) {
        // Refreshed on every holder creation, since the constructor takes no context.
        context = parent.getContext();
        supplyChain = context.getResources().getBoolean(R.bool.supplyChain);
        // View type 0 inflates the search header; any other type inflates an order row.
        View view = LayoutInflater.from(context).inflate(viewType == 0
                ? R.layout.maccount_item_after_sale_search : R.layout.maccount_item_after_sale_apply, parent, false);
        return new AfterSaleViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public void bindHolder(final AfterSaleViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Index 0 is the start-side compound drawable. It is tinted with the hint color via
            // SRC_ATOP and set back on the field. The header layout must supply this drawable,
            // since it is used without a null check.
            Drawable drawable = holder.searchEditText.getCompoundDrawables()[0];
            drawable.setColorFilter(
                    holder.searchEditText.getResources().getColor(R.color.normal_hint_color),
                    PorterDuff.Mode.SRC_ATOP);
            holder.searchEditText.setText(searchHint);
            holder.searchEditText.setCompoundDrawables(drawable, null, null, null);
            holder.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the IME search action is consumed; other actions return false and fall
                    // through to default handling. The query is stored and reported only when a
                    // listener is set, but the search action is consumed either way.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String s = holder.searchEditText.getText().toString();
                        hideKeyboard(textView);
                        if (listener != null) {
                            searchHint = s;
                            listener.onSearch(s);
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Shift by one to skip the header row.
            final Order order = orders.get(position - 1);
            holder.saleNoText.setText(String.format(
                    context.getString(R.string.ac_activity_my_order_no), order.getBillNum()));
            int orderStatus = order.getOrderStatus();
            // Maps each handled status code to its string resource. Codes without a case set no
            // text here.
            switch (orderStatus) {
                case 3:
                    holder.saleStateText.setText(R.string.ac_activity_my_order_state_delivered);
                    break;
                case 4:
                    holder.saleStateText.setText(R.string.ac_activity_my_order_state_received);
                    break;
                case 5:
                    holder.saleStateText.setText(R.string.ac_activity_my_order_state_commented);
                    break;
                case 6:
                    holder.saleStateText.setText(R.string.ac_activity_my_order_state_user_cancel);
                    break;
                case 7:
                    holder.saleStateText.setText(R.string.ac_activity_my_order_state_merchant_cancel);
                    break;
                case 12:
                    holder.saleStateText.setText(R.string.bbc_activity_order_state_shopped);
                    break;
            }
            holder.saleTimeText.setText(String.format(context.getString(R.string.ac_activity_my_order_order_time),
                    DateFormatter.format(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));

            int saleStatus = order.getAfterSaleStatus();
            // True only when the order status is outside {3, 4, 5, 12} and the after-sale status
            // is outside {2, 3, 4}. For example, orderStatus 6 with saleStatus 0 gives true: the
            // order-level button shows and the product buttons hide. orderStatus 4 gives false
            // whatever the sale status, so per-product buttons show instead.
            boolean disable = orderStatus != 3 && orderStatus != 4 && orderStatus != 5 && orderStatus != 12
                    && saleStatus != 2 && saleStatus != 3 && saleStatus != 4;
            if (disable) {
                holder.orderButton.setVisibility(View.VISIBLE);
                // A status-6 order with pay method 2 to 7 inclusive gets the return-money label.
                // Every other case gets the generic after-sale label.
                if (orderStatus == 6 && order.getPayMethod() >= 2 && order.getPayMethod() <= 7) {
                    holder.orderButton.setText(context.getString(R.string.morder_apply_return_money));
                } else {
                    holder.orderButton.setText(context.getString(R.string.morder_apply_after_sale));
                }
                // The button is clickable only for after-sale status 0, 1 or 8. Other statuses
                // leave it visible but disabled.
                if (saleStatus == 0 || saleStatus == 1 || saleStatus == 8) {
                    holder.orderButton.setEnabled(true);
                    holder.orderButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, AfterSaleRefundActivity.class);
                            // The order id string must parse as an int; Integer.parseInt throws
                            // NumberFormatException otherwise.
                            intent.putExtra("order_id", Integer.parseInt(order.getId()));
                            intent.putExtra("mall_id", order.getMallId());
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.orderButton.setEnabled(false);
                }
            } else {
                holder.orderButton.setVisibility(View.GONE);
            }

            int products = order.getItems().size();
            // Product child views are reused across binds of a recycled holder. Existing children
            // are shown and rebound, missing ones are inflated and appended, and any left past the
            // last product are hidden. For example, 2 children and 3 products inflate a third
            // view; 4 children and 2 products hide children 2 and 3.
            final int childCount = holder.productsLayout.getChildCount();
            for (int i = 0; i < products; i++) {
                View productView;
                final Item item = order.getItems().get(i);
                if (i < childCount) {
                    productView = holder.productsLayout.getChildAt(i);
                    productView.setVisibility(View.VISIBLE);
                } else {
                    // Inflated without a parent and then added, so it gets the LinearLayout's
                    // default layout parameters.
                    productView = LayoutInflater.from(context).inflate(R.layout.maccount_item_after_sale_apply_product, null);
                    holder.productsLayout.addView(productView);
                }
                ImageView iconImageView = (ImageView) productView.findViewById(R.id.item_sale_product_icon);
                ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, item.getCoverIcon(), 60, 60)).useCache(true)
                        .placeholder(R.mipmap.def_item).into(iconImageView);
                ((TextView) productView.findViewById(R.id.item_sale_product_title)).setText(item.getTitle());
                ((TextView) productView.findViewById(R.id.item_sale_product_no)).setText(String.format(
                        context.getString(R.string.ac_activity_my_order_product_no), item.getCount()));
                Button saleButton = (Button) productView.findViewById(R.id.sale_btn);
                // A new listener is set on every bind, replacing the one tied to the holder's
                // previous order and item.
                saleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The status is read from the order at click time. For status 3 the user
                        // must confirm first, and on OK confirmReceipt updates the server before
                        // the detail screen opens.
                        if (order.getOrderStatus() == 3) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                            builder.setMessage(R.string.ac_activity_my_order_product_dialog_content);

                            builder.setPositiveButton(R.string.ac_activity_my_order_product_dialog_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            confirmReceipt(order, item);
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton(R.string.ac_activity_my_order_product_dialog_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            String orderId = order.getId();
                            String mallId = order.getMallId();
                            String billNum = order.getBillNum();
                            // Under supplyChain, the item carries its own order, mall and bill
                            // identifiers, and these override the order's.
                            if (supplyChain) {
                                orderId = item.getOrderId();
                                mallId = item.getMallId();
                                billNum = item.getBillNum();
                            }
                            Intent intent = new Intent(context, AfterSaleApplyDetailActivity.class);
                            intent.putExtra("order_item", item);
                            intent.putExtra("order_shop_flag", order.isIntegralShopFlag());
                            intent.putExtra("order_bill_num", billNum);
                            intent.putExtra("order_id", Integer.valueOf(orderId));
                            intent.putExtra("pay_type", order.getPayMethod());
                            intent.putExtra("mall_id", mallId);
                            intent.putExtra("order_status", order.getOrderStatus());
                            context.startActivity(intent);
                        }
                    }
                });

                // Product buttons mirror the order-level button. They are hidden when disable is
                // true; otherwise they are visible and enabled only for item sale-service status
                // "0" or "2".
                if (disable) {
                    saleButton.setEnabled(false);
                    saleButton.setVisibility(View.GONE);
                } else {
                    saleButton.setVisibility(View.VISIBLE);
                    if ("0".equals(item.getSaleServiceStatus()) || "2".equals(item.getSaleServiceStatus())) {
                        saleButton.setEnabled(true);
                    } else {
                        saleButton.setEnabled(false);
                    }
                }
                // The divider is shown on every product view, the last one included.
                productView.findViewById(R.id.product_item_line).setVisibility(View.VISIBLE);
                // Hiding leftovers runs once, after the last product is bound, starting just past
                // it at index k. With zero products the loop body never runs.
                if (i + 1 == products) {
                    int k = i + 1;
                    while (k < childCount) {
                        holder.productsLayout.getChildAt(k).setVisibility(View.GONE);
                        k++;
                    }
                }
            }
        }
    }

    /**
     * Sends status 4 for the whole order, using the signed-in user's id from AccountManager.
     * Errors are only logged. On success a toast is shown and the same apply-detail screen opens
     * with the same extras as the direct button path.
     */
    private void confirmReceipt(final Order order, final Item item) {
        String accountId = AccountManager.getInstance().getUserId(context);
        AccountApi.getInstance().updateOrderStatus(accountId, order.getId(), 4, new ApiCallbacks.ResultCallback<ResponseBody>() {
            @Override
            public void onError(Throwable throwable) {
                ToastUtils.log("updateOrderStatus throwable : " + throwable.getMessage());
            }

            @Override
            public void onSuccess(ResponseBody value) {
                ToastUtils.showToast(context, R.string.ac_activity_my_order_product_toast_success);
                String orderId = order.getId();
                String mallId = order.getMallId();
                String billNum = order.getBillNum();
                if (supplyChain) {
                    orderId = item.getOrderId();
                    mallId = item.getMallId();
                    billNum = item.getBillNum();
                }
                Intent intent = new Intent(context, AfterSaleApplyDetailActivity.class);
                intent.putExtra("order_item", item);
                intent.putExtra("order_shop_flag", order.isIntegralShopFlag());
                intent.putExtra("order_bill_num", billNum);
                intent.putExtra("order_id", Integer.valueOf(orderId));
                intent.putExtra("pay_type", order.getPayMethod());
                intent.putExtra("mall_id", mallId);
                intent.putExtra("order_status", order.getOrderStatus());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Serves both view types. findViewById returns null for ids that the inflated layout lacks, so
     * each holder has only the views of its own layout. bindHolder touches searchEditText only for
     * type 0 and the other fields only for type 1.
     */
    public static class AfterSaleViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView saleNoText;
        public TextView saleTimeText;
        public TextView saleStateText;
        public EditText searchEditText;
        public LinearLayout productsLayout;
        private Button orderButton;

        public AfterSaleViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            saleNoText = (TextView) rootView.findViewById(R.id.item_sale_no);
            saleTimeText = (TextView) rootView.findViewById(R.id.item_sale_time);
            saleStateText = (TextView) rootView.findViewById(R.id.item_sale_state);
            orderButton = (Button) rootView.findViewById(R.id.order_btn);
            productsLayout = (LinearLayout) rootView.findViewById(R.id.item_sale_products);
            searchEditText = (EditText) rootView.findViewById(R.id.search_content);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every order row shares type 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AfterSaleViewHolder) holder, position);
    }
}
