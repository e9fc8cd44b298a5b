/*
 * Wraps another RecyclerView adapter and puts an optional header view before its items and an
 * optional footer view after them. Positions in this adapter are shifted by one when a header
 * exists, and translated before calls reach the wrapped adapter. The negative view types -1 and -2
 * mark the two extra rows. When the list is attached, grid and staggered-grid layouts are adjusted
 * so those rows span the full width.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter extends WrapperAdapter {

    /**
     * Negative values are reserved here for the header and footer view types.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    /**
     * Captured in onAttachedToRecyclerView; onCreateViewHolder reads it to choose layout params,
     * so it is null until the adapter is attached.
     */
    private RecyclerView.LayoutManager layoutManager;

    private View headerView;
    private View footerView;

    public HeaderFooterAdapter(RecyclerView.Adapter wrapped) {
        super(wrapped);
    }

    /**
     * Replaces a grid's span lookup so the header and footer fill every column, while other rows
     * keep the lookup the grid had before. Example: with a 3-column grid, a header and a footer,
     * and 4 wrapped items, positions 0 and 5 return 3 and positions 1 to 4 return whatever the
     * original lookup gives.
     */
    private void applySpanSizeLookup(final RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager customLayoutManger = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = customLayoutManger.getSpanSizeLookup();
            customLayoutManger.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    boolean isHeader = (position == 0) && hasHeader();
                    boolean isFooter = (position == getItemCount() - 1) && hasFooter();

                    if (isFooter || isHeader) {
                        return customLayoutManger.getSpanCount();
                    } else {
                        return originalSpanSizeLookup.getSpanSize(position);
                    }
                }
            });
        }
    }

    private boolean hasHeader() {
        return headerView != null;
    }

    private boolean hasFooter() {
        return footerView != null;
    }

    @Override
    public int getItemCount() {
        // The total is the wrapped count plus one for each extra view. Example: 3 wrapped items
        // with both views give 5.
        return super.getItemCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
            // header or footer view: the footer is hidden when it is the only item
            if (position == 0 && getItemViewType(position) == TYPE_FOOTER) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }

        } else {
            // Undoes the header offset. Example: with a header, position 1 binds wrapped item 0.
            super.onBindViewHolder(holder, hasHeader() ? position - 1 : position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = recyclerView.getLayoutManager();
        // Must run after the layout manager has been set on the RecyclerView; a layout manager set
        // later does not get the span override.
        applySpanSizeLookup(layoutManager);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // The wrapped adapter's change is relayed back through the observer that WrapperAdapter
        // registers, which makes the list rebind.
        getWrapped().notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first, so when a header exists position 0 is never taken as the
        // footer.
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        } else if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(hasHeader() ? position - 1 : position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_HEADER) {
            view = headerView;
        } else if (viewType == TYPE_FOOTER) {
            view = footerView;
        }
        // Header and footer reuse the single view instance stored in this adapter, so each gets a
        // fresh holder around the same view.
        if (view != null) {
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams layoutParams;
                if (lp != null) {
                    // Keeps the view's own width and height while converting the params to the
                    // staggered-grid type that full-span needs.
                    layoutParams = new StaggeredGridLayoutManager.LayoutParams(lp.width, lp.height);
                } else {
                    layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.setFullSpan(true);
                view.setLayoutParams(layoutParams);
            } else {
                // Other layouts get match-parent width and wrap-content height, replacing any
                // params the view already had.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(view) {
            };
            return viewHolder;
        }
        // Every ordinary view type goes to the wrapped adapter.
        return super.onCreateViewHolder(parent, viewType);
    }


}
