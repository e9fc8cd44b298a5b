/*
 * Binds a list of orders into ListView rows, each showing a shop header or bill number, a status
 * label, one sub-view per purchased item, a totals line and the creation time. getView inflates a
 * row once, caches its views in an OrderViewHolder kept as the row's tag, and rebinds everything
 * on reuse. Item sub-views inside productsLayout are also reused across binds: existing children
 * are shown and rebound, new ones are inflated as needed, and surplus ones are hidden. Tapping the
 * item area opens the order detail screen for that order.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.common.util.DateFormatter;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.models.Item;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private List<Order> orders;
    private Context context;
    /**
     * Read once from the supplyChain boolean resource in the constructor; when true, rows show the
     * bill number instead of the shop header.
     */
    private boolean supplyChainMode = false;

    public OrderAdapter(Context c, List<Order> gs) {
        context = c;
        orders = gs;
        supplyChainMode = context.getResources().getBoolean(R.bool.supplyChain);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        OrderViewHolder viewHolder;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.mbusiness_item_order, parent, false);
            // configure view holder
            viewHolder = new OrderViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.mall_title);
            viewHolder.state = (TextView) rowView.findViewById(R.id.item_order_state);
            viewHolder.productsLayout = (LinearLayout) rowView.findViewById(R.id.item_order_products);

            viewHolder.detailInfo = (TextView) rowView.findViewById(R.id.order_detail_info);
            viewHolder.orderTime = (TextView) rowView.findViewById(R.id.order_ts);

            viewHolder.orderNo = (TextView) rowView.findViewById(R.id.item_order_no);
            viewHolder.mallHead = rowView.findViewById(R.id.mall_head);
            // The holder is stored on the row so a recycled convertView can skip the findViewById
            // lookups.
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (OrderViewHolder) rowView.getTag();
        }

        final Order order = orders.get(position);
        // Exactly one of the shop header and the bill number line is made visible per row.
        if (supplyChainMode) {
            viewHolder.mallHead.setVisibility(View.GONE);
            viewHolder.orderNo.setVisibility(View.VISIBLE);
            viewHolder.orderNo.setText(String.format(context.getString(R.string.morder_activity_my_order_no), order.getBillNum()));
        } else {
            viewHolder.mallHead.setVisibility(View.VISIBLE);
            viewHolder.orderNo.setVisibility(View.GONE);
            viewHolder.title.setText(order.getMallTitle());
        }
        // Clears any click listener the reused state view might still hold.
        viewHolder.state.setOnClickListener(null);
        switch (order.getOrderStatus()) {
            case 1: // 待付款
                viewHolder.state.setText(R.string.activity_my_order_state_need_pay);
                break;
            case 2:// 待发货
                // Status 2 picks its label by express type: 3 gets the bbc waiting_shipper_receive
                // string, and any other value gets the regular deliver string.
                if (order.getExpress() == 3) {
                    viewHolder.state.setText(R.string.bbc_activity_order_state_waiting_shipper_receive);
                } else
                    viewHolder.state.setText(R.string.activity_my_order_state_deliver);
                break;
            case 3:
                viewHolder.state.setText(R.string.activity_my_order_state_delivered); // 快递已发
                break;
            case 4:
                viewHolder.state.setText(R.string.activity_my_order_state_done); // 订单完成
                break;
            case 5:
                viewHolder.state.setText(R.string.activity_my_order_state_commented);
                break;
            case 6:
            case 7:
                viewHolder.state.setText(R.string.activity_my_order_state_canceled); // 订单已取消
                break;
            case 10:
                viewHolder.state.setText(R.string.bbc_activity_order_state_waiting_shopping);
                break;
            case 11:
                viewHolder.state.setText(R.string.bbc_activity_order_state_shopping);
                break;
            case 12:
                viewHolder.state.setText(R.string.bbc_activity_order_state_shopped);
                break;
        }
        // Sub-view reuse, e.g. a recycled row holding 3 product children and an order with 2
        // items: children 0 and 1 are rebound, and at i = 1 (the last item) child 2 is hidden;
        // with 4 items, child 3 is inflated and appended.
        int itemNum = order.getItems().size();
        int childNum = viewHolder.productsLayout.getChildCount();
        for (int i = 0; i < itemNum; i++) {
            Item item = order.getItems().get(i);
            View productView = null;
            if (i < childNum) {
                productView = viewHolder.productsLayout.getChildAt(i);
                productView.setVisibility(View.VISIBLE);
            } else {
                // New children are created only once the reusable ones run out, and they stay in
                // the layout for later binds.
                productView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_order_submit_product, null);
                viewHolder.productsLayout.addView(productView);
            }

            // 加载商品图片
            ImageView icon = (ImageView) productView.findViewById(R.id.item_order_product_icon);
            ImageLoader.with(context).load(com.ixdelin.mobile.module.common.util.ImageUrlUtils.buildScaledImageUrl(context, item.getCoverIcon(), 86, 86)).centerCrop(true).placeholder(R.mipmap.def_item).into(icon);
            TextView title = (TextView) productView.findViewById(R.id.item_order_product_title);
            title.setText(item.getTitle());
            TextView priceTxt = (TextView) productView.findViewById(R.id.item_order_product_price);
            TextView priceIntegral = (TextView) productView.findViewById(R.id.item_order_product_price_integral);
            // Integral-shop orders show the price in the separate priceIntegral view, which
            // showItemIntegralPrice then styles using the item; other orders use priceTxt with the
            // normal price style.
            if (order.isIntegralShopFlag()) {
                priceTxt.setVisibility(View.GONE);
                priceIntegral.setVisibility(View.VISIBLE);
                priceIntegral.setText(String.format(context.getString(R.string.activity_my_order_total), PriceUtils.centsToYuan(item.getPrice())));
                PriceUtils.showItemIntegralPrice(priceIntegral, R.color.r_color_major, order.isIntegralShopFlag(), item);
            } else {
                priceTxt.setVisibility(View.VISIBLE);
                priceIntegral.setVisibility(View.GONE);
                priceTxt.setText(String.format(context.getString(R.string.activity_my_order_total), PriceUtils.centsToYuan(item.getPrice())));
                PriceUtils.stylePrice(priceTxt);
            }
            TextView no = (TextView) productView.findViewById(R.id.item_order_product_no);
            no.setText(String.format(context.getString(R.string.activity_my_order_product_no), item.getCount()));

            View productLabel = productView.findViewById(R.id.product_label);
            // The product label is hidden on every bind in this list.
            productLabel.setVisibility(View.GONE);

            TextView attr = (TextView) productView.findViewById(R.id.item_order_product_attr);
            attr.setText(item.getCustomAttrInfo());
            // Both visibility states are set because the child view may be a reused one.
            if (item.getGroupId() > 0) {
                productView.findViewById(R.id.item_order_product_group_tag).setVisibility(View.VISIBLE);
            } else {
                productView.findViewById(R.id.item_order_product_group_tag).setVisibility(View.GONE);
            }
            // Only after the last item are leftover children from a longer, earlier order hidden.
            if (i + 1 == itemNum) {// 最后一个
                for (int j = i + 1; j < childNum; j++) {
                    viewHolder.productsLayout.getChildAt(j).setVisibility(View.GONE);
                }
            }
        }
        // The listener captures this bind's final order, so a reused layout opens the most
        // recently bound order.
        viewHolder.productsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("id", order.getId());
                context.startActivity(intent);
            }
        });
        // Total quantity is the sum of item counts, e.g. items with counts 2 and 3 give 5.
        int totalCount = 0;
        for (Item i : order.getItems()) {
            totalCount += i.getCount();
        }
        // The real price goes through centsToYuan while the freight fee is divided by 100 as a
        // float, e.g. 1250 becomes 12.5; express type 3 selects the _delivery summary template.
        viewHolder.detailInfo.setText(String.format(context.getString(order.getExpress() == 3 ? R.string.activity_my_order_summary_info_delivery : R.string.activity_my_order_summary_info), totalCount, PriceUtils.centsToYuan(order.getRealPrice()), (float) order.getFreightFee() / 100));
        PriceUtils.stylePrice(viewHolder.detailInfo);
        PriceUtils.setProductUnit(viewHolder.detailInfo, context.getString(R.string.productUnit));

        // Creation time is shown as a full date with 24-hour time.
        viewHolder.orderTime.setText(String.format(context.getString(R.string.activity_my_order_order_time), DateFormatter.format(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));

        return rowView;
    }

    // view holder pattern
    static class OrderViewHolder {
        /**
         * Looked up once per inflated row; mallHead and orderNo are toggled by supply-chain mode.
         */
        TextView title;
        TextView state;
        LinearLayout productsLayout;
        TextView detailInfo;
        TextView orderTime;
        TextView orderNo;
        View mallHead;
    }
}
