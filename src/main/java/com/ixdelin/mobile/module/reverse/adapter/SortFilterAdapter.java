/*
 * Shows sort options in a RecyclerView and highlights the one at selectedPosition with the
 * highlight text color and a visible check icon. It reuses the category filter's row layout, so
 * both lists look alike. The selection is set by the constructor, by a tap on a row, or from
 * outside through setSelectedPosition. Both later paths rebind all rows, so the highlight always
 * matches the field.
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
import com.ixdelin.mobile.module.reverse.model.ReserveSortBean;

import java.util.List;

/**
 * 排序筛选Adapter
 */

public class SortFilterAdapter extends RecyclerView.Adapter{


    private Context context;
    private OnItemSelectedListener listener;
    private List<ReserveSortBean> sorts;
    /**
     * Index of the highlighted option; any value that no row has, such as -1, clears the
     * highlight.
     */
    private int selectedPosition;

    public SortFilterAdapter(Context context, List<ReserveSortBean> sorts, int selectedPosition) {
        this.context = context;
        this.sorts = sorts;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is shown and nothing fails.
        return sorts != null && !sorts.isEmpty() ? sorts.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SortViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new SortViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_category_filter, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSort((SortViewHolder) holder, position);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void bindSort(SortViewHolder holder, int pos) {
        ReserveSortBean sortBean = sorts.get(pos);
        holder.nameText.setText(sortBean.getName());
        // Color and icon are set in both branches, so a recycled row drops any highlight left from
        // an earlier option.
        if (pos == selectedPosition) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    class SortViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView selectedIcon;

        public SortViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            selectedIcon = (ImageView) v.findViewById(R.id.iv_selected);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no listener is set. The selection is stored and all
                    // rows are rebound before the callback, which receives the new position and a
                    // constant 0.
                    if (listener != null) {
                        selectedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                        listener.onItemSelected(selectedPosition, 0);
                    }
                }
            });
        }
    }

    public void setSelectedPosition(int selectedPosition){
        // Lets the owner change or clear the highlight without a tap, and without calling the
        // listener.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
