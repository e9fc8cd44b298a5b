/*
 * Backs an AdapterView list of payment records, showing for each one a fixed pay title, the
 * creation time and the paid price. getView reuses convertView when one is given and caches the
 * three TextViews in a PointsHolder stored as its tag. As a result, findViewById runs only when a
 * new row is inflated.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PointsDetailAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context context;
    private List<CashierCreateInfo> records;

    public PointsDetailAdapter(Context context, List<CashierCreateInfo> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // records must be non-null; an empty list yields no rows.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids do not stay with a record when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointsHolder holder;
        if (convertView == null) {
            holder = new PointsHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_points_detail, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_point_detail_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_point_detail_time);
            holder.eventText = (TextView) convertView.findViewById(R.id.item_point_detail_event);
            convertView.setTag(holder);
        } else {
            holder = (PointsHolder) convertView.getTag();
        }

        CashierCreateInfo bean = records.get(position);
        // The title is the same pay string for every row, whatever the record holds.
        holder.titleText.setText(context.getResources().getString(R.string.common_text_pay));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getCreatedAt is used as epoch milliseconds and shown in the device's default time zone.
        holder.timeText.setText(simpleDateFormat.format(new Date(bean.getCreatedAt())));
        // getPayPrice is divided by 100 and shown with two decimals, so 1250 becomes 12.50.
        holder.eventText.setText(String.format("%1$.2f", (double) bean.getPayPrice() / 100));
        return convertView;
    }

    static class PointsHolder {
        TextView titleText;
        TextView timeText;
        TextView eventText;
    }
}
