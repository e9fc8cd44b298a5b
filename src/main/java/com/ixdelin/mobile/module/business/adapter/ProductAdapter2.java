/*
 * Shows a product list in a RecyclerView in one of two layouts: a two-column style when mode is
 * 20, and a single compact row otherwise. The mode doubles as the view type, so holders inflated
 * for one layout are not reused for the other. Holder creation also builds the ProductItemBinder
 * that all binding goes through, sizing its images for the current layout.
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

public class ProductAdapter2 extends RecyclerView.Adapter {

  private List<Product> products;
  private Context context;
  /**
   * Replaced each time a holder is created and then used for every bind, so binding needs at least
   * one holder to have been created first.
   */
  private ProductItemBinder itemHelper;
  // 20: two products per line, anything else: one per line
  private int mode;

  public ProductAdapter2(List<Product> products) {
    this.products = products;
  }

  @Override public int getItemCount() {
    return products.size();
  }

  /**
   * Every item shares the current mode as its view type; once the mode changes, RecyclerView
   * inflates new holders instead of reusing those of the other layout.
   */
  @Override public int getItemViewType(int position) {
    return mode;
  }

  public ProductViewHolder createProductHolder(ViewGroup parent, int viewType) {
    context = parent.getContext();

    // Whether the binder shows the quick-buy button is decided when a holder is created.
    boolean shouldShowBuyButton = ProductPurchaseHelper.shouldShowFastCart(context, 4);
    itemHelper = new ProductItemBinder(context, this, shouldShowBuyButton);

    LayoutInflater inflater = LayoutInflater.from(context);
    View view;
    if (mode == 20) {
      itemHelper.setImageSize(160);
      itemHelper.setDisplayMode(2);
      view = inflater.inflate(R.layout.mbusiness_item_product_two, parent, false);
    } else {
      itemHelper.setImageSize(100);
      itemHelper.setDisplayMode(1);
      view = inflater.inflate(R.layout.mbusiness_item_product_small_one, parent, false);
    }

    CardViewUtils.applyCardStyle(view.findViewById(R.id.card_view));
    return new ProductViewHolder(view);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createProductHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindProduct((ProductViewHolder) holder, position);
  }

  public void bindProduct(ProductViewHolder holder, int position) {
    Product product = products.get(position);
    itemHelper.bindProduct(holder, product, position);
  }

  /**
   * Until this or toggleMode is called, mode is 0, which takes the single-row layout.
   */
  public void setLargeMode(boolean largeMode) {
    mode = largeMode ? 20 : 10;
  }

  /**
   * Switches between 20 and 10; from the initial 0 it goes to 20. Notifying the whole data set
   * makes every item rebind under the new view type.
   */
  public void toggleMode() {
    if (mode == 20) {
      mode = 10;
    } else {
      mode = 20;
    }
    notifyDataSetChanged();
  }

  public static class ProductViewHolder extends ProductItemBinder.ProductViewHolder {

    public ProductViewHolder(View itemView) {
      super(itemView);
    }
  }
}
