/*
 * Renders a list of balance change records as list rows, one row per BalanceDetail. getView reuses
 * row views through a ViewHolder kept in the view tag. It then maps the record's use type code to
 * a sign, a text color and a label string, formats the creation time as a full date and time, and
 * shows the amount converted from cents with two decimals. The list passed to the constructor is
 * read directly by getCount, getItem and getView, so the caller owns it and must call
 * notifyDataSetChanged after changing it.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.BalanceDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BalanceDetailAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to look up colors and strings for as long as the adapter lives.
     */
    private Context context;
    /**
     * Held by reference, not copied; the row count and each row's content are read from this list
     * on every call.
     */
    private List<BalanceDetail> balanceDetails;

    public BalanceDetailAdapter(Context context, List<BalanceDetail> balanceDetails) {
        this.context = context;
        this.balanceDetails = balanceDetails;
    }

    @Override
    public int getCount() {
        return balanceDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return balanceDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed and do
        // not stay stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder holder;
        String sign = "";
        String event = "";
        // A null convertView means the list has no recycled row to offer, so a new row is inflated
        // and its three text views are looked up once and cached in a holder. Otherwise the holder
        // stored on the recycled row is reused, which avoids repeating the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false lets the item layout's layout params
            // apply, while the list view itself attaches the row.
            itemView = LayoutInflater.from(context).inflate(R.layout.maccount_item_points_detail, parent, false);
            holder.titleView = (TextView) itemView.findViewById(R.id.item_point_detail_title);
            holder.timeView = (TextView) itemView.findViewById(R.id.item_point_detail_time);
            holder.eventView = (TextView) itemView.findViewById(R.id.item_point_detail_event);
            // The else branch casts this tag back to a ViewHolder, so any row that comes back to
            // this adapter as convertView must have been created here.
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }
        // A recycled row still shows the previous record's text and color, so everything below is
        // set again on every call.
        BalanceDetail balanceDetail = balanceDetails.get(position);
        // Matches the use type against fixed codes by exact string equality, and the first match
        // wins. Each branch picks a sign, a color (the highlight color for incoming amounts, the
        // normal font color for outgoing ones) and a label resource. For example, "02" gives sign
        // "-", the normal color and the balance_out label. Codes are compared as strings, so "1"
        // does not match "01" and falls through to the last else.
        if (balanceDetail.getUseType().equals("01")) {
            sign = "+";
            // Each branch must set the color, because the event view may come from a recycled row
            // that was last colored for the other direction.
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.activity_balance_detail_balance_in);
        } else if (balanceDetail.getUseType().equals("02")) {
            sign = "-";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            event = context.getString(R.string.activity_balance_detail_balance_out);
        } else if (balanceDetail.getUseType().equals("03")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.activity_balance_detail_integral_in);
        } else if (balanceDetail.getUseType().equals("04") || balanceDetail.getUseType().equals("11")) {
            sign = "-";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            event = context.getString(R.string.activity_balance_detail_purchase_out);
        } else if (balanceDetail.getUseType().equals("05")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.activity_balance_detail_refund);
        } else if (balanceDetail.getUseType().equals("07") || balanceDetail.getUseType().equals("12")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.activity_balance_detail_goods_return);
        } else if (balanceDetail.getUseType().equals("08")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.activity_balance_detail_change_return);
        } else if (balanceDetail.getUseType().equals("09")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.activity_balance_detail_repair_return);
        } else if (balanceDetail.getUseType().equals("10") || balanceDetail.getUseType().equals("14")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.activity_balance_detail_group_failed_return);
        } else if (balanceDetail.getUseType().equals("13")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.activity_balance_detail_user_cancel_order);
        } else if (balanceDetail.getUseType().equals("15")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.activity_balance_detail_group_discount_return);
        } else if (balanceDetail.getUseType().equals("16") || balanceDetail.getUseType().equals("17")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.activity_points_detail_reserve_cancel_get);
        } else if (balanceDetail.getUseType().equals("18")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.maccount_distribute_get);
        } else if (balanceDetail.getUseType().equals("19")) {
            sign = "-";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            event = context.getString(R.string.maccount_distribute_get_cancel);
        } else if (balanceDetail.getUseType().equals("20")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.maccount_admin_add);
        } else if (balanceDetail.getUseType().equals("21")) {
            sign = "-";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            event = context.getString(R.string.maccount_admin_minus);
        } else if (balanceDetail.getUseType().equals("22")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.maccount_group_distribute_get);
        } else if (balanceDetail.getUseType().equals("23")) {
            sign = "-";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            event = context.getString(R.string.maccount_poundage_out);
        } else if (balanceDetail.getUseType().equals("24")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.maccount_poundage_out_cancel);
        } else if (balanceDetail.getUseType().equals("25")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.maccount_share_get);
        } else if (balanceDetail.getUseType().equals("26")) {
            sign = "-";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            event = context.getString(R.string.maccount_share_get_cancel);
        } else if (balanceDetail.getUseType().equals("27")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.maccount_system_excel_import_plus);
        } else if (balanceDetail.getUseType().equals("28")) {
            sign = "-";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            event = context.getString(R.string.maccount_system_excel_import_minus);
        } else if (balanceDetail.getUseType().equals("29")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.maccount_float_return);
        } else if (balanceDetail.getUseType().equals("31")) {
            sign = "-";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            event = context.getString(R.string.maccount_distribute_new_group_distribute_remove);
        } else if (balanceDetail.getUseType().equals("32")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.maccount_distribute_community_profit);
        } else if (balanceDetail.getUseType().equals("30")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.in_out_detail_balance_group_award);
        } else if (balanceDetail.getUseType().equals("33")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.in_out_detail_balance_train_award);
        } else if (balanceDetail.getUseType().equals("34")) {
            sign = "-";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            event = context.getString(R.string.in_out_detail_balance_train_minus);
        } else if (balanceDetail.getUseType().equals("41")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.in_out_detail_integral_group_award);
        } else if (balanceDetail.getUseType().equals("42")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.in_out_detail_integral_train_award);
        } else if (balanceDetail.getUseType().equals("35")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.text_merchant_recommend_money);
        } else if (balanceDetail.getUseType().equals("36")) {
            sign = "+";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.region_agent_balance_income);
        } else {
            sign = "";
            holder.eventView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            event = context.getString(R.string.maccount_unknown_type);
        }
        holder.titleView.setText(event);
        // HH gives a 24 hour clock, and formatting uses the device's default time zone. A new
        // formatter is built on every call, so no formatter is shared between rows.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The Date constructor reads getCreatedAt as milliseconds since the epoch.
        holder.timeView.setText(dateFormat.format(new Date(balanceDetail.getCreatedAt())));
        // balance is stored in cents
        double money = balanceDetail.getUseBalance() / 100d;
        // %1$.2f rounds to two decimals in the default locale, so the decimal separator may be a
        // comma on some devices. The sign is only prepended: 1234 with type "02" displays as
        // -12.34, and an unknown type shows a bare 12.34.
        holder.eventView.setText(sign + String.format("%1$.2f", money));
        return itemView;
    }

    /**
     * Caches the three looked-up text views for each row, so rebinding only sets text and color.
     */
    static class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView eventView;
    }
}
