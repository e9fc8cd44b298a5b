/*
 * Feeds a RecyclerView of reserve items followed by one footer holding a separately inflated
 * reserve area view. In search mode it shows only a header with an empty-result message and that
 * footer. Item rows are created and bound by a ReserveAdapter, while this class decides positions
 * and view types and handles the header and footer. setArea must run before a footer is bound for
 * it to show content; clearAreaView empties it again.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.helpers.ReserveAreaView;
import com.ixdelin.mobile.module.business.models.ReserveArea;
import com.ixdelin.mobile.module.reverse.helper.ReserveAdapter;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.ArrayList;

public class ReserveListAdapter extends SearchListAdapter {

    private ArrayList<ReserveItem> items;
    private boolean searchMode;
    private Activity activity;
    private ReserveArea reserveArea;
    private View areaView;
    /**
     * Delegate for ordinary rows, built with false as its second argument.
     */
    private ReserveAdapter itemAdapter;

    public ReserveListAdapter(Activity context, ArrayList items) {
        this.activity = context;
        this.items = items;

        itemAdapter = new ReserveAdapter(activity, false);
    }

    @Override
    public int getItemCount() {
        if (searchMode) {
            return 2;
        } else {
            // Search mode gives 2 items. Otherwise there is every reserve item plus the footer, or
            // only the footer when items is null.
            return items == null ? 1 : items.size() + 1;
        }
    }

    /**
     * The int here is the view type passed from onCreateViewHolder: -1 and 2 get the header and
     * footer layouts, and every other type (10 or 11) is created by the ReserveAdapter.
     */
    public ReserveAdapter.ReserveViewHolder createHolder(ViewGroup parent, int position) {
        ReserveAdapter.ReserveViewHolder holder;
        if (-1 == position) {
            holder = new ReserveFooterViewHolder(LayoutInflater.from(activity).inflate(R.layout.mbusiness_activity_search_head, parent, false));
        } else if (2 == position) {
            holder = new ReserveFooterViewHolder(LayoutInflater.from(activity).inflate(R.layout.mbusiness_activity_search_foot, parent, false));
        } else {
            holder = itemAdapter.createHolder(parent, position);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (searchMode) {

            // In search mode both positions are header or footer, so the cast holds for each.
            ReserveFooterViewHolder footerHolder = (ReserveFooterViewHolder) holder;
            if (position == 0) {
                // The header only shows the empty-search message.
                footerHolder.footerText.setText(activity.getString(R.string.activity_reserve_search_empty));
            } else {
                footerHolder.footerContainer.removeAllViews();

                if (null == areaView) {
                    return;
                }

                // Detaches the shared area view from its previous container, clearing all of that
                // container's children, since a view may have only one parent.
                if (areaView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) areaView.getParent()).removeAllViews();
                }

                footerHolder.footerContainer.addView(areaView);
            }

        } else if (getItemViewType(position) == 2) {

            ReserveFooterViewHolder footerHolder = (ReserveFooterViewHolder) holder;
            footerHolder.footerContainer.removeAllViews();

            if (null == areaView) {
                return;
            }

            if (areaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) areaView.getParent()).removeAllViews();
            }

            footerHolder.footerContainer.addView(areaView);

        } else {
            ReserveAdapter.ReserveViewHolder productViewHolder = (ReserveAdapter.ReserveViewHolder) holder;
            itemAdapter.bindItem(productViewHolder, items.get(position));
        }
    }

    @Override
    public void setArea(Object area) {
        this.reserveArea = (ReserveArea) area;
        // Inflated without a parent for later placement in the footer and bound once through
        // ReserveAreaView. The cast throws for anything other than a ReserveArea.
        this.areaView = LayoutInflater.from(activity).inflate(R.layout.mbusiness_item_reserve_area, null);
        new ReserveAreaView(activity).bind(areaView, reserveArea);
    }


    @Override
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * Display modes do not apply here, so the call is ignored.
     */
    @Override
    public void setItemViewMode(int mode) {

    }

    @Override
    public int getItemViewType(int position) {
        if (searchMode && position == 0) {
            return -1;
        } else {
            if (isFooter(position)) {
                return 2;
            } else {
                // Items without tags get type 10 and items with a non-empty tag list get type 11;
                // for example, an item whose tags is an empty list is type 10.
                return items.get(position).getTags() == null || items.get(position).getTags().isEmpty() ? 10 : 11;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void clearAreaView() {
        areaView = null;
    }

    @Override
    public boolean isSearchHeader(int itemPosition) {
        return searchMode && itemPosition == 0;
    }

    @Override
    public boolean isFooter(int itemPosition) {
        return (searchMode && itemPosition == 1) || (!searchMode && itemPosition == (items == null ? 0 : items.size()));
    }

    /**
     * Reuses the tag holder type so it can be returned from createHolder, adding the footer
     * container and the header text view.
     */
    public class ReserveFooterViewHolder extends ReserveAdapter.ReserveTagViewHolder {

        public LinearLayout footerContainer;
        public TextView footerText;

        public ReserveFooterViewHolder(View itemView) {
            super(itemView);

            footerContainer = (LinearLayout) itemView.findViewById(R.id.ll_foot_view);
            footerText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
