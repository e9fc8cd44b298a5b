/*
 * Lists reservation items vertically by handing holder creation and binding to a ReserveAdapter,
 * so rows look the same as in the reservation list.
 */
package com.ixdelin.mobile.module.business.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.reverse.helper.ReserveAdapter;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.List;

/**
 * 新品预约：竖排的预约项，与预约列表同样的行
 */
public class NewAreaAdapter extends RecyclerView.Adapter<ReserveAdapter.ReserveViewHolder> {

    private List<ReserveItem> items;
    private ReserveAdapter itemAdapter;

    public NewAreaAdapter(List<ReserveItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items with null or empty tags get view type 10 and all others 11; the type is passed to
        // createHolder to choose the row.
        return items.get(position).getTags() == null || items.get(position).getTags().isEmpty() ? 10 : 11;
    }

    @Override
    public ReserveAdapter.ReserveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily on the first holder because it needs an Activity, which is taken from the
        // parent's context; that context must therefore be an Activity for the cast to hold.
        if (itemAdapter == null) {
            itemAdapter = new ReserveAdapter((Activity) parent.getContext(), false);
        }
        return itemAdapter.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReserveAdapter.ReserveViewHolder holder, int position) {
        // Relies on itemAdapter already existing, which holds because RecyclerView creates a
        // holder before binding one.
        itemAdapter.bindItem(holder, items.get(position));
    }
}
