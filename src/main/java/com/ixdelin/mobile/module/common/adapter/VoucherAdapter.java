/*
 * Renders claimable vouchers and lets the user claim them. Each row shows a money value or a
 * discount, an optional spend threshold and a validity text. The claim button sends users without
 * a session to login; otherwise it calls one of two ApiClient claim endpoints, chosen by claimAlt.
 * On success the voucher model is marked received, day-range vouchers take their concrete
 * effective times from the response body, and the whole list is rebound.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.NameMaskHelper;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import okhttp3.ResponseBody;

public class VoucherAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Voucher> vouchers;

    /**
     * true selects receiveVoucherAlt for claims and false selects receiveVoucher.
     */
    private boolean claimAlt;

    public VoucherAdapter(List<Voucher> vouchers,boolean claimAlt) {
        this.vouchers = vouchers;
        this.claimAlt=claimAlt;
    }

    @Override
    public int getItemCount() {
        return vouchers == null ? 0 : vouchers.size();
    }

    public VoucherHolder createHolder(ViewGroup parent, int viewType) {
        // The parent's context is stored here for later binds and click callbacks. When binding
        // goes through RecyclerView, a holder is created before it is bound, so context is set
        // before bindVoucher uses it.
        context = parent.getContext();
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcommon_item_home_voucher, parent, false);
        return new VoucherHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVoucher((VoucherHolder) holder, position);
    }

    public void bindVoucher(final VoucherHolder holder, final int position) {
        final Voucher voucher = vouchers.get(position);
        holder.title.setText(voucher.getName());
        // voucherType 0 shows a face value stored in hundredths and divided by 100 for display;
        // other types show the discount string instead.
        if (voucher.getVoucherType() == 0) {
            // Stripping .00 turns a formatted 5.00 (faceValue 500) into 5, while 5.50 stays as it
            // is.
            String valueStr = String.format(context.getString(R.string.acc_activity_my_voucher_value), voucher.getFaceValue() / 100F).replace(".00", "");
            holder.value.setText(valueStr);
            PriceUtils.stylePrice(holder.value);
        } else {
            String discountStr = NameMaskHelper.formatString(context, R.string.text_voucher_discount, voucher.getDiscountStr());
            holder.value.setText(discountStr);
        }

        // The threshold amount uses the same hundredths scale and .00 stripping as the face value.
        if (voucher.isManJian()) {
            holder.status.setVisibility(View.VISIBLE);
            String manjianStr = String.format(context.getString(R.string.com_voucher_item_reach_money), voucher.getManJianMoney() / 100F).replace(".00", "");
            holder.status.setText(manjianStr);
        } else {
            holder.status.setVisibility(View.GONE);
        }

        if (voucher.isReceived()) {
            holder.button.setText(R.string.com_activity_detail_voucher_item_fetched);
            holder.button.setEnabled(false);
        } else {
            holder.button.setText(R.string.com_activity_detail_voucher_item_click_fetch);
            holder.button.setEnabled(true);
            // Unclaimed day-range vouchers (date type 1) have no fixed dates yet. The text states
            // the day count with that number in red, and the method returns before
            // formatValidTime.
            if (voucher.getVoucherEffectiveDateType() == 1) {
                String expire = String.format(context.getString(R.string.text_voucher_get_by_day_range), voucher.getEffectiveDays());
                // The span covers the first occurrence of the day count in the formatted text. For
                // example, for 7 days it colors the character where 7 first appears.
                int startPos = expire.indexOf(String.valueOf(voucher.getEffectiveDays()));
                SpannableString spannableString = new SpannableString(expire);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.voucher_color_red)), startPos, startPos + String.valueOf(voucher.getEffectiveDays()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.expire.setText(spannableString);
                return;
            }
        }

        // Reached for claimed vouchers and for unclaimed vouchers with fixed dates.
        String expire = formatValidTime(voucher);
        holder.expire.setText(expire);
    }

    private String formatValidTime(Voucher voucher) {
        // Starting with two spaces means the final substring always has a character to drop.
        String res = "  ";
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
        if (voucher.getEffectiveTimes() != null) {
            for (Voucher.EffectiveTime time : voucher.getEffectiveTimes()) {
                // Each begin and end timestamp becomes a yy/MM/dd pair followed by a comma. For
                // example, two periods give two spaces, then begin - end,begin - end, with a
                // trailing comma.
                res += format.format(new Date(time.getBegin())) + " - " + format.format(new Date(time.getEnd())) + ",";
            }
        }
        // Drops the trailing comma. With no effective times it drops one of the leading spaces
        // instead, leaving a single space as the date text.
        res = res.substring(0, res.length() - 1);
        return String.format(context.getString(R.string.pro_activity_order_voucher_valid_time), res);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class VoucherHolder extends RecyclerView.ViewHolder {
        private RelativeLayout leftLayout;
        private AutofitTextView value;
        private AutofitTextView status;
        private TextView title;
        private TextView desc;
        private TextView expire;
        private TextView button;

        public VoucherHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
            value = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
            value.setSizeToFit();
            status = (AutofitTextView) itemView.findViewById(R.id.voucher_status);
            status.setSizeToFit();
            title = (TextView) itemView.findViewById(R.id.voucher_title);
            desc = (TextView) itemView.findViewById(R.id.voucher_desc);
            expire = (TextView) itemView.findViewById(R.id.voucher_expire);
            button = (TextView) itemView.findViewById(R.id.voucher_btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users without a user id, or who need to log in, are sent to login and no
                    // claim is made.
                    if (AccountManager.getInstance().getUserId(context) == null || AccountManager.getInstance().needsLogin(context)) {
                        LoginNavigator.openLogin(context);
                        return;
                    }
                    // The position is read at click time, so the voucher matches the row this
                    // holder is currently bound to.
                    final Voucher voucher = vouchers.get(getAdapterPosition());
                    if (claimAlt) {
                        ApiClient.getInstance().receiveVoucherAlt(voucher.getObjectId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody result) {
                                // A day-range voucher only gets concrete dates once claimed, so
                                // the response body is parsed as a Voucher to copy its effective
                                // times. A read or parse failure is printed, and the voucher is
                                // still marked received.
                                if (voucher.getVoucherEffectiveDateType() == 1) {
                                    try {
                                        String json = result.string();
                                        Voucher v = new Gson().fromJson(json, Voucher.class);
                                        voucher.setEffectiveTimes(v.getEffectiveTimes());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The views are updated directly for immediate feedback.
                                // notifyDataSetChanged then rebinds every row from the updated
                                // model, which resets status from isManJian and shows the dates
                                // through formatValidTime.
                                status.setVisibility(View.VISIBLE);
                                button.setText(R.string.com_activity_detail_voucher_item_fetched);
                                button.setEnabled(false);
                                voucher.setGet(true);
                                voucher.setReceived(true);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showError(context, e);
                            }
                        });
                    } else {
                        // Same success and error handling as the claimAlt branch, but against
                        // receiveVoucher.
                        ApiClient.getInstance().receiveVoucher(voucher.getObjectId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody result) {
                                if (voucher.getVoucherEffectiveDateType() == 1) {
                                    try {
                                        String json = result.string();
                                        Voucher v = new Gson().fromJson(json, Voucher.class);
                                        voucher.setEffectiveTimes(v.getEffectiveTimes());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                status.setVisibility(View.VISIBLE);
                                button.setText(R.string.com_activity_detail_voucher_item_fetched);
                                button.setEnabled(false);
                                voucher.setGet(true);
                                voucher.setReceived(true);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showError(context, e);
                            }
                        });
                    }
                }
            });
        }
    }
}
