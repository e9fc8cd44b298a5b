/*
 * Builds list rows for the dates of an order, each with a date text and a price. Each item string
 * holds a date in its first ten characters. A priced item also holds a '$' followed by an amount
 * in cents, and an item without '$' is shown as disabled with a zero price. In mode 2 each row
 * stands for the range between two consecutive items; otherwise each item is its own row. Every
 * price gets a '× quantity' suffix when quantity is not 1.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.reverse.R;

public class OrderDateAdapter extends BaseAdapter {

    private Context context;
    private String[] items;
    private int mode;
    private int quantity;

    public OrderDateAdapter(Context context, String[] items, int mode, int quantity) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.quantity = quantity;
    }

    @Override
    public int getCount() {
        // In mode 2 the last item only ends the previous range, so there is one row fewer than
        // there are items. A null or empty array gives no rows.
        return items == null || items.length == 0 ? 0 : (mode == 2 ? items.length - 1 : items.length);
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateViewHolder holder;
        if (convertView == null) {
            holder = new DateViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mreserve_item_order_date_detail, parent, false);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (DateViewHolder) convertView.getTag();
        }

        final String item = items[position];
        // With quantity 3 the price text ends in ' × 3'; quantity 1 adds nothing.
        String factor = quantity == 1 ? "" : " × " + quantity;
        if (mode == 2) {//时间段
            if (item.contains("$")) {
                String period;
                try {
                    // The range runs from this item's date to the next item's date. If reading the
                    // next item fails, the catch falls back to showing this item's date alone.
                    String start = item.substring(0, 10);
                    String end = items[position + 1].substring(0, 10);
                    period = String.format(context.getString(R.string.text_a_range_b), start, end);
                } catch (Exception e) {
                    period = item.substring(0, 10);
                }
                holder.dateView.setText(period);
                // The text after '$' must parse as an int or Integer.valueOf throws. For example,
                // '$1250' passes 1250 to centsToYuan.
                String price = String.format(context.getString(R.string.activity_reserve_voucher_value), PriceUtils.centsToYuan(Integer.valueOf(item.substring(item.indexOf("$") + 1)))) + factor;
                holder.priceView.setText(price);
                holder.dateView.setTextColor(context.getResources().getColor(R.color.r_color_major));
                holder.priceView.setTextColor(context.getResources().getColor(R.color.r_color_major));
            } else {
                // substring(0) keeps the whole item, so the full unpriced string is shown before
                // the disabled suffix.
                holder.dateView.setText(item.substring(0) + context.getString(R.string.activity_reserve_order_date_disable));
                holder.dateView.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceView.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceView.setText(String.format(context.getString(R.string.activity_reserve_voucher_value), PriceUtils.centsToYuan(0)) + factor);
            }
        } else {
            if (item.contains("$")) {
                holder.dateView.setText(item.substring(0, 10));
                holder.dateView.setTextColor(context.getResources().getColor(R.color.r_color_major));
                holder.priceView.setTextColor(context.getResources().getColor(R.color.r_color_major));
                String price = String.format(context.getString(R.string.activity_reserve_voucher_value), PriceUtils.centsToYuan(Integer.valueOf(item.substring(item.indexOf("$") + 1)))) + factor;
                holder.priceView.setText(price);
            } else {
                holder.dateView.setText(item.substring(0) + context.getString(R.string.activity_reserve_order_date_disable));
                holder.dateView.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceView.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.priceView.setText(String.format(context.getString(R.string.activity_reserve_voucher_value), PriceUtils.centsToYuan(0)) + factor);
            }
        }
        // Styling runs after the price text is set in every branch, so every row's price gets the
        // same treatment.
        PriceUtils.stylePrice(holder.priceView);
        return convertView;
    }


    static class DateViewHolder {
        TextView dateView;
        TextView priceView;
    }

}
