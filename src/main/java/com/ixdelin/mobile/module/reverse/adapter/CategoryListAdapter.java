/*
 * Backs an AdapterView list of categories and highlights the row whose category id equals
 * selectedId. Unlike the position-based filter adapters, the selection follows the id, so it stays
 * on the same category even if the list order changes. setSelectedId stores the id and triggers a
 * redraw. getView recycles rows through a holder kept in each row view's tag.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

/**
 * 分类列列表adapter
 */
public class CategoryListAdapter extends BaseAdapter {

    private Context context;
    private List<ReserveCategory> categories;
    /**
     * Compared against each category's getId(); a null or empty value means no row is highlighted.
     */
    private String selectedId;

    public CategoryListAdapter(Context context, List<ReserveCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index itself serves as the item id, so an id belongs to a position, not to a
        // category.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryListViewHolder holder;
        // A fresh row is inflated and its child views are looked up once; later reuses fetch them
        // from the tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mreserve_item_category_list, parent, false);
            holder = new CategoryListViewHolder();
            holder.selectIndicator = convertView.findViewById(R.id.type_model_select_tag);
            holder.nameText = (TextView) convertView.findViewById(R.id.type_model_type_name);
            convertView.setTag(holder);
        } else {
            holder = (CategoryListViewHolder) convertView.getTag();
        }

        ReserveCategory category = categories.get(position);
        holder.nameText.setText(category.getName());
        // All three colors are set in both branches so a recycled row never keeps the highlight of
        // the category it showed before. When a row is unselected, its indicator takes bg_main,
        // the same color as the row background, so the indicator does not stand out.
        if (!TextUtils.isEmpty(selectedId) && selectedId.equals(category.getId())) {
            holder.selectIndicator.setBackgroundColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.selectIndicator.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
        }
        return convertView;
    }

    class CategoryListViewHolder {
        View selectIndicator;
        TextView nameText;
    }
}
