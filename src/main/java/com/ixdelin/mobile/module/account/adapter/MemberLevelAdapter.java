/*
 * Shows a list of membership levels, each with its name, optional duration in days, price and a
 * buy button, and colors each row by comparing its price with the current user's level price.
 * bindHolder fills rows from the levels list. loadUserLevel looks up the user's level id through
 * AccountManager, stores that level's amount in userLevelAmount and rebinds every row. Until
 * loadUserLevel runs, userLevelAmount is 0, so every level with a positive amount is shown as
 * buyable. A buy button click reaches the listener from setBuyListener only for levels priced
 * above the user's own.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.MemberLevel;
import com.ixdelin.mobile.module.common.listener.OnItemClickListener;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.List;

public class MemberLevelAdapter extends RecyclerView.Adapter {
    private List<MemberLevel> levels;
    private Context context;
    /**
     * Amount of the level the user currently holds, in the same units as MemberLevel.getAmount;
     * levels priced above it count as upgrades, both for coloring and for enabling the buy click.
     */
    private int userLevelAmount;
    private OnItemClickListener buyListener;

    public MemberLevelAdapter(List<MemberLevel> levels, Context context) {
        this.levels = levels;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // levels must not be null here, because the constructor stores it without a check.
        return levels.size();
    }

    public MemberLevelHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_view_item_member_level, parent, false);
        return new MemberLevelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((MemberLevelHolder) holder, position);
    }

    public void bindHolder(MemberLevelHolder holder, final int position) {
        MemberLevel level = levels.get(position);
        holder.nameText.setText(level.getName());
        // A negative expire time hides the duration text. Otherwise the milliseconds are divided
        // by 86,400,000 to get days, so 2,592,000,000 becomes 30, and " / " is appended to
        // separate it from the price.
        if (level.getExpireTime() < 0) {
            holder.rangeText.setVisibility(View.GONE);
        } else {
            holder.rangeText.setVisibility(View.VISIBLE);
            holder.rangeText.setText(String.format(context.getResources().getString(R.string.time_days), level.getExpireTime() / (1000 * 60 * 60 * 24)).concat(" / "));
        }
        // The amount is divided by 100f before formatting, so 1990 becomes 19.9 as the float
        // argument to the voucher-value format string; PriceUtils then replaces the money unit in
        // the result.
        holder.priceText.setText(PriceUtils.replaceMoneyUnit(context, String.format(context.getResources().getString(R.string.acc_activity_my_voucher_value), level.getAmount() / 100f)));
        // Equal or lower amounts get gray text and the disabled button background, which matches
        // the click check in MemberLevelHolder that ignores those rows.
        if (level.getAmount() > userLevelAmount) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.rangeText.setTextColor(context.getResources().getColor(R.color.r_color_assist_4));
            holder.priceText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.buyButton.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.buyButton.setBackgroundResource(R.drawable.shape_round_high_light);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            holder.rangeText.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            holder.priceText.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            holder.buyButton.setTextColor(context.getResources().getColor(R.color.text_color_gray));
            holder.buyButton.setBackgroundResource(R.drawable.shape_round_disable);
        }
    }

    public void setBuyListener(OnItemClickListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class MemberLevelHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView rangeText;
        TextView priceText;
        TextView buyButton;

        public MemberLevelHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            rangeText = (TextView) itemView.findViewById(R.id.tv_range);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            buyButton = (TextView) itemView.findViewById(R.id.tv_buy);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of being captured at bind, so it
                    // stays correct after the holder is rebound to another row.
                    int position = getAdapterPosition();
                    if (levels.get(position).getAmount() > userLevelAmount && buyListener != null)
                        buyListener.onItemClick(position);
                }
            });
        }
    }

    public void loadUserLevel() {
        AccountManager accountManager = AccountManager.getInstance();
        // A missing or non-Integer id leaves levelId at -1. If no level matches, userLevelAmount
        // keeps its previous value rather than being reset.
        Object levelIdObj = accountManager.getNestedValue(context, "level", "id");
        int levelId = -1;
        if (levelIdObj != null && levelIdObj instanceof Integer) {
            levelId = (int) levelIdObj;
        }
        if (levels != null && levels.size() > 0) {
            for (MemberLevel memberLevel : levels) {
                if (memberLevel.getId() == levelId) {
                    userLevelAmount = memberLevel.getAmount();
                    break;
                }
            }
        }
        // Rebinds all rows so that colors and click eligibility follow the new userLevelAmount.
        notifyDataSetChanged();
    }
}
