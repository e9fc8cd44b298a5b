/*
 * Feeds a list view with distribution income entries in one of two modes: group mode when a
 * GroupDistributor list is set, otherwise personal mode from the Distributor list. getCount,
 * getItem and getItemViewType all check groupDistributors first. getView inflates the matching
 * layout, caches its views in a holder keyed by the layout id, then fills name, amounts, avatar
 * and a time label. The time label compares the entry's local calendar day with lastRefreshTime,
 * which is set at construction and reset in notifyDataSetChanged, and shows a today or yesterday
 * prefix with hours and minutes, or else month, day and time. All amounts are cents shown through
 * PriceUtils.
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
import com.ixdelin.mobile.module.account.models.Distributor;
import com.ixdelin.mobile.module.account.models.GroupDistributor;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 分销账间明细
 */

public class DistributorAdapter extends BaseAdapter {
    private Context context;
    private List<Distributor> distributors;
    private List<GroupDistributor> groupDistributors;
    /**
     * Used for entries from neither today nor yesterday; gives month-day plus hours and minutes.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    private SimpleDateFormat todayTimeFormat;
    private SimpleDateFormat yesterdayTimeFormat;
    /**
     * Reference moment for the today and yesterday labels, so all rows drawn between refreshes are
     * compared against the same time.
     */
    private long lastRefreshTime;

    public DistributorAdapter(Context context, List<Distributor> distributors, List<GroupDistributor> groupDistributors) {
        this.context = context;
        this.distributors = distributors;
        this.groupDistributors = groupDistributors;
        lastRefreshTime = System.currentTimeMillis();
        todayTimeFormat= new SimpleDateFormat("HH:mm");
        yesterdayTimeFormat= new SimpleDateFormat("HH:mm");
    }

    /**
     * Replaces the list without notifying; callers should then call notifyDataSetChanged, which
     * also moves lastRefreshTime forward.
     */
    public void setDistributors(List<Distributor> distributors) {
        this.distributors = distributors;
    }

    /**
     * A non-null group list switches the adapter to group mode; setting it back to null returns to
     * the personal list.
     */
    public void setGroupDistributors(List<GroupDistributor> groupDistributors) {
        this.groupDistributors = groupDistributors;
    }

