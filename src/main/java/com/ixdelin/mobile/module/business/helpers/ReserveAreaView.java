/*
 * Fills a section layout with a header and a vertical list of reserve items taken from a
 * ReserveArea. bind must run first. It stores the view and area, hides the view when there is
 * nothing to show, and otherwise binds the header and builds the RecyclerView. hideHeader,
 * setHeaderBackground and getRecyclerView all rely on the stored view and list, so they fail or
 * return null if called before a successful bind.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ReserveArea;
import com.ixdelin.mobile.module.common.util.AdapterWrappers;
import com.ixdelin.mobile.module.reverse.adapter.ReserveItemAdapter;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

public class ReserveAreaView {

    private View view;
    private Activity activity;
    private List<ReserveItem> items;
    private ReserveArea reserveArea;
    private RecyclerView recyclerView;
    /**
     * Adds one pixel of space below each item and none on the other sides, giving a thin gap
     * between rows.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    public ReserveAreaView(Activity activity) {
        this.activity = activity;

        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 0;
                outRect.bottom = 1;
                outRect.top = 0;
                outRect.right = 0;
            }
        };
    }

    /**
     * Creates a new adapter from the items chosen in bind. For the four area names listed, that
     * adapter is wrapped by AdapterWrappers before it is set. Every other area gets the plain
     * adapter.
     */
    private void setupRecycler() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.Adapter adapter = new ReserveItemAdapter(items, activity, false);
        if ("homePageBottom".equals(reserveArea.getName()) || "searchPageBottom".equals(reserveArea.getName()) || "boutique".equals(reserveArea.getName()) || "newArea".equals(reserveArea.getName())) {
            adapter = AdapterWrappers.wrap(activity, adapter);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    private void bindHeader() {
        View headLayout = view.findViewById(R.id.head_layout);
        View middleLayout = view.findViewById(R.id.middle_layout);
        TextView middle = (TextView) view.findViewById(R.id.middle);
        TextView right = (TextView) view.findViewById(R.id.right);

        // The alias is shown when it is present. Otherwise the area's default name is used.
        String name = TextUtils.isEmpty(reserveArea.getAlias()) ? reserveArea.getDefaultName() : reserveArea.getAlias();
        middleLayout.setVisibility(View.VISIBLE);
        // The header always shows the middle title and hides the right-hand view, and its
        // background is reset to bg_main on each bind.
        right.setVisibility(View.GONE);

        headLayout.setBackgroundResource(R.drawable.bg_main);

        middle.setText(name);
    }


    /**
     * Needs a prior bind, because it looks up the header inside the stored view.
     */
    public void hideHeader() {
        View headLayout = view.findViewById(R.id.head_layout);
        headLayout.setVisibility(View.GONE);
    }

    public void setHeaderBackground(int res) {
        View headLayout = view.findViewById(R.id.head_layout);
        headLayout.setBackgroundResource(res);
    }

    /**
     * The view and area are stored before the null check, so the view must be non-null even when
     * the area is null.
     */
    public void bind(View view, ReserveArea reserveArea) {
        this.view = view;
        this.reserveArea = reserveArea;

        if (reserveArea == null || reserveArea.getResult() == null) {
            view.setVisibility(View.GONE);
            return;
        }

        // The first non-null list wins, in this order: search-page bottom, home-page bottom, new
        // area, then the generic reserve items. An empty but non-null list still wins and hides
        // the section.
        if (reserveArea.getResult().getSearchPageBottomResults() != null) {
            items = reserveArea.getResult().getSearchPageBottomResults();
        } else if (reserveArea.getResult().getHomePageBottomResults() != null) {
            items = reserveArea.getResult().getHomePageBottomResults();
        } else if (reserveArea.getResult().getNewAreaResults() != null){
            items = reserveArea.getResult().getNewAreaResults();
        } else {
            items = reserveArea.getResult().getReserveItems();
        }

        if (items == null || items.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        bindHeader();
        setupRecycler();
    }

    /**
     * Returns null until a bind has found at least one item.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
