/*
 * Lists product types as rows of icon and name, and reports a tapped row to the
 * ProductTypeListener given to the constructor. Holders are created from
 * mbusiness_item_all_product_type and fill themselves in bind, which receives the type, the
 * listener and the context used for image loading.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.listener.ProductTypeListener;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.List;

public class ProductTypeListAdapter extends RecyclerView.Adapter {

    private List<ProductType> productTypes;
    private ProductTypeListener listener;
    private Context context;

    public ProductTypeListAdapter(List<ProductType> types, ProductTypeListener listener, Context context) {
        this.productTypes = types;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return productTypes.size();
    }

    public ProductTypeViewHolder createHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_all_product_type, parent, false);
        ProductTypeViewHolder holder = new ProductTypeViewHolder(v);
        // The holder is also stored as the view's tag.
        v.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ProductTypeViewHolder) holder, position);
    }

    public void bindHolder(ProductTypeViewHolder productTypeViewHolder, int i) {
        // productTypes is used directly rather than copied, so the caller's list decides what each
        // position shows; a null list makes getItemCount throw NullPointerException.
        productTypeViewHolder.bind(productTypes.get(i), listener, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class ProductTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleText;

        public ProductTypeViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.type_icon);
            titleText = (TextView) itemView.findViewById(R.id.type_title);
        }

        public void bind(final ProductType productType, final ProductTypeListener listener, Context context) {
            // The icon is requested at 48x48 and center cropped, with def_category shown while
            // loading and on error.
            ImageLoader.with(context)
                    .load(ImageUrlUtils.buildScaledImageUrl(context, productType.getIcon(), 48, 48))
                    .centerCrop(true)
                    .crossFade(true)
                    .placeholder(R.drawable.def_category)
                    .error(R.drawable.def_category)
                    .into(iconView);
            titleText.setText(productType.getName());

            // A new click listener is set on every bind, so a recycled row reports the type it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onProductTypeSelected(productType);
                }
            });
        }
    }
}
