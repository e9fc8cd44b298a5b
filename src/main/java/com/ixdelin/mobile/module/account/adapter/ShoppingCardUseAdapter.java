/*
 * Lists shopping card use records in a ListView, showing for each one the bill number, time,
 * signed change and the balance left after the change. getView recycles rows through the holder
 * stored in the row tag. It recomputes the post-change balance from the record's before fee and
 * change fee on every bind.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.models.ShoppingCardUseRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShoppingCardUseAdapter extends BaseAdapter {
    private Context context;
    private List<ShoppingCardUseRecord> records;

    public ShoppingCardUseAdapter(Context context, List<ShoppingCardUseRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShoppingCardUseHolder holder;
        if (convertView == null) {
            holder = new ShoppingCardUseHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_shopping_card_used_detail, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_time);
            holder.event = (TextView) convertView.findViewById(R.id.item_event);
            holder.balance = (TextView) convertView.findViewById(R.id.item_balance);
            convertView.setTag(holder);
        } else {
            holder = (ShoppingCardUseHolder) convertView.getTag();
        }

        ShoppingCardUseRecord data = records.get(position);
        // Order type 6 adds the change to the balance, other types deduct it
        String symbol;
        long after;
        // For example, a before fee of 10000 and a change of 2500 give 12500 for order type 6 and
        // 7500 for any other type.
        if (data.getOrderType() == 6) {
            symbol = "+";
            after = data.getBeforeFee() + data.getChangeFee();
        } else {
            symbol = "-";
            after = data.getBeforeFee() - data.getChangeFee();
        }
        // Dividing by 100f yields a float for the balance format string, so 12500 becomes 125.0.
        float balance = after / 100f;
        // The title shows the bill number through a format resource, not a reason text.
        holder.title.setText(String.format(context.getString(R.string.text_order_no), data.getBillNum()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.time.setText(sdf.format(new Date(data.getCreatedAt())));
        // Only the change fee is shown here, so 2500 becomes "+25.00" or "-25.00".
        holder.event.setText(symbol + String.format("%1$.2f", data.getChangeFee() / 100d));
        holder.balance.setText(String.format(context.getString(R.string.text_shopping_card_used_balance), balance));

        return convertView;
    }

    static class ShoppingCardUseHolder {
        TextView title;
        TextView time;
        TextView event;
        TextView balance;
    }
}