    @Override
    public int getCount() {
        // The group list wins whenever it is non-null, even if a personal list is also set; with
        // both lists null, getCount cannot return a size.
        if (groupDistributors != null) {
            return groupDistributors.size();
        } else {
            return distributors.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (groupDistributors != null) {
            return groupDistributors.get(position);
        } else {
            return distributors.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same layout; getView uses the id both to inflate and as the tag key.
        if (groupDistributors != null) {
            return R.layout.maccount_item_distributor_group;
        } else {
            return R.layout.maccount_item_distributor_personal;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        int type = getItemViewType(position);
        if (convertView == null || convertView.getTag(type) == null) {
            viewHolder = new ViewHolder();
            // Personal rows have separate balance and integral areas; group rows reuse balanceView
            // for the distribution money and add groupBonus, so integralView and both area views
            // stay null in group holders.
            if (type == R.layout.maccount_item_distributor_personal) {
                convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_distributor_personal, parent, false);
                viewHolder.balanceView = convertView.findViewById(R.id.distributor_balance_get);
                viewHolder.integralView = convertView.findViewById(R.id.distributor_integral_get);
                viewHolder.balanceArea = convertView.findViewById(R.id.distributor_balance_get_area);
                viewHolder.integralArea = convertView.findViewById(R.id.distributor_integral_get_area);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_distributor_group, parent, false);
                viewHolder.balanceView = convertView.findViewById(R.id.distributor_get);
                viewHolder.groupBonus = convertView.findViewById(R.id.distributor_group_bonus);
            }
            viewHolder.name = convertView.findViewById(R.id.distributor_name);
            viewHolder.price = convertView.findViewById(R.id.distributor_price);
            viewHolder.icon = convertView.findViewById(R.id.distributor_icon);
            viewHolder.time = convertView.findViewById(R.id.distributor_time);
            convertView.setTag(type, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(type);
        }
        if (distributors != null) {
            Distributor distributor = distributors.get(position);
            viewHolder.name.setText(distributor.getDistributorName());
            // incomeType 1 shows only the integral, 2 only the balance, 3 both; any other value
            // leaves the areas as the recycled view had them.
            if (distributor.getIncomeType() == 1) {
                viewHolder.integralArea.setVisibility(View.VISIBLE);
                viewHolder.balanceArea.setVisibility(View.GONE);
                // The integral is prefixed with a plus sign, so 50 shows as "+50".
                viewHolder.integralView.setText("+" + distributor.getIntegral());
            } else if (distributor.getIncomeType() == 2) {
                viewHolder.integralArea.setVisibility(View.GONE);
                viewHolder.balanceArea.setVisibility(View.VISIBLE);
                viewHolder.balanceView.setText(PriceUtils.replaceMoneyUnit(context, String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(distributor.getIncome()))));
            } else if (distributor.getIncomeType() == 3) {
                viewHolder.integralArea.setVisibility(View.VISIBLE);
                viewHolder.balanceArea.setVisibility(View.VISIBLE);
                viewHolder.integralView.setText("+" + distributor.getIntegral());
                viewHolder.balanceView.setText(PriceUtils.replaceMoneyUnit(context, String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(distributor.getIncome()))));
            }
            // The bill money in cents is converted by centsToYuan, formatted with the product
            // price pattern and put after the item-sale label.
            viewHolder.price.setText(context.getString(R.string.activity_distribute_item_sale) + PriceUtils.replaceMoneyUnit(context, String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(distributor.getBillMoney()))));
            ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, distributor.getDistributorIcon(), 32, 32)).circleCrop().placeholder(R.drawable.ic_user).useCache(true).error(R.drawable.ic_user).into(viewHolder.icon);
            // 86400000 ms per day: compare calendar days by integer division
            if (localDay(distributor.getCreatedAt()) == localDay(lastRefreshTime)) {
                // Same local day as the last refresh: today label followed by HH:mm.
                viewHolder.time.setText(context.getString(R.string.activity_distribute_time_today)
                        + " "+todayTimeFormat.format(new Date(distributor.getCreatedAt())));
            } else if (localDay(distributor.getCreatedAt()) == localDay(lastRefreshTime) - 1) {
                // One local day before the refresh, for example day index 19000 against 19001:
                // yesterday label followed by HH:mm.
                viewHolder.time.setText(context.getString(R.string.activity_distribute_time_yesterday)
                        + " "+ yesterdayTimeFormat.format(new Date(distributor.getCreatedAt())));
            } else {
                // Older entries, and any dated after the refresh day, show month-day and time.
                viewHolder.time.setText(dateTimeFormat.format(new Date(distributor.getCreatedAt())));
            }
        }
        if (groupDistributors != null) {
            GroupDistributor distributor = groupDistributors.get(position);
            // Set visible on every group row, since only group rows fill this view.
            viewHolder.groupBonus.setVisibility(View.VISIBLE);
            viewHolder.groupBonus.setText(context.getString(R.string.activity_distribute_item_group_bonus) + PriceUtils.replaceMoneyUnit(context, String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(distributor.getGroupDistributionSale()))));
            viewHolder.name.setText(distributor.getNickName());
            // In group mode balanceView holds the distribution money, not a personal balance
            // income.
            viewHolder.balanceView.setText(PriceUtils.replaceMoneyUnit(context, String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(distributor.getDistributionMoney()))));
            viewHolder.price.setText(context.getString(R.string.activity_distribute_item_order_price) + PriceUtils.replaceMoneyUnit(context, String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(distributor.getPayMoney()))));
            ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, distributor.getIcon(), 32, 32)).circleCrop().placeholder(R.drawable.ic_user).useCache(true).error(R.drawable.ic_user).into(viewHolder.icon);
            // Same today and yesterday rule as personal rows, applied to the group entry's
            // createdAt.
            if (localDay(distributor.getCreatedAt()) == localDay(lastRefreshTime)) {
                viewHolder.time.setText(context.getString(R.string.activity_distribute_time_today)
                        + " "+todayTimeFormat.format(new Date(distributor.getCreatedAt())));
            } else if (localDay(distributor.getCreatedAt()) == localDay(lastRefreshTime) - 1) {
                viewHolder.time.setText(context.getString(R.string.activity_distribute_time_yesterday)
                        + " "+yesterdayTimeFormat.format(new Date(distributor.getCreatedAt())));
            } else {
                viewHolder.time.setText(dateTimeFormat.format(new Date(distributor.getCreatedAt())));
            }
        }
        return convertView;
    }

    private static long localDay(long millis) {
        // Adds the default zone's offset at that instant, daylight saving included, to the UTC
        // millis before dividing, so the result counts local calendar days; with a +8 h offset,
        // 20:00 UTC falls on the next local day, one index above plain UTC division.
        return (millis + TimeZone.getDefault().getOffset(millis)) / 86400000L;
    }

    @Override
    public void notifyDataSetChanged() {
        // Moving the reference time forward here lets the today and yesterday labels follow the
        // clock after each data change.
        lastRefreshTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView name;
        TextView price;
        TextView time;
        TextView groupBonus;
        ImageView icon;

        TextView balanceView;
        TextView integralView;

        /**
         * Personal-layout containers shown or hidden according to the income type.
         */
        View balanceArea;
        View integralArea;
    }

}
