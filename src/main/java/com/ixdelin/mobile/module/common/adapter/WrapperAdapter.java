/*
 * Forwards every adapter callback of a RecyclerView adapter to the wrapped adapter, as a base for
 * adapters that add rows around it. It registers an observer on the wrapped adapter that relays
 * change events through its own notify methods. Observers registered on the wrapper are attached
 * directly to the wrapped adapter. Subclasses override the counting and binding methods and call
 * through to these forwarders after adjusting positions.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class WrapperAdapter extends RecyclerView.Adapter {
    /**
     * The wrapped adapter supplies all items; subclasses reach it through this field or
     * getWrapped.
     */
    protected final RecyclerView.Adapter wrapped;

    public WrapperAdapter(RecyclerView.Adapter wrapped) {
        this.wrapped = wrapped;
        // This relay observer is registered at construction, so the wrapped adapter keeps a
        // reference to the wrapper from then on.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A moved range is relayed as one move from fromPosition to toPosition; itemCount
                // is not passed on.
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Observers, including the RecyclerView's own, are attached to the wrapped adapter rather
        // than to this one.
        wrapped.registerAdapterDataObserver(observer);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        wrapped.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }


    public RecyclerView.Adapter getWrapped() {
        return wrapped;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void unregisterAdapterDataObserver(
            RecyclerView.AdapterDataObserver observer) {
        // Mirrors the registration method, so an observer is detached from the same adapter it was
        // attached to.
        wrapped.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are set on the wrapped adapter, and ids are read from it through getItemId.
        wrapped.setHasStableIds(hasStableIds);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return wrapped.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrapped.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        wrapped.onViewDetachedFromWindow(holder);
    }


}
