/*
 * Backs one page of a grid of quick entries, each drawn as a title and a scaled icon. The
 * constructor copies only the slice of the given list that belongs to the requested page. getView
 * inflates or reuses a cell, applying style to its background and displayStyle to the icon size.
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
import com.ixdelin.mobile.module.business.models.Quick;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Quick> quickList;
    /**
     * Static, so all instances share it, but each constructor sets it before reading it: 10 for
     * displayStyle 1, otherwise 8.
     */
    private static int itemsPerPage = 8;
    private int style;
    private int displayStyle;

    public ProductTypeGridAdapter(final Context context, final List<Quick> quickList, final int page, int style, int displayStyle) {
        this.context = context;
        this.style = style;
        this.quickList = new ArrayList<>();
        this.displayStyle = displayStyle;
        if (displayStyle == 1) {
            itemsPerPage = 10;
        } else {
            itemsPerPage = 8;
        }
        // Take only the entries that belong to this page
        for (int i = page * itemsPerPage; i < (page + 1) * itemsPerPage; i++) {
            if (i < quickList.size()) {
                this.quickList.add(quickList.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return quickList.size();
    }

    @Override
    public Object getItem(int position) {
        return quickList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions within this page.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductTypeGridHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_product_type,
                    parent, false);

            // The white background is applied only when a cell is first inflated. Reused cells
            // keep it, since style is fixed per adapter.
            if (style == 1) {
                convertView.setBackgroundResource(R.color.white);
            }

            holder = new ProductTypeGridHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ProductTypeGridHolder) convertView.getTag();
        }

        holder.titleText.setText(quickList.get(position).getQuickName());
        if (displayStyle == 1) {
            // Display style 1 forces the icon view to 38x38 dp and asks for a 38x38 image. Other
            // styles keep the layout size and ask for 45x45.
            holder.iconView.getLayoutParams().width = PriceUtils.dpToPx(context, 38);
            holder.iconView.getLayoutParams().height = PriceUtils.dpToPx(context, 38);
            ImageLoader.with(context)
                    .load(ImageUrlUtils.buildScaledImageUrl(context, quickList.get(position).getQuickImageUrl(), 38, 38))
                    .placeholder(R.drawable.def_category)
                    .crossFade(true)
                    .into(holder.iconView);
        } else {
            ImageLoader.with(context)
                    .load(ImageUrlUtils.buildScaledImageUrl(context, quickList.get(position).getQuickImageUrl(), 45, 45))
                    .placeholder(R.drawable.def_category)
                    .crossFade(true)
                    .into(holder.iconView);
        }

        return convertView;
    }

    static class ProductTypeGridHolder {
        TextView titleText;
        ImageView iconView;
    }
}
