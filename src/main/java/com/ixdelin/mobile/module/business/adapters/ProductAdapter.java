/*
 * Shows products as small or big cards in a RecyclerView. The type value given at construction
 * decides the card style, the price shown and the screen a tap opens. When type is 11 and there
 * are at least ten products, one footer item is added after the products. getItemViewType returns
 * 2 for the footer and 1 for products, and both onCreateViewHolder and onBindViewHolder branch on
 * those values. Binding first picks a base price by type, may overwrite it for an active group-buy
 * or flash-sale promotion or for an integral-shop product, and then passes the view to
 * PriceUtils.showProductPrice. Click handlers read title and startTime only when tapped, so
 * setTitle and setStartTime can be called after the adapter is attached.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.PanicListActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.CardViewUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.MemberDiscount;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private Context context;
    private boolean small;
    private List<Product> products;
    private int imageHeight;
    private int type;
    private boolean hasMore;
    private long startTime;
    private String title;

    /**
     * Leaves type at 0, so cards get the card style, show the member-discounted price and open the
     * product detail page. hasMore stays false.
     */
    public ProductAdapter(boolean small, List<Product> products) {
        this.products = products;
        this.small = small;
    }

    public ProductAdapter(boolean small, List<Product> products, int type) {
        this.products = products;
        this.small = small;
        this.type = type;
        // products must be non-null here. For example, type 11 with 12 products sets hasMore,
        // giving a count of 13. Type 11 with 9 products, or any other type, gives no footer.
        hasMore = (type == 11) && (products.size() >= 10);
    }

    @Override
    public int getItemCount() {
        return hasMore ? products.size() + 1 : products.size();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Half the screen width, used as the image height of big cards; it is recomputed each time
        // a holder is created.
        imageHeight = PriceUtils.getScreenWidth(context) / 2;
        View rootView;
        LayoutInflater inflater = LayoutInflater.from(context);
        // View type 1 is a product card; any other view type (the footer, 2) gets the "more"
        // layout, which has no card-style call.
        if (viewType == 1) {
            rootView = inflater.inflate(small ? R.layout.mbusiness_item_area_product_small : R.layout.mbusiness_item_area_product_big, parent, false);
            // Types 1, 11, 2 and 22 get the plain style; every other type, including the default
            // 0, gets the card style.
            if (type != 1 && type != 11 && type != 2 && type != 22) {
                CardViewUtils.applyCardStyle(rootView.findViewById(R.id.card_view));
            } else {
                CardViewUtils.applyPlainStyle(rootView.findViewById(R.id.card_view));
            }
        } else {
            rootView = inflater.inflate(R.layout.mbusiness_item_product_panic_more, parent, false);
        }
        return new ProductViewHolder(rootView);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 1: {
                // The footer's position equals products.size(), but the footer is routed to case
                // 2, so this get stays within range.
                final Product product = products.get(position);
                if (small) {
                    // Small cards always use the cover icon, requested at 90 by 90.
                    ImageLoader.with(context).load(ImageUrlUtils.buildImageUrl(context, product.getCoverIcon(), 90, 90)).useCache(true).placeholder(R.mipmap.def_item).into(holder.imageView);
                } else {
                    // The height is set on the existing LayoutParams before loading, making big
                    // images half the screen width tall. The wide picture is used when present,
                    // with the cover icon as fallback.
                    holder.imageView.getLayoutParams().height = imageHeight;
                    String imageUrl = TextUtils.isEmpty(product.getWidePic()) ? product.getCoverIcon() : product.getWidePic();
                    ImageLoader.with(context).load(ImageUrlUtils.buildImageUrl(context, imageUrl, -1, 0)).useCache(true).placeholder(R.mipmap.def_item).into(holder.imageView);
                }
                holder.titleView.setText(product.getTitle());
                // Base price: the group price for type 2, the flash-sale price for types 1 and 11,
                // and otherwise the regular price after MemberDiscount. Prices are in cents and
                // are converted to yuan for the format string.
                if (type == 2) {
                    holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getGroupPrice())));
                } else if (type == 1 || type == 11) {
                    holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getPanicPrice())));
                } else {
                    holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(MemberDiscount.applyMemberDiscount(context, product.getMemberPriceMap(), product.getPrice()))));
                }

                // Reset on every bind because a recycled holder may still be GONE from a product
                // with no subscript.
                holder.labelView.setVisibility(View.VISIBLE);
                switch (product.getSubscript()) {
                    case 1:
                        holder.labelView.setText(R.string.product_subscript_hot);
                        holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                        break;
                    case 2:
                        holder.labelView.setText(R.string.product_subscript_panic);
                        holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                        break;
                    case 3:
                        holder.labelView.setText(R.string.product_subscript_recommend);
                        holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                        break;
                    case 4:
                        holder.labelView.setText(R.string.product_subscript_special);
                        holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                        break;
                    case 5:
                        holder.labelView.setText(R.string.product_prepare_stock);
                        holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                        break;
                    case 0:
                    default:
                        holder.labelView.setVisibility(View.GONE);
                        break;
                }
                // Promotion prices apply only when the panic switch is on, and they replace the
                // base price set above.
                if (product.isPanicSwitch()) {
                    switch (product.getPromotionType()) {
                        case 1:
                        case 2:
                            //团购
                            boolean isOfGroupBuyPrice = product.getServerTime() < product.getGroupEnd();
                            // This comparison uses the product's server time, not the device
                            // clock.
                            if (isOfGroupBuyPrice) {
                                holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getGroupPrice())));
                            }
                            break;
                        case 0:
                        case 6:
                            //秒杀
                            if (2 != product.getPanicStatus()) {
                                // Unlike the group-buy check, this one compares against the device
                                // clock, and only when the panic status is not 2.
                                if (System.currentTimeMillis() < product.getPanicEnd()) {
                                    holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getPanicPrice())));
                                }
                            }
                            break;
                    }
                }

                // The integral-shop price overrides any price set above.
                if (product.isIntegralShopFlag()) {

                    holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getIntegralShopPrice())));
                }
                // Called after every override, so it receives the final price text together with
                // the product.
                PriceUtils.showProductPrice(holder.priceView, product);
                // Tap target by type: types 2 and 1 open ProductsActivity with area keys
                // home_group and home_panic, type 11 opens PanicListActivity with the start time,
                // and every other type, including 22, opens the product's own detail page.
                if (type == 2) {
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ProductsActivity.class);
                            intent.putExtra("area_key", "home_group");
                            intent.putExtra("title", title);
                            context.startActivity(intent);
                        }
                    });
                } else if (type == 1) {
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ProductsActivity.class);
                            intent.putExtra("area_key", "home_panic");
                            intent.putExtra("title", title);
                            context.startActivity(intent);
                        }
                    });
                } else if (type == 11) {
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PanicListActivity.class);
                            // startTime and title are read from the fields at tap time, so values
                            // set later take effect without rebinding.
                            intent.putExtra("start_time", startTime);
                            intent.putExtra("title", title);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("id", product.getId());
                            context.startActivity(intent);
                        }
                    });
                }
                break;
            }
            case 2: {
                // The footer only gets a click handler. It leads to the same PanicListActivity
                // screen as a type 11 card.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PanicListActivity.class);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
                break;
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with hasMore and 10 products, position 10 is the footer (2) and positions 0 to
        // 9 are products (1).
        return hasMore && position == products.size() ? 2 : 1;
    }

    /**
     * Looks up the card's views once per holder. The footer layout is created through this holder
     * as well, but its binding uses only rootView.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView imageView;
        TextView titleView;
        TextView priceView;
        TextView labelView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = itemView.findViewById(R.id.pic);
            titleView = itemView.findViewById(R.id.title);
            priceView = itemView.findViewById(R.id.price);
            labelView = itemView.findViewById(R.id.product_label);
        }
    }
}
