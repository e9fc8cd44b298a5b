/*
 * Lists vouchers that can be picked with a checkbox, styling each row by use type and give source,
 * with no status handling. A tinted checked icon is built once in the constructor and reused for
 * every checked box. Each bind copies the voucher's checked flag into the checkbox. A change the
 * user makes writes back to the vouchers, first clearing all the others in single-choice mode, and
 * then rebinds every row so the boxes match the model.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.MemberVoucher;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class VoucherSelectAdapter extends RecyclerView.Adapter<VoucherSelectAdapter.CheckableVoucherHolder> {

    private Context context;
    private List<MemberVoucher> vouchers;
    private Drawable checkedDrawable;
    /**
     * Defaults to true. In that mode, checking or unchecking any box first clears the flag on
     * every voucher in the list.
     */
    private boolean singleChoice = true;

    public VoucherSelectAdapter(Context context, List<MemberVoucher> vouchers) {
        this.context = context;
        this.vouchers = vouchers;
        // Mutated before tinting so the highlight filter does not alter other uses of
        // ic_pay_selected.
        checkedDrawable = this.context.getResources().getDrawable(R.mipmap.ic_pay_selected);
        checkedDrawable.mutate();
        checkedDrawable.setColorFilter(this.context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    @Override
    public CheckableVoucherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_detail_get_voucher, parent, false);
        return new CheckableVoucherHolder(view);
    }

    @Override
    public void onBindViewHolder(final CheckableVoucherHolder holder, int position) {
        final MemberVoucher voucher = vouchers.get(position);
        // The face value is divided by 100 and each ".00" in the result is removed, so 1500 gives
        // 15.0 and a formatted "15.00" shows as "15".
        String value = String.format(context.getString(R.string.pro_activity_order_voucher_value),
                voucher.getVoucherFaceValue() / 100f).replace(".00", "");
        holder.valueView.setText(value);
        PriceUtils.stylePrice(holder.valueView);
        Drawable bgDrawable = holder.leftLayout.getBackground();
        bgDrawable.mutate();
        // The threshold text appears only when isManJian is true. Otherwise the view is hidden, so
        // recycled rows drop old text.
        if (voucher.isManJian()) {
            holder.statusView.setVisibility(View.VISIBLE);
            String statusText = String.format(context.getString(R.string.bbc_voucher_item_reach_money),
                    voucher.getManJianMoney() / 100f).replace(".00", "");
            holder.statusView.setText(statusText);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        // Use type 1 gives a yellow label and background, any other type red. The same test picks
        // the all or some range description next.
        if (voucher.getVoucherUseType() == 1) {
            holder.labelView.setBackgroundResource(R.drawable.bg_voucher_yellow);
            bgDrawable.setColorFilter(context.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.labelView.setBackgroundResource(R.drawable.bg_voucher_red);
            bgDrawable.setColorFilter(context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
        }
        holder.leftLayout.setBackgroundDrawable(bgDrawable);
        holder.titleView.setText(voucher.getVoucherName());
        if (voucher.getVoucherUseType() == 1) {
            holder.descView.setText(R.string.pro_activity_voucher_item_use_range_all);
        } else {
            holder.descView.setText(R.string.pro_activity_voucher_item_use_range_some);
        }
        // Ranges are joined as "  A - B,C - D" once the trailing comma is cut, and no ranges leave
        // a single space.
        SimpleDateFormat formatter = new SimpleDateFormat("yy/MM/dd");
        String timeRange = "  ";
        if (voucher.getVoucherEffectiveTimes() != null) {
            for (MemberVoucher.VoucherEffectiveTime time : voucher.getVoucherEffectiveTimes()) {
                timeRange += formatter.format(new Date(time.getBegin())) + " - " + formatter.format(new Date(time.getEnd())) + ",";
            }
        }
        // Drop the last character (the trailing separator)
        timeRange = timeRange.substring(0, timeRange.length() - 1);
        holder.expireView.setText(String.format(context.getString(R.string.pro_activity_order_voucher_valid_time), timeRange));
        // The old listener is removed before setChecked because a recycled holder still carries
        // the listener of the voucher it last showed. Without this step, setting the state here
        // would fire that listener, change the other voucher's flag and trigger a full rebind.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(voucher.isChecked());
        if (voucher.isChecked()) {
            holder.checkBox.setButtonDrawable(checkedDrawable);
        } else {
            holder.checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
        }
        // Sets the button icon at once, then notifyDataSetChanged rebinds all rows so that
        // vouchers cleared by single choice show unchecked boxes.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (singleChoice) {
                    // Clears every voucher, so after the next line this one is the only one
                    // checked, or none is when it was unchecked.
                    for (MemberVoucher voucher1 : vouchers) {
                        voucher1.setChecked(false);
                    }
                }
                voucher.setChecked(checked);
                if (checked) {
                    holder.checkBox.setButtonDrawable(checkedDrawable);
                } else {
                    holder.checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                }
                notifyDataSetChanged();
            }
        });
        // The label is always shown here. Give source 2 shows the platform label and swaps the
        // description for the all-store or some-store text, chosen by whether mall type is 1.
        holder.labelView.setVisibility(View.VISIBLE);
        if (voucher.getGiveSource() == 2) {
            holder.labelView.setText(R.string.voucher_label_plat);
            if (voucher.getMallType() == 1) {
                holder.descView.setText(R.string.voucher_use_for_all_store);
            } else {
                holder.descView.setText(R.string.voucher_use_for_some_store);
            }
        } else {
            holder.labelView.setText(R.string.voucher_label_store);
        }
    }

    /**
     * Takes effect on the next checkbox change. Flags already set are not cleared.
     */
    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public static class CheckableVoucherHolder extends RecyclerView.ViewHolder {
        private RelativeLayout leftLayout;
        private AutofitTextView valueView;
        private AutofitTextView statusView;
        private TextView titleView;
        private TextView descView;
        private TextView expireView;
        private TextView btnView;
        private CheckBox checkBox;
        private TextView labelView;

        public CheckableVoucherHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
            valueView = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
            valueView.setSizeToFit();
            statusView = (AutofitTextView) itemView.findViewById(R.id.voucher_status);
            statusView.setSizeToFit();
            titleView = (TextView) itemView.findViewById(R.id.voucher_title);
            descView = (TextView) itemView.findViewById(R.id.voucher_desc);
            expireView = (TextView) itemView.findViewById(R.id.voucher_expire);
            btnView = (TextView) itemView.findViewById(R.id.voucher_btn);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            // The checkbox is shown and the button hidden here, once per holder, because bind
            // never changes their visibility.
            checkBox.setVisibility(View.VISIBLE);
            btnView.setVisibility(View.GONE);
            labelView = (TextView) itemView.findViewById(R.id.voucher_label);
        }
    }
}
