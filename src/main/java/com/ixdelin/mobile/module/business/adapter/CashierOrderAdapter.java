/*
 * Renders a list of cashier orders in a ListView, using a holder stored in each row's tag so
 * recycled rows skip the view lookups. Each row shows the bill number, status, mall name,
 * formatted pay price and creation time. Up to three action buttons appear depending on the order
 * status. Button taps are forwarded to an optional OrderActionListener with the row position and
 * an action code. Tapping the order body opens the detail screen, passing the order as JSON and
 * using the icon for a shared-element transition.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.CashierOrderDetailActivity;
import com.ixdelin.mobile.module.business.helpers.OrderActionListener;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;
import com.ixdelin.mobile.module.common.util.DateFormatter;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.List;

public class CashierOrderAdapter extends BaseAdapter {

    /**
     * Optional; while it is unset, button taps are ignored.
     */
    private OrderActionListener listener;

    private Activity activity;
    private List<CashierCreateInfo> orders;

    public CashierOrderAdapter(Activity activity , List<CashierCreateInfo> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    /**
     * Forwards the tap unchanged; the listener decides what each action code means.
     */
    private void dispatchAction(int position , int actionType) {
        if (listener != null) {
            listener.onOrderAction(position , actionType);
        }
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CashierOrderViewHolder holder = null;

        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.mbusiness_cashier_item_order, null);

            holder = new CashierOrderViewHolder();

            holder.orderNoView = (TextView)convertView.findViewById(R.id.tv_order_no);
            holder.stateView = (TextView)convertView.findViewById(R.id.tv_order_state);
            holder.orderContainer = (RelativeLayout)convertView.findViewById(R.id.rl_order);
            holder.productTitleView = (TextView)convertView.findViewById(R.id.item_order_product_title);
            holder.priceView = (TextView)convertView.findViewById(R.id.tv_order_product_price);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
            holder.button1 = (Button)convertView.findViewById(R.id.order_btn_1);
            holder.button2 = (Button)convertView.findViewById(R.id.order_btn_2);
            holder.button3 = (Button)convertView.findViewById(R.id.order_btn_3);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        } else {
            holder = (CashierOrderViewHolder) convertView.getTag();
        }

        final CashierCreateInfo info = orders.get(position);

        String order_no = activity.getResources().getString(R.string.mcashier_order_no);
        order_no = String.format(order_no , info.getBillNum());
        holder.orderNoView.setText(order_no);

        //设置icon颜色
        Drawable icon = holder.iconView.getDrawable().mutate();
        icon.setColorFilter(activity.getResources().getColor(R.color.text_color_high_light) , PorterDuff.Mode.SRC_ATOP);
        holder.iconView.setImageDrawable(icon);

        // All buttons are hidden first, because a recycled row may still show the buttons of the
        // order it held before.
        holder.button1.setVisibility(View.GONE);
        holder.button2.setVisibility(View.GONE);
        holder.button3.setVisibility(View.GONE);

        //判断状态
        switch (info.getStatus()) {
            case 1:
                //待支付
                holder.stateView.setText(activity.getResources().getString(R.string.mcashier_order_wait_pay));
                holder.button1.setVisibility(View.VISIBLE);
                holder.button2.setVisibility(View.VISIBLE);
                break;
            case 2:
                //已支付
                holder.stateView.setText(activity.getResources().getString(R.string.mcashier_order_ok));
                holder.button3.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                holder.stateView.setText(activity.getResources().getString(R.string.mcashier_order_close));
                holder.button3.setVisibility(View.VISIBLE);
                break;
        }

        // Listeners are set again on every call so they capture this row's position. Button 1
        // sends action 2, button 2 sends action 1 and button 3 sends action 0.
        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchAction(position , 2);
            }
        });

        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchAction(position , 1);
            }
        });

        holder.button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchAction(position , 0);
            }
        });

        // The anonymous listener below needs a final copy of the holder.
        final CashierOrderViewHolder finalHolder = holder;
        holder.orderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //详情
                Intent intent = new Intent(activity, CashierOrderDetailActivity.class);
                // The whole order goes to the detail screen as a Gson JSON string under the extra
                // key cashierOrder.
                intent.putExtra("cashierOrder", new Gson().toJson(info));
                ActivityOptionsCompat compat = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(activity, finalHolder.iconView, activity.getString(R.string.cashier_transition_name));
                // Starts the detail screen for a result with request code 0, using the row icon as
                // the shared element matched by the transition name string.
                ActivityCompat.startActivityForResult(activity, intent, 0, compat.toBundle());

            }
        });

        holder.productTitleView.setText(info.getMallName());
        // The pay price in cents is converted to yuan and placed in the order-total string, then
        // styled by stylePrice.
        holder.priceView.setText(String.format(activity.getResources().getString(R.string.activity_my_order_total) , PriceUtils.centsToYuan(info.getPayPrice())));
        holder.timeView.setText(DateFormatter.format(info.getCreatedAt() , "yyyy-MM-dd HH:mm:ss"));

        PriceUtils.stylePrice(holder.priceView);

        return convertView;
    }

    static class CashierOrderViewHolder {
        public TextView orderNoView;
        public TextView stateView;
        public RelativeLayout orderContainer;
        public ImageView iconView;
        public TextView productTitleView;
        public TextView priceView;
        public TextView timeView;
        public Button button1, button2, button3;
    }
}
