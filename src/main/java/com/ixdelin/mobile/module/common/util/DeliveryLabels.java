/*
 * Turns a numeric delivery type code into its localized label from the app's string resources.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;

public class DeliveryLabels {
    /**
     * Codes -10 and -1 through 5 each map to one string resource. Any other code falls through the
     * switch and returns an empty string rather than null; for example, 6 gives "".
     */
    public static String getDeliveryLabel(Context context, int deliveryType) {
        String ret = "";
        switch (deliveryType) {
            case -1:
                ret = context.getString(R.string.activity_detail_address_choose_not_support);
                break;
            case 0:
                ret = context.getString(R.string.activity_order_confirm_express);
                break;
            case 1:
                ret = context.getString(R.string.activity_order_confirm_ems);
                break;
            case 2:
                ret = context.getString(R.string.activity_order_confirm_common);
                break;
            case 3:
                ret = context.getString(R.string.bbc_frag_cart_pager_title_deliver);
                break;
            case 4:
                ret = context.getString(R.string.activity_order_confirm_deliver_home);
                break;
            case 5:
                ret = context.getString(R.string.activity_order_confirm_self_fetch);
                break;
            case -10:
                ret = context.getString(R.string.activity_order_confirm_free);
                break;
        }
        return ret;

    }
}
