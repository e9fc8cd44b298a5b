/*
 * Drives the two date-picking adapters through real list and grid views under Robolectric, then
 * checks the text, colour and enabled state of each bound row. OrderDateAdapter takes "date$price"
 * strings, a mode and a quantity. DurationChooseAdapter takes slots parsed from JSON, a reference
 * time and a day offset. The test re-binds it after it changes the selection or the offset.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static com.ixdelin.mobile.module.reverse.ReserveViews.layout;
import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static com.ixdelin.mobile.module.reverse.ReserveViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.ReserveViews;
import com.ixdelin.mobile.module.reverse.model.DurationReserveState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateAndDurationAdaptersTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = ReserveViews.activity();
    }

    @Test
    public void orderDatesShowPriceTimesQuantityAndMarkDatesThatCannotBeBooked() {
        // The price after "$" is expected in hundredths, so 1000 shows as "¥10.00". The second
        // entry has no "$" part, so it is expected to show "¥0.00" and be marked as not bookable.
        String[] days = {"2025-05-01$1000", "2025-05-02"};
        // Mode 1 gives one row per date, and the last argument, 2, is appended to every price as
        // "× 2".
        ListView listView = ReserveViews.list(activity, new OrderDateAdapter(activity, days, 1, 2));
        assertEquals("2025-05-01", text(row(listView, 0), R.id.date));
        assertEquals("¥10.00 × 2", text(row(listView, 0), R.id.price));
        assertEquals("2025-05-02（不可预约）", text(row(listView, 1), R.id.date));
        assertEquals("¥0.00 × 2", text(row(listView, 1), R.id.price));
        // Unbookable dates are also expected in the r_color_assist_1 colour.
        assertEquals(activity.getResources().getColor(R.color.r_color_assist_1),
                ((TextView) row(listView, 1).findViewById(R.id.date)).getCurrentTextColor());
    }

    @Test
    public void periodModeShowsEachPeriodUpToTheNextDate() {
        // In mode 2 each entry opens a period that ends at the next entry, so three bounds make
        // two rows and the last bound's price is never shown; with quantity 1 no "×" suffix is
        // expected.
        String[] bounds = {"2025-05-01$1000", "2025-05-03$1200", "2025-05-05$0"};
        ListView listView = ReserveViews.list(activity, new OrderDateAdapter(activity, bounds, 2, 1));
        assertEquals(2, listView.getCount());
        assertEquals("2025-05-01 至 2025-05-03", text(row(listView, 0), R.id.date));
        assertEquals("¥10.00", text(row(listView, 0), R.id.price));
        assertEquals("2025-05-03 至 2025-05-05", text(row(listView, 1), R.id.date));
    }

    @Test
    public void fullPastAndTooSmallSlotsCannotBeChosen() {
        // Offsets are seconds from the start of the day: 32400 / 3600 = 9 gives "09:00", and 90000
        // / 3600 = 25 runs past midnight, so the third slot is expected to end at "次日01:00".
        ArrayList<DurationReserveState> slots = fromJson("[{\"startOffset\":32400,\"endOffset\":36000,\"person\":5},"
                + "{\"startOffset\":39600,\"endOffset\":43200,\"person\":5,\"full\":true},"
                + "{\"startOffset\":50400,\"endOffset\":90000,\"person\":5},"
                + "{\"startOffset\":57600,\"endOffset\":61200,\"person\":1},"
                + "{\"startOffset\":64800,\"endOffset\":68400,\"person\":3}]", DurationReserveState.class);
        Calendar now = Calendar.getInstance();
        // With the clock at 10:00, the first slot, which ends at 10:00, already counts as past.
        now.set(2025, Calendar.MAY, 1, 10, 0, 0);
        // The assertion on the fourth slot shows 2 acting as the party size: a slot with person 1
        // is disabled, while the last slot, with person 3, stays open.
        DurationChooseAdapter adapter = new DurationChooseAdapter(activity, 2, 0);
        adapter.setData(now.getTimeInMillis(), slots, 0);
        GridView grid = new GridView(activity);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        layout(grid);

        assertEquals("09:00-10:00", text(row(grid, 0), R.id.reserve_duration_item_time));
        assertEquals("不可预约", text(row(grid, 0), R.id.reserve_duration_item_state));
        assertFalse("past", row(grid, 0).isEnabled());
        assertEquals("不可预约", text(row(grid, 1), R.id.reserve_duration_item_state));
        assertFalse("full", row(grid, 1).isEnabled());
        assertEquals("14:00-次日01:00", text(row(grid, 2), R.id.reserve_duration_item_time));
        assertEquals("可预约", text(row(grid, 2), R.id.reserve_duration_item_state));
        assertTrue(row(grid, 2).isEnabled());
        assertEquals("仅剩1人可约", text(row(grid, 3), R.id.reserve_duration_item_state));
        assertFalse("fewer places than the party", row(grid, 3).isEnabled());

        // The selection only shows once notifyDataSetChanged and another layout pass have re-bound
        // the rows.
        adapter.setSelectedPosition(4);
        adapter.notifyDataSetChanged();
        layout(grid);
        assertEquals("预约中", text(row(grid, 4), R.id.reserve_duration_item_state));

        // a day already gone: nothing can be booked
        adapter.setData(now.getTimeInMillis(), slots, -1);
        layout(grid);
        // Slot 2 was bookable with offset 0 and is now expected to be disabled.
        assertEquals("不可预约", text(row(grid, 2), R.id.reserve_duration_item_state));
        assertFalse(row(grid, 2).isEnabled());
    }
}
