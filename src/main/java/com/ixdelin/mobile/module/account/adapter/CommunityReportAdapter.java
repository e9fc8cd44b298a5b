/*
 * Shows community order reports as rows with the buyer's nickname, round avatar, income, order
 * amount and creation time. The time is labeled today or yesterday, or otherwise shown as month
 * and day. Amounts arrive in cents and are converted and placed into a shared price string before
 * the currency unit is substituted. Day labels are measured against refreshTime, which is taken at
 * construction and again on each notifyDataSetChanged, so all rows bound within one refresh
 * compare against the same instant.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.CommunityOrderReport;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CommunityReportAdapter extends BaseAdapter {

    private List<CommunityOrderReport> reports;
    private Context context;
    /**
     * Reference instant for the today and yesterday labels. Because it stays fixed, labels remain
     * consistent while scrolling even after midnight passes, until the next data change resets it.
     */
    private long refreshTime;
    private SimpleDateFormat todayTimeFormat;
    private SimpleDateFormat yesterdayTimeFormat;
    /**
     * Used for anything older than yesterday and also for later days; it shows no year.
     */
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd HH:mm");

    public CommunityReportAdapter(Context context, List<CommunityOrderReport> reports) {
        this.context = context;
        this.reports = reports;
        refreshTime = System.currentTimeMillis();
        todayTimeFormat = new SimpleDateFormat("HH:mm");
        // Both label formats use the same HH:mm pattern; only the prefix string differs.
        yesterdayTimeFormat = new SimpleDateFormat("HH:mm");
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int i) {
        return reports.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View convertView;
        CommunityOrderReport report;
        if (view == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_community_report, viewGroup, false);
            holder.incomeView = (TextView) convertView.findViewById(R.id.get);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.orderPriceView = (TextView) convertView.findViewById(R.id.price);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.icon);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (ViewHolder) convertView.getTag();
        }
        report = reports.get(i);
        holder.nameView.setText(report.getNickName());
        // centsToYuan converts the income, which is then placed into the favor_item_product_price
        // format and passed through replaceMoneyUnit. The order price below follows the same
        // steps, after its own prefix string.
        holder.incomeView.setText(PriceUtils.replaceMoneyUnit(context, String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(report.getIncome()))));
        holder.orderPriceView.setText(context.getString(R.string.activity_community_report_item_order_price).concat(PriceUtils.replaceMoneyUnit(context, String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(report.getBillMoney())))));
        ImageLoader.with(context)
                .load(ImageUrlUtils.buildScaledImageUrl(context, report.getIcon(), 32, 32))
                .circleCrop()
                .placeholder(R.drawable.ic_user)
                .useCache(true)
                .error(R.drawable.ic_user)
                .into(holder.avatarView);
        // compares whole local days since the epoch to label today and yesterday
        if (localDay(report.getCreatedAt()) == localDay(refreshTime)) {
            holder.timeView.setText(context.getString(R.string.activity_distribute_time_today).concat(" ") + todayTimeFormat.format(new Date(report.getCreatedAt())));
        } else if (localDay(report.getCreatedAt()) == localDay(refreshTime) - 1) {
            holder.timeView.setText(context.getString(R.string.activity_distribute_time_yesterday).concat(" ") + yesterdayTimeFormat.format(new Date(report.getCreatedAt())));
        } else {
            holder.timeView.setText(monthDayFormat.format(new Date(report.getCreatedAt())));
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        refreshTime = System.currentTimeMillis();
        // refreshTime is updated before super notifies observers, so rows redrawn by that
        // notification already compare against the new instant.
        super.notifyDataSetChanged();
    }

    private static long localDay(long millis) {
        // Adds the zone offset in effect at that instant, including daylight saving, then divides
        // by the milliseconds in a day to get a local day number. With a +8 hour offset (28800000
        // ms), 57599999 ms gives 86399999 / 86400000 = 0, while 57600000 ms gives exactly 1. The
        // day number therefore changes at local midnight.
        return (millis + TimeZone.getDefault().getOffset(millis)) / 86400000;
    }

    static class ViewHolder {
        TextView incomeView;
        TextView nameView;
        TextView timeView;
        ImageView avatarView;
        TextView orderPriceView;
    }
}
