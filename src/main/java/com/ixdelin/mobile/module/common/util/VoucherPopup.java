/*
 * Shows a voucher dialog only when twelve hours have passed since the last one was shown.
 * checkAndShow compares a stored timestamp, fetchVouchers asks ApiManager for home vouchers and
 * filters them into the vouchers field, and showPopup builds the dialog from that field and stores
 * the new timestamp. The time is saved only when a dialog is shown, so a failed or empty fetch
 * leaves the next check free to fetch again.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapter.VoucherAdapter;
import com.ixdelin.mobile.module.common.api.ApiManager;
import com.ixdelin.mobile.module.common.api.BaseApi;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.widget.SpaceItemDecoration;
import com.ixdelin.mobile.module.common.widget.StyledDialog;

import java.util.ArrayList;
import java.util.List;

public class VoucherPopup {

    private Activity activity;
    /**
     * Filled by fetchVouchers before showPopup reads it; showPopup uses this filtered list, not
     * the response's own list.
     */
    private List<Voucher> vouchers;

    public VoucherPopup(Activity activity) {
        this.activity = activity;
    }

    private void showPopup(HomeVoucherResponse response) {
        // Skips the dialog when the activity is missing, finishing or destroyed; isDestroyed is
        // checked only on API 17 and up, where it exists.
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()))
            return;
        StyledDialog dialog = new StyledDialog(activity, R.style.CustomizeDialog);
        dialog.setContentView(R.layout.mcommon_popup_voucher_dialog);
        // Back presses and outside taps don't dismiss it; the close button does.
        dialog.setCancelable(false);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setText(response.getTitle());
        VoucherAdapter adapter = new VoucherAdapter(vouchers, response.getModuleType() == 2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        int spaceWidth = PriceUtils.dpToPx(activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, spaceWidth, 0));
        dialog.show();
        PrefsStore.putLong(activity, "popupVoucher", "popupTime", System.currentTimeMillis());
    }

    private void fetchVouchers() {
        ApiManager.getInstance().getHomeVouchers(new BaseApi.ResultCallback<HomeVoucherResponse>() {
            @Override
            public void onSuccess(HomeVoucherResponse response) {
                if (response != null && response.getVouchers() != null && response.getVouchers().size() > 0) {
                    vouchers = new ArrayList<>();
                    for (Voucher voucher : response.getVouchers()) {
                        // Vouchers already received are dropped unless the response's keep-show
                        // switch is on.
                        if (!response.isKeepShowSwitch() && voucher.isReceived())
                            continue;
                        vouchers.add(voucher);
                    }
                    if (!vouchers.isEmpty()) {
                        showPopup(response);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    public void checkAndShow() {
        long time = PrefsStore.getLong(activity, "popupVoucher", "popupTime", 0);
        // The threshold is 12 × 60 × 60 × 1000 = 43,200,000 ms. With no stored time, the default 0
        // makes the first check fetch.
        if (System.currentTimeMillis() - time > 1000 * 60 * 60 * 12) {
            fetchVouchers();
        }
    }
}
