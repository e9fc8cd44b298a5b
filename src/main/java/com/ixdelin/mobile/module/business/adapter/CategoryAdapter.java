/*
 * Lays out shop categories in a grid. The top categories fill the first cells. After them comes a
 * sectioned region, where titles from a sparse map sit at their keyed positions and the remaining
 * cells show the flat categories list in order. Title cells use view type 0 and span the whole row
 * through the span lookup installed on attach. Every other cell is one span wide and shows an icon
 * and a name. Positions in the sectioned region are counted from the end of the top categories,
 * and bind maps them back to a category index by subtracting the titles that come before them.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopSelfListActivity;
import com.ixdelin.mobile.module.business.models.ShopCategory;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ShopCategory> topCategories;
    /**
     * Keys are positions counted from the first cell after the top categories, not adapter
     * positions, so a key of 0 puts a title directly after the last top category.
     */
    private SparseArray<String> sectionTitles;
    private Context context;
    private ArrayList<ShopCategory> categories;

    public CategoryAdapter(Context context, SparseArray<String> sectionTitles, ArrayList<ShopCategory> categories, ArrayList<ShopCategory> topCategories) {
        super();
        this.context = context;
        this.topCategories = topCategories;
        this.sectionTitles = sectionTitles;
        this.categories = categories;
    }

    /**
     * Takes a position already reduced by the top-category count; for top-category cells this
     * offset is negative, so a map holding only non-negative keys never reports a title there.
     */
    private boolean hasTitle(int position) {
        return sectionTitles.get(position) != null;
    }

    @Override
    public int getItemCount() {
        // Every title takes a cell of its own, so the total is the sum of all three collections,
        // e.g. 4 top + 2 titles + 10 categories = 16 cells.
        return topCategories.size() + sectionTitles.size() + categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ShopCategory category;
        if (position >= topCategories.size()) {
            if (hasTitle(position - topCategories.size())) {
                CategoryTitleViewHolder titleViewHolder = (CategoryTitleViewHolder) holder;
                titleViewHolder.titleText.setText(sectionTitles.get(position - topCategories.size()));
                return;
            } else {
                // Title keys are relative, so the position must be made relative before the loop
                // compares it with them.
                position -= topCategories.size();

                // subtract the section titles placed before this position
                for (int i = 0; i < sectionTitles.size(); i++) {
                    int key = sectionTitles.keyAt(i);
                    if (position > sectionTitles.keyAt(sectionTitles.size() - 1)) {
                        position -= sectionTitles.size();
                        break;
                    }
                    if (key < position && position < sectionTitles.keyAt(i + 1)) {
                        position -= i + 1;
                        break;
                    }
                }

                category = categories.get(position);
            }
        } else {
            category = topCategories.get(position);
        }
        // Only non-title cells reach this point, and getItemViewType gives them view type 1, so
        // the holder was created as a grid holder.
        CategoryGridViewHolder gridViewHolder = (CategoryGridViewHolder) holder;
        gridViewHolder.titleText.setText(category.getName());
        Glide.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, category.getIcon(), 40, 40)).into(gridViewHolder.iconView);

        // The listener is replaced on every bind, so a recycled cell always opens the category it
        // currently shows, passing its name and object id.
        gridViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ShopSelfListActivity.class);
                i.putExtra("title", category.getName());
                i.putExtra("id", category.getObjectId());
                context.startActivity(i);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView must use a GridLayoutManager or this cast throws.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A title spans the full span count so it always occupies a row of its own, while
                // category cells take one span each.
                boolean isHeader = hasTitle(position - topCategories.size());
                return isHeader ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (hasTitle(position - topCategories.size())) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_shop_self_category_title, parent, false);
            return new CategoryTitleViewHolder(
                    view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_shop_self_category_grid, parent, false);
            return new CategoryGridViewHolder(
                    view);
        }
    }

    class CategoryTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public CategoryTitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
        }
    }

    class CategoryGridViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView iconView;
        View rootView;

        public CategoryGridViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);
            this.rootView = itemView;
        }
    }

}
