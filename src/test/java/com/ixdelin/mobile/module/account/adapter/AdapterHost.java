package com.ixdelin.mobile.module.account.adapter;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.TimeZone;

/** Puts an adapter into a list of an Activity the way the account screens do, and reads the bound rows. */
class AdapterHost {

    static RecyclerView show(Activity activity, RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        // A RecyclerView without a layout manager lays out no rows.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Runs pending layout so the rows are bound before the test reads them.
        ShadowLooper.idleMainLooper();
        return list;
    }

    static ListView show(Activity activity, ListAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Lets the ListView lay out its rows before the test reads them.
        ShadowLooper.idleMainLooper();
        return list;
    }

    static String text(View row, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Reads and shows dates in the given time zone during a test. */
    static class TimeZoneRule extends ExternalResource {
        private final String id;
        private TimeZone saved;

        TimeZoneRule(String id) {
            this.id = id;
        }

        @Override
        protected void before() {
            // Saves the default so after() restores it. Otherwise later tests would run in this
            // zone.
            saved = TimeZone.getDefault();
            TimeZone.setDefault(TimeZone.getTimeZone(id));
        }

        @Override
        protected void after() {
            TimeZone.setDefault(saved);
        }
    }

    interface Check {
        boolean done();
    }

    /** Runs the main looper until an answer from the stand-in backend has been handled. */
    static void await(String what, Check check) {
        // Gives up after 10 s. The check runs first, so an already finished call returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                fail(what);
            }
            try {
                // Polls every 5 ms, running the main looper's pending tasks each round so
                // callbacks can land.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Models as Gson reads them from the server's JSON. */
    static <T> List<T> read(String json, TypeToken<List<T>> type) {
        // The TypeToken keeps the element type. Without it Gson would build maps instead of
        // models.
        return new Gson().fromJson(json, type.getType());
    }
}
