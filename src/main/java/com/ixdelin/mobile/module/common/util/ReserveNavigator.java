/*
 * Opens the reserve detail screen through an implicit intent whose data URI joins the app_id
 * string with ://module.reserve.detail.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;

/**
 * 预约模块跳转工具类
 */
public class ReserveNavigator {

    /**
     * Launch reserve detail page with full intent control.
     */
    public static void launchReserveDetail(Context context, Intent intent) {
        // The data URI set here replaces any data the caller put on the intent; the caller's
        // extras stay as they were.
        String mallId = intent.getStringExtra("mallId");
        if (!TextUtils.isEmpty(mallId)) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.detail")));
        } else {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.detail")));
        }
        context.startActivity(intent);
    }

    /**
     * Open reserve detail by reservation id and optional mall id.
     */
    public static void openReserveDetail(Context context, String reserveId, String mallId) {
        // Same as openReserveDetailWithItem with no reserve item.
        openReserveDetailWithItem(context, reserveId, mallId, null);
    }

    /**
     * Open reserve detail by reservation id, optional mall id, and optional reserve item.
     */
    public static void openReserveDetailWithItem(Context context, String reserveId, String mallId, String reserveItem) {
        Intent intent = new Intent();
        // Uses the goto action rather than a component, so the system resolves the target from the
        // action and the URI.
        intent.setAction("ixdelin.action.goto");
        if (!TextUtils.isEmpty(mallId)) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.detail")));
            intent.putExtra("mallId", mallId);
        } else {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.detail")));
        }
        // An empty mall id or reserve item is left out of the extras, while id is always put, even
        // when it is null.
        if (!TextUtils.isEmpty(reserveItem)) {
            intent.putExtra("reserveItem", reserveItem);
        }
        intent.putExtra("id", reserveId);
        context.startActivity(intent);
    }
}
