/*
 * Shows second-level category names in a RecyclerView and marks the row at selectedPosition with a
 * white background, while the other rows use the category list background color. The initial
 * selection comes from the constructor. A tap moves the selection to the tapped row, rebinds all
 * rows and reports the new position to the listener. Only the background changes with selection;
 * the name text looks the same in every row.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

/**
 * 二级分类筛选Adapter
 */

public class SecondCategoryAdapter extends RecyclerView.Adapter{

    private Context context;
    private OnItemSelectedListener listener;
    private List<ReserveCategory> categories;
    /**
     * Index of the row with the white background; a value outside the list's index range leaves
     * every row with the unselected background.
     */
    private int selectedPosition;

    public SecondCategoryAdapter(Context context, List<ReserveCategory> categories, int selectedPosition) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows instead of an exception.
        return categories != null && !categories.isEmpty() ? categories.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SecondCategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new SecondCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_second_category_filter, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSecondCategory((SecondCategoryViewHolder) holder, position);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void bindSecondCategory(SecondCategoryViewHolder holder, int pos) {

        ReserveCategory category = categories.get(pos);
        holder.nameText.setText(category.getName());
        // Both branches set the background, so a recycled row never keeps the white of a row that
        // was selected earlier.
        if (pos == selectedPosition) {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.r_color_category_list_bg));
        }
    }

    class SecondCategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        RelativeLayout rootLayout;

        public SecondCategoryViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            rootLayout = (RelativeLayout) v.findViewById(R.id.rl_name);


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps change nothing unless a listener is set. The field is updated and all
                    // rows are rebound before the callback, which receives the new position and a
                    // constant 0 as its second argument.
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
