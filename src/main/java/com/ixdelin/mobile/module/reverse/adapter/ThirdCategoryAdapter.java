/*
 * Shows third-level category names in a RecyclerView and highlights a row only if it is at
 * selectedPosition and matchesSelected is true. matchesSelected starts false, so no row is
 * highlighted until updateSelection is called with two equal positions. Taps move
 * selectedPosition, rebind all rows and notify the listener, but they never change
 * matchesSelected. While that flag is false, a tap therefore selects a row without highlighting
 * it.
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
 * 三级分类筛选Adapter
 */

public class ThirdCategoryAdapter extends RecyclerView.Adapter{

    private Context context;
    private OnItemSelectedListener listener;
    private List<ReserveCategory> categories;
    private int selectedPosition;
    /**
     * Gate for the highlight, written only by updateSelection; it is false until that method is
     * first called.
     */
    private boolean matchesSelected;

    public ThirdCategoryAdapter(Context context, List<ReserveCategory> categories, int selectedPosition) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return categories != null && !categories.isEmpty() ? categories.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ThirdCategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ThirdCategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_third_category_filter, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThirdCategory((ThirdCategoryViewHolder) holder, position);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void bindThirdCategory(ThirdCategoryViewHolder holder, int pos) {

        ReserveCategory category = categories.get(pos);
        holder.nameText.setText(category.getName());
        // Both conditions must hold. With selectedPosition 2 and an earlier updateSelection(1, 1),
        // row 2 is highlighted; after updateSelection(1, 3), no row is highlighted, not even row
        // 2. Both branches set color and icon so recycled rows lose any old highlight.
        if (pos == selectedPosition&&matchesSelected) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    class ThirdCategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView selectedIcon;

        public ThirdCategoryViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            selectedIcon = (ImageView) v.findViewById(R.id.iv_selected);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored without a listener. The position is stored and rows are
                    // rebound before the callback, which gets the new position and a constant 0.
                    if (listener != null) {
                        selectedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                        listener.onItemSelected(selectedPosition, 0);
                    }
                }
            });
        }
    }

    // 两个位置相同时才显示选中状态
    public void updateSelection(int firstPosition, int secondPosition){
        // Only stores the flag and does not rebind, so rows already on screen keep their look
        // until the next notifyDataSetChanged, for example the one a tap triggers.
        if(firstPosition == secondPosition){
            matchesSelected = true;
        }else{
            matchesSelected = false;
        }
    }
}
