/*
 * Binds a list of point change records to a ListView, one row per record. Each row shows a title,
 * a timestamp, an optional description and a signed amount. getView reuses recycled rows through
 * the PointDetailHolder kept in the row's tag, so the four findViewById lookups run only when a
 * row is first inflated. On each bind it derives the sign and colour from the change type and
 * picks either a sign-in count title or the change reason. It also hides the description when that
 * field is empty.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.PointDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PointDetailAdapter extends BaseAdapter {
    private List<PointDetail> details;
    private Context context;

    /**
     * The list is kept by reference, so after the caller changes it, it must call
     * notifyDataSetChanged for the rows to follow.
     */
    public PointDetailAdapter(Context context, List<PointDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the record when the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointDetailHolder holder;

        if (convertView == null) {
            holder = new PointDetailHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.maccount_item_points_detail, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_point_detail_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_point_detail_time);
            holder.desc = (TextView) convertView.findViewById(R.id.item_point_detail_desc);
            holder.event = (TextView) convertView.findViewById(R.id.item_point_detail_event);

            // Storing the holder in the tag lets the else branch below recover the cached views
            // from a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (PointDetailHolder) convertView.getTag();
        }

        PointDetail detail = details.get(position);
        String symbol;
        Resources resources = context.getResources();
        // Change type 1 is shown as a gain in the highlight colour, and every other value,
        // including 0, is shown as a deduction in the normal colour. For example, an integral of
        // 20 renders as "+20" or "-20".
        if (detail.getChangeType() == 1) {
            symbol = "+";
            holder.event.setTextColor(resources.getColor(R.color.text_color_high_light));
        } else {
            symbol = "-";
            holder.event.setTextColor(resources.getColor(R.color.normal_font_color));
        }

        // Sign in daily will show different info
        String title;
        if (detail.getIntegralType().equals("01")) {
            int dailyCount = detail.getCurrentNum();
            // With a count of 3, the plural format string receives 3. A count of 1 or less falls
            // back to the fixed singular text.
            title = dailyCount > 1 ?
                    String.format(context.getString(R.string.activity_points_detail_sign_dailies), dailyCount)
                    : context.getString(R.string.activity_points_detail_sign_daily);
        } else {
            String str = detail.getChangeReason();
            // A null or empty reason leaves the title blank. Otherwise each occurrence of the
            // hard-coded Chinese term is replaced with the localized string resource.
            title = !TextUtils.isEmpty(str) ? str.replace("积分", context.getString(R.string.mlive_send_gift_integral)) : "";
        }
        holder.title.setText(title);

        String strDesc = detail.getIntegralDescription();
        if (!TextUtils.isEmpty(strDesc)) {
            strDesc = strDesc.replace("积分", context.getString(R.string.mlive_send_gift_integral));
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(strDesc);
        } else {
            // Visibility must be set on every bind, because a recycled row may still be VISIBLE
            // from an earlier record. GONE also removes the space the description would take.
            holder.desc.setVisibility(View.GONE);
        }
        // A new formatter is made on each bind and uses the device's default time zone. The Date
        // constructor reads createdAt as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.time.setText(sdf.format(new Date(detail.getCreatedAt())));
        holder.event.setText(symbol + detail.getIntegral());
        return convertView;
    }

    /**
     * Caches the four text views of one row; an instance lives in the row's tag for as long as the
     * row is recycled.
     */
    static class PointDetailHolder {
        TextView title;
        TextView time;
        TextView desc;
        TextView event;
    }
}
