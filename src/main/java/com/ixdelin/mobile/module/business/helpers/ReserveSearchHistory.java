/*
 * Stores reserve search terms as keys in a private preferences file, each mapped to the time it
 * was last searched. A separate file keeps a layout choice as an int. Recording the same term
 * again overwrites its time, so a term appears only once and moves to the front. getHistory reads
 * every entry, returns the ten newest and deletes the rest from storage.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class ReserveSearchHistory {

    public static int getLayout(Context context) {
        // Returns 0 when no layout has been saved.
        return getLayoutPrefs(context).getInt("layout", 0);
    }

    public static void setLayout(Context context, int layout) {
        getLayoutPrefs(context).edit().putInt("layout", layout).commit();
    }

    @SuppressWarnings("unchecked")
    public static void recordSearch(Context context, String reserverItem) {
        // commit writes synchronously on the calling thread, and its success result is ignored.
        getSearchPrefs(context).edit().putLong(reserverItem, System.currentTimeMillis()).commit();
    }

    public static ArrayList<String> getHistory(Context context) {
        ArrayList<String> result = new ArrayList<>();
        SharedPreferences prefs = getSearchPrefs(context);
        // The unchecked cast assumes every stored value is a Long. A value of another type fails
        // with ClassCastException when it is assigned to the entry's time.
        Map<String, Long> map = (Map<String, Long>) prefs.getAll();
        if (map == null || map.isEmpty()) {
            return result;
        }
        Set<Map.Entry<String, Long>> set = map.entrySet();
        if (!set.isEmpty()) {
            ArrayList<ReserveSearchEntry> entrys = new ArrayList<>();
            for (Map.Entry<String, Long> entry : set) {
                ReserveSearchEntry reserveSearchEntry = new ReserveSearchEntry();
                reserveSearchEntry.key = entry.getKey();
                reserveSearchEntry.time = entry.getValue();
                entrys.add(reserveSearchEntry);
            }
            // Sorts by time, newest first. Ties keep the map's iteration order, which is not
            // defined.
            Collections.sort(entrys, new Comparator<ReserveSearchEntry>() {
                @Override
                public int compare(ReserveSearchEntry lhs, ReserveSearchEntry rhs) {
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
            for (ReserveSearchEntry reserveSearchEntry : entrys) {
                // Example: with 12 stored terms, the 10 newest are returned and the 2 oldest are
                // removed. Reading the history therefore also trims it.
                if (result.size() < 10) result.add(reserveSearchEntry.key);
                else editor.remove(reserveSearchEntry.key);
            }
            editor.commit();
        }
        return result;
    }

    public static void clearHistory(Context context) {
        // Clears only the search terms. The layout file is left alone.
        getSearchPrefs(context).edit().clear().commit();
    }

    private static SharedPreferences getSearchPrefs(Context context) {
        return context.getSharedPreferences("reserveSearchHistory", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getLayoutPrefs(Context context) {
        return context.getSharedPreferences("reserveHistoryLayout", Context.MODE_PRIVATE);
    }

    static class ReserveSearchEntry {
        public String key;
        public Long time;
    }
}
