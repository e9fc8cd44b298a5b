/*
 * Shows a list of vouchers, each with a value or discount, an optional spending threshold,
 * validity text, a scope label and a button to claim it. Binding colors the voucher background by
 * claimed state and use type, and shows validity either as date ranges or as a number of days.
 * Tapping the button sends the user to login when needed; otherwise it asks the server to claim
 * the voucher, updates the voucher object and redraws the list. The context field comes from the
 * parent in onCreateViewHolder and is used by binding, formatting and the click handler.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.NameMaskHelper;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import okhttp3.ResponseBody;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder> {

    private Context context;
    private List<Voucher> vouchers;

    public VoucherAdapter(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    /**
     * Joins each effective range as 'yy/MM/dd - yy/MM/dd,' after two leading spaces, then drops
     * the last character. With ranges this removes the trailing comma; with no ranges it leaves a
     * single space. Begin and end are read as millisecond timestamps and formatted in the default
     * time zone.
     */
    private String formatValidTime(Voucher voucher) {
        String effectiveSchedule = "  ";
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
        if (voucher.getEffectiveTimes() != null) {
            for (Voucher.EffectiveTime effectiveTime : voucher.getEffectiveTimes()) {
                effectiveSchedule += format.format(new Date(effectiveTime.getBegin()));
                effectiveSchedule += " - ";
                effectiveSchedule += format.format(new Date(effectiveTime.getEnd()));
                effectiveSchedule += ",";
            }
        }

        effectiveSchedule = effectiveSchedule.substring(0, effectiveSchedule.length() - 1);
        String validTime = String.format(context.getString(R.string.pro_activity_order_voucher_valid_time),
                effectiveSchedule);
        return validTime;
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Binding and click handling read this field, so it must be set here before any holder is
        // bound. RecyclerView creates a holder before binding it, which keeps that order.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_detail_get_voucher, parent, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, final int position) {

        final Voucher voucher = vouchers.get(position);
        if (voucher.getVoucherType() == 0) {
            // The face value is divided by 100 as a float, and every '.00' in the formatted text
            // is removed. So 500 shows as 5 when the resource prints two decimals.
            String maxValue = String.format(context.getString(R.string.pro_activity_order_voucher_value), (voucher.getFaceValue() / 100f)).replace(".00", "");
            holder.valueView.setText(maxValue);
            PriceUtils.stylePrice(holder.valueView);
        } else {
            String discountStr = NameMaskHelper.formatString(context, R.string.text_voucher_discount, voucher.getDiscountStr());
            holder.valueView.setText(discountStr);
        }

        Drawable bg = holder.layout.getBackground();
        // mutate gives this view its own drawable state, so the color filter set below does not
        // tint other views that share the same background resource.
        bg.mutate();
        if (voucher.isManJian()) {
            holder.statusView.setVisibility(View.VISIBLE);
            String reachMoney = String.format(context.getString(R.string.activity_reserve_voucher_item_reach_money), voucher.getManJianMoney() / 100f).replace(".00", "");
            holder.statusView.setText(reachMoney);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        // A claimed voucher is gray, has a disabled button and always shows its date ranges. An
        // unclaimed voucher is yellow for use type 1 and red otherwise, and may show a days count
        // instead of ranges.
        if (voucher.isGet()) {
            holder.button.setText(R.string.activity_reserve_voucher_item_fetched);
            holder.button.setEnabled(false);
            holder.labelView.setBackgroundResource(R.drawable.bg_voucher_gray);
            bg.setColorFilter(context.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
            String effectiveSchedule = formatValidTime(voucher);
            holder.expireView.setText(effectiveSchedule);
        } else {
            holder.button.setText(R.string.activity_reserve_voucher_item_click_fetch);
            holder.button.setEnabled(true);
            holder.labelView.setBackgroundResource(R.drawable.bg_voucher_red);
            if (voucher.getUseType() == 1) {
                bg.setColorFilter(context.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
            } else {
                bg.setColorFilter(context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
            }
            if (voucher.getVoucherEffectiveDateType() == 1) {
                String voucher_get_by_day = String.format(context.getString(R.string.text_voucher_get_by_day_range), voucher.getEffectiveDays());
                // The first occurrence of the days number in the formatted text is colored red.
                // With 30 days, the two characters of '30' starting at that index get the span.
                int index = voucher_get_by_day.indexOf(String.valueOf(voucher.getEffectiveDays()));
                SpannableString sp = new SpannableString(voucher_get_by_day);
                ForegroundColorSpan redsp = new ForegroundColorSpan(context.getResources().getColor(com.ixdelin.mobile.module.common.R.color.voucher_color_red));
                sp.setSpan(redsp, index, index + String.valueOf(voucher.getEffectiveDays()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.expireView.setText(sp);
            } else {
                String effectiveSchedule = formatValidTime(voucher);
                holder.expireView.setText(effectiveSchedule);
            }

        }
        holder.layout.setBackgroundDrawable(bg);
        holder.titleView.setText(voucher.getName());
        if (voucher.getUseType() == 1) {
            holder.descView.setText(R.string.activity_reserve_voucher_item_use_range_all);
        } else {
            holder.descView.setText(R.string.activity_reserve_voucher_item_use_range_some);
        }
        // The label shows only when a mall id is present. Give source 2 selects the platform text,
        // and any other value selects the store text.
        if (!TextUtils.isEmpty(voucher.getMallId())) {
            holder.labelView.setVisibility(View.VISIBLE);
            if (voucher.getGiveSource() == 2) {
                holder.labelView.setText(R.string.voucher_label_plat);
            } else {
                holder.labelView.setText(R.string.voucher_label_store);
            }

        } else {
            holder.labelView.setVisibility(View.GONE);
        }
    }


    public class VoucherViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout;
        private AutofitTextView valueView;
        private AutofitTextView statusView;
        private TextView titleView;
        private TextView descView;
        private TextView expireView;
        private TextView button;
        private TextView labelView;

        public VoucherViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.voucher_left_layout);
            valueView = (AutofitTextView) view.findViewById(R.id.voucher_value);
            valueView.setSizeToFit();
            statusView = (AutofitTextView) view.findViewById(R.id.voucher_status);
            statusView.setSizeToFit();
            titleView = (TextView) view.findViewById(R.id.voucher_title);
            descView = (TextView) view.findViewById(R.id.voucher_desc);
            expireView = (TextView) view.findViewById(R.id.voucher_expire);
            button = (TextView) view.findViewById(R.id.voucher_btn);
            labelView = (TextView) view.findViewById(R.id.voucher_label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing user id or a required login opens the login screen instead of
                    // claiming.
                    if (AccountManager.getInstance().getUserId(context) == null || AccountManager.getInstance().needsLogin(context)) {
                        LoginNavigator.openLogin(context);
                    } else {
                        // receiveVoucher
                        final Voucher voucher = vouchers.get(getAdapterPosition());
                        ReserveApi.getInstance().receiveVoucher(voucher.getObjectId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
                            @Override
                            public void onError(Throwable throwable) {
                                // A failed claim is only logged, and the button stays enabled so
                                // the user can tap again.
                                ToastUtils.log("receiveVoucher throwable : " + throwable.getMessage());
                            }

                            @Override
                            public void onSuccess(ResponseBody result) {
                                // For vouchers valid for a number of days, the server reply is
                                // parsed as a Voucher and its effective ranges are copied over.
                                // This lets the claimed look, which formats effectiveTimes, show
                                // the returned dates. A parse failure is printed, and the voucher
                                // is still marked as claimed.
                                if (voucher.getVoucherEffectiveDateType() == 1) {
                                    try {
                                        String str = result.string();
                                        Voucher serverVoucher = new Gson().fromJson(str, Voucher.class);
                                        voucher.setEffectiveTimes(serverVoucher.getEffectiveTimes());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // These direct edits show at once on this holder.
                                // notifyDataSetChanged then rebinds every row, and
                                // onBindViewHolder resets statusView from isManJian, so the
                                // lasting state comes from the get flag set below.
                                statusView.setVisibility(View.VISIBLE);
                                statusView.setText(R.string.activity_reserve_voucher_item_fetched);
                                button.setText(R.string.activity_reserve_voucher_item_fetched);
                                button.setEnabled(false);
                                voucher.setGet(true);
                                voucher.setReceived(true);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
    }

}
