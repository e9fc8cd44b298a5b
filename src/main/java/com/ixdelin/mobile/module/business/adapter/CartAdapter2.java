/*
 * Shows the shopping cart as a RecyclerView where each row is one mall, keyed by mall id plus
 * freight id. Inside a row, the mall's products are split into sub-groups by special offer id. The
 * flat products list is regrouped into MallGroup and ProductGroup objects by rebuildGroups. On
 * every bind, a mall row recomputes its selected total, discount, minimum-order state and
 * select-all state, then inflates fresh product views into a container. Checkbox and quantity
 * edits write the product to CartStorage and the products list, recompute the sub-group total,
 * rebind all rows and tell the OnCartChangedListener. An optional trailing row shows a hot product
 * area. Paying checks selection, minimum order, login and purchase limits. It then either opens
 * order confirmation directly or, when integral and normal items are mixed, first fills the
 * selection fields and shows a dialog that splits them into two orders.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.OrderConfirmActivity;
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
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.DialogHelper;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the shared click listener for the minus and add buttons of every product view;
 * onClick tells them apart by view id and reads the product from the view's tag.
 */
public class CartAdapter2 extends RecyclerView.Adapter<CartAdapter2.CartViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Derived from products by rebuildGroups and rebuilt from scratch on each refresh, so manual
     * edits to it do not survive a refresh.
     */
    private ArrayList<MallGroup> mallGroups;
    /**
     * When true, the mall header of each row is hidden.
     */
    private boolean isSupplyChain = false;
    private CartPromotionHelper promotionManager;
    /**
     * List supplied by the caller; the adapter changes the checked state and count of its elements
     * and writes edited items back into matching slots.
     */
    private ArrayList<ProductData> products;
    private OnCartChangedListener changeListener;
    private OnProductLongClickListener longClickListener;
    /**
     * Tinted copy of the selected icon, shared by every mall and product checkbox.
     */
    private Drawable selectedDrawable;

    /**
     * Filled by computeSelectionTotals and read by setupPayOptions for the normal-goods half of
     * the split-pay dialog, so the compute call must come first.
     */
    private int totalCount;
    private long totalPrice;

    /**
     * Integral-goods counterparts of totalCount and totalPrice, plus the summed integral amount,
     * filled in the same computeSelectionTotals pass.
     */
    private int integralCount;
    private long integralPrice;
    private long integralAmount;
    /**
     * Selected products of each kind from the last computeSelectionTotals call, passed to
     * OrderConfirmActivity by the split-pay buttons.
     */
    private ArrayList<ProductData> normalProducts;
    private ArrayList<ProductData> integralProducts;

    /**
     * Created on the first bind of the hot area row and reused after that.
     */
    private ProductAreaView hotAreaAdapter;
    /**
     * When non-null, one extra row is added after all mall rows to show this area.
     */
    private ProductArea productArea;


    /**
     * Groups are built here from the list as given, so the products list must be filled before
     * construction or refresh must be called later.
     */
    public CartAdapter2(Context context, ArrayList<ProductData> products, OnCartChangedListener listener) {
        this.context = context;
        promotionManager = new CartPromotionHelper(context);
        isSupplyChain = context.getResources().getBoolean(R.bool.supplyChain);
        this.products = products;
        rebuildGroups();
        this.changeListener = listener;

        selectedDrawable = context.getResources().getDrawable(R.mipmap.ic_pay_selected);
        // mutate gives this drawable its own state, so the color filter below does not tint other
        // users of the same icon resource.
        selectedDrawable.mutate();
        selectedDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public int getItemCount() {
        // One row per mall group, plus one for the hot area when it is set.
        if (productArea != null) {
            return mallGroups.size() + 1;
        } else {
            return mallGroups.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一项为热门区域
        if (productArea != null && position == mallGroups.size()) {
            // Type 2 is the hot area row at index mallGroups.size(); every other position is a
            // mall row of type 1.
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the mall row layout and type 2 the hot area layout; both go through the
        // same holder class.
        View view = LayoutInflater.from(context).inflate(viewType == 1 ? com.ixdelin.mobile.module.business.R.layout.mbusiness_item_product_cart_deliver : com.ixdelin.mobile.module.business.R.layout.mbusiness_item_cart_hot_area, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
        // Rows that are not mall rows are handled by the else branch in bindGroupHolder, so both
        // types use one bind method.
        bindGroupHolder(holder, position);
    }

    public void setLongClickListener(OnProductLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    private void bindGroupHolder(final CartViewHolder viewHolder, int position) {
        // Mall row: the header, totals, pay button and product list are all rebuilt from the group
        // on every bind.
        if (getItemViewType(position) == 1) {
            final MallGroup group = mallGroups.get(position);

            // 绑定mall数据
            viewHolder.mallTitleView.setText(group.mallTitle);
            // Without scope data the minimum-order fee shows as zero.
            if (group.hasScope) {
                viewHolder.startDeliverFeeView.setText(String.format(context.getString(R.string.bbc_cart_adapter_start_deliver_fee), PriceUtils.centsToYuan(group.beginMoney)));
            } else {
                viewHolder.startDeliverFeeView.setText(String.format(context.getString(R.string.bbc_cart_adapter_start_deliver_fee), 0f));
            }
            PriceUtils.setMoneyUnit(viewHolder.startDeliverFeeView);

            // Sums only checked products: additionFeeTotal collects fees times count, and
            // totalAmount collects integral amounts for integral-shop items.
            boolean noCheck = true;
            int total = 0;
            long additionFeeTotal = 0;
            boolean hasIntegral = false;
            int totalAmount = 0;
            for (ProductGroup productGroup : group.groups) {
                for (ProductData data : productGroup.products) {
                    if (data.isChecked()) {
                        noCheck = false;
                        additionFeeTotal += (data.getAdditionalFee() * data.getCount());
                        long costPrice = data.getPrice();
                        // Integral-shop items are priced at their integral shop price instead of
                        // the regular price.
                        if (data.isIntegralShopFlag()) {
                            costPrice = data.getIntegralShopPrice();
                            totalAmount += data.getIntegralShopAmount() * data.getCount();
                            hasIntegral = true;
                        }
                        // Example: price 1000, additional fee 50, count 2 adds (1000 + 50) * 2 =
                        // 2100.
                        total += ((costPrice + data.getAdditionalFee()) * data.getCount());
                    }
                }
            }

            // Shows the selected total minus the promotion discount. getPreferentialTotal also
            // refreshes each sub-group total, and the promotion views built later in this bind
            // read those totals.
            viewHolder.totalPayView.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(total - getPreferentialTotal(group))));

            PriceUtils.showIntegralPrice(viewHolder.totalPayView, hasIntegral, totalAmount, total - getPreferentialTotal(group));

            final boolean finalNoCheck = noCheck;
            final int shortPay;
            final boolean orderable;

            // An order is allowed once the selected total reaches the mall's start amount, or at
            // once if any integral item is selected. Malls without scope data can never be ordered
            // from here.
            if (group.hasScope) {
                orderable = total >= group.beginMoney || hasIntegral;
                // Example: beginMoney 5000 and total 3200 give shortPay 1800, which the toast
                // below reports as the missing amount.
                shortPay = group.beginMoney - total;
            } else {
                orderable = false;
                shortPay = 0;
            }

            viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: nothing selected, minimum not reached, login needed,
                    // purchase limit exceeded. Each failing check stops the flow with a toast or
                    // the login screen.
                    if (finalNoCheck) {
                        ToastUtils.showToast(context, R.string.bbc_cart_adapter_no_check);
                    } else {
                        if (orderable) {
                            // Login is required here unless the fast_register setting is 1.
                            if (context.getResources().getInteger(R.integer.fast_register) != 1 && AccountManager.getInstance().needsLogin(context)) {
                                LoginNavigator.openLogin(context);
                            } else {
                                if (checkLimitBuy(group)) {
                                    // computeSelectionTotals fills the fields the split dialog
                                    // reads. It returns true only when the selection mixes
                                    // integral and normal items; otherwise the whole mall goes to
                                    // confirmation by mall and freight id.
                                    if (computeSelectionTotals(group)) {
                                        showSeparatePayDialog(group);
                                    } else {
                                        Intent intent = new Intent(context, OrderConfirmActivity.class);
                                        intent.putExtra("mall_id", group.mallId);
                                        intent.putExtra("freight_id", group.freightId);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        } else {
                            String priceText = String.format(context.getString(R.string.bbc_cart_adapter_little_than_deliver), PriceUtils.centsToYuan(shortPay));
                            // The formatted text may carry either of two yen sign forms, and
                            // whichever appears is swapped for the app's money_unit string.
                            if (priceText.contains("¥")) {
                                priceText = priceText.replace("¥", context.getResources().getString(R.string.money_unit));
                            } else {
                                priceText = priceText.replace("￥", context.getResources().getString(R.string.money_unit));
                            }
                            ToastUtils.showToast(context, priceText);
                        }
                    }
                }
            });

            //当该商铺所有商品都被选中 全选框也被选中 否则不选中
            int checkCount = 0;
            for (ProductGroup productGroup : group.groups) {
                for (ProductData product : productGroup.products) {
                    if (product.isChecked()) {
                        checkCount++;
                    }
                }
            }
            boolean selectAll;
            // The mall box is checked only when every product in the mall is checked; one
            // unchecked product clears it.
            if (checkCount == countProducts(group)) {
                selectAll = true;
            } else {
                selectAll = false;
            }

            // The listener is removed before setChecked so that setting the bound state does not
            // fire the previous listener, which would rewrite every product and trigger another
            // full rebind.
            viewHolder.mallCheckBox.setOnCheckedChangeListener(null);
            viewHolder.mallCheckBox.setChecked(selectAll);
            if (selectAll) {
                viewHolder.mallCheckBox.setButtonDrawable(selectedDrawable);
            } else {
                viewHolder.mallCheckBox.setButtonDrawable(R.mipmap.ic_pay_normal);
            }
            // Toggling the mall box applies the new state to every product in the mall and stores
            // each one. Sub-group totals are recomputed before the single notify that rebuilds all
            // rows.
            viewHolder.mallCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        viewHolder.mallCheckBox.setButtonDrawable(selectedDrawable);
                    } else {
                        viewHolder.mallCheckBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                    }

                    for (ProductGroup productGroup : group.groups) {
                        for (ProductData data : productGroup.products) {
                            data.setChecked(isChecked);
                            CartStorage.getInstance(context).updateItem(data);
                            replaceProduct(data);
                        }
                        updateGroupTotal(productGroup);
                    }

                    notifyDataSetChanged();

                    if (changeListener != null) {
                        changeListener.onCartChanged();
                    }
                }
            });

            // Tapping the mall title opens that mall's shop page.
            viewHolder.mallTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shopIntent = new Intent(context, ShopActivity.class);
                    shopIntent.putExtra("id", group.mallId);
                    context.startActivity(shopIntent);
                }
            });
            viewHolder.head.setVisibility(isSupplyChain ? View.GONE : View.VISIBLE);

            // 绑定商品
            viewHolder.productContainer.removeAllViews();
            int count = 0;
            for (ProductGroup productGroup : group.groups) {
                // 上面划分出来的中间加一行
                if (count > 0) {
                    ToastUtils.log("addView EmptyView");
                    viewHolder.productContainer.addView(promotionManager.createEmptyView());
                }

                // 绑定promotion
                if (!TextUtils.isEmpty(productGroup.specialOfferId)) {
                    ToastUtils.log("addView PromotionView");
                    viewHolder.productContainer.addView(promotionManager.createPromotionView(productGroup.promotions, productGroup.total));
                }

                // 绑定产品
                for (ProductData data : productGroup.products) {
                    viewHolder.productContainer.addView(createProductView(data));
                }

                // 下面划分出的下面加一行
                if (count > 0 && count == group.groups.size() - 1) {
                    ToastUtils.log("addView EmptyView");
                    viewHolder.productContainer.addView(promotionManager.createEmptyView());
                }

                count++;
            }

            //绑定附加费用数据
            if (additionFeeTotal == 0) {
                viewHolder.additionFeeArea.setVisibility(View.GONE);
            } else {
                viewHolder.additionFeeArea.setVisibility(View.VISIBLE);
                viewHolder.additionFeeNameView.setText(context.getString(R.string.business_addition_fee_txt));
                viewHolder.additionFeePriceView.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(additionFeeTotal)));
                PriceUtils.stylePrice(viewHolder.additionFeePriceView);
            }
        } else {
            // The empty-cart message is shown in the hot area row only when there are no mall
            // groups.
            if (mallGroups.size() == 0) {
                viewHolder.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.emptyLayout.setVisibility(View.GONE);
            }
            if (hotAreaAdapter == null) {
                hotAreaAdapter = new ProductAreaView(ProductPurchaseHelper.shouldShowFastCart(context, 5));
            }

            hotAreaAdapter.bind(viewHolder.hotArea, productArea);
        }

    }

    /**
     * Does not notify by itself, so the extra row appears or disappears only after refresh or
     * another notify call.
     */
    public void setProductArea(ProductArea productArea) {
        this.productArea = productArea;
    }

    /**
     * Groups products by the concatenated mall id and freight id, keeping the order of first
     * appearance. The first product of a mall decides its title and scope. Later products join the
     * sub-group with an equal offer id or start a new one.
     */
    private void rebuildGroups() {
        if (mallGroups == null) {
            mallGroups = new ArrayList<>();
        }

        mallGroups.clear();
        for (ProductData data : products) {
            String mallKey = data.getMallId() + data.getFreightId();
            MallGroup group = findMallGroup(mallKey);
            if (group == null) {
                group = new MallGroup();
                group.mallId = data.getMallId();
                group.mallTitle = data.getMallTitle();
                group.selected = false;
                group.freightId = data.getFreightId();
                group.groups = new ArrayList<>();
                group.groups.add(createProductGroup(data));

                // Scope values come only from the first product of each mall group.
                if (data.getMallScope() != null) {
                    group.hasScope = true;
                    group.distMoney = data.getMallScope().getDistMoney();
                    group.beginMoney = data.getMallScope().getBeginMoney();
                }

                mallGroups.add(group);
            } else {
                ProductGroup productGroup = findPromotionGroup(group, data);
                if (productGroup == null) {
                    group.groups.add(createProductGroup(data));
                } else {
                    productGroup.products.add(data);
                }
            }
        }
    }

    /**
     * The argument is the concatenated mall id and freight id key, compared against the same
     * concatenation of each group.
     */
    private MallGroup findMallGroup(String mallId) {
        if (mallGroups == null || mallGroups.isEmpty()) {
            return null;
        }

        for (MallGroup mallGroup : mallGroups) {
            if ((mallGroup.mallId + mallGroup.freightId).equals(mallId)) {
                return mallGroup;
            }
        }

        return null;
    }

    /**
     * Returns the first sub-group whose stored offer id equals the product's, or null so the
     * caller starts a new sub-group.
     */
    private ProductGroup findPromotionGroup(MallGroup mall, ProductData data) {
        for (ProductGroup productGroup : mall.groups) {
            if (productGroup.specialOfferId.equals(data.getSpecialOfferId())) {
                return productGroup;
            }
        }

        return null;
    }

    /**
     * A null offer id is stored as the empty string, so isEmpty checks and equals calls on the
     * group id are safe. Promotions are still looked up with the product's own id.
     */
    private ProductGroup createProductGroup(ProductData data) {
        ProductGroup productGroup = new ProductGroup();
        productGroup.specialOfferId = data.getSpecialOfferId();
        if (productGroup.specialOfferId == null) {
            productGroup.specialOfferId = "";
        }
        productGroup.products = new ArrayList<>();
        productGroup.products.add(data);
        productGroup.promotions = ProductCartSync.getInstance().getPromotions(data.getSpecialOfferId());
        updateGroupTotal(productGroup);

        return productGroup;
    }

    /**
     * Sums counts per product id across the mall, because several cart lines can share one id.
     * Example: limit 3 with two checked lines of counts 2 and 2 reaches 4 on the second line,
     * which shows the limit toast and returns false.
     */
    private boolean checkLimitBuy(MallGroup mallGroup) {
        HashMap<String, Integer> totalCountMap = new HashMap<>();
        for (ProductGroup productGroup : mallGroup.groups) {
            for (ProductData product : productGroup.products) {
                if (product.isChecked() && product.isLimitBuy()) {
                    int totalCount = totalCountMap.get(product.getId()) == null ? 0 : totalCountMap.get(product.getId());
                    totalCountMap.put(product.getId(), totalCount + product.getCount());
                    if (totalCountMap.get(product.getId()) > product.getLimitBuyNumber()) {
                        String productCartHint = String.format(context.getString(R.string.bbc_toast_limit_buy), product.getTitle(), product.getLimitBuyNumber());
                        productCartHint = PriceUtils.replaceProductUnit(context, productCartHint, product.getUnit());
                        ToastUtils.showToast(context, productCartHint);
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Inflates a new, unattached view for one product on every call. The product is set as tag on
     * the checkbox, minus and add buttons so the shared onClick can find it.
     */
    private View createProductView(final ProductData product) {
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_product_cart, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        ImageView image = (ImageView) view.findViewById(R.id.product_image);
        TextView title = (TextView) view.findViewById(R.id.product_title);
        final TextView tip = (TextView) view.findViewById(R.id.product_tip);
        TextView price = (TextView) view.findViewById(R.id.product_price);
        final TextView originPrice = (TextView) view.findViewById(R.id.product_original_price);
        ImageButton minus = (ImageButton) view.findViewById(R.id.minus_btn);
        final TextView count = (TextView) view.findViewById(R.id.product_count);
        TextView attr = (TextView) view.findViewById(R.id.product_attr);
        TextView label = (TextView) view.findViewById(R.id.product_label);
        TextView limitBuyTextView = (TextView) view.findViewById(R.id.product_limit_buy);
        ImageButton add = (ImageButton) view.findViewById(R.id.add_btn);

        // The limit hint shows only for limited products with a positive limit; otherwise the text
        // is cleared.
        if (product.isLimitBuy() && product.getLimitBuyNumber() > 0) {
            limitBuyTextView.setText(String.format(context.getString(R.string.cart_limit_buy), product.getLimitBuyNumber()));
            PriceUtils.setProductUnit(limitBuyTextView, product.getUnit());
        } else {
            limitBuyTextView.setText("");
        }

        // Loads an 86 by 86 scaled image, with a placeholder until it arrives.
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, product.getImageUrl(), 86, 86)).centerCrop(true).placeholder(R.mipmap.def_item).into(image);

        title.setText(product.getTitle());
        attr.setText(product.getAttrContent());
        price.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getPrice())));
        // For integral-shop items the price view is passed the integral amount and integral price;
        // other items pass their regular price.
        PriceUtils.showIntegralPrice(price, product.isIntegralShopFlag(), product.getIntegralShopAmount(), product.isIntegralShopFlag() ? product.getIntegralShopPrice() : product.getPrice());

        tip.setTextColor(context.getResources().getColor(R.color.red));

        //当该商品已失效时 数量和库存标签都显示为有效，库存标签替换显示已失效
        if (product.isValid()) {
            count.setText(String.valueOf(product.getCount()));
            // Stock hints apply only when stock control is 1. Under 10 the hint stays red; from 10
            // up it uses the normal hint color.
            if (product.getStockControl() == 1) {
                //库存不足时
                if (product.getStock() == 0) {
                    tip.setText(R.string.product_no_stock);
                } else {
                    if (product.getStock() < 10) {
                        tip.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    } else {
                        tip.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
                        tip.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    }
                    PriceUtils.setProductUnit(tip, product.getUnit());

                    tip.setVisibility(View.GONE);
                }
            } else {
                tip.setVisibility(View.GONE);
            }
        } else {
            count.setText(String.valueOf(product.getCount()));
            tip.setText(R.string.activity_cart_not_valid);
        }

        // Adds the strike-through flag to the existing paint flags, keeping any flags already set.
        originPrice.setPaintFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originPrice.setText(String.format(context.getString(R.string.activity_product_detail_unit_origin), PriceUtils.centsToYuan(product.getOriginalPrice())));
        PriceUtils.stylePrice(originPrice);
        originPrice.setVisibility(View.GONE);

        // The label background color is chosen by comparing the label with localized label
        // strings; any other label keeps its default background.
        if (TextUtils.isEmpty(product.getLabel())) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(product.getLabel());
            if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_hot))) {
                label.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_panic))) {
                label.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_recommend))) {
                label.setBackgroundColor(context.getResources().getColor(R.color.recommend));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_special))) {
                label.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_prepare_stock))) {
                label.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
            }
        }

        checkBox.setTag(product);
        minus.setTag(product);
        add.setTag(product);

        // Same guard as the mall box: clear the listener so the bound checked state does not
        // trigger a write and rebind.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(product.isChecked());
        if (product.isChecked()) {
            checkBox.setButtonDrawable(selectedDrawable);
        } else {
            checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
        }
        // One toggle stores the product, writes it back to the list and recomputes its sub-group
        // total. It then rebuilds all rows so the mall's select-all box and totals follow.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                product.setChecked(isChecked);
                if (isChecked) {
                    checkBox.setButtonDrawable(selectedDrawable);
                } else {
                    checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                }
                CartStorage.getInstance(context).updateItem(product);
                replaceProduct(product);
                updateGroupTotal(findGroupForProduct(product));
                notifyDataSetChanged();
                if (changeListener != null) {
                    changeListener.onCartChanged();
                }
            }
        });

        // Both buttons share the adapter's onClick, which reads the product from the tag set
        // above.
        minus.setOnClickListener(this);
        add.setOnClickListener(this);

        // Image and title open the product detail page for valid products; invalid ones only show
        // a toast.
        View.OnClickListener listener = new View.OnClickListener() {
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

        image.setOnClickListener(listener);
        title.setOnClickListener(listener);

        // Returns true so the long press is consumed even when no listener is set.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onProductLongClick(product);
                }

                return true;
            }
        });

        // Tapping the count opens a number dialog. The value goes through changeProductCount, so
        // all the usual quantity rules apply.
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showNumberInputDialog(context, product.getCount(), new DialogHelper.NumberCallback() {
                    @Override
                    public void onNumberConfirmed(int value) {
                        changeProductCount(product, value);
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        final ProductData product = (ProductData) v.getTag();
        if (v.getId() == R.id.minus_btn) {
            int miniBuyNumber = product.getMinBuyNumber();
            int numInterval = product.getAddNumber();
            if (miniBuyNumber < 1) {
                miniBuyNumber = 1;
            }
            if (numInterval < 1) {
                numInterval = 1;
            }

            if (!product.isValid()) {
                return;
            }
            int countNum = product.getCount();
            countNum = countNum - numInterval;
            // A lower count is clamped to the minimum with a toast and then still stored. Example:
            // count 5, step 3, minimum 4 gives 2, which becomes 4.
            if (countNum < miniBuyNumber) {
                countNum = miniBuyNumber;
                ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), miniBuyNumber, numInterval));
            }
            product.setCount(countNum);
            CartStorage.getInstance(context).updateItem(product);
            replaceProduct(product);

            if (changeListener != null) {
                changeListener.onCartChanged();
            }
            updateGroupTotal(findGroupForProduct(product));
            notifyDataSetChanged();
        } else if (v.getId() == R.id.add_btn) {
            if (!product.isValid()) {
                return;
            }
            int numInterval = product.getAddNumber();
            if (numInterval < 1) {
                numInterval = 1;
            }

            // Adding goes through changeProductCount, so the step, maximum, stock and limit rules
            // all apply to the new count.
            int newValue = product.getCount() + numInterval;
            changeProductCount(product, newValue);
        }
    }

    /**
     * Rules are checked in order: step alignment from the minimum, the 9999 cap, stock when stock
     * control is 1, then the purchase limit. The first failure shows a toast and leaves the count
     * unchanged. Example: minimum 2, step 3 accepts 5 because (5 - 2) % 3 = 0, and rejects 6.
     */
    private void changeProductCount(ProductData product, int count) {
        int miniBuyNumber = product.getMinBuyNumber();
        int numInterval = product.getAddNumber();
        if (miniBuyNumber < 1) {
            miniBuyNumber = 1;
        }

        if (numInterval < 1) {
            numInterval = 1;
        }

        if (count < miniBuyNumber || (count - miniBuyNumber) % numInterval != 0) {
            ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), miniBuyNumber, numInterval));
            return;
        }
        if (count > 9999) {
            String text = context.getString(R.string.limit_buy_max);
            text = PriceUtils.replaceProductUnit(context, text, product.getUnit());
            ToastUtils.showToast(context, text);
            return;
        }
        if (product.getStockControl() == 1 && count > product.getStock()) {
            ToastUtils.showToast(context, R.string.activity_cart_no_more);
            return;
        }

        if (product.isLimitBuy() && product.getLimitBuyNumber() > 0) {
            if (count > product.getLimitBuyNumber()) {
                String content = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                content = PriceUtils.replaceProductUnit(context, content, product.getUnit());
                ToastUtils.showToast(context, content);
                return;
            }
        }

        // The count is stored and written back before the group total and rows are refreshed, so
        // the rebind reads the new value.
        product.setCount(count);
        CartStorage.getInstance(context).updateItem(product);
        replaceProduct(product);

        updateGroupTotal(findGroupForProduct(product));
        notifyDataSetChanged();

        if (changeListener != null) {
            changeListener.onCartChanged();
        }
    }

    /**
     * Sums the regular price plus additional fee times count for checked products only. Example:
     * checked lines (1000 + 0) * 2 and (500 + 100) * 1 give 2600.
     */
    private void updateGroupTotal(ProductGroup group) {
        long total = 0;
        for (ProductData data : group.products) {
            if (data.isChecked()) {
                total += ((data.getPrice() + data.getAdditionalFee()) * data.getCount());
            }
        }
        group.total = total;
    }

    /**
     * Finds the sub-group by list membership, which uses the product's equals method; returns null
     * when no group holds it.
     */
    private ProductGroup findGroupForProduct(ProductData product) {
        for (MallGroup group : mallGroups) {
            for (ProductGroup productGroup : group.groups) {
                if (productGroup.products.contains(product)) {
                    return productGroup;
                }
            }
        }

        return null;
    }

    /**
     * Puts the given instance into every slot of products whose element equals it, so the caller's
     * list holds the object the views edited.
     */
    private void replaceProduct(ProductData product) {
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).equals(product)) {
                products.set(i, product);
            }
        }
    }

    /**
     * Counts all products in the mall, checked or not; compared with the checked count to set the
     * select-all box.
     */
    private int countProducts(MallGroup mallGroup) {
        int count = 0;
        for (ProductGroup group : mallGroup.groups) {
            count += group.products.size();
        }
        return count;
    }

    /**
     * Recomputes every sub-group total before asking the promotion helper for its discount, then
     * adds up the discounts of all sub-groups.
     */
    private int getPreferentialTotal(MallGroup mallGroup) {
        int preferentialTotal = 0;
        for (ProductGroup group : mallGroup.groups) {
            updateGroupTotal(group);
            preferentialTotal += promotionManager.computePromotion(group.promotions, group.total).getPreferential();
        }
        ToastUtils.log("getPreferential " + preferentialTotal);
        return preferentialTotal;
    }

    /**
     * Resets all selection fields and lists, then splits checked products by the integral-shop
     * flag. Normal items add their regular price times count, and integral items add their
     * integral price and amount times count. Returns true only when both kinds are selected.
     */
    private boolean computeSelectionTotals(MallGroup mallGroup) {
        totalCount = 0;
        totalPrice = 0;
        integralCount = 0;
        integralPrice = 0;
        integralAmount = 0;
        normalProducts = new ArrayList<>();
        integralProducts = new ArrayList<>();
        boolean hasNormal = false;
        boolean hasVirtual = false;

        for (ProductGroup productGroup : mallGroup.groups) {
            for (ProductData productData : productGroup.products) {
                if (productData.isChecked()) {
                    if (productData.isIntegralShopFlag()) {
                        integralProducts.add(productData);
                        hasVirtual = true;

                        integralCount += productData.getCount();
                        integralPrice += (productData.getIntegralShopPrice() * productData.getCount());
                        integralAmount += (productData.getIntegralShopAmount() * productData.getCount());
                    } else {
                        normalProducts.add(productData);
                        hasNormal = true;
                        totalCount += productData.getCount();
                        totalPrice += (productData.getPrice() * productData.getCount());
                    }
                }
            }
        }

        return hasVirtual && hasNormal;
    }

    /**
     * Shows a bottom sheet with one section for normal goods and one for integral goods, using the
     * fields filled by computeSelectionTotals.
     */
    private void showSeparatePayDialog(final MallGroup group) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(com.ixdelin.mobile.module.business.R.layout.mbusiness_dialog_separate_pay, null);

        View normalView = view.findViewById(com.ixdelin.mobile.module.business.R.id.normal_item);
        setupPayOptions(group, normalView, true);

        View integralView = view.findViewById(com.ixdelin.mobile.module.business.R.id.integral_item);
        setupPayOptions(group, integralView, false);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Fills one section of the split-pay dialog. Each button opens order confirmation for the mall
     * with only its own list of selected products.
     */
    private void setupPayOptions(final MallGroup group, View divideView, final boolean isNormal) {
        TextView title = (TextView) divideView.findViewById(com.ixdelin.mobile.module.business.R.id.title);
        TextView count = (TextView) divideView.findViewById(com.ixdelin.mobile.module.business.R.id.count);
        TextView price = (TextView) divideView.findViewById(com.ixdelin.mobile.module.business.R.id.price);
        Button button = (Button) divideView.findViewById(com.ixdelin.mobile.module.business.R.id.btn);

        View.OnClickListener listener;
        if (isNormal) {
            title.setText(com.ixdelin.mobile.module.business.R.string.cart_separate_pay_title_normal);
            count.setText(String.format(context.getString(com.ixdelin.mobile.module.business.R.string.cart_separate_pay_count), totalCount));
            price.setText(String.format(context.getString(com.ixdelin.mobile.module.business.R.string.activity_my_order_total), PriceUtils.centsToYuan(totalPrice)));
            PriceUtils.stylePrice(price);

            listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                    intent.putExtra("mall_id", group.mallId);
                    intent.putExtra("freight_id", group.freightId);
                    // The list field is read when the button is clicked, so it holds the products
                    // from the latest computeSelectionTotals call.
                    intent.putExtra("intent_key_product_data_list", normalProducts);
                    context.startActivity(intent);
                }
            };
        } else {
            title.setText(com.ixdelin.mobile.module.business.R.string.cart_separate_pay_title_integral);
            count.setText(String.format(context.getString(com.ixdelin.mobile.module.business.R.string.cart_separate_pay_count), integralCount));
            price.setText(String.format(context.getString(com.ixdelin.mobile.module.business.R.string.activity_my_order_total), PriceUtils.centsToYuan(integralPrice)));
            // The integral amount is narrowed to int for the price display.
            PriceUtils.showIntegralPrice(price, true, (int) integralAmount, integralPrice);

            listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                    intent.putExtra("mall_id", group.mallId);
                    intent.putExtra("freight_id", group.freightId);
                    intent.putExtra("intent_key_product_data_list", integralProducts);
                    context.startActivity(intent);
                }
            };
        }

        button.setOnClickListener(listener);
    }

    /**
     * Regroups from the current products list and rebinds all rows; call after the list changes
     * from outside.
     */
    public void refresh() {
        rebuildGroups();
        notifyDataSetChanged();
    }

    /**
     * Notified with the product when a product view is long pressed.
     */
    public interface OnProductLongClickListener {
        void onProductLongClick(ProductData data);
    }

    /**
     * Called after any check or quantity change, so the host can update its own cart state.
     */
    public interface OnCartChangedListener {
        void onCartChanged();
    }

    /**
     * One row of the cart: products sharing a mall id and freight id. beginMoney is compared with
     * the selected total in the same units as product prices, and only when hasScope is true.
     */
    public static class MallGroup {
        public String mallId;
        public String mallTitle;
        public boolean selected;
        public ArrayList<ProductGroup> groups;
        public String freightId;

        public int distMoney;
        public int beginMoney;
        public boolean hasScope;
    }

    /**
     * Products in one mall sharing a special offer id. total holds the checked regular-price total
     * used for promotions and is refreshed by updateGroupTotal.
     */
    public static class ProductGroup {
        public String specialOfferId;
        public long total;
        public List<Promotion> promotions;
        public ArrayList<ProductData> products;
    }

    /**
     * Serves both row layouts. Views missing from the inflated layout are left null, and
     * bindGroupHolder only touches the fields for the current item type.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {
        CheckBox mallCheckBox;
        TextView mallTitleView;
        TextView startDeliverFeeView;
        TextView totalPayView;
        Button payButton;
        LinearLayout productContainer;
        View head;
        View itemView;
        View emptyLayout;
        View hotArea;
        View additionFeeArea;
        TextView additionFeeNameView;
        TextView additionFeePriceView;

        public CartViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            head = itemView.findViewById(R.id.mall_head);
            mallCheckBox = (CheckBox) itemView.findViewById(R.id.mall_checkbox);
            mallTitleView = (TextView) itemView.findViewById(R.id.mall_title);

            startDeliverFeeView = (TextView) itemView.findViewById(R.id.start_deliver_fee);
            totalPayView = (TextView) itemView.findViewById(R.id.deliver_total_pay);

            payButton = (Button) itemView.findViewById(R.id.pay_btn);
            productContainer = (LinearLayout) itemView.findViewById(R.id.product_container);
            emptyLayout = itemView.findViewById(R.id.empty_layout);
            CartTextUtils.setCartEmptyTip((TextView) itemView.findViewById(R.id.empty_text));
            hotArea = itemView.findViewById(R.id.hot_area);

            additionFeeArea = itemView.findViewById(R.id.addition_fee_area);
            additionFeeNameView = (TextView) itemView.findViewById(R.id.addition_fee_name);
            additionFeePriceView = (TextView) itemView.findViewById(R.id.addition_fee_price);
        }
    }
}
