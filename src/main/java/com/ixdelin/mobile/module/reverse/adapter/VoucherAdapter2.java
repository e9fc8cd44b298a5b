/*
 * Shows member vouchers in a RecyclerView as rows where one voucher can be picked with a checkbox.
 * onCreateViewHolder inflates one row layout whose views the holder caches, and onBindViewHolder
 * hands each position to bindItem, which fills in the value, status tint, usage range, validity
 * dates, selection state and mall label from that position's MemberVoucher. The selection lives on
 * the MemberVoucher objects in the shared list. A checkbox change clears every voucher's flag,
 * sets only the tapped one and redraws all rows, so at most one voucher is checked after any tap.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.MemberVoucher;
import com.ixdelin.mobile.module.common.util.NameMaskHelper;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class VoucherAdapter2 extends RecyclerView.Adapter<VoucherAdapter2.VoucherViewHolder> {

    private Context context;
    /**
     * Selection flags are written straight into these caller-owned objects, so the caller can read
     * the chosen voucher from the same list.
     */
    private List<MemberVoucher> vouchers;
    private Drawable checkedDrawable;

    public VoucherAdapter2(Context context, List<MemberVoucher> vouchers) {
        this.context = context;
        this.vouchers = vouchers;
        // Built once and tinted with the highlight colour; every checked row reuses this one
        // drawable instance.
        checkedDrawable = context.getResources().getDrawable(R.mipmap.ic_pay_selected);
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // users of the same resource.
        checkedDrawable.mutate();
        checkedDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_detail_get_voucher, parent, false);
        VoucherViewHolder holder = new VoucherViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(VoucherViewHolder holder, int position) {

        final MemberVoucher voucher = vouchers.get(position);

        String value;
        if (voucher.getVoucherType() == 0) {
            //0表示现金券
            value = String.format(context.getString(R.string.pro_activity_order_voucher_value), ((float) voucher.getVoucherFaceValue()) / 100);
            value = value.replace(".00", "");
            holder.valueView.setText(value);
            PriceUtils.stylePrice(holder.valueView);
        } else {
            //折扣券
            value = NameMaskHelper.formatString(context, R.string.text_voucher_discount, voucher.getDiscountStr());
            holder.valueView.setText(value);
        }

        Drawable drawableLeft = holder.layoutLeft.getBackground();
        // Mutated before tinting so this row's colour filter does not spread to other rows that
        // share the background's constant state.
        drawableLeft.mutate();
        // Statuses 1, 3, 4 and 30 are greyed and status 2 is coloured by use type. Any other
        // status leaves the tint and status view as they were.
        if (voucher.getStatus() == 1 || voucher.getStatus() == 4
                || voucher.getStatus() == 30 || voucher.getStatus() == 3) {
            //已使用, 已过期, 已撤回的券置灰
            holder.labelView.setBackgroundResource(R.drawable.bg_voucher_gray);
            holder.statusView.setVisibility(View.VISIBLE);
            // Status 3 gets the rescind text and 30 the expired text; 1 and 4 both get the used
            // text.
            if (voucher.getStatus() == 3) {
                holder.statusView.setText(R.string.acc_activity_my_voucher_rescind);
            } else if (voucher.getStatus() == 30) {
                holder.statusView.setText(R.string.acc_activity_my_voucher_expired);
            } else {
                holder.statusView.setText(R.string.acc_activity_my_voucher_used);
            }
            drawableLeft.setColorFilter(context.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
        } else if (voucher.getStatus() == 2) {
            if (voucher.isManJian()) {
                holder.statusView.setVisibility(View.VISIBLE);

                // The threshold amount gets the same scaling and ".00" trimming as the face value,
                // for example 10000 becomes 100.
                String reach = String.format(context.getString(R.string.activity_reserve_voucher_item_reach_money), ((float) voucher.getManJianMoney()) / 100);
                reach = reach.replace(".00", "");
                holder.statusView.setText(reach);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            // Use type 1 is tinted yellow and all others red. The same flag picks the all-range or
            // some-range description below.
            if (voucher.getVoucherUseType() == 1) {
                drawableLeft.setColorFilter(context.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
            } else {
                drawableLeft.setColorFilter(context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
            }
        }
        holder.layoutLeft.setBackgroundDrawable(drawableLeft);

        holder.titleView.setText(voucher.getVoucherName());
        if (voucher.getVoucherUseType() == 1) {
            holder.descView.setText(R.string.activity_reserve_voucher_item_use_range_all);
        } else {
            holder.descView.setText(R.string.activity_reserve_voucher_item_use_range_some);
        }

        // Starts with two spaces. Each range appends "begin - end," and the substring below
        // removes the last character. That is the trailing comma when any range exists, or one of
        // the two spaces when there are none, leaving a single space.
        String useTime = "  ";
        //时间
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
        if (voucher.getVoucherEffectiveTimes() != null) {
            for (final MemberVoucher.VoucherEffectiveTime effectiveTime : voucher.getVoucherEffectiveTimes()) {
                // begin and end are passed to new Date as epoch values and printed in yy/MM/dd
                // form.
                useTime = useTime + format.format(new Date(effectiveTime.getBegin())) + " - " + format.format(new Date(effectiveTime.getEnd())) + ",";
            }
        }
        useTime = useTime.substring(0, useTime.length() - 1);
        holder.expireView.setText(String.format(context.getString(R.string.pro_activity_order_voucher_valid_time), useTime));
        // The listener is removed before setChecked. Otherwise, restoring a recycled holder's
        // state would fire the previous binding's listener, clearing selections and calling
        // notifyDataSetChanged in the middle of a bind.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(voucher.isChecked());
        if (voucher.isChecked()) {
            holder.checkBox.setButtonDrawable(checkedDrawable);
        } else {
            holder.checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every flag is cleared first so a tap leaves only the tapped voucher checked.
                // Unchecking it leaves none checked.
                for (MemberVoucher voucher1 : vouchers) {
                    voucher1.setChecked(false);
                }
                voucher.setChecked(isChecked);

                if (isChecked) {
                    holder.checkBox.setButtonDrawable(checkedDrawable);
                } else {
                    holder.checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                }
                // A full refresh rebinds the row that was checked before, so its drawable switches
                // back to the normal icon.
                notifyDataSetChanged();
            }
        });

        //label
        if (!TextUtils.isEmpty(ReserveApi.getInstance().getMallId())) {
            // The source label appears only when ReserveApi holds a non-empty mall id.
            holder.labelView.setVisibility(View.VISIBLE);
            int giveSource = voucher.getGiveSource();
            // A give source of 2 (platform) also replaces the use-type description set earlier
            // with a text chosen by mall type, where 1 means all stores.
            if (giveSource == 2) {
                //基于平台的券
                holder.labelView.setText(R.string.voucher_label_plat);
                if (voucher.getMallType() == 1) {
                    holder.descView.setText(R.string.voucher_use_for_all_store);
                } else {
                    holder.descView.setText(R.string.voucher_use_for_some_store);
                }
            } else {
                holder.labelView.setText(R.string.voucher_label_store);
            }
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's views once per inflated layout. The layout also has a button, which is
     * hidden in favour of the checkbox.
     */
    public static class VoucherViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layoutLeft;
        private AutofitTextView valueView;
        private AutofitTextView statusView;
        private TextView titleView;
        private TextView descView;
        private TextView expireView;
        private TextView buttonView;
        private CheckBox checkBox;
        private TextView labelView;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            layoutLeft = itemView.findViewById(R.id.voucher_left_layout);
            valueView = itemView.findViewById(R.id.voucher_value);
            // setSizeToFit makes the value text shrink to fit its width instead of being cut off.
            valueView.setSizeToFit();
            statusView = itemView.findViewById(R.id.voucher_status);
            statusView.setSizeToFit();
            titleView = itemView.findViewById(R.id.voucher_title);
            descView = itemView.findViewById(R.id.voucher_desc);
            expireView = itemView.findViewById(R.id.voucher_expire);
            buttonView = itemView.findViewById(R.id.voucher_btn);
            checkBox = itemView.findViewById(R.id.checkbox);
            labelView = itemView.findViewById(R.id.voucher_label);

            checkBox.setVisibility(View.VISIBLE);
            buttonView.setVisibility(View.GONE);
        }
    }
}
