/*
 * Builds implicit intents with the goto action and a data URI made of the app_id string plus a
 * module host (circle send, product detail or business detail), then starts them. Ids travel in
 * the id extra. Share data for the circle send page travels in intent_key_send_share_date.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.ixdelin.mobile.module.common.R;

public class ShareNavigator {

    /**
     * Open circle post send page. Shows login dialog if user is not logged in.
     */
    public static void openCircleSend(final Activity activity, final String shareData) {
        // A logged-out user first sees a confirm dialog; cancelling only closes it and leaves this
        // activity open.
        if (AccountManager.getInstance().needsLogin(activity)) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.mcommon_share_need_to_login))
                    .setPositiveButton(activity.getString(R.string.mcommon_share_login_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The send page is started before LoginNavigator.openLogin with 10, so
                            // it already holds the share data when login opens; this activity then
                            // finishes.
                            Intent i = new Intent();
                            i.setData(Uri.parse(activity.getString(R.string.app_id).concat("://module.circle.send")));
                            i.setAction("ixdelin.action.goto");
                            i.putExtra("intent_key_send_share_date", shareData);
                            activity.startActivity(i);
                            LoginNavigator.openLogin(activity, 10);
                            activity.finish();
                        }
                    }).setNegativeButton(activity.getString(R.string.mcommon_share_login_cancel), null).create().show();
        } else {
            // A logged-in user goes straight to the send page, and this activity finishes so it
            // does not stay beneath it.
            Intent intent = new Intent();
            intent.setData(Uri.parse(activity.getString(R.string.app_id).concat("://module.circle.send")));
            intent.setAction("ixdelin.action.goto");
            intent.putExtra("intent_key_send_share_date", shareData);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Open product detail by product id
     */
    public static void openProductDetail(Context context, String productId) {
        // Product and business detail differ only in the module host in the URI.
        Intent intent = new Intent();
        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.detail")));
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", productId);
        context.startActivity(intent);
    }

    /**
     * Open business detail by business id
     */
    public static void openBusinessDetail(Context context, String businessId) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.detail")));
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", businessId);
        context.startActivity(intent);
    }
}
