/*
 * Shows a list of products as cards in one of three layouts, chosen by displayMode and fixed for
 * the adapter's lifetime. Per-item work goes to a single ProductItemBinder. It is created with a
 * fast-cart flag from ProductPurchaseHelper.shouldShowFastCart(context, 5). createProductHolder
 * inflates the chosen layout and sets the binder's image size and mode. bindProductHolder passes
 * the product at each position to that binder. setCompactMode can later recompute the fast-cart
 * flag on the same binder.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.helpers.ProductItemBinder;
import com.ixdelin.mobile.module.business.helpers.ProductPurchaseHelper;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.CardViewUtils;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Product> products;
    private Context context;
    /**
     * Any value other than 1 or 3, for example 0 or 2, selects the two-per-row layout and sets the
     * binder's mode to 2.
     */
    private int displayMode;
    /**
     * One binder serves every holder, so the image size, wide mode and display mode set on it are
     * adapter-wide rather than per row.
     */
    private ProductItemBinder itemHelper;

    public ProductAdapter(Context context, List<Product> products, int displayMode) {
        this.context = context;
        this.products = products;
        this.displayMode = displayMode;
        itemHelper = new ProductItemBinder(context, this,
                ProductPurchaseHelper.shouldShowFastCart(context, 5));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is attempted against it.
        return products == null ? 0 : products.size();
    }

    public class ProductViewHolder extends ProductItemBinder.ProductViewHolder {

        public ProductViewHolder(View itemView) {
            super(itemView);
        }
    }

    // display mode 3 is one big item per row, 1 one small item, otherwise two per row
    public ProductAdapter.ProductViewHolder createProductHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (displayMode == 3) {
            view = inflater.inflate(R.layout.mbusiness_item_product_big_one, parent, false);
            CardViewUtils.applyCardStyle(view.findViewById(R.id.card_view));
            // MATCH_PARENT is passed as the image size so the image spans the card width, and
            // wide-image mode is turned on only for this layout.
            itemHelper.setImageSize(ViewGroup.LayoutParams.MATCH_PARENT);
            itemHelper.setWideImageMode(true);
            itemHelper.setDisplayMode(3);
        } else if (displayMode == 1) {
            view = inflater.inflate(R.layout.mbusiness_item_product_small_one, parent, false);
            CardViewUtils.applyCardStyle(view.findViewById(R.id.card_view));
            // The fixed sizes 100 here and 160 below are handed to the binder as they are.
            itemHelper.setImageSize(100);
            itemHelper.setDisplayMode(1);
        } else {
            view = inflater.inflate(R.layout.mbusiness_item_product_two, parent, false);
            CardViewUtils.applyCardStyle(view.findViewById(R.id.card_view));
            itemHelper.setImageSize(160);
            itemHelper.setDisplayMode(2);
        }
        ProductViewHolder holder = new ProductViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns this adapter's ProductViewHolder.
        bindProductHolder((ProductViewHolder) holder, position);
    }

    public void bindProductHolder(ProductViewHolder holder, int position) {
        Product product = products.get(position);
        itemHelper.bindProduct(holder, product, position);
    }

    public void setCompactMode(boolean compact) {
        // Compact passes 5 and non-compact passes 6 to shouldShowFastCart; the context argument is
        // the same either way. Rows already on screen keep their state until rebound, since no
        // notify call is made here.
        boolean showFastCart = ProductPurchaseHelper.shouldShowFastCart(compact ? context : context, compact ? 5 : 6);
        itemHelper.setQuickCartEnabled(showFastCart);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares one view type, so any recycled holder can be reused for any
        // product.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }
}
