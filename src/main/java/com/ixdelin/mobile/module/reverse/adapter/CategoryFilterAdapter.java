/*
 * Shows a RecyclerView list of category names in which at most one row, the one at
 * selectedPosition, is drawn with the highlight text color and a visible check icon. The starting
 * selection comes from the constructor. Tapping a row moves selectedPosition to that row, rebinds
 * every row so the old highlight is cleared, and then tells the listener. Binding reads
 * selectedPosition each time, so the highlight follows the field rather than whichever view was
 * last tapped.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

/**
 * 分类筛选Adapter
 */

public class CategoryFilterAdapter extends RecyclerView.Adapter{


    private Context context;
    private OnItemSelectedListener listener;
    private List<ReserveCategory> categories;
    /**
     * Index of the highlighted row; a value outside 0..size-1, such as -1, leaves every row
     * unhighlighted because no pos ever equals it.
     */
    private int selectedPosition;

    public CategoryFilterAdapter(Context context, List<ReserveCategory> categories, int selectedPosition) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null list is treated like an empty one, so the list shows zero rows instead of
        // failing.
        return categories != null && !categories.isEmpty() ? categories.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_category_filter, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void bindCategory(CategoryViewHolder holder, int pos) {

        // Both branches set the text color and the icon visibility, because a recycled holder may
        // still carry the look of a previously selected row.
        ReserveCategory category = categories.get(pos);
        holder.nameText.setText(category.getName());
        if (pos == selectedPosition) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView selectedIcon;

        public CategoryViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            selectedIcon = (ImageView) v.findViewById(R.id.iv_selected);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection only changes while a listener is set; without one, taps are
                    // ignored. The field is updated and all rows are rebound before the callback,
                    // which receives the new position and a constant 0 as its second argument.
                    if (listener != null) {
                        selectedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                        listener.onItemSelected(selectedPosition, 0);
                    }
                }
            });
        }
    }
}
