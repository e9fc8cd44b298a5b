/*
 * Lists a shop's product categories as clickable names. Tapping a category that has subcategories
 * opens ShopTypeActivity. Tapping any other category opens ProductsActivity, limited to the shop.
 * shopId comes from setShopId and is read only when a name is tapped, so it can be set after
 * binding, as long as that is before any tap. All rows share one view type.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.activities.ShopTypeActivity;
import com.ixdelin.mobile.module.common.models.ProductType;

import java.util.List;

public class ShopCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductType> productTypes;
    /**
     * Stays null until setShopId is called; a tap before then passes a null "shop_id".
     */
    private String shopId;


    public ShopCategoryAdapter(Context context, List<ProductType> productTypes) {
        this.context = context;
        this.productTypes = productTypes;
    }


    /**
     * A new listener is set on every bind, so a recycled holder never keeps the previous
     * category's target. Only the name view reacts to taps, not the whole row.
     */
    private void bindCategory(final ShopCategoryViewHolder holder, final ProductType productType) {
        holder.nameView.setText(productType.getName());
        // categories with subcategories open the category screen, others list their products
        if (productType.getSecondaryCount() > 0) {
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopTypeActivity.class);
                    // The two screens use different extra keys, and this one receives the category
                    // id as a String. ProductsActivity below gets getId() unconverted under "id".
                    intent.putExtra("intent_key_mall_id", productType.getMallObjectId());
                    intent.putExtra("intent_key_category_id", String.valueOf(productType.getId()));
                    intent.putExtra("intent_key_category_name", productType.getName());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductsActivity.class);
                    intent.putExtra("title", productType.getName());
                    intent.putExtra("id", productType.getId());
                    intent.putExtra("shop_id", shopId);
                    // from_shop tells ProductsActivity the listing was opened from within a shop,
                    // alongside the shop id.
                    intent.putExtra("from_shop", true);
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is attempted against it.
        return productTypes == null ? 0 : productTypes.size();
    }

    public ShopCategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // adds the view itself.
        return new ShopCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.mbusiness_item_shop_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryHolder((ShopCategoryViewHolder) holder, position);
    }

    public void bindCategoryHolder(ShopCategoryViewHolder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount, so it is always within
        // the list.
        ProductType productType = productTypes.get(position);
        bindCategory(holder, productType);
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public class ShopCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ShopCategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.business_shop_category);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one view type, so any holder can be recycled for any category.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }
}
