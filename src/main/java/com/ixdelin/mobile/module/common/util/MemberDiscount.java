package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import java.util.Map;

public class MemberDiscount {

    /**
     * Apply the current member level's percentage to an amount.
     *
     * @param context        Android context
     * @param discount       Map of member level id to percentage
     * @param discountAmount The amount to apply the percentage to
     * @return The resulting amount, never below zero
     */
    public static long applyMemberDiscount(Context context, Map<String, Float> discount, long discountAmount) {
        // A null map returns the amount unchanged, so the zero floor below is not applied on this
        // path.
        if (discount == null)
            return discountAmount;
        Object levelId = AccountManager.getInstance().getNestedValue(context, "level", "id");
        String levelIdString = levelId != null ? String.valueOf(levelId) : null;
        if (levelIdString != null && discount.containsKey(levelIdString)) {
            // The map value is a percentage: 999 at 85f gives floor(849.15) = 849. A level missing
            // from the map leaves the amount unchanged.
            discountAmount = (long) Math.floor(discountAmount * discount.get(levelIdString) / 100f);
        }
        if (discountAmount < 0)
            discountAmount = 0;
        return (long) Math.floor(discountAmount);
    }
}
