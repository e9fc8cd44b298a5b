/*
 * Price formatting helpers: cents to yuan, trimming zeros, swapping currency sign and unit,
 * shortening large counts, integral price texts on a TextView, the share earning shown only to
 * members and the member discount by level. setUp logs out so every level-dependent result starts
 * from a signed-out state.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PriceUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().logout(context);
    }

    @Test
    public void yuanFromCentsAndCounts() {
        assertEquals("19.99", PriceUtils.centsToYuan(1999).toString());
        // 100 cents print as 1, not 1.00, and 50 cents as 0.5.
        assertEquals("1", PriceUtils.centsToYuan(100).toString());
        assertEquals("0.5", PriceUtils.centsToYuanDouble(50).toString());
        assertEquals("12", PriceUtils.trimTrailingZeros("12.00"));
        assertEquals("12.5", PriceUtils.trimTrailingZeros("12.50"));
        assertEquals("", PriceUtils.trimTrailingZeros(null));
        // The full-width yuan sign becomes the half-width one and the unit after the slash becomes
        // the given one.
        assertEquals("¥5/斤", PriceUtils.replaceProductUnit(context, PriceUtils.replaceMoneyUnit(context, "￥5/件"), "斤"));
        assertEquals("9999", PriceUtils.formatCount(9999));
        // Counts below ten thousand stay as digits; 12345 becomes 1.2 with the ten-thousand unit
        // and 123456789 1.2 with the hundred-million unit.
        assertEquals("1.2万", PriceUtils.formatCount(12345));
        assertEquals("1.2亿", PriceUtils.formatCount(123456789));
    }

    @Test
    public void priceTexts() {
        TextView view = new TextView(context);
        view.setText("￥0.00");
        PriceUtils.showIntegralPrice(view, false, 0, 1990);
        // Without integral the price text keeps its amount but the sign is made half-width.
        assertEquals("¥0.00", view.getText().toString());

        view.setText("¥0.00");
        PriceUtils.showIntegralPrice(view, true, 100, 1990);
        // Here 1990 cents show as 19.90 with two decimals, followed by the integral amount.
        assertEquals("¥19.90+100积分", view.getText().toString());

        view.setText("¥0.00");
        PriceUtils.showIntegralPrice(view, true, 100, 0);
        // With no cash part only the integral is shown.
        assertEquals("100积分", view.getText().toString());
    }

    @Test
    public void shareEarningOnlyForMembers() {
        TextView view = new TextView(context);
        PriceUtils.showEarning(view, 150);
        // Signed out, the earning view is hidden.
        assertEquals(View.GONE, view.getVisibility());

        AccountManager.getInstance().saveAccountString(context, "{\"id\":\"u1\",\"level\":{\"id\":2}}");
        PriceUtils.showEarning(view, 150);
        assertEquals(View.VISIBLE, view.getVisibility());
        // With level 2 saved the view is shown, 150 cents as 1.5.
        assertEquals("分享赚¥1.5", view.getText().toString());
    }

    @Test
    public void memberDiscountByLevel() {
        Map<String, Float> discount = new HashMap<>();
        discount.put("2", 95f);
        // Signed out, no discount applies even though the map has an entry for level 2.
        assertEquals(1000, MemberDiscount.applyMemberDiscount(context, discount, 1000));

        AccountManager.getInstance().saveAccountString(context, "{\"id\":\"u1\",\"level\":{\"id\":2}}");
        // 999 at 95 gives 949.05, shown as 949, so the fraction is dropped.
        assertEquals(949, MemberDiscount.applyMemberDiscount(context, discount, 999));
        assertEquals(999, MemberDiscount.applyMemberDiscount(context, null, 999));

        AccountManager.getInstance().saveAccountString(context, "{\"id\":\"u1\",\"level\":{\"id\":3}}");
        // Level 3 has no entry in the map, so the price stays as it is.
        assertEquals(999, MemberDiscount.applyMemberDiscount(context, discount, 999));
    }
}
