/*
 * Offers a fixed list of sort options as single-choice rows and reports the chosen one's rule
 * string and label to a listener. The constructor builds the list once: all, price ascending and
 * price descending, plus two sales-count options unless the hideProductSales resource flag is set,
 * giving 3 or 5 rows. The first option starts selected. A click moves the selection to the clicked
 * row, redraws every row and then calls the listener.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;

import java.util.ArrayList;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {
    private Context context;
    /**
     * After any click, exactly one item is selected: at first the first item, then the one clicked
     * last.
     */
    private ArrayList<SortItem> sortItems;
    private OnSortChangedListener listener;

    public SortAdapter(Context context) {
        this.context = context;
        sortItems = new ArrayList<>();
        // Each rule is a comma-separated field list where a leading - or + sets the direction; all
        // options share the same first three terms and differ only in the last field.
        sortItems.add(new SortItem(context.getString(R.string.bbc_shop_sort_all), true, "-prior,priorNumber,priorOrder,-onlineTime"));
        sortItems.add(new SortItem(context.getString(R.string.bbc_shop_sort_price_up), false, "-prior,priorNumber,priorOrder,+price"));
        sortItems.add(new SortItem(context.getString(R.string.bbc_shop_sort_price_down), false, "-prior,priorNumber,priorOrder,-price"));
        // Hiding sales drops the last two options, so positions beyond index 2 exist only when the
        // flag is false.
        if(!context.getResources().getBoolean(R.bool.hideProductSales)) {
            sortItems.add(new SortItem(context.getString(R.string.bbc_shop_sort_sale_up), false,"-prior,priorNumber,priorOrder,+saleCount"));
            sortItems.add(new SortItem(context.getString(R.string.bbc_shop_sort_sale_down), false,"-prior,priorNumber,priorOrder,-saleCount"));
        }
    }

    @Override
    public int getItemCount() {
        return sortItems.size();
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSortViewHolder(parent, viewType);
    }

    public SortViewHolder createSortViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_head_sort, parent, false);
        return new SortViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        bindSortItem(holder, position);
    }

    public void setOnSortChangedListener(OnSortChangedListener listener) {
        this.listener = listener;
    }

    public void bindSortItem(SortViewHolder holder, int position) {
        final SortItem item = sortItems.get(position);
        // Both branches set color and mark visibility, so a recycled row never keeps another row's
        // selected look.
        if (item.isSelected()) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_control));
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            holder.selectedMark.setVisibility(View.GONE);
        }
        holder.nameText.setText(item.getName());

        // The listener captures this row's item and is replaced on every bind, so it always acts
        // on the option shown.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SortItem sortItem : sortItems) {
                    sortItem.setSelected(false);
                }
                item.setSelected(true);
                // A full refresh is needed because the previously selected row, wherever it is,
                // must also be redrawn. The listener fires after the refresh and only if one has
                // been set.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSortChanged(item.getSortRule(), item.getName());
                }
            }
        });
    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameText;
        TextView selectedMark;

        public SortViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            nameText = itemView.findViewById(R.id.sort_name);
            selectedMark = itemView.findViewById(R.id.sort_yes);
        }
    }

    public static class SortItem {
        private String name;
        private boolean selected;
        private String sortRule;

        public SortItem(String name, boolean selected, String sortRule) {
            this.name = name;
            this.selected = selected;
            this.sortRule = sortRule;
        }

        public String getName() {
            return name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getSortRule() {
            return sortRule;
        }
    }

    /**
     * Receives the chosen option's rule string and display name each time a row is clicked,
     * including a click on the already selected row.
     */
    public interface OnSortChangedListener {
        void onSortChanged(String sortRule, String name);
    }
}
