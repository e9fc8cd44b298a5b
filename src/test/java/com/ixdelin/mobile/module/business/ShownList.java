/*
 * Tests call recycler or list to get a laid-out list of adapter rows and text to read one bound
 * TextView from a row.
 */
package com.ixdelin.mobile.module.business;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/** An adapter shown as the app shows it, in a list filling an Activity, and the text of its bound views. */
public class ShownList {

    public static RecyclerView recycler(Activity activity, RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        // Without a layout manager a RecyclerView lays out no children, and getChildAt would find
        // nothing.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Runs the layout work queued by setContentView so child rows exist once this returns.
        ShadowLooper.idleMainLooper();
        return list;
    }

    public static ListView list(Activity activity, ListAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        return list;
    }

    public static String text(View view, int id) {
        // Throws instead of returning null when the id is missing or does not name a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
