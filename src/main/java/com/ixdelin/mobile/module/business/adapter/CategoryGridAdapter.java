/*
 * Shows one page of up to eight shop categories in a grid, each cell pairing a name with an icon
 * loaded from a URL scaled to 45 by 45. The constructor copies this page's slice out of the full
 * list, so later changes to that list do not reach this adapter. getView inflates the cell layout
 * only when no recycled view is offered, and caches the cell's children in a view holder stored as
 * the view's tag.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ShopCategory;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter {

    /**
     * Holds only this page's slice, never more than eight entries.
     */
    private ArrayList<ShopCategory> categories;
    private Context context;

    public CategoryGridAdapter(Context context, ArrayList<ShopCategory> categories, int indexFix) {
        this.context = context;
        this.categories = new ArrayList<>();

        // 每页显示8个分类
        int start = indexFix * 8;
        int end = start + 8;

        for (int i = start; i < end; i++) {
            // Skips indices past the end, so the last page may hold fewer than eight entries and a
            // page beyond the list stays empty.
            if (i < categories.size())
                this.categories.add(categories.get(i));
        }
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_product_type, parent, false);

            holder = new CategoryViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.image);

            // Storing the holder lets a recycled convertView skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        holder.title.setText(categories.get(position).getName());
        String url = ImageUrlUtils.buildScaledImageUrl(context, categories.get(position).getIcon(), 45, 45);
        ImageLoader.with(context)
                .load(url)
                .placeholder(R.mipmap.def_category)
                .crossFade(true)
                .into(holder.icon);

        return convertView;
    }

    static class CategoryViewHolder {
        TextView title;
        ImageView icon;
    }
}
