/*
 * Lists product types in a ListView and highlights the one whose id equals selectedId. The
 * constructor picks the first type's id when given 0, and setSelectedId moves the highlight and
 * redraws the list. Each row toggles a selection marker and swaps its text and background colors.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.ProductType;

import java.util.List;

public class ProductTypeAdapter2 extends BaseAdapter {
    private List<ProductType> productTypes;
    private Context context;
    /**
     * Compared against ProductType ids, not list positions. It stays 0 when the constructor gets 0
     * with a null or empty list.
     */
    private int selectedId;

    public ProductTypeAdapter2(Context context, List<ProductType> productTypes, int selectedId) {
        this.context = context;
        this.productTypes = productTypes;
        // A value of 0 makes the first type selected; for example, types with ids 5 and 9 and
        // selectedId 0 select 5.
        if (selectedId == 0) {
            if (productTypes != null &&
                    productTypes.size() > 0) {
                this.selectedId = productTypes.get(0).getId();
            }
        } else {
            this.selectedId = selectedId;
        }
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return productTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return productTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ProductTypeViewHolder holder = null;
        if (convertView == null) {
            holder = new ProductTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_type_model_type, viewGroup, false);
            holder.selectTag = convertView.findViewById(R.id.type_model_select_tag);
            holder.nameView = (TextView) convertView.findViewById(R.id.type_model_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ProductTypeViewHolder) convertView.getTag();
        }
        ProductType type = productTypes.get(i);
        holder.nameView.setText(type.getName());
        // Both branches set the marker, the text color and the background, because a recycled row
        // may still carry the other state.
        if (type.getId() == selectedId) {
            holder.selectTag.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.selectTag.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
        }
        return convertView;
    }

    class ProductTypeViewHolder {
        public View selectTag;
        public TextView nameView;
    }
}
