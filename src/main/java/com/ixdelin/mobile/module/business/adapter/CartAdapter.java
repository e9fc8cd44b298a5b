/*
 * Turns a flat list of cart products into RecyclerView rows: one row per mall, and one extra
 * hot-area row at the end when a product area has been set. rebuildMallGroups derives mallGroups
 * from the shared products list. Within each mall, products are split into offer groups keyed by
 * special offer id, and each offer group keeps its promotions and a running total. Every bind of a
 * mall row inflates fresh product views. Count and check changes are written to CartStorage,
 * copied back into products, and the affected group total is recomputed; then the listener is told
 * and the whole list is redrawn.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.helpers.CartPromotionHelper;
import com.ixdelin.mobile.module.business.helpers.CartStorage;
import com.ixdelin.mobile.module.business.helpers.CartTextUtils;
import com.ixdelin.mobile.module.business.helpers.ProductAreaView;
import com.ixdelin.mobile.module.business.helpers.ProductCartSync;
import com.ixdelin.mobile.module.business.helpers.ProductPurchaseHelper;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.Promotion;
import com.ixdelin.mobile.module.common.util.DialogHelper;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for every product's minus and add buttons; those buttons carry
 * their product as the view tag.
 */
public class CartAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Caller-owned list that mallGroups is built from; replaceProduct writes updated items back
     * into it, and refresh must run after outside changes to it.
     */
    private ArrayList<ProductData> products;
    /**
     * Derived from products in first-seen order; adapter position i maps to mallGroups.get(i) for
     * mall rows.
     */
    private ArrayList<MallGroup> mallGroups;
    private Context context;
    private OnCartChangedListener changeListener;
    private OnProductLongClickListener longClickListener;
    private CartPromotionHelper promotionViewFactory;
    /**
     * Read from a boolean resource; when true, bindHolder hides each mall header.
     */
    private boolean supplyChain = false;
    private Drawable checkedDrawable;

    /**
     * When non-null, adds one row after the last mall row that shows the hot area.
     */
    private ProductArea productArea;
    /**
     * Created on the first bind of the hot-area row and reused for later binds.
     */
    private ProductAreaView hotAreaAdapter;

    /**
     * Groups are built here, so products must be non-null before the adapter is used.
     */
    public CartAdapter(Context context, ArrayList<ProductData> products,
                       OnCartChangedListener changeListener) {
        this.context = context;
        promotionViewFactory = new CartPromotionHelper(context);

        supplyChain = context.getResources().getBoolean(R.bool.supplyChain);
        this.products = products;
        rebuildMallGroups();
        this.changeListener = changeListener;

        checkedDrawable = context.getResources().getDrawable(R.mipmap.ic_pay_selected);
        // Without mutate, the color filter would also tint other drawables that share this
        // resource's state.
        checkedDrawable.mutate();
        checkedDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Counts the products across all offer groups of one mall; bindHolder compares this with the
     * checked count to decide the mall checkbox state.
     */
    private int countItems(MallGroup group) {
        int counted = 0;
        for (OfferGroup offerGroup : group.offerGroups)
            counted += offerGroup.products.size();
        return counted;
    }

    /**
     * Matches on offer id only. This works for products without an offer because rebuildMallGroups
     * first turns a null id into "", and createOfferGroup stores "" for it too.
     */
    private OfferGroup findOfferGroup(MallGroup mallGroup, ProductData product) {
        for (OfferGroup offerGroup : mallGroup.offerGroups) {
            if (offerGroup.offerId.equals(product.getSpecialOfferId()))
                return offerGroup;
        }
        return null;
    }

    /**
     * Starts a group holding just this product, with promotions looked up by its offer id.
     */
    private OfferGroup createOfferGroup(ProductData product) {
        OfferGroup og = new OfferGroup();
        og.offerId = product.getSpecialOfferId();
        if (og.offerId == null)
            og.offerId = "";
        og.products = new ArrayList<>();
        og.products.add(product);
        og.promotions = ProductCartSync.getInstance().getPromotions(product.getSpecialOfferId());
        // totalFee reflects only this first product until updateGroupTotal runs again, as it does
        // after each count or check change and in getPreferentialTotal.
        updateGroupTotal(og);
        return og;
    }

    /**
     * Linear search by mall id; it returns null when the list is empty, so rebuildMallGroups
     * starts a new mall.
     */
    private MallGroup findMallGroup(String mallId) {
        if (mallGroups == null || mallGroups.isEmpty())
            return null;

        for (MallGroup mallGroup : mallGroups) {
            if (mallGroup.mallId.equals(mallId))
                return mallGroup;
        }
        return null;
    }

    /**
     * Sums (price + additional fee) × count over checked products only, so unchecked items add
     * nothing. Example: price 1200, fee 100, count 3 gives 3900, in the same cents unit that
     * centsToYuan formats. The group must be non-null.
     */
    private void updateGroupTotal(OfferGroup group) {
        long total = 0;

        for (ProductData product : group.products) {
            if (product.isChecked())
                total += (product.getPrice() + product.getAdditionalFee()) * product.getCount();
        }
        group.totalFee = total;
    }

    /**
     * Runs four checks in order: buying step, hard cap, stock, then purchase limit. The first
     * check that fails shows a toast and returns, leaving the stored count unchanged. Example:
     * with minBuy 2 and addNumber 3, the allowed counts are 2, 5, 8 and so on; 6 is rejected
     * because (6 - 2) % 3 = 1.
     */
    private void updateCount(final ProductData product, int count) {
        int minBuy = product.getMinBuyNumber();
        int addNumber = product.getAddNumber();
        // Values below 1 are raised to 1 so the modulo below never divides by zero.
        if (minBuy < 1) minBuy = 1;
        if (addNumber < 1) addNumber = 1;
        // 不是起购颗粒度的整数倍
        if (count < minBuy || (count - minBuy) % addNumber != 0) {
            ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuy, addNumber));
            return;
        }
        // Counts above 9999 are refused whatever the stock.
        if (count > 9999) {
            String source = context.getString(R.string.limit_buy_max);
            source = PriceUtils.replaceProductUnit(context, source, product.getUnit());
            ToastUtils.showToast(context, source);
            return;
        }
        // Stock is only enforced when stock control is 1.
        if (product.getStockControl() == 1) {
            if (count > product.getStock()) {
                ToastUtils.showToast(context, R.string.activity_cart_no_more);
                return;
            }
        }

        if (product.isLimitBuy()) {
            // A limit of zero or less is treated as no limit, even for limit-buy products.
            if (product.getLimitBuyNumber() > 0 && count > product.getLimitBuyNumber()) {
                String source = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                source = PriceUtils.replaceProductUnit(context, source, product.getUnit());
                ToastUtils.showToast(context, source);
                return;
            }
        }

        // Persist first, then sync the shared list and the group total, so the listener and the
        // redraw both see the new count.
        product.setCount(count);
        CartStorage.getInstance(context).updateItem(product);
        replaceProduct(product);
        OfferGroup offerGroup = findOfferGroupByProduct(product);
        updateGroupTotal(offerGroup);
        if (changeListener != null)
            changeListener.onCartChanged();
        notifyDataSetChanged();
    }

    /**
     * Finds the group by list membership, which uses ProductData.equals; returns null when no
     * group holds the product.
     */
    private OfferGroup findOfferGroupByProduct(ProductData product) {
        for (MallGroup mallGroup : mallGroups) {
            for (OfferGroup offerGroup : mallGroup.offerGroups) {
                if (offerGroup.products.contains(product))
                    return offerGroup;
            }
        }
        return null;
    }

    /**
     * Inflates a new view on every call, without recycling. Because the parent is null, the
     * layout's root layout params are dropped, and the views go into a LinearLayout added by
     * bindHolder.
     */
    private View createProductView(final ProductData product) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.mbusiness_item_product_cart, null);

        final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        ImageView productImage = (ImageView) itemView.findViewById(R.id.product_image);
        TextView productTitle = (TextView) itemView.findViewById(R.id.product_title);
        TextView productTip = (TextView) itemView.findViewById(R.id.product_tip);
        TextView productPrice = (TextView) itemView.findViewById(R.id.product_price);
        TextView originPrice = (TextView) itemView.findViewById(R.id.product_original_price);
        ImageButton minusButton = (ImageButton) itemView.findViewById(R.id.minus_btn);
        TextView productCount = (TextView) itemView.findViewById(R.id.product_count);

        TextView productAttr = (TextView) itemView.findViewById(R.id.product_attr);

        TextView productLabel = (TextView) itemView.findViewById(R.id.product_label);

        TextView limitBuy = (TextView) itemView.findViewById(R.id.product_limit_buy);

        ImageButton addButton = (ImageButton) itemView.findViewById(R.id.add_btn);

        // The limit note is shown only when a positive purchase limit exists; otherwise it is
        // blanked.
        if (product.isLimitBuy() && product.getLimitBuyNumber() > 0) {
            limitBuy.setText(String.format(context.getString(R.string.cart_limit_buy), product.getLimitBuyNumber()));
            PriceUtils.setProductUnit(limitBuy, product.getUnit());
        } else {
            limitBuy.setText("");
        }

        // Requests an 86×86 scaled image, center-cropped, with a placeholder until it loads.
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, product.getImageUrl(), 86, 86)).centerCrop(true).placeholder(R.mipmap.def_item).into(productImage);
        productTitle.setText(product.getTitle());

        productAttr.setText(product.getAttrContent());
        productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getPrice())));
        // When the product is flagged for integral shopping, its integral price is passed in;
        // otherwise the regular price is.
        PriceUtils.showIntegralPrice(productPrice,
                product.isIntegralShopFlag(),
                product.getIntegralShopAmount(),
                product.isIntegralShopFlag() ? product.getIntegralShopPrice() : product.getPrice());

        productTip.setTextColor(context.getResources().getColor(R.color.red));
        // With stock control on, a stock of 0 sets the out-of-stock text in red, and any other
        // stock sets the stock text but hides the tip. Without stock control the tip is hidden.
        // Invalid products get the not-valid text, which leaves visibility as the layout sets it.
        if (product.isValid()) {
            productCount.setText(String.valueOf(product.getCount()));
            if (product.getStockControl() == 1) {
                if (product.getStock() == 0) {
                    productTip.setText(R.string.product_no_stock);
                } else if (product.getStock() < 10) {
                    productTip.setVisibility(View.GONE);
                    productTip.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    PriceUtils.setProductUnit(productTip, product.getUnit());
                } else {
                    productTip.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
                    productTip.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    PriceUtils.setProductUnit(productTip, product.getUnit());
                    productTip.setVisibility(View.GONE);
                }
            } else {
                productTip.setVisibility(View.GONE);
            }
        } else {
            productCount.setText(String.valueOf(product.getCount()));
            productTip.setText(R.string.activity_cart_not_valid);
        }

        // The struck-through original price is formatted and styled, but the next steps hide it.
        originPrice.setPaintFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originPrice.setText(String.format(context.getString(R.string.activity_product_detail_unit_origin), PriceUtils.centsToYuan(product.getOriginalPrice())));
        PriceUtils.stylePrice(originPrice);
        originPrice.setVisibility(View.GONE); // hide original price

        // The label color is chosen by comparing the label with localized string resources; a
        // label that matches none keeps the layout's background.
        if (TextUtils.isEmpty(product.getLabel())) {
            productLabel.setVisibility(View.GONE);
        } else {
            productLabel.setVisibility(View.VISIBLE);
            productLabel.setText(product.getLabel());
            if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_hot))) {
                productLabel.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_panic))) {
                productLabel.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_recommend))) {
                productLabel.setBackgroundColor(context.getResources().getColor(R.color.recommend));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_special))) {
                productLabel.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_prepare_stock))) {
                productLabel.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
            }
        }

        // The shared onClick reads these tags to learn which product a button belongs to.
        minusButton.setTag(product);
        addButton.setTag(product);
        checkBox.setTag(product);

        // The listener is removed before setChecked, so restoring the saved state does not fire
        // the handler and write the item back to storage.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(product.isChecked());
        if (product.isChecked()) {
            checkBox.setButtonDrawable(checkedDrawable);
        } else {
            checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
        }
        // A user toggle follows the same persist, sync, recompute and notify sequence as
        // updateCount.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                product.setChecked(isChecked);
                if (isChecked) {
                    checkBox.setButtonDrawable(checkedDrawable);
                } else {
                    checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                }
                CartStorage.getInstance(context).updateItem(product);
                replaceProduct(product);
                OfferGroup offerGroup = findOfferGroupByProduct(product);
                updateGroupTotal(offerGroup);
                notifyDataSetChanged();
                if (changeListener != null)
                    changeListener.onCartChanged();
            }
        });
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Only valid products open the detail page; invalid ones just show a toast.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isValid()) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showToast(context, R.string.pro_product_cart_toast_not_valid);
                }
            }
        };
        productImage.setOnClickListener(clickListener);
        productTitle.setOnClickListener(clickListener);
        // Returns true even without a listener, so a long press is always consumed.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null)
                    longClickListener.onProductLongClick(product);
                return true;
            }
        });

        // A number typed in the dialog goes through the same validation as the add button.
        productCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showNumberInputDialog(context, product.getCount(), new DialogHelper.NumberCallback() {
                    @Override
                    public void onNumberConfirmed(int number) {
                        updateCount(product, number);
                    }
                });
            }
        });

        return itemView;
    }

    /**
     * The list is rebuilt in place, and products with a null offer id are set to "" in place.
     * Example: A(m1, ""), B(m1, "o1"), C(m2, ""), D(m1, "o1") gives m1 with groups ["": A] and
     * ["o1": B, D], then m2 with ["": C].
     */
    private void rebuildMallGroups() {
        if (mallGroups == null)
            mallGroups = new ArrayList<>();
        // Clearing keeps the same list instance for code that already holds it.
        mallGroups.clear();
        for (ProductData product : products) {
            if (product.getSpecialOfferId() == null)
                product.setSpecialOfferId("");
            MallGroup mallGroup = findMallGroup(product.getMallId());
            if (mallGroup == null) {
                mallGroup = new MallGroup();
                mallGroup.mallId = product.getMallId();
                mallGroup.mallTitle = product.getMallTitle();
                mallGroup.selected = false;
                mallGroup.offerGroups = new ArrayList<>();
                mallGroup.offerGroups.add(createOfferGroup(product));
                mallGroups.add(mallGroup);
            } else {
                OfferGroup offerGroup = findOfferGroup(mallGroup, product);
                if (offerGroup == null)
                    mallGroup.offerGroups.add(createOfferGroup(product));
                else
                    offerGroup.products.add(product);
            }
        }
    }

    /**
     * Writes the product over every element equal to it. When the list already holds that same
     * instance, nothing visibly changes.
     */
    private void replaceProduct(ProductData product) {
        for (int i = 0; i < products.size(); ++i) {
            ProductData data = products.get(i);
            if (data.equals(product))
                products.set(i, product);
        }
    }

    /**
     * One row per mall, plus the hot-area row when productArea is set. With no malls and a product
     * area, only the hot-area row remains.
     */
    @Override
    public int getItemCount() {
        if(productArea != null) {
            return mallGroups.size() + 1;
        }
        return mallGroups.size();
    }

    /**
     * View type 1 inflates the mall layout; any other type inflates the hot-area layout. Both
     * layouts use the same holder class.
     */
    public CartViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1)
            view = LayoutInflater.from(context)
                    .inflate(R.layout.mbusiness_item_product_cart_mall, parent, false);
        else
            view = LayoutInflater.from(context)
                    .inflate(R.layout.mbusiness_item_cart_hot_area, parent, false);

        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CartViewHolder) holder, position);
    }

    public interface OnCartChangedListener {
        void onCartChanged();
    }

    public interface OnProductLongClickListener {
        void onProductLongClick(ProductData product);
    }

    public void setLongClickListener(OnProductLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Mall rows rebuild their product views from scratch on each bind. The hot-area row toggles
     * the empty-cart view and binds the area.
     */
    public void bindHolder(final CartViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {//此处注意一下，如果有头或者脚或者加载的情况需要对position进行-X 操作
            final MallGroup group = mallGroups.get(position);
            holder.mallTitleView.setText(group.mallTitle);

            // Only the extra fees of checked products are summed here, not their prices. This
            // feeds the addition-fee row below.
            long totalAmount = 0;

            int checkedCount = 0;
            for (OfferGroup offerGroup : group.offerGroups) {
                for (ProductData product : offerGroup.products) {
                    if (product.isChecked()) {
                        ++checkedCount;
                        totalAmount += product.getAdditionalFee() * product.getCount();
                    }
                }
            }
            // True only when every product of the mall is checked.
            boolean allChecked = checkedCount == countItems(group);

            // Detached for the same reason as the product checkbox, so setting the state here does
            // not fire the handler.
            holder.mallCheckBox.setOnCheckedChangeListener(null);
            holder.mallCheckBox.setChecked(allChecked);
            if (allChecked) {
                holder.mallCheckBox.setButtonDrawable(checkedDrawable);
            } else {
                holder.mallCheckBox.setButtonDrawable(R.mipmap.ic_pay_normal);
            }
            // Toggling the mall checkbox sets all of its products to the same state, persists each
            // one, and recomputes every offer group total.
            holder.mallCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        holder.mallCheckBox.setButtonDrawable(checkedDrawable);
                    } else {
                        holder.mallCheckBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                    }
                    for (OfferGroup offerGroup : group.offerGroups) {
                        for (ProductData product : offerGroup.products) {
                            product.setChecked(isChecked);
                            CartStorage.getInstance(context).updateItem(product);
                            replaceProduct(product);
                        }
                        updateGroupTotal(offerGroup);
                    }
                    notifyDataSetChanged();
                    if (changeListener != null)
                        changeListener.onCartChanged();
                }
            });

            // A tap on the mall title opens that shop by mall id.
            holder.mallTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShopActivity.class);
                    intent.putExtra("id", group.mallId);
                    context.startActivity(intent);
                }
            });

            if (supplyChain)
                holder.mallHeader.setVisibility(View.GONE);
            else
                holder.mallHeader.setVisibility(View.VISIBLE);

            // The holder may be recycled, so old product views are cleared before rebuilding.
            holder.productContainer.removeAllViews();
            int index = 0;
            for (OfferGroup offerGroup : group.offerGroups) {
                // A spacer separates offer groups; none is placed before the first group.
                if (index > 0) {
                    ToastUtils.log("addView EmptyView");
                    holder.productContainer.addView(promotionViewFactory.createEmptyView());
                }
                // Products without an offer, whose id is "", get no promotion header.
                if (!TextUtils.isEmpty(offerGroup.offerId)) {
                    ToastUtils.log("addView PromotionView");
                    holder.productContainer.addView(promotionViewFactory.createPromotionView(offerGroup.promotions, offerGroup.totalFee));
                }
                for (ProductData product : offerGroup.products) {
                    holder.productContainer.addView(createProductView(product));
                }
                ++index;
            }

            // The addition-fee row appears only when checked products carry a nonzero extra fee.
            if (totalAmount == 0) {
                holder.additionFeeArea.setVisibility(View.GONE);
            } else {
                holder.additionFeeArea.setVisibility(View.VISIBLE);
                holder.additionFeeNameView.setText(context.getString(R.string.business_addition_fee_txt));
                holder.additionFeePriceView.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(totalAmount)));
                PriceUtils.stylePrice(holder.additionFeePriceView);
            }
        } else {
            // The empty view shows only when the cart has no mall groups.
            if (mallGroups.size() == 0) {
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
            }

            if (hotAreaAdapter == null) {
                hotAreaAdapter = new ProductAreaView(ProductPurchaseHelper.shouldShowFastCart(context, 5));
            }
            hotAreaAdapter.bind(holder.hotAreaView, productArea);
        }
    }

    /**
     * Looks up the ids from both layouts; views missing from the inflated layout are simply null.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {
        CheckBox mallCheckBox;
        TextView mallTitleView;
        LinearLayout productContainer;
        View mallHeader;
        View itemView;
        View emptyView;
        View hotAreaView;

        TextView additionFeeNameView;
        TextView additionFeePriceView;
        View additionFeeArea;

        public CartViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mallHeader = itemView.findViewById(R.id.mall_head);
            mallCheckBox = (CheckBox) itemView.findViewById(R.id.mall_checkbox);
            mallTitleView = (TextView) itemView.findViewById(R.id.mall_title);
            productContainer = (LinearLayout) itemView.findViewById(R.id.product_container);

            emptyView = itemView.findViewById(R.id.empty_layout);
            CartTextUtils.setCartEmptyTip((TextView) itemView.findViewById(R.id.empty_text));

            hotAreaView = itemView.findViewById(R.id.hot_area);


            additionFeeArea = itemView.findViewById(R.id.addition_fee_area);
            additionFeeNameView = (TextView) itemView.findViewById(R.id.addition_fee_name);
            additionFeePriceView = (TextView) itemView.findViewById(R.id.addition_fee_price);
        }
    }

    /**
     * One mall in the cart, holding its products split by offer id.
     */
    public static class MallGroup {
        public String mallId;
        public String mallTitle;
        public boolean selected;
        public ArrayList<OfferGroup> offerGroups;
    }

    /**
     * Products that share one special offer id within a mall, with the promotions for that offer.
     */
    public static class OfferGroup {
        public String offerId;
        public ArrayList<ProductData> products;
        public List<Promotion> promotions;
        public long totalFee; // 用于支付接口consume的数据
    }

    /**
     * Does not redraw the list by itself; call refresh or notify afterward for the extra row to
     * appear.
     */
    public void setProductArea(ProductArea productArea) {
        this.productArea = productArea;
    }

    /**
     * Returns 2 only for the position just after the last mall when a product area is set; every
     * other position is a mall row.
     */
    @Override
    public int getItemViewType(int position) {
        if (productArea != null && position == mallGroups.size())
            return 2;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createHolder(parent, viewType);
    }

    /**
     * Call this after the products list changes outside the adapter.
     */
    public void refresh() {
        rebuildMallGroups();
        notifyDataSetChanged();
    }

    /**
     * Recomputes each offer group's total before asking the promotion helper for its discount, so
     * stale totals do not skew the sum. The result is the discount summed over all groups.
     */
    public int getPreferentialTotal() {
        int total = 0;
        for (MallGroup mallGroup : mallGroups) {
            for (OfferGroup offerGroup : mallGroup.offerGroups) {
                updateGroupTotal(offerGroup);
                total += promotionViewFactory.computePromotion(offerGroup.promotions, offerGroup.totalFee).getPreferential();
            }
        }
        ToastUtils.log("getPreferential " + total);
        return total;
    }

    /**
     * Minus lowers the count by one step and clamps at the minimum instead of rejecting. Example:
     * with count 5, step 3 and minimum 2 it drops to 2; from 2 it would reach -1, so a toast is
     * shown and the count stays 2, yet it is still persisted. Add raises by one step and goes
     * through updateCount's checks.
     */
    @Override
    public void onClick(View view) {
        final ProductData product = (ProductData) view.getTag();
        if (view.getId() == R.id.minus_btn) {
            if (!product.isValid())
                return;
            int minBuy = product.getMinBuyNumber();
            int addNumber = product.getAddNumber();
            if (minBuy < 1) minBuy = 1;
            if (addNumber < 1) addNumber = 1;
            if (!product.isValid())
                return;
            int count = product.getCount() - addNumber;
            if (count < minBuy) {
                ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuy, addNumber));
                count = minBuy;
            }
            // Unlike add, this path skips updateCount, because lowering the count cannot exceed
            // stock or a purchase limit.
            product.setCount(count);

            CartStorage.getInstance(context).updateItem(product);
            replaceProduct(product);
            OfferGroup offerGroup = findOfferGroupByProduct(product);
            // 这里需要去更新一次数据
            updateGroupTotal(offerGroup);
            if (changeListener != null)
                changeListener.onCartChanged();
            notifyDataSetChanged();
        } else if (view.getId() == R.id.add_btn) {
            if (!product.isValid())
                return;
            int addNumber = product.getAddNumber();
            if (addNumber < 1) addNumber = 1;
            int count = product.getCount() + addNumber;
            updateCount(product, count);
        }
    }
}
