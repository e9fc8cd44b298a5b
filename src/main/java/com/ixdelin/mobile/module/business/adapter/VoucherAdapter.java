/*
 * Lists vouchers in a RecyclerView, each row showing the face value, an optional
 * spending-threshold line, and a claim button. The row background is tinted red while a voucher is
 * unclaimed and gray once it is claimed. The context is taken from the parent in
 * createVoucherHolder and used by bindVoucher, so binding relies on a holder having been created
 * first. Tapping a row sends users who are not logged in to the login screen. Otherwise it asks
 * BusinessApi to claim the voucher, and on success it marks the voucher claimed and refreshes the
 * whole list.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import okhttp3.ResponseBody;

public class VoucherAdapter extends RecyclerView.Adapter {

    /**
     * Null until the first createVoucherHolder call; it is set from the parent view rather than
     * passed in.
     */
    private Context context;
    private List<Voucher> vouchers;

    /**
     * Stores the caller's list directly, so its Voucher objects are the ones updated when a claim
     * succeeds.
     */
    public VoucherAdapter(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    public VoucherViewHolder createVoucherHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_shop_voucher, parent, false);
        return new VoucherViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVoucher((VoucherViewHolder) holder, position);
    }

    public void bindVoucher(VoucherViewHolder holder, int position) {
        final Voucher voucher = vouchers.get(position);

        // The stored value is divided by 100 before formatting, e.g. 1000 becomes 10.0; any ".00"
        // in the formatted text is then removed, so whole amounts show without decimals.
        String value = String.format(this.context.getString(R.string.pro_activity_order_voucher_value), voucher.getFaceValue() / 100f);
        value = value.replace(".00", "");
        holder.valueText.setText(value);
        PriceUtils.stylePrice(holder.valueText);

        Drawable leftDrawable = holder.leftLayout.getBackground();
        Drawable rightDrawable = holder.rightLayout.getBackground();
        // mutate gives these backgrounds their own state, so the color filters below do not spread
        // to other views sharing the same drawable.
        leftDrawable.mutate();
        rightDrawable.mutate();

        // Only threshold-discount vouchers show the status line, and its amount gets the same
        // divide-by-100 and ".00" trimming as the value.
        if (voucher.isManJian()) {
            holder.statusText.setVisibility(View.VISIBLE);
            String status = String.format(this.context.getString(R.string.bbc_voucher_item_reach_money), voucher.getManJianMoney() / 100f);
            status = status.replace(".00", "");
            holder.statusText.setText(status);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }

        holder.titleText.setText(R.string.pro_activity_order_voucher_list_title);

        // The tint is set on every bind, in both branches, because a reused row may carry the
        // other state.
        if (voucher.isGet()) {
            holder.buttonText.setText(R.string.pro_activity_detail_voucher_item_fetched);

            leftDrawable.setColorFilter(this.context.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
            rightDrawable.setColorFilter(this.context.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.buttonText.setText(R.string.pro_activity_detail_voucher_item_click_fetch);

            leftDrawable.setColorFilter(this.context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
            rightDrawable.setColorFilter(this.context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
        }

        holder.leftLayout.setBackgroundDrawable(leftDrawable);
        holder.rightLayout.setBackgroundDrawable(rightDrawable);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either a missing user id or a login-required state routes to the login screen
                // and skips the claim request.
                if (AccountManager.getInstance().getUserId(context) == null ||
                        AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.openLogin(context);
                    return;
                }

                BusinessApi.getInstance().receiveVoucher(voucher.getObjectId(), new ApiCallbacks.ResultCallback<ResponseBody>() {

                    @Override
                    public void onSuccess(ResponseBody resultInfo) {
                        // Flags the shared Voucher object, then rebinds all rows so this one shows
                        // the claimed label and gray tint.
                        voucher.setGet(true);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures are only logged, so the row keeps its unclaimed look.
                        ToastUtils.log("receiveVoucher throwable : " + throwable.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVoucherHolder(parent, viewType);
    }

    public static class VoucherViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private RelativeLayout leftLayout;
        private RelativeLayout rightLayout;
        private AutofitTextView valueText;
        private AutofitTextView statusText;
        private TextView titleText;
        private TextView buttonText;

        public VoucherViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
            rightLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_right_layout);
            valueText = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
            // setSizeToFit lets the value and status text shrink to fit their views.
            valueText.setSizeToFit();
            statusText = (AutofitTextView) itemView.findViewById(R.id.voucher_status);
            statusText.setSizeToFit();
            titleText = (TextView) itemView.findViewById(R.id.voucher_title);
            buttonText = (TextView) itemView.findViewById(R.id.voucher_btn);
        }
    }
}
