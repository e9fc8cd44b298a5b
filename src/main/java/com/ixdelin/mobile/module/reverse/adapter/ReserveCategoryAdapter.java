/*
 * Shows reservation categories as RecyclerView rows of names and highlights one of them. The
 * highlighted index is fixed when the adapter is built. A tap only reports the tapped position to
 * the listener and does not move the highlight itself.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

public class ReserveCategoryAdapter extends RecyclerView.Adapter<ReserveCategoryAdapter.CategoryViewHolder> {

    private List<ReserveCategory> categories;
    private OnItemSelectedListener listener;
    private int selectedIndex;

    /**
     * last is the position drawn highlighted; a value outside the list highlights nothing.
     * categories must not be null, because getItemCount reads its size.
     */
    public ReserveCategoryAdapter(List<ReserveCategory> categories, int last) {
        this.categories = categories;
        this.selectedIndex = last;

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.mreserve_item_cagetory_view, parent, false);
        return new CategoryViewHolder(convertView);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final ReserveCategory category = categories.get(position);
        // Both branches set the background and the text color, so a recycled holder never keeps
        // the highlight of an earlier row.
        if (selectedIndex == position) {
            holder.nameView.setBackgroundResource(R.drawable.btn_order_normal_light_second);
            holder.nameView.setTextColor(holder.nameView.getContext().getResources().getColor(R.color.secondary_navigation_bar_fc));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.btn_order_normal);
            holder.nameView.setTextColor(holder.nameView.getContext().getResources().getColor(R.color.text_color_black));
        }
        holder.nameView.setText(category.getName());
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_text);
            // getAdapterPosition is read when the tap happens, so the reported index follows the
            // row's current place in the list. The second argument passed is always 0.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(getAdapterPosition(), 0);
                    }
                }
            });
        }
    }
}
