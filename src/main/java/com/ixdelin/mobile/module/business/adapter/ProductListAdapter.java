/*
 * Shows a product list with image, title, price and sales count per row and, when resource flags
 * allow, quick cart controls that fetch the product's latest details before changing the cart.
 * bindHolder draws each row from products and wires its clicks. The image and click layout open
 * ProductDetailActivity, while the cart controls call addToCart or addToCartWithCallback. Each of
 * those two methods holds its own in-progress flag for the whole server round trip plus one second
 * after success, so repeated taps on the same kind of control are dropped. After a cart change
 * succeeds, the listeners call notifyItemChanged so the row redraws with the new count.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.helpers.ProductPromotions;
import com.ixdelin.mobile.module.business.helpers.ProductPurchaseHelper;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.MemberDiscount;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter {

    private List<Product> products;
    private Context context;
    /**
     * Created in createHolder and used in bindHolder only to read a product's current cart count.
     */
    private ProductPurchaseHelper cartHelper;

    private boolean disableQuickAdd;
    /**
     * Set while an add request is pending or during the one-second pause after it; taps on any add
     * control in the list are ignored while it is true.
     */
    private boolean addInProgress = false;
    /**
     * The same kind of guard for the minus control, kept separate so an add and a decrease do not
     * block each other.
     */
    private boolean addWithDialogInProgress = false;

    public ProductListAdapter(List<Product> products, boolean disableQuickAdd) {
        this.products = products;
        this.disableQuickAdd = disableQuickAdd;
        // Stable ids come from getItemId, so RecyclerView can track rows by id across notify
        // calls.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the product's hashCode widened to long, so it follows whatever
        // Product.hashCode is based on.
        return (long) products.get(position).hashCode();
    }

    public ProductViewHolder createHolder(ViewGroup parent, int type) {
        // Context and cartHelper are taken from the parent here. bindHolder and the cart methods
        // rely on them, which works because RecyclerView always creates a holder before binding
        // it.
        context = parent.getContext();
        cartHelper = new ProductPurchaseHelper(context);

        View v = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_waimai_product, parent, false);
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ProductViewHolder) holder, position);
    }

    public void bindHolder(final ProductViewHolder productHolder, final int i) {
        final Product product = products.get(i);

        // Requests an 80x80 scaled cover image, with def_item shown while loading and on failure.
        ImageLoader.with(context)
                .load(ImageUrlUtils.buildScaledImageUrl(context, product.getCoverIcon(), 80, 80))
                .placeholder(R.drawable.def_item)
                .crossFade(true)
                .error(R.drawable.def_item)
                .into(productHolder.productImage);

        productHolder.titleText.setText(product.getTitle());
        // One listener is shared by the image and the click layout and opens the detail screen
        // with the product id under the extra key "id".
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", product.getId());
                context.startActivity(intent);
            }
        };
        productHolder.productImage.setOnClickListener(itemClickListener);
        productHolder.clickLayout.setOnClickListener(itemClickListener);

        // Limited-time rows show the label and the panic price. Other rows hide the label and show
        // the price after applyMemberDiscount with the member price map. Prices are in cents, and
        // centsToYuan converts them for the product_price format.
        if (ProductPromotions.isPanicOpen(product)) {
            productHolder.limitBuyLabel.setVisibility(View.VISIBLE);
            productHolder.priceText.setText(String.format(context.getString(R.string.product_price),
                    PriceUtils.centsToYuan(product.getPanicPrice())));
        } else {
            productHolder.limitBuyLabel.setVisibility(View.GONE);
            productHolder.priceText.setText(String.format(context.getString(R.string.product_price),
                    PriceUtils.centsToYuan(MemberDiscount.applyMemberDiscount(context, product.getMemberPriceMap(),
                            product.getPrice()))));
        }

        // Integral shop products replace whichever price was just written with their integral shop
        // price.
        if (product.isIntegralShopFlag()) {
            productHolder.priceText.setText(String.format(context.getString(R.string.product_price),
                    PriceUtils.centsToYuan(product.getIntegralShopPrice())));
        }

        // Runs after all the price text above, so anything it applies to priceText comes last.
        PriceUtils.showProductPrice(productHolder.priceText, product);

        // The shown count adds the base sale count to the real one; for example, 100 base plus 7
        // sold is formatted from 107.
        productHolder.sellCountText.setText(String.format(context.getString(R.string.product_sell_count),
                PriceUtils.formatCount(product.getBaseSaleCount() + product.getSaleCount())));

        // Quick cart controls appear only when the show_fast_cart_mall resource is 1 and
        // shouldShowFastCart(context, 5) agrees; otherwise both control groups are hidden.
        if (context.getResources().getInteger(R.integer.show_fast_cart_mall) == 1
        && ProductPurchaseHelper.shouldShowFastCart(context, 5)) {
            // Style 0 uses a single add button; any other style shows a minus, count and plus
            // stepper.
            if (context.getResources().getInteger(R.integer.mallQuickCartStyle) == 0) {
                productHolder.countLayout.setVisibility(View.GONE);
                productHolder.fastCartButton.setVisibility(View.VISIBLE);

                if (disableQuickAdd) {
                    // ImageView.setAlpha(int) takes 0 to 255, so 125 draws the disabled button
                    // about half transparent and 255 draws it fully opaque.
                    productHolder.fastCartButton.setEnabled(false);
                    productHolder.fastCartButton.setAlpha(125);
                } else {
                    productHolder.fastCartButton.setEnabled(true);
                    productHolder.fastCartButton.setAlpha(255);
                }

                productHolder.fastCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No listener is passed, so the row is not refreshed after this add.
                        addToCart(product.getId(), null);
                    }
                });
            } else {
                productHolder.fastCartButton.setVisibility(View.GONE);
                productHolder.countLayout.setVisibility(View.VISIBLE);

                // The minus button and count appear only when the product is already in the cart.
                final int cartCount = cartHelper.countInCart(product.getId());
                if (cartCount > 0) {
                    productHolder.countMinusButton.setVisibility(View.VISIBLE);
                    productHolder.countNumber.setVisibility(View.VISIBLE);
                    productHolder.countNumber.setText(String.valueOf(cartCount));
                } else {
                    productHolder.countMinusButton.setVisibility(View.GONE);
                    productHolder.countNumber.setVisibility(View.GONE);
                }

                // The bound position is stored on each button and read back in the callback, so
                // after a recycled holder is rebound the refresh targets its new position.
                productHolder.countAddButton.setTag(i);
                productHolder.countAddButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        addToCart(product.getId(), new ProductPurchaseHelper.OnCartAddedListener() {
                            @Override
                            public void onCartAdded() {
                                notifyItemChanged((Integer) v.getTag());
                            }
                        });
                    }
                });

                productHolder.countMinusButton.setTag(i);
                productHolder.countMinusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The minus path goes through addToCartWithCallback, which calls
                        // decreaseCartItem; the row is redrawn once the change is reported.
                        addToCartWithCallback(product.getId(), new ProductPurchaseHelper.OnItemChangedListener() {
                            @Override
                            public void onItemChanged() {
                                notifyItemChanged((Integer) v.getTag());
                            }
                        });
                    }
                });
            }
        } else {
            productHolder.fastCartButton.setVisibility(View.GONE);
            productHolder.countLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Fetches fresh product details before adding, so a closed mall is caught at tap time. If the
     * mall's openUp value is 1, a shop-closed toast is shown and nothing is added. A null listener
     * uses bindProduct; otherwise bindProductWithListener passes the listener on to the helper.
     */
    private void addToCart(final String productId, final ProductPurchaseHelper.OnCartAddedListener listener) {
        if (addInProgress) return;
        addInProgress = true;

        BusinessApi.getInstance().getProductDetail(productId, new ApiCallbacks.ResultCallback<Product>() {
            @Override
            public void onSuccess(Product result) {
                if (result.getMall() != null && result.getMall().getOpenUp() == 1) {
                    ToastUtils.showToast(context,R.string.bbc_waimai_shop_close);
                    addInProgress = false;
                } else {
                    final ProductPurchaseHelper helper = new ProductPurchaseHelper(context);
                    if (listener == null) {
                        helper.bindProduct(result);
                    } else {
                        helper.bindProductWithListener(result, listener);
                    }

                    // Block repeated taps for a short moment
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addInProgress = false;
                        }
                    }, 1000);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the guard is released at once so the user can tap again; no message
                // is shown.
                addInProgress = false;
            }
        });
    }

    /**
     * Mirrors addToCart for decreasing: the same detail fetch and closed-mall check, its own guard
     * flag, and a one-second release after success.
     */
    private void addToCartWithCallback(final String productId, final ProductPurchaseHelper.OnItemChangedListener listener) {
        if (addWithDialogInProgress) return;
        addWithDialogInProgress = true;

        BusinessApi.getInstance().getProductDetail(productId, new ApiCallbacks.ResultCallback<Product>() {
            @Override
            public void onSuccess(Product result) {
                if (result.getMall() != null && result.getMall().getOpenUp() == 1) {
                    ToastUtils.showToast(context,R.string.bbc_waimai_shop_close);
                    addWithDialogInProgress = false;
                } else {
                    final ProductPurchaseHelper helper = new ProductPurchaseHelper(context);
                    // With a null listener nothing is decreased, yet the guard is still held for
                    // the second that follows; the minus button always passes a listener.
                    if (listener != null) {
                        helper.decreaseCartItem(result, listener);
                    }

                    // Block repeated taps for a short moment
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addWithDialogInProgress = false;
                        }
                    }, 1000);
                }
            }

            @Override
            public void onError(Throwable e) {
                addWithDialogInProgress = false;
            }
        });
    }

    /**
     * Holds the row views, looked up once from mbusiness_item_waimai_product. rootView is kept but
     * not read in this adapter.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView productImage;
        TextView titleText;
        TextView limitBuyLabel;
        TextView priceText;
        TextView sellCountText;
        ImageView fastCartButton;
        View countLayout;
        TextView countNumber;
        ImageButton countMinusButton;
        ImageButton countAddButton;
        View clickLayout;

        ProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            titleText = (TextView) itemView.findViewById(R.id.product_title);
            limitBuyLabel = (TextView) itemView.findViewById(R.id.limit_buy);
            priceText = (TextView) itemView.findViewById(R.id.product_price);
            sellCountText = (TextView) itemView.findViewById(R.id.product_sell_count);
            fastCartButton = (ImageView) itemView.findViewById(R.id.iv_fast_cart);
            countLayout = itemView.findViewById(R.id.product_count_layout);
            countNumber = (TextView) itemView.findViewById(R.id.product_count_number);
            countMinusButton = (ImageButton) itemView.findViewById(R.id.product_count_minus);
            countAddButton = (ImageButton) itemView.findViewById(R.id.product_count_add);
            clickLayout = itemView.findViewById(R.id.click_layout);
        }
    }

}
