/*
 * Lists the shipped packages of one order in a RecyclerView, one card per OrderSplit in list
 * order. onCreateViewHolder delegates to inflateViewHolder, which also stores the parent's Context
 * in a field. bindPackage later uses that Context for strings, inflation and starting activities,
 * so binding depends on a holder having been created first. bindPackage fills the card header and
 * wires a tap that opens ExpressWebActivity for tracking. It also syncs a nested LinearLayout of
 * product rows with the package's items, reusing rows left from earlier binds.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.OrderSplit;
import com.ixdelin.mobile.module.common.activities.ExpressWebActivity;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.util.ExpressUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.IntentUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.List;

public class OrderSplitAdapter extends RecyclerView.Adapter {

    /**
     * Read on every count and bind and stored as passed in, so changes to it show only after the
     * adapter is notified.
     */
    private List<OrderSplit> orders;
    /**
     * Set from the parent in inflateViewHolder, not in the constructor, so it is null until the
     * first view holder is created.
     */
    private Context context;
    /**
     * Passed unchanged as the order_id extra to every tracking screen opened from this list.
     */
    private String orderId;

    public OrderSplitAdapter(List<OrderSplit> orders, String orderId) {
        this.orders = orders;
        this.orderId = orderId;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public PackageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Each call overwrites the shared field, so all cards bind with the Context of the most
        // recent parent.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_check_delivery, parent, false);
        return new PackageViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is not overridden, so there is one view type and every holder is a
        // PackageViewHolder.
        bindPackage((PackageViewHolder) holder, position);
    }

    public void bindPackage(PackageViewHolder holder, final int position) {
        final OrderSplit split = orders.get(position);
        // Package numbers are one-based: position 0 is shown as package 1.
        final String title = String.format(context.getString(R.string.morder_split_item_package), position + 1);
        holder.nameText.setText(title);
        holder.expressCompanyText.setText(String.format("%s %s", context.getString(R.string.text_express_comply), ExpressUtils.getCompanyName(split.getExpressCompanyCode())));
        holder.expressCodeText.setText(String.format("%s %s", context.getString(R.string.text_express_number), split.getExpressNum()));
        // A new listener is set on each bind, so a recycled card opens the package it now shows;
        // split and title are captured per bind.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExpressWebActivity.class);
                intent.putExtra("id", split.getExpressNum());
                intent.putExtra("type", split.getExpressCompanyCode());
                intent.putExtra("is_mall", true);
                intent.putExtra("order_id", orderId);
                intent.putExtra("package_id", String.valueOf(split.getId()));
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });

        // Null and empty item lists take the same path: every existing product row is hidden, and
        // none are removed.
        if (split.getItems() != null && !split.getItems().isEmpty()) {
            int count = split.getItems().size();
            int preCount = holder.productsContainer.getChildCount();
            // reuse existing product rows, inflate missing ones and hide leftovers
            for (int i = 0; i < count; i++) {
                final Item item = split.getItems().get(i);
                View product;
                // Rows stay in the container across binds. With 3 existing rows and 5 items,
                // indexes 0-2 are reused and made visible again, and 3 and 4 are inflated and
                // appended.
                if (i < preCount) {
                    product = holder.productsContainer.getChildAt(i);
                    product.setVisibility(View.VISIBLE);
                } else {
                    // Inflated with no parent, so the row layout's own root layout params are not
                    // applied, and addView gives the row the container's defaults.
                    product = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_order_product_simple, null);
                    holder.productsContainer.addView(product);
                }
                // The item is captured per row, so a reused row opens its new product. An
                // exception from building or starting the detail intent is printed, and the tap
                // then does nothing else.
                product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            context.startActivity(IntentUtils.getProductDetailIntent(context, String.valueOf(item.getProductId())));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                ImageView iconView = (ImageView) product.findViewById(R.id.item_order_product_icon);
                // Requests an 86x86 scaled cover URL, center-cropped, and shows the default item
                // image until it loads.
                ImageLoader.with(context)
                        .load(ImageUrlUtils.buildScaledImageUrl(context, item.getCoverIcon(), 86, 86))
                        .centerCrop(true)
                        .placeholder(R.mipmap.def_item)
                        .into(iconView);
                ((TextView) product.findViewById(R.id.item_order_product_title)).setText(item.getTitle());
                // Gift items show a fixed label instead of a price. Other items pass their price
                // through PriceUtils.centsToYuan into the order-total format and are styled. Both
                // branches set the text, so a reused row never keeps an earlier price.
                if (item.isGift()) {
                    ((TextView) product.findViewById(R.id.item_order_product_price)).setText(R.string.cart_promotion_gift);
                } else {
                    ((TextView) product.findViewById(R.id.item_order_product_price)).setText(String.format(context.getString(R.string.activity_my_order_total), PriceUtils.centsToYuan(item.getPrice())));
                    PriceUtils.stylePrice(((TextView) product.findViewById(R.id.item_order_product_price)));
                }
                ((TextView) product.findViewById(R.id.item_order_product_no)).setText(
                        String.format(context.getString(R.string.activity_my_order_product_no), item.getCount()));
                // Label and divider are hidden on every bind because this list never shows them.
                product.findViewById(R.id.product_label).setVisibility(View.GONE);
                product.findViewById(R.id.product_item_line).setVisibility(View.GONE);
                ((TextView) product.findViewById(R.id.item_order_product_attr)).setText(item.getCustomAttrInfo());
                // Set in both directions because a reused row may still show the tag from an
                // earlier item.
                if (item.getGroupId() > 0) {
                    product.findViewById(R.id.item_order_product_group_tag).setVisibility(View.VISIBLE);
                } else {
                    product.findViewById(R.id.item_order_product_group_tag).setVisibility(View.GONE);
                }
                // Only on the last item are rows beyond count hidden: with 5 existing rows and 2
                // items, rows 2, 3 and 4 become GONE. When count is at least preCount, the inner
                // loop does nothing.
                if (i + 1 == count) {
                    for (int j = i + 1; j < preCount; j++) {
                        holder.productsContainer.getChildAt(j).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            for (int j = 0; j < holder.productsContainer.getChildCount(); j++) {
                holder.productsContainer.getChildAt(j).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the header views and product container of one package card, looked up once when the
     * card is inflated.
     */
    public static class PackageViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView nameText;
        TextView expressCompanyText;
        TextView expressCodeText;
        View layout;
        LinearLayout productsContainer;

        public PackageViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            layout = rootView.findViewById(R.id.package_layout);
            nameText = (TextView) rootView.findViewById(R.id.package_name);
            expressCompanyText = (TextView) rootView.findViewById(R.id.package_express_company);
            expressCodeText = (TextView) rootView.findViewById(R.id.package_express_code);
            productsContainer = (LinearLayout) rootView.findViewById(R.id.package_products);
        }
    }
}
