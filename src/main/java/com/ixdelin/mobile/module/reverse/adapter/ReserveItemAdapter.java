/*
 * Shows a list of ReserveItems in a RecyclerView, leaving the view work to one ReserveAdapter
 * helper built from the activity and the layout flag. The helper creates a holder for each view
 * type and binds each item. A null list shows nothing.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.reverse.helper.ReserveAdapter;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

public class ReserveItemAdapter extends RecyclerView.Adapter<ReserveAdapter.ReserveViewHolder> {

    private List<ReserveItem> items;
    private ReserveAdapter itemAdapter;

    public ReserveItemAdapter(List<ReserveItem> items, Activity activity, boolean alternateLayout) {
        this.items = items;
        itemAdapter = new ReserveAdapter(activity, alternateLayout);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items with null or empty tags get view type 10 and the rest get 11, so the helper can
        // build a different holder for tagged items.
        return items.get(position).getTags() == null || items.get(position).getTags().isEmpty() ? 10 : 11;
    }

    @Override
    public ReserveAdapter.ReserveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return itemAdapter.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReserveAdapter.ReserveViewHolder holder, int position) {
        itemAdapter.bindItem(holder, items.get(position));
    }
}
