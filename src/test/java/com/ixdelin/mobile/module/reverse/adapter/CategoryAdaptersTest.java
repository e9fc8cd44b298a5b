/*
 * Checks the selection behaviour of the reverse module's category and sort adapters: which row
 * shows the check mark or highlight colour or background, and what the listener is told. setUp
 * makes a fresh Activity and three categories, rc1, rc2 and rc9, the last with no flag. The shared
 * listener records every selected position in chosen. click() lays the list out again after a tap,
 * so rebound rows are read. One test lets the test server decide which screen a category opens.
 * The pager test checks the fragment arguments for a guest and then for a signed-in user.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static com.ixdelin.mobile.module.reverse.ReserveViews.layout;
import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static com.ixdelin.mobile.module.reverse.ReserveViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.ReserveViews;
import com.ixdelin.mobile.module.reverse.activities.ReserveCategoryDetailActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveFirstCategoryActivity;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveSortBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryAdaptersTest {

    private FragmentActivity activity;
    private ArrayList<ReserveCategory> categories;
    private final List<Integer> chosen = new ArrayList<>();
    /**
     * Only onItemSelected positions are recorded; onAction is ignored.
     */
    private final OnItemSelectedListener listener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(int position, int type) {
            chosen.add(position);
        }

        @Override
        public void onAction(int position, int action) {
        }
    };

    @Before
    public void setUp() {
        activity = ReserveViews.activity();
        categories = fromJson("[{\"id\":\"rc1\",\"name\":\"美容美发\",\"flag\":0},"
                + "{\"id\":\"rc2\",\"name\":\"家政服务\",\"flag\":1},{\"id\":\"rc9\",\"name\":\"已下架\"}]", ReserveCategory.class);
    }

    private int color(int resId) {
        // Resolves the colour resource to the ARGB int that getCurrentTextColor and
        // ColorDrawable.getColor return.
        return activity.getResources().getColor(resId);
    }

    private void click(RecyclerView recyclerView, int position) {
        row(recyclerView, position).performClick();
        // The rows change only on the next layout, so one is forced before they are read.
        layout(recyclerView);
    }

    private int nameColor(RecyclerView recyclerView, int position) {
        return ((TextView) row(recyclerView, position).findViewById(R.id.tv_name)).getCurrentTextColor();
    }

    private int checkVisibility(RecyclerView recyclerView, int position) {
        return row(recyclerView, position).findViewById(R.id.iv_selected).getVisibility();
    }

    @Test
    public void categoryFilterMovesTheCheckToTheChosenCategory() {
        CategoryFilterAdapter adapter = new CategoryFilterAdapter(activity, categories, 0);
        adapter.setListener(listener);
        RecyclerView recyclerView = ReserveViews.recycler(activity, adapter);
        assertEquals("家政服务", text(row(recyclerView, 1), R.id.tv_name));
        // The initial selected position 0 carries the check.
        assertEquals(View.VISIBLE, checkVisibility(recyclerView, 0));

        click(recyclerView, 2);

        assertEquals("[2]", chosen.toString());
        assertEquals(View.GONE, checkVisibility(recyclerView, 0));
        assertEquals(View.VISIBLE, checkVisibility(recyclerView, 2));
        assertEquals(color(R.color.text_color_high_light), nameColor(recyclerView, 2));
        // The chosen row's name is coloured differently from the others.
        assertNotEquals(nameColor(recyclerView, 2), nameColor(recyclerView, 0));
    }

    @Test
    public void sortFilterChecksTheChosenSort() {
        ArrayList<ReserveSortBean> sorts = fromJson("[{\"name\":\"默认排序\"},{\"name\":\"距离最近\"}]", ReserveSortBean.class);
        SortFilterAdapter adapter = new SortFilterAdapter(activity, sorts, 0);
        adapter.setListener(listener);
        RecyclerView recyclerView = ReserveViews.recycler(activity, adapter);

        click(recyclerView, 1);
        assertEquals("[1]", chosen.toString());
        assertEquals("距离最近", text(row(recyclerView, 1), R.id.tv_name));
        assertEquals(View.VISIBLE, checkVisibility(recyclerView, 1));
        assertNotEquals(nameColor(recyclerView, 1), nameColor(recyclerView, 0));

        // Setting the selection in code moves the check back, once a layout has rebound the rows.
        adapter.setSelectedPosition(0);
        layout(recyclerView);
        assertEquals(View.VISIBLE, checkVisibility(recyclerView, 0));
        assertEquals(View.GONE, checkVisibility(recyclerView, 1));
    }

    @Test
    public void secondLevelLightsTheChosenRow() {
        SecondCategoryAdapter adapter = new SecondCategoryAdapter(activity, categories, 0);
        adapter.setListener(listener);
        RecyclerView recyclerView = ReserveViews.recycler(activity, adapter);

        click(recyclerView, 1);

        assertEquals("[1]", chosen.toString());
        // Rows are told apart by background: white for the chosen one, the list background colour
        // for the rest; both must be plain ColorDrawables for the casts to hold.
        assertEquals(color(R.color.white), ((ColorDrawable) row(recyclerView, 1).getBackground()).getColor());
        assertEquals(color(R.color.r_color_category_list_bg), ((ColorDrawable) row(recyclerView, 0).getBackground()).getColor());
    }

    @Test
    public void thirdLevelShowsItsCheckOnlyUnderTheSecondLevelItWasChosenIn() {
        ThirdCategoryAdapter adapter = new ThirdCategoryAdapter(activity, categories, 0);
        adapter.setListener(listener);
        // The selection is set before the list is mounted, so the first layout already reflects
        // it.
        adapter.updateSelection(1, 1);
        RecyclerView recyclerView = ReserveViews.recycler(activity, adapter);
        assertEquals(View.VISIBLE, checkVisibility(recyclerView, 0));

        click(recyclerView, 2);
        assertEquals("[2]", chosen.toString());
        assertEquals(View.VISIBLE, checkVisibility(recyclerView, 2));
        assertNotEquals(nameColor(recyclerView, 2), nameColor(recyclerView, 0));

        // another second-level category is shown now: its third level has no choice yet
        adapter.updateSelection(0, 1);
        // notifyDataSetChanged and a fresh layout make the rows rebind against the new selection
        // before the check is read.
        adapter.notifyDataSetChanged();
        layout(recyclerView);
        assertEquals(View.GONE, checkVisibility(recyclerView, 2));
    }

    @Test
    public void categoryTagsLightTheSelectedOne() {
        // Position 1 (rc2) is selected from the start.
        ReserveCategoryAdapter adapter = new ReserveCategoryAdapter(categories, 1);
        adapter.setListener(listener);
        RecyclerView recyclerView = ReserveViews.recycler(activity, adapter);
        TextView selected = row(recyclerView, 1).findViewById(R.id.tv_text);
        TextView other = row(recyclerView, 0).findViewById(R.id.tv_text);
        assertEquals("家政服务", selected.getText().toString());
        assertEquals(color(R.color.secondary_navigation_bar_fc), selected.getCurrentTextColor());
        assertEquals(color(R.color.text_color_black), other.getCurrentTextColor());

        row(recyclerView, 0).performClick();
        assertEquals("[0]", chosen.toString());
    }

    @Test
    public void categoryListLightsTheSelectedId() {
        CategoryListAdapter adapter = new CategoryListAdapter(activity, categories);
        ListView listView = ReserveViews.list(activity, adapter);
        // The selection is set by category id, not position, after the list is mounted, so the
        // layout below rebinds it.
        adapter.setSelectedId("rc2");
        layout(listView);

        TextView selected = row(listView, 1).findViewById(R.id.type_model_type_name);
        TextView other = row(listView, 0).findViewById(R.id.type_model_type_name);
        assertEquals("家政服务", selected.getText().toString());
        assertEquals(color(R.color.text_color_high_light), selected.getCurrentTextColor());
        assertEquals(color(R.color.r_color_major), other.getCurrentTextColor());
        assertNotEquals(selected.getCurrentTextColor(), other.getCurrentTextColor());
        // The selected row's tag bar takes the highlight colour too.
        assertEquals(color(R.color.text_color_high_light),
                ((ColorDrawable) row(listView, 1).findViewById(R.id.type_model_select_tag).getBackground()).getColor());
    }

    @Test
    public void secondCategoryOpensTheScreenOfItsKindAsTheServerTellsIt() throws Exception {
        // The server is stopped in finally, so a failing assertion does not leave it running.
        BackendServer server = Backend.start();
        try {
            RecyclerView recyclerView = ReserveViews.recycler(activity, new SecondCategoryAdapter2(activity, categories));
            assertEquals("美容美发", text(row(recyclerView, 0), R.id.category_name));

            // a category the server does not know opens nothing, and the next tap is served
            row(recyclerView, 2).performClick();
            assertNull(nextStarted());
            row(recyclerView, 0).performClick();
            Intent detail = nextStarted();
            assertEquals(ReserveCategoryDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The detail screen gets the category's id and its name as the title.
            assertEquals("rc1", detail.getStringExtra("id"));
            assertEquals("美容美发", detail.getStringExtra("title"));

            row(recyclerView, 1).performClick();
            // rc2 leads to the first-category screen instead, and only its id is checked.
            Intent first = nextStarted();
            assertEquals(ReserveFirstCategoryActivity.class.getName(), first.getComponent().getClassName());
            assertEquals("rc2", first.getStringExtra("id"));
        } finally {
            server.stop();
        }
    }

    /** Waits for the server's answer to reach the main thread, then takes the Activity it started, if any. */
    private Intent nextStarted() throws InterruptedException {
        // Polls up to 100 times, 20 ms apart (about two seconds), idling the main looper each
        // round so callbacks posted from the network thread run; null means nothing was started.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void pagerHasOneListPerCategoryInDefaultOrderOnlyWhenNotSignedIn() {
        // The default sort below applies only to guests.
        AccountManager.getInstance().logout(activity);
        ViewPager pager = new ViewPager(activity);
        // A ViewPager showing fragments needs a view id for their container.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        ReserveCategoryPagerAdapter adapter = new ReserveCategoryPagerAdapter(activity.getSupportFragmentManager(), categories);
        pager.setAdapter(adapter);
        // Idling lets the pager create its first pages.
        shadowOf(Looper.getMainLooper()).idle();

        // One page per category, rc9 included.
        assertEquals(3, adapter.getCount());
        assertEquals("家政服务", adapter.getPageTitle(1));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager's second fragment is taken as the page for rc2.
        Fragment second = activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals("rc2", second.getArguments().getString("category"));
        // As a guest, the page gets this fixed sort order.
        assertEquals("priorOrder,-stickTime,-createdAt", second.getArguments().getString("sort"));

        // signed in, the server's own order for the user
        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u501\",\"sessionToken\":\"tok-501\",\"type\":1}");
        // getItem(0) is called right after signing in, and then its arguments carry no sort.
        assertNull(adapter.getItem(0).getArguments().getString("sort"));
    }
}
