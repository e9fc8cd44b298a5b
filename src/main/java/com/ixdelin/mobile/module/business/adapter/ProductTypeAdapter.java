/*
 * Shows ProductType names as a single-selection list. selectedPosition starts at 0. Tapping a
 * different row moves the selection, redraws every row, and then notifies the optional listener.
 * The style passed to the constructor decides how the selected row differs from the others: tag
 * and background colours, or bold text with the tag hidden.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.ProductType;

import java.util.List;

public class ProductTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ProductType> productTypes;
    /**
     * Because this starts at 0, the first row appears selected before any tap. Replacing the data
     * does not reset it.
     */
    private int selectedPosition = 0;
    /**
     * Optional; while it is null, taps only move the highlight.
     */
    OnItemClickListener listener;

    /**
     * Any style value other than 0 or 1 skips all styling in bindProductTypeHolder, so only the
     * name is set.
     */
    private int style = 0; // 0: highlighted tag and background; 1: bold text, tag hidden

    public ProductTypeAdapter(Context context, List<ProductType> productTypes) {
        // Defaults to style 0.
        this(context, productTypes, 0);
    }

    public ProductTypeAdapter(Context context, List<ProductType> productTypes, int style) {
        this.context = context;
        this.productTypes = productTypes;
        this.style = style;
    }

    @Override
    public int getItemCount() {
        // productTypes is used without a null check, so it must not be null.
        return productTypes.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes whenever rows shift.
        return position;
    }

    public ProductTypeHolder createHolder(ViewGroup parent, int viewType) {
        return new ProductTypeHolder(LayoutInflater.from(context).inflate(R.layout.mbusiness_item_category_first, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProductTypeHolder((ProductTypeHolder) holder, position);
    }

    public void bindProductTypeHolder(final ProductTypeHolder holder, int position) {
        ProductType productType = productTypes.get(position);
        holder.typeName.setText(productType.getName());
        // Every branch sets every property it manages, because recycled holders would otherwise
        // keep the previous row's colours or typeface.
        if (style == 0) {
            if (position == selectedPosition) {
                holder.selectTag.setBackgroundColor(context.getResources().getColor(R.color.text_color_high_light));
                holder.typeName.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                holder.typeName.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.selectTag.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
                holder.typeName.setTextColor(context.getResources().getColor(R.color.r_color_major));
                holder.typeName.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
            }
        } else if (style == 1) {
            holder.selectTag.setVisibility(View.GONE);
            if (position == selectedPosition) {
                holder.typeName.setTextColor(context.getResources().getColor(R.color.r_color_major));
                holder.typeName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                holder.typeName.setTextColor(context.getResources().getColor(R.color.r_color_minor));
                holder.typeName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        }
    }

    public class ProductTypeHolder extends RecyclerView.ViewHolder {

        View selectTag;
        TextView typeName;

        public ProductTypeHolder(View itemView) {
            super(itemView);
            selectTag = itemView.findViewById(R.id.type_model_select_tag);
            typeName = (TextView) itemView.findViewById(R.id.type_model_type_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Tapping the row that is already selected does nothing, and the listener is
                    // not called.
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        // A full refresh is needed because the previously selected row also has to
                        // be redrawn as unselected.
                        notifyDataSetChanged();
                        if (listener != null) {
                            // The listener receives the new position after the highlight has been
                            // updated.
                            listener.onItemClick(v, selectedPosition);
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
