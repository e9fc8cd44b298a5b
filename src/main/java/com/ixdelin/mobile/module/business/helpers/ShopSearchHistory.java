/*
 * Keeps shop search terms in a private preferences file, with each term as a key and its last
 * search time in milliseconds as the value. Searching a term again overwrites its time instead of
 * adding a second entry. getHistory returns the ten most recent terms and prunes all older ones
 * from the file while reading.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class ShopSearchHistory {

    @SuppressWarnings("unchecked")
    public static ArrayList<String> getHistory(Context context) {
        ArrayList<String> result = new ArrayList<>();
        SharedPreferences prefs = getSearchPrefs(context);
        // If any stored value is not a Long, copying it into an entry throws ClassCastException.
        Map<String, Long> map = (Map<String, Long>) prefs.getAll();
        if (map == null || map.isEmpty()) {
            return result;
        }
        Set<Map.Entry<String, Long>> set = map.entrySet();
        if (!set.isEmpty()) {
            ArrayList<ShopSearchEntry> entries = new ArrayList<>();
            for (Map.Entry<String, Long> entry : set) {
                ShopSearchEntry shopSearchEntry = new ShopSearchEntry();
                shopSearchEntry.key = entry.getKey();
                shopSearchEntry.time = entry.getValue();
                entries.add(shopSearchEntry);
            }
            // Newest first. Equal times keep the undefined order of the map.
            Collections.sort(entries, new Comparator<ShopSearchEntry>() {
                @Override
                public int compare(ShopSearchEntry lhs, ShopSearchEntry rhs) {
                    if (lhs.time > rhs.time) {
                        return -1;
                    } else if (lhs.time < rhs.time) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            SharedPreferences.Editor editor = prefs.edit();
            for (ShopSearchEntry shopSearchEntry : entries) {
                // With 11 terms, the newest 10 are returned and the oldest one is removed by the
                // commit below.
                if (result.size() < 10) result.add(shopSearchEntry.key);
                else editor.remove(shopSearchEntry.key);
            }
            editor.commit();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static void recordSearch(Context context, String reserverItem) {
        // commit blocks until the write finishes, and its boolean result is not checked.
        getSearchPrefs(context).edit().putLong(reserverItem, System.currentTimeMillis()).commit();
    }

    public static void clearHistory(Context context) {
        getSearchPrefs(context).edit().clear().commit();
    }

    private static SharedPreferences getSearchPrefs(Context context) {
        return context.getSharedPreferences("shopSearchHistory", Context.MODE_PRIVATE);
    }

    static class ShopSearchEntry {
        public String key;
        public Long time;
    }
}
