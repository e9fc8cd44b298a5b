/*
 * Lays out the products of one ProductArea in a RecyclerView. The row layout, image width and
 * binder mode come from the area's show type, not from the view type. Each holder creation builds
 * a new ProductItemBinder from the parent's context, and binding always goes through the most
 * recent binder. setHideCards chooses plain or card styling for rows created after it is called.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.helpers.ProductItemBinder;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.CardViewUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.List;

public class ProductAreaAdapter extends RecyclerView.Adapter {
    private ProductArea productArea;
    private Context context;
    private List<Product> products;
    private int itemWidth;
    private boolean listMode;
    private boolean hideCards;
    private ProductItemBinder itemAdapter;

    public ProductAreaAdapter(ProductArea productArea, boolean viewAll) {
        this.productArea = productArea;
        // The area's own list is held, so the item count and binding follow its current contents.
        products = this.productArea.getProducts();
        // viewAll is passed to every binder as its list mode.
        listMode = viewAll;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((ProductItemBinder.ProductViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * The view type i is not used; every row gets the layout for productArea.getShowType().
     */
    public ProductItemBinder.ProductViewHolder createHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        // itemAdapter is assigned only here, so bindHolder needs a holder to have been created
        // first, and each new holder replaces the previous binder.
        itemAdapter = new ProductItemBinder(context,this,listMode);
        View productRow = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Show types 1 to 3 are handled; any other value inflates nothing, skips the card styling
        // below and keeps the previous itemWidth.
        switch (productArea.getShowType()) {
            case 1:
                productRow = inflater.inflate(R.layout.mbusiness_item_product_small_one, viewGroup, false);
                itemWidth = 100;
                itemAdapter.setDisplayMode(1);
                break;
            case 2:
                productRow = inflater.inflate(R.layout.mbusiness_item_product_two, viewGroup, false);
                // In the home_area_panic and home_area_group areas the two-column row is fixed at
                // 160dp, converted to pixels.
                if ("home_area_panic".equals(productArea.getRecommendArea()) || "home_area_group".equals(productArea.getRecommendArea())) {
                    productRow.getLayoutParams().width = PriceUtils.dpToPx(context, 160);
                }
                itemWidth = 160;
                itemAdapter.setDisplayMode(2);
                break;
            case 3:
                productRow = inflater.inflate(R.layout.mbusiness_item_product_big_one, viewGroup, false);
                itemWidth = -1;
                itemAdapter.setWideImageMode(true);
                itemAdapter.setDisplayMode(3);
                break;
        }
        if (productRow != null) {
            // hideCards is read only here, so rows created before setHideCards keep their earlier
            // style; card_view, card_view_1 and card_view_2 are all styled the same way.
            if (hideCards) {
                CardViewUtils.applyPlainStyle(productRow.findViewById(R.id.card_view));
                CardViewUtils.applyPlainStyle(productRow.findViewById(R.id.card_view_1));
                CardViewUtils.applyPlainStyle(productRow.findViewById(R.id.card_view_2));
            } else {
                CardViewUtils.applyCardStyle(productRow.findViewById(R.id.card_view));
                CardViewUtils.applyCardStyle(productRow.findViewById(R.id.card_view_1));
                CardViewUtils.applyCardStyle(productRow.findViewById(R.id.card_view_2));
            }
        }
        itemAdapter.setImageSize(itemWidth);
        return new ProductItemBinder.ProductViewHolder(productRow);
    }

    public void bindHolder(ProductItemBinder.ProductViewHolder holder, int i) {
        // Binds through the binder from the latest createHolder call, passing the position along
        // with the product.
        itemAdapter.bindProduct(holder,products.get(i),i);
    }

    public void setHideCards(boolean hideCards) {
        this.hideCards = hideCards;
    }
}
