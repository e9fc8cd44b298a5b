/*
 * Checks the three search-history helpers against Robolectric's application context. Each history
 * keeps only its ten newest searches, newest first, and clearing one history leaves the others
 * alone. The mall and shop histories are also checked in their SharedPreferences files. A second
 * test shows that each history stores its own layout value.
 */
package com.ixdelin.mobile.module.business.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachHistoryKeepsTheTenNewestNewestFirst() {
        for (int i = 0; i < 12; i++) {
            // The clock moves on 1000 ms per round, so each search gets a distinct time: round 0
            // is at 1000000 and round 11 at 1011000, which makes prefix11 the newest entry.
            SystemClock.setCurrentTimeMillis(1000000L + i * 1000);
            SearchHistoryMall.recordSearch(context, "mall" + i);
            ShopSearchHistory.recordSearch(context, "shop" + i);
            ReserveSearchHistory.recordSearch(context, "reserve" + i);
        }
        assertNewestTen("mall", SearchHistoryMall.getHistory(context));
        assertNewestTen("shop", ShopSearchHistory.getHistory(context));
        assertNewestTen("reserve", ReserveSearchHistory.getHistory(context));
        // the two oldest were dropped from storage, not only from the list
        assertEquals(10, context.getSharedPreferences("searchHistoryMall", Context.MODE_PRIVATE).getAll().size());
        assertEquals(10, context.getSharedPreferences("shopSearchHistory", Context.MODE_PRIVATE).getAll().size());

        // Only the mall history is cleared, so the shop list must still hold all ten of its
        // entries afterwards.
        SearchHistoryMall.clearHistory(context);
        assertEquals(0, SearchHistoryMall.getHistory(context).size());
        assertEquals(10, ShopSearchHistory.getHistory(context).size());
    }

    /**
     * Builds prefix11 down to prefix2, which is twelve searches minus the two oldest (0 and 1).
     * Comparing whole lists checks both the length and the newest-first order.
     */
    private static void assertNewestTen(String prefix, ArrayList<String> history) {
        ArrayList<String> expected = new ArrayList<>();
        for (int i = 11; i >= 2; i--) {
            expected.add(prefix + i);
        }
        assertEquals(expected, history);
    }

    @Test
    public void layoutChoiceIsKeptPerHistory() {
        // The two histories get different values, so a single shared key would make one of the two
        // reads fail.
        SearchHistoryMall.setLayout(context, 1);
        ReserveSearchHistory.setLayout(context, 2);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(SearchHistoryMall.getLayout(context), ReserveSearchHistory.getLayout(context)));
    }
}
