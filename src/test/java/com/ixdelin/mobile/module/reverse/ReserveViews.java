/*
 * Helpers for the reverse-module adapter tests: they build a bare FragmentActivity and read JSON
 * into beans with Gson. They also mount an adapter in a RecyclerView or ListView as the Activity's
 * content, and measure and lay it out at once so its rows exist without a looper pass. row() finds
 * the shown row for an adapter position in either kind of list.
 */
package com.ixdelin.mobile.module.reverse;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/** Puts reverse adapters into real views of an Activity and lays them out, as the screens do. */
public class ReserveViews {

    public static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Beans read from server-shaped JSON, as the API hands them over. */
    public static <T> ArrayList<T> fromJson(String json, Class<T> type) {
        // Generic types are erased at runtime, so TypeToken.getParameterized builds ArrayList<T>
        // for Gson to fill; JSON fields that are missing leave their bean fields at Java defaults.
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    public static RecyclerView recycler(FragmentActivity activity, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // The direct layout binds the rows right away, so tests can read them as soon as this
        // returns.
        layout(recyclerView);
        return recyclerView;
    }

    public static ListView list(FragmentActivity activity, ListAdapter adapter) {
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        activity.setContentView(listView);
        layout(listView);
        return listView;
    }

    /** Measures and lays out the view tall enough to hold every row. */
    public static void layout(View view) {
        // The view is 1080 by 20000 pixels, both EXACTLY; calling this again after a change lays
        // the rows out anew before they are read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    public static View row(RecyclerView recyclerView, int position) {
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View row(AbsListView listView, int position) {
        // ListView children are numbered from the first visible row, so the position is shifted by
        // it; an off-screen position gives null.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
