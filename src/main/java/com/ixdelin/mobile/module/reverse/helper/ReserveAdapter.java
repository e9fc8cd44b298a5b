/*
 * Creates and binds reserve item rows for a RecyclerView adapter that owns the list and calls into
 * it, since this class is not an adapter itself. createHolder chooses between two layout families
 * using the constructor flag, and gives view type 11 a tag-capable holder. bindItem passes the
 * item to the holder's bind, which fills the views and sets a click that opens the detail screen
 * with the item serialized as JSON. ReserveTagViewHolder adds a row of tag chips on top of the
 * base binding.
 */
package com.ixdelin.mobile.module.reverse.helper;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.ReserveNavigator;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.widget.AutoNextLineLayout;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

public class ReserveAdapter {

    private Activity activity;
    /**
     * When true, rows use the layouts whose names end in 2. Both families must provide the view
     * ids the holders look up.
     */
    private boolean alternateLayout;

    public ReserveAdapter(Activity activity, boolean atl) {
        this.activity = activity;
        this.alternateLayout = atl;
    }

    public ReserveViewHolder createHolder(ViewGroup parent, int viewType) {
        if (alternateLayout) {
            // View type 11 gets the tag holder and layout; every other type falls back to the
            // plain row.
            switch (viewType) {
                case 11:
                    View itemView1 = LayoutInflater.from(activity).inflate(R.layout.mreserve_item_reserve_tag2, parent, false);
                    ReserveTagViewHolder holder1 = new ReserveTagViewHolder(itemView1);
                    return holder1;
                default:
                    View itemView = LayoutInflater.from(activity).inflate(R.layout.mreserve_item_reserve2, parent, false);
                    ReserveViewHolder holder2 = new ReserveViewHolder(itemView);
                    return holder2;
            }
        } else {
            switch (viewType) {
                case 11:
                    View itemView1 = LayoutInflater.from(activity).inflate(R.layout.mreserve_item_reserve_tag, parent, false);
                    ReserveTagViewHolder holder1 = new ReserveTagViewHolder(itemView1);
                    return holder1;
                default:
                    View itemView = LayoutInflater.from(activity).inflate(R.layout.mreserve_item_reserve, parent, false);
                    ReserveViewHolder holder2 = new ReserveViewHolder(itemView);
                    return holder2;
            }
        }
    }

    /**
     * Because bind is virtual, a holder made for type 11 also rebuilds its tags here.
     */
    public void bindItem(ReserveViewHolder holder, ReserveItem reserveItem) {
        final ReserveItem item = reserveItem;
        holder.bind(item, activity);
    }


    public static class ReserveViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private TextView money;
        private TextView voucherView;
        private TextView reservedNoView;
        private TextView distanceView;

        private View closeTagView;

        public ReserveViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            money = itemView.findViewById(R.id.money);
            voucherView = itemView.findViewById(R.id.tv_voucher);
            reservedNoView = itemView.findViewById(R.id.reserved_no);
            distanceView = itemView.findViewById(R.id.reserved_distance);
            closeTagView = itemView.findViewById(R.id.rl_reserve_shop_close_tag);
        }

        public void bind(ReserveItem reserveItem, Activity activity) {
            final ReserveItem item = reserveItem;

            // An openUp value of exactly 1 shows the close tag; any other value hides it. A
            // recycled row therefore never keeps the previous item's tag.
            if (item.getOpenUp() == 1) {
                closeTagView.setVisibility(View.VISIBLE);
            } else {
                closeTagView.setVisibility(View.GONE);
            }

            // The listener is set again on each bind so a recycled row opens the item it now
            // shows, which is captured in the closure.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the id, the mall id and a full Gson JSON copy of the item, so the
                    // detail screen can show the item without reloading it first.
                    ReserveNavigator.openReserveDetailWithItem(activity, item.getId(), item.getMallId(), new Gson().toJson(item));
                }
            });
            // Requests the picture scaled to 86 by 86, with def_item shown while loading and on
            // error.
            ImageLoader.with(activity)
                    .load(ImageUrlUtils.buildScaledImageUrl(activity, item.getPic(), 86, 86))
                    .placeholder(R.mipmap.def_item)
                    .error(R.mipmap.def_item)
                    .centerCrop(true)
                    .into(icon);
            title.setText(item.getName());
            subtitle.setText(item.getSubTitle());
            // The deposit is divided by 100.0, so 1999 is formatted as 19.99. The currency unit in
            // the result is then replaced through PriceUtils.
            String priceText = String.format(activity.getString(R.string.re_fragment_reserve_money_unit), item.getDeposit() / 100.0);
            priceText = PriceUtils.replaceMoneyUnit(activity, priceText);
            money.setText(priceText);
            PriceUtils.stylePrice(money);

            reservedNoView.setText(String.format(activity.getString(R.string.activity_reserve_reserved_no), item.getTotalReserveNum()));

            if (item.isExistsUsableVoucher()) {
                voucherView.setVisibility(View.VISIBLE);
            } else {
                voucherView.setVisibility(View.GONE);
            }

            // The distance is shown only when it is positive; zero or a negative value hides the
            // view.
            if (item.getDistance() > 0) {
                distanceView.setVisibility(View.VISIBLE);
                distanceView.setText(String.format(activity.getResources().getString(R.string.bbc_shop_list_distance), item.getDistance()));
            } else {
                distanceView.setVisibility(View.GONE);
            }

        }
    }

    public static class ReserveTagViewHolder extends ReserveViewHolder {
        private AutoNextLineLayout tagLayout;

        public ReserveTagViewHolder(View itemView) {
            super(itemView);
            tagLayout = itemView.findViewById(R.id.reserve_tag);
        }

        @Override
        public void bind(ReserveItem reserveItem, Activity activity) {
            super.bind(reserveItem, activity);
            final ReserveItem item = reserveItem;

            // Old chips are cleared first because a recycled holder still holds the previous
            // item's tags. tags must not be null, and an empty list leaves the layout empty.
            tagLayout.removeAllViews();
            List<String> tags = item.getTags();
            for(String tagStr: tags) {
                TextView tagView = new TextView(activity);
                tagView.setText(tagStr);
                // A plain float size is taken as sp, so chips use 10sp text.
                tagView.setTextSize(10);
                tagView.setBackgroundResource(R.drawable.bg_reserve_tag);
                tagView.setTextColor(activity.getResources().getColor(R.color.text_color_high_light));
                tagLayout.addView(tagView);
            }
        }
    }


}
