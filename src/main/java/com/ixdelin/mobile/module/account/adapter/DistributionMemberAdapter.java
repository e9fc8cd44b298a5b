/*
 * Feeds a list view with distribution members, using one of two row layouts picked by the
 * isDistributor flag fixed at construction. getView inflates that layout and keeps its views in a
 * ViewHolder stored under the layout id as tag key. It then fills name, level, sales figures,
 * balance income, vendor and avatar from the member at that position. Distributor rows show month
 * and total sales with the amount part highlighted; the other layout shows plain amounts plus a
 * whole-number monthly integral, whose row is hidden when the integral_available resource is 0.
 * Every amount passes through PriceUtils.centsToYuan, so model values are read as cents.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.DistributionMember;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.TextSpanUtils;

import java.util.List;

/**
 * 分销成员适配器
 */
public class DistributionMemberAdapter extends BaseAdapter {

    private Context context;
    private List<DistributionMember> members;
    /**
     * Set once in the constructor; it decides the layout and which fields getView fills, so every
     * row in one adapter uses the same layout.
     */
    private boolean isDistributor;

    public DistributionMemberAdapter(Context context, List<DistributionMember> members, boolean isDistributor) {
        this.context = context;
        // The list is kept by reference, so callers change it in place and then call
        // notifyDataSetChanged.
        this.members = members;
        this.isDistributor = isDistributor;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not stay with a member when the list changes.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns a layout resource id rather than a small index; getView uses it both to inflate
        // and as the setTag key.
        return isDistributor ? R.layout.maccount_item_member_distributor : R.layout.maccount_item_member_personal_distributor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        int type = getItemViewType(position);
        // A recycled view is reused only when it carries a holder under this layout's key;
        // otherwise a new row is inflated.
        if (view == null || view.getTag(type) == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(type, parent, false);

            // Only the personal layout has the integral view and only the distributor layout has
            // the month-get label, so one of monthIntegral and monthGet stays null in each holder.
            if (type == R.layout.maccount_item_member_personal_distributor) {
                viewHolder.monthIntegral = view.findViewById(R.id.distribution_month_integral_invest);
            } else {
                viewHolder.monthGet = view.findViewById(R.id.distributor_month_get_txt);
            }
            viewHolder.icon = view.findViewById(R.id.distributor_icon);
            viewHolder.name = view.findViewById(R.id.distributor_name);
            viewHolder.level = view.findViewById(R.id.distributor_level);
            viewHolder.monthPrice = view.findViewById(R.id.distributor_month_price);
            viewHolder.allPrice = view.findViewById(R.id.distributor_all_price);
            viewHolder.balanceIncome = view.findViewById(R.id.distributor_month_get);
            viewHolder.vendorName = view.findViewById(R.id.distributor_vendor_name);

            view.setTag(type, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(type);
        }

        DistributionMember member = members.get(position);
        viewHolder.name.setText(member.getNickName());
        String levelTxt = context.getString(R.string.distribute_level) + ": " + member.getLevel();
        // The highlight runs from where the level value first appears in the text to its end, so
        // only the value after "label: " is colored.
        viewHolder.level.setText(TextSpanUtils.highlight(context, levelTxt, R.color.text_color_high_light, levelTxt.indexOf(member.getLevel()), levelTxt.length()));

        if (isDistributor) {
            viewHolder.monthGet.setText(context.getString(R.string.activity_distribute_month_get) + ":");

            String monthPriceTxt = context.getString(R.string.activity_distribute_month_sales)+": "
                    + PriceUtils.replaceMoneyUnit(context,String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(member.getThisMonthSale())));
            // The highlight starts after the label length plus 2 for ": ", so only the formatted
            // amount gets r_color_major.
            viewHolder.monthPrice.setText(TextSpanUtils.highlight(context, monthPriceTxt, R.color.r_color_major, context.getString(R.string.activity_distribute_month_sales).length() + 2, monthPriceTxt.length()));

            String allPriceTxt =context.getString(R.string.distribute_all_sale)+": "+ PriceUtils.replaceMoneyUnit(context,String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(member.getTotalSale())));
            viewHolder.allPrice.setText(TextSpanUtils.highlight(context, allPriceTxt, R.color.r_color_major, context.getString(R.string.distribute_all_sale).length() + 2, allPriceTxt.length()));
            // Each amount is converted from cents by centsToYuan, formatted with the
            // favor_item_product_price pattern, then passed to replaceMoneyUnit.
            viewHolder.balanceIncome.setText(PriceUtils.replaceMoneyUnit(context,String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(member.getThisMonthBalanceIncome()))));
        } else {
            // Drops any fractional part before parsing: "12.50" becomes "12" and Integer.valueOf
            // turns it into 12; a value without a dot is parsed as it is.
            String monthIntegral = member.getThisMonthIntegralIncome().contains(".") ? member.getThisMonthIntegralIncome().substring(0, member.getThisMonthIntegralIncome().indexOf(".")) : member.getThisMonthIntegralIncome();
            viewHolder.monthIntegral.setText(String.valueOf(Integer.valueOf(monthIntegral)));
            viewHolder.balanceIncome.setText(PriceUtils.replaceMoneyUnit(context,String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(member.getThisMonthBalanceIncome()))));
            viewHolder.monthPrice.setText( PriceUtils.replaceMoneyUnit(context,String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(member.getThisMonthSale()))));
            viewHolder.allPrice.setText(PriceUtils.replaceMoneyUnit(context,String.format(context.getString(R.string.favor_item_product_price), PriceUtils.centsToYuan(member.getTotalSale()))));

            // When the integral_available integer resource is 0, the month separator and the
            // integral view's parent row are hidden.
            if(context.getResources().getInteger(R.integer.integral_available) == 0) {
                view.findViewById(R.id.month_line).setVisibility(View.GONE);
                ((View) viewHolder.monthIntegral.getParent()).setVisibility(View.GONE);
            }
        }

        // An empty or null vendor name clears the text, so a recycled row shows no vendor left
        // over from another member.
        if(TextUtils.isEmpty(member.getVendorName())){
            viewHolder.vendorName.setText("");
        } else {
            String vendorTxt = context.getString(R.string.distribute_vendor)+": "+ member.getVendorName();
            viewHolder.vendorName.setText(TextSpanUtils.highlight(context, vendorTxt, R.color.r_color_major,vendorTxt.indexOf(member.getVendorName()), vendorTxt.length()));
        }

        // The avatar is requested at 32x32 through buildScaledImageUrl and cropped to a circle,
        // with ic_user as both placeholder and error image.
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, member.getIcon(), 32, 32)).circleCrop().placeholder(R.drawable.ic_user).useCache(true).error(R.drawable.ic_user).into(viewHolder.icon);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView level;
        TextView monthPrice;
        TextView allPrice;
        TextView monthGet;
        TextView balanceIncome;
        TextView monthIntegral;
        TextView vendorName;
    }
}
