/*
 * Adapts a product list for a RecyclerView, optionally preceded by one brand header row at
 * position 0 when a brand has been set. getItemViewType picks type 1 for the header and type 2 for
 * products, and getItemCount and bindHolder shift product indices by one while the header exists.
 * createHolder records the parent's context and, for product rows, builds the ProductItemBinder
 * that later binds each product, so product binding relies on a product holder having been created
 * first.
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
import com.ixdelin.mobile.module.business.helpers.ProductItemBinder;
import com.ixdelin.mobile.module.business.helpers.ProductPurchaseHelper;
import com.ixdelin.mobile.module.business.models.Brand;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.CardViewUtils;

import java.util.List;

public class BrandProductAdapter extends RecyclerView.Adapter {
    private List<Product> products;
    private Brand brand;
    /**
     * Replaced with a new binder each time a product holder is created; bindHolder uses whichever
     * was built last.
     */
    private ProductItemBinder delegate;
    /**
     * Taken from the parent in createHolder, so it is null until the first holder is made.
     */
    private Context context;

    public BrandProductAdapter(List<Product> products) {
        this.products = products;
    }

    /**
     * Leaves the header views untouched when no brand is set.
     */
    private void bindBrand(BrandProductViewHolder holder) {
        if (brand == null) return;

        ImageLoader.with(context).load(ImageUrlUtils.buildImageUrl(context, brand.getUrl(), -1, 120)).
                placeholder(R.mipmap.def_item_details).centerCrop(true).error(R.mipmap.def_item_details).into(holder.brandBg);
        holder.titleView.setText(brand.getTitle());
        holder.subtitleView.setText(brand.getSubtitle());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row can be the header, and only while a brand is present.
        if (position == 0 && brand != null) return 1;
        return 2;
    }

    public BrandProductViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (1 == viewType) {
            view = inflater.inflate(R.layout.mbusiness_item_brand, parent, false);
        } else {
            delegate = new ProductItemBinder(context, this, ProductPurchaseHelper.shouldShowFastCart(context, 4));
            delegate.setImageSize(100);
            delegate.setDisplayMode(1);
            view = inflater.inflate(R.layout.mbusiness_item_product_small_one, parent, false);
            CardViewUtils.applyCardStyle(view.findViewById(R.id.card_view));
        }
        return new BrandProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BrandProductViewHolder) holder, position);
    }

    public void bindHolder(final BrandProductViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            bindBrand(holder);
        } else {
            // The header takes adapter position 0, so with a brand, position 3 reads
            // products.get(2).
            int pos = brand != null ? position - 1 : position;
            Product product = products.get(pos);
            // Passes the adapter position rather than the list index to the binder.
            delegate.bindProduct(holder, product, position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with no brand the count equals the list size.
        return brand == null ? products.size() : products.size() + 1;
    }

    /**
     * Changes the item count and view types without notifying the adapter, so the caller must
     * refresh the list afterwards.
     */
    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    /**
     * One holder type serves both rows; lookups for views a layout lacks leave those fields null.
     */
    public static class BrandProductViewHolder extends ProductItemBinder.ProductViewHolder {
        ImageView brandBg;
        TextView titleView;
        TextView subtitleView;

        public BrandProductViewHolder(View itemView) {
            super(itemView);
            brandBg = (ImageView) itemView.findViewById(R.id.brand_bg);
            titleView = (TextView) itemView.findViewById(R.id.title);
            subtitleView = (TextView) itemView.findViewById(R.id.sub_title);
        }
    }
}
