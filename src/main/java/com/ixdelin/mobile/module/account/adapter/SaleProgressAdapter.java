/*
 * Shows one row per after-sale progress record, with its apply number, bill number, state text,
 * first product and apply time. createHolder captures the context and the supplyChain flag that
 * bindHolder needs, so binding depends on a holder having been created first. Tapping a row opens
 * the refund-progress screen for records with item id -1, and the per-item progress detail screen
 * otherwise. Either way the record is passed as the service_progress extra.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.AfterSaleProgressDetailActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleRefundProgressActivity;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.util.DateFormatter;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.List;

public class SaleProgressAdapter extends RecyclerView.Adapter {

    /**
     * Caller-owned list read by position; its size is the row count.
     */
    private List<SaleServiceProgress> progresses;
    private Context context;
    /**
     * Set in createHolder from the supplyChain boolean resource.
     */
    private boolean supplyChain = false;

    public SaleProgressAdapter(List<SaleServiceProgress> progresses) {
        this.progresses = progresses;
    }

    @Override
    public int getItemCount() {
        return progresses.size();
    }

    public ProgressViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Refreshed on every holder creation, since the constructor takes no context.
        supplyChain = context.getResources().getBoolean(R.bool.supplyChain);
        View view = LayoutInflater.from(context).inflate(
                R.layout.maccount_item_after_sale_progress, parent, false);
        return new ProgressViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public void bindHolder(ProgressViewHolder holder, int position) {
        final SaleServiceProgress progress = progresses.get(position);
        holder.applyNumberText.setText(String.format(
                context.getString(R.string.ac_activity_after_sale_progress_apply_num),
                progress.getApplyNumber()));

        String billNum = progress.getBillNum();
        // For example, with supplyChain true, bill number B2 and parent bill number B1, the row
        // shows B1. A null or empty parent keeps B2.
        if (supplyChain && !TextUtils.isEmpty(progress.getParentBillNum())) {
            billNum = progress.getParentBillNum();
        }
        holder.orderNoText.setText(String.format(
                context.getString(R.string.ac_activity_my_order_no), billNum));

        // Progress 1 and 4 share the waiting text. Codes without a case set no text here.
        switch (progress.getApplyProgress()) {
            case 1:
            case 4:
                holder.stateText.setText(R.string.ac_activity_after_sale_progress_type_wait);
                break;
            case 2:
                holder.stateText.setText(R.string.ac_activity_after_sale_progress_type_unpass);
                break;
            case 3:
                holder.stateText.setText(R.string.ac_activity_after_sale_progress_type_pass);
                break;
        }

        Item product;
        List<Item> items = progress.getItems();
        int productNum = 0;
        // Uses the first entry of the items list and counts the list. With a null or empty list,
        // it falls back to getProductInfo and the count stays 0. The chosen product must be
        // non-null, since its fields are read below without a check.
        if(items != null && items.size() > 0) {
            product = items.get(0);
            productNum = items.size();
        } else {
            product = progress.getProductInfo();
        }
        // The count label appears only for more than one product: 3 items show it with 3, while a
        // single item or the fallback product hides it.
        if (productNum > 1) {
            holder.productCountText.setVisibility(View.VISIBLE);
            holder.productCountText.setText(String.format(context.getString(R.string.text_product_size), productNum));
        } else {
            holder.productCountText.setVisibility(View.GONE);
        }
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, product.getCoverIcon(), 60, 60)).useCache(true)
                .placeholder(R.mipmap.def_item).into(holder.iconImage);
        holder.titleText.setText(product.getTitle());
        holder.applyTimeText.setText(String.format(
                context.getString(R.string.ac_activity_after_sale_progress_apply_time),
                DateFormatter.format(progress.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        // A new listener is set on every bind, so a recycled row always opens the record it
        // currently shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (progress.getItemId() == -1) {
                    intent = new Intent(context, AfterSaleRefundProgressActivity.class);
                } else {
                    intent = new Intent(context, AfterSaleProgressDetailActivity.class);
                }
                intent.putExtra("service_progress", progress);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the row's views, looked up once per inflated view. applyTimeText is bound to the
     * layout's item_sale_product_no id.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView applyNumberText;
        public TextView orderNoText;
        public TextView productCountText;
        public TextView stateText;
        public ImageView iconImage;
        public TextView titleText;
        public TextView applyTimeText;

        public ProgressViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            applyNumberText = (TextView) rootView.findViewById(R.id.item_sale_no);
            orderNoText = (TextView) rootView.findViewById(R.id.item_order_no);
            productCountText = (TextView) rootView.findViewById(R.id.product_label);
            stateText = (TextView) rootView.findViewById(R.id.item_sale_state);
            iconImage = (ImageView) rootView.findViewById(R.id.item_sale_product_icon);
            titleText = (TextView) rootView.findViewById(R.id.item_sale_product_title);
            applyTimeText = (TextView) rootView.findViewById(R.id.item_sale_product_no);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ProgressViewHolder) holder, position);
    }
}
