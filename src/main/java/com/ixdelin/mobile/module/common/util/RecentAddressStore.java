/*
 * Remembers the last used address id and, for each province and city pair, the last delivery
 * point, as strings in two named stores through PrefsStore.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

public class RecentAddressStore {
    public static void setRecentAddressId(Context context, String addressId) {
        PrefsStore.put(context, "recently_address_id", "address_id", addressId);
    }

    public static String getRecentAddressId(Context context) {
        return PrefsStore.get(context, "recently_address_id", "address_id", null);
    }

    public static void setRecentDeliveryPoint(Context context, String provinceId, String cityId, String deliveryPoint) {
        // The key combines both ids, for example "delivery_11_1101", so each pair keeps its own
        // value; the getter passes null as the default.
        PrefsStore.put(context, "recent_delivery_point", String.format("delivery_%s_%s", provinceId, cityId), deliveryPoint);
    }

    public static String getRecentDeliveryPoint(Context context, String provinceId, String cityId) {
        return PrefsStore.get(context, "recent_delivery_point", String.format("delivery_%s_%s", provinceId, cityId), null);
    }
}
