/*
 * Lists brands in a vertical RecyclerView, each row showing a background image, a title and a
 * subtitle above a nested horizontal strip of that brand's products. The constructor builds its
 * own list, keeping only brands whose product list is non-null and non-empty, so every bound row
 * has products to show. onCreateViewHolder captures the parent's Context. onBindViewHolder then
 * uses that Context for image loading, for the strip's layout manager and for the click Intent, so
 * binding relies on a holder having been created first. Tapping the background opens
 * BrandProductListActivity with the brand's id and title.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BrandProductListActivity;
import com.ixdelin.mobile.module.business.models.Brand;
import com.ixdelin.mobile.module.common.util.CardViewUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder> {

    private Context context;
    private List<Brand> brands;

    /**
     * A null or empty input gives an empty adapter. Brands without products are dropped: for
     * example, three brands where one has an empty product list give a count of two.
     */
    public BrandAdapter(List<Brand> brands) {
        // The field is always null at this point, so a new list is created every time and the
        // caller's list is never kept.
        if (this.brands == null) {
            this.brands = new ArrayList<>();
        }
        this.brands.clear();
        if (brands != null && !brands.isEmpty()) {
            for (Brand brand : brands) {
                if (brand.getProducts() != null && !brand.getProducts().isEmpty()) {
                    this.brands.add(brand);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for use in onBindViewHolder and in click handlers, which have no parent of their
        // own to ask for a Context.
        context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_area_brand, parent, false);
        CardViewUtils.applyCardStyle(rootView.findViewById(R.id.card_view));
        return new BrandViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        // Held as a final local so that the click handler uses the brand bound at this position.
        final Brand brand = brands.get(position);
        ImageLoader.with(context)
                .load(ImageUrlUtils.buildImageUrl(context, brand.getUrl(), -1, 0))
                .useCache(true)
                .placeholder(R.mipmap.def_item_details)
                .error(R.mipmap.def_item_details)
                .into(holder.backgroundImage);
        holder.titleView.setText(brand.getTitle());
        holder.subtitleView.setText(brand.getSubtitle());
        holder.backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BrandProductListActivity.class);
                intent.putExtra("id", brand.getObjectId());
                intent.putExtra("title", brand.getTitle());
                context.startActivity(intent);
            }
        });

        // A new ProductAdapter is created on every bind, using the small layout and type 22. For
        // that type ProductAdapter applies the plain card style, shows the member-discounted
        // price, adds no footer (hasMore is set only for type 11) and opens the product detail
        // page on tap.
        ProductAdapter adapter = new ProductAdapter(true, brand.getProducts(), 22);
        // Stops the inner list from taking part in nested scrolling with its parent list.
        holder.productList.setNestedScrollingEnabled(false);
        holder.productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.productList.setAdapter(adapter);
    }

    /**
     * Looks up each row's views once, so that binding a recycled row does not repeat findViewById.
     */
    public static class BrandViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView backgroundImage;
        TextView titleView;
        TextView subtitleView;
        RecyclerView productList;

        public BrandViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            backgroundImage = itemView.findViewById(R.id.brand_bg);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.sub_title);
            productList = itemView.findViewById(R.id.recycler_view);
        }
    }
}
