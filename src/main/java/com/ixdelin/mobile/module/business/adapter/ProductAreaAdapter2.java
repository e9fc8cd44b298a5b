/*
 * Feeds a RecyclerView that lists products followed by one footer holding a separately inflated
 * area view, or, in search mode, just a search header and that footer. getItemCount,
 * getItemViewType and isFooter share the searchMode flag and the product count to decide
 * positions. createHolder inflates a layout per view type. bindHolder either hands a product to
 * the shared ProductItemBinder or moves the area view into the footer container. setArea must run
 * before a footer is bound for anything to appear there; until then, or after clearAreaView, the
 * footer is left empty.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.helpers.ProductAreaView;
import com.ixdelin.mobile.module.business.helpers.ProductItemBinder;
import com.ixdelin.mobile.module.business.helpers.ProductPurchaseHelper;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.CardViewUtils;

import java.util.ArrayList;

public class ProductAreaAdapter2 extends SearchListAdapter {

    private ArrayList<Product> products;
    private boolean showLabels;
    private boolean searchMode;
    private ProductArea productArea;
    private Context context;
    /**
     * Single view built by setArea and re-parented into whichever footer holder is bound; null
     * means the footer shows nothing.
     */
    private View areaView;
    /**
     * Mirrors the image size createHolder last gave the binder: 100, 160 or -1 depending on view
     * type.
     */
    private int itemWidth;
    /**
     * A value of 0 selects view type 0 with the small single layout; any other value selects type
     * 1.
     */
    private int itemViewMode;
    /**
     * One binder is shared by all product holders, so its image size and display mode follow the
     * type of the most recently created holder.
     */
    private ProductItemBinder productHelper;

    /**
     * products may be null, in which case the count reports only the footer. The binder's
     * fast-cart flag is fixed here from shouldShowFastCart(context, 3).
     */
    public ProductAreaAdapter2(Context context, ArrayList products, boolean showLabels) {
        this.context = context;
        this.products = products;
        this.showLabels = showLabels;
        productHelper = new ProductItemBinder(this.context, this, ProductPurchaseHelper.shouldShowFastCart(context, 3));
    }

    @Override
    public int getItemCount() {
        // Search mode ignores the product list: position 0 is the header and position 1 the
        // footer. Otherwise the footer sits after every product, so 4 products give 5 items.
        if (searchMode) {
            return 2;
        } else {
            return products == null ? 1 : products.size() + 1;
        }
    }

    public ProductAreaFooterViewHolder createHolder(ViewGroup parent, int type) {
        ProductAreaFooterViewHolder holder = null;
        View v;
        switch (type) {
            case 0:
                // Reconfigures the shared binder when a holder is created, not when it is bound:
                // type 0 uses size 100 and display mode 1.
                itemWidth = 100;
                productHelper.setImageSize(itemWidth);
                productHelper.setDisplayMode(1);
                v = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_product_small_one, parent, false);
                CardViewUtils.applyCardStyle(v.findViewById(R.id.card_view));
                holder = new ProductAreaFooterViewHolder(v);
                break;
            case 1:
                // Type 1 uses size 160 and display mode 2 with the two-item layout.
                itemWidth = 160;
                productHelper.setImageSize(itemWidth);
                productHelper.setDisplayMode(2);
                v = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_product_two, parent, false);
                CardViewUtils.applyCardStyle(v.findViewById(R.id.card_view));
                holder = new ProductAreaFooterViewHolder(v);
                break;
            case -1:
                // The search header only resets the binder's image size; the display mode keeps
                // its previous value.
                itemWidth = -1;
                productHelper.setImageSize(-1);
                holder = new ProductAreaFooterViewHolder(LayoutInflater.from(context).inflate(R.layout.mbusiness_activity_search_head, parent, false));
                break;
            case 2:
                // Footer holders leave the binder untouched. Any type outside -1, 0, 1 and 2
                // returns a null holder.
                holder = new ProductAreaFooterViewHolder(LayoutInflater.from(context).inflate(R.layout.mbusiness_activity_search_foot, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ProductAreaFooterViewHolder) holder, position);
    }

    public void bindHolder(final ProductAreaFooterViewHolder productViewHolder, final int i) {
        if (searchMode) {
            // The search header at position 0 has nothing to bind
            if (i == 0) {
            } else {
                productViewHolder.footerContainer.removeAllViews();

                if (null == areaView) {
                    return;
                }

                // A View can have only one parent, so the area view is detached from the footer it
                // was last shown in before addView. This clears every child of that old container,
                // not just the area view.
                if (areaView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) areaView.getParent()).removeAllViews();
                }

                productViewHolder.footerContainer.addView(areaView);
            }
        } else {
            // Outside search mode the footer is the position just past the last product, so every
            // other index maps straight into products.
            if (getItemViewType(i) == 2) {
                productViewHolder.footerContainer.removeAllViews();

                if (null == areaView) {
                    return;
                }

                if (areaView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) areaView.getParent()).removeAllViews();
                }

                productViewHolder.footerContainer.addView(areaView);
            } else {
                Product product = products.get(i);
                productHelper.bindProductLayout(productViewHolder, product, showLabels, i);
            }
        }
    }

    @Override
    public void setArea(Object area) {
        // The cast throws ClassCastException for anything that is not a ProductArea. The view is
        // inflated without a parent so bindHolder can attach it later, and it is bound once here
        // with the fast-cart flag from shouldShowFastCart(context, 5).
        this.productArea = (ProductArea) area;
        this.areaView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_product_area, null);
        new ProductAreaView(ProductPurchaseHelper.shouldShowFastCart(context, 5)).bind(areaView, productArea);
    }

    @Override
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public void setItemViewMode(int mode) {
        itemViewMode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first so that in search mode position 0 is never treated as the
        // footer.
        if (searchMode && position == 0) {
            return -1;
        } else {
            if (isFooter(position)) {
                return 2;
            }
            return itemViewMode == 0 ? 0 : 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void clearAreaView() {
        areaView = null;
    }

    @Override
    public boolean isSearchHeader(int itemPosition) {
        return searchMode && itemPosition == 0;
    }

    @Override
    public boolean isFooter(int itemPosition) {
        // With 3 products outside search mode the footer is position 3; in search mode it is
        // always position 1.
        return (searchMode && itemPosition == 1) || (!searchMode && itemPosition == (products == null ? 0 : products.size()));
    }

    /**
     * Product holder that also looks up the ll_foot_view container; only footer binding touches
     * footerContainer.
     */
    public class ProductAreaFooterViewHolder extends ProductItemBinder.ProductViewHolder {

        public LinearLayout footerContainer;

        public ProductAreaFooterViewHolder(View itemView) {
            super(itemView);
            footerContainer = (LinearLayout) itemView.findViewById(R.id.ll_foot_view);
        }
    }
}
