/*
 * Adds one product to the shopping cart, or sends it straight to order confirmation, after
 * checking stock, purchase limits, member level and payment settings; it also copies the items of
 * a past order into the cart. bindProduct is the entry point. It resets the per-product state: the
 * minimum count, the step size, the subscript label and the attribute lists. A product that has
 * attribute combinations then opens a bottom dialog where the user picks one value per group and a
 * count. A product without combinations goes straight to checkPurchaseLimit and
 * addToCartWithPromotion. The selection is kept in three parallel lists indexed by attribute
 * group. buildAttrKey turns them into the matching combination in selectedAttrs, which the price,
 * stock and limit logic then reads. The static order methods first confirm through BusinessApi
 * that every product still exists, and only then write to CartStorage.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BrandProductListActivity;
import com.ixdelin.mobile.module.business.activities.FirstCategoryActivity;
import com.ixdelin.mobile.module.business.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.activities.SearchActivity;
import com.ixdelin.mobile.module.business.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.fragments.BusinessCartFragment;
import com.ixdelin.mobile.module.business.fragments.BusinessMallFragment;
import com.ixdelin.mobile.module.business.fragments.BusinessProductCategoryFragment;
import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.Promotion;
import com.ixdelin.mobile.module.business.widget.FlowLayout;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.AMEvent;
import com.ixdelin.mobile.module.common.models.CustomAttr;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.Level;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductAttrValue;
import com.ixdelin.mobile.module.common.models.ProductAttrs;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.DialogHelper;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.MemberDiscount;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the state for the product most recently passed to bindProduct or decreaseCartItem, so one
 * instance serves one product at a time; a later bind replaces the product but keeps the fields
 * that are not reset.
 */
public class ProductPurchaseHelper {

    private Context context;
    private Product product;
    private LinearLayout attrContainer;
    private TextView priceView, stockView, attrView, countView;
    /**
     * The CartStorage singleton, fetched once in the constructor; findCartItems and countInCart
     * read it, while addToCart, findExistingCartItem and decreaseCartItem fetch the same singleton
     * again through getInstance.
     */
    private CartStorage cartCache;
    /**
     * Quantity being bought in this session; bindProduct starts it at minBuyNumber, and it stays
     * on the grid minBuyNumber + k * addNumber because setBuyCount rejects other values and the
     * minus button clamps to the minimum.
     */
    private int buyCount;
    /**
     * The combination matching the current selection, or null when a group is unselected, nothing
     * matches or the product has no combinations; every buildAttrKey call resets it before looking
     * it up again.
     */
    private ProductAttrs selectedAttrs;
    private ImageView productImage, productImage2;
    /**
     * Both are clamped to at least 1 in bindProduct, so addNumber can safely be used as a modulus
     * and a step.
     */
    private int minBuyNumber, addNumber;
    /**
     * These three lists are parallel, with one entry per attribute group: the chosen value, the
     * "group:value" text and the index of the chosen view. An unselected group holds "noSelected",
     * "" and -1.
     */
    private ArrayList<String> selectedAttrValues = new ArrayList<String>();
    private ArrayList<String> selectedAttrTexts = new ArrayList<String>();
    private ArrayList<Integer> selectedAttrIndexes = new ArrayList<Integer>();
    /**
     * Parallel to imageDescs: entry 0 is the cover, and each later entry is the image of one
     * combination, passed together to the image slide viewer.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private ArrayList<String> imageDescs = new ArrayList<String>();
    private String subscriptLabel;
    /**
     * buildAttrLists sets this to true, and showAttrSelectionDialog sets it back to false once the
     * dialog is shown. checkPurchaseLimit rejects a zero-stock combination only while it is false.
     */
    private boolean attrsLoaded;
    /**
     * Taken from the first promotion returned by getPromotions; nothing here clears it, so a value
     * from an earlier fetch stays in place when a later fetch returns an empty list or fails.
     */
    private String specialOfferId;
    private OnCartAddedListener cartListener;
    /**
     * The signed-in member's level, compared with the product's allowed levels in
     * checkPurchaseLimit; its id is set only when the account holds a positive one.
     */
    private Level level;
    /**
     * Recomputed on every checkPurchaseLimit call and read by buildCartProductData, so the check
     * must run before cart data is built or it reflects the previous check.
     */
    private boolean panicActive;

    public ProductPurchaseHelper(Context context) {
        this.context = context;
        panicActive = false;
        int levelId = -1;
        // Only an Integer value under account key "level" then "id" is used; a missing or
        // differently typed value leaves levelId at -1, so the Level keeps its default id.
        Object o = AccountManager.getInstance().getNestedValue(this.context, "level", "id");
        if (o instanceof Integer)
            levelId = (int) o;
        if (level == null) level = new Level();
        if (levelId > 0) level.setId(levelId);
        // The cart store is bound to the same context that the toasts, dialogs and refresh casts
        // below rely on.
        cartCache = CartStorage.getInstance(this.context);
    }

    /**
     * 加购成功回调接口
     */
    public interface OnCartAddedListener {
        /**
         * Invoked at the very end of addToCart, after the item has been stored and the open
         * screens refreshed; it is not called when checkPurchaseLimit rejects the add.
         */
        void onCartAdded();
    }

    /**
     * 设置购物车刷新监听器并执行加购
     */
    public void bindProductWithListener(Product product, OnCartAddedListener listener) {
        // The listener is stored before binding because the path without attributes can reach
        // addToCart during bindProduct, and addToCart reads cartListener when it finishes.
        this.cartListener = listener;
        bindProduct(product);
    }

    /**
     * Preselects the first combination in getCustomAttrs. Each of its values gets view index 0,
     * the value itself and the text "groupText:value". For example, a first combination [Red, L]
     * with groups Color and Size gives values [Red, L], texts ["Color:Red", "Size:L"] and indexes
     * [0, 0]. The group texts come from getCustomAttr by position, so that list needs at least as
     * many entries as the first combination has values.
     */
    private void buildAttrLists() {
        ArrayList<ProductAttrs> productAttr = product.getCustomAttrs();
        // A product with no combinations leaves all lists empty; buildAttrKey then returns "" and
        // buildCartProductData sends empty attribute text.
        if (productAttr == null || productAttr.isEmpty()) {
            return;
        }

        int index = 0;
        for (String childAttr : productAttr.get(0).getAttrs()) {
            selectedAttrIndexes.add(0);
            selectedAttrValues.add(childAttr);
            selectedAttrTexts.add(product.getCustomAttr().get(index).getText() + ":" + childAttr);
            index++;
        }

        ToastUtils.log("mAttrTextList : " + selectedAttrValues);
        ToastUtils.log("mAttrContentList : " + selectedAttrTexts);

        // The image lists are rebuilt for each product, with the cover first and its default
        // description, so that the viewer's position 0 always means the cover.
        imageUrls.clear();
        imageDescs.clear();

        imageUrls.add(product.getCoverIcon());
        imageDescs.add(context.getString(R.string.pro_fragment_product_info_detail_pic_desc_default));

        // Only combinations that have an image get a slide; the description quotes each value, so
        // [Red, L] becomes "\"Red\" \"L\" ", and a combination with an image but no values falls
        // back to the default description.
        for (ProductAttrs attr : productAttr) {
            if (!TextUtils.isEmpty(attr.getImage())) {
                imageUrls.add(attr.getImage());
                if (attr.getAttrs() != null && attr.getAttrs().size() > 0) {
                    String desc = "";
                    for (String childAttr : attr.getAttrs()) {
                        desc = desc + "\"" + childAttr + "\" ";
                    }
                    imageDescs.add(desc);
                } else {
                    imageDescs.add(context.getString(R.string.pro_fragment_product_info_detail_pic_desc_default));
                }
            }
        }
        // After the preselection, buildAttrKey resolves selectedAttrs to the first combination, so
        // the dialog can show its price, stock and image at once.
        attrsLoaded = true;
        buildAttrKey();
    }

    /**
     * Applies a count typed in or produced by the plus button. It first rejects anything above
     * 9999, then any value off the grid. For example, with minimum 2 and step 3, the counts 2, 5
     * and 8 pass and 6 fails with a toast. It then checks the new count plus what is already in
     * the cart against stock and limits, and restores the previous count on failure. The count
     * view is updated only when every check passes.
     */
    private void setBuyCount(int count) {
        if (count > 9999) {
            String maxContent = context.getString(R.string.limit_buy_max);
            maxContent = PriceUtils.replaceProductUnit(context, maxContent, product.getUnit());
            ToastUtils.showToast(context, maxContent);
            return;
        }
        if (count >= minBuyNumber && (count - minBuyNumber) % addNumber == 0) {
            int previousCount = buyCount;
            buyCount = count;
            // Outside a panic sale the ceiling is the stock (of the combination if one is
            // selected, else of the product) plus the normal purchase limit; in a panic sale it is
            // the panic quantity plus the per-user limit.
            if (!ProductPromotions.isPanicAvailable(product)) {
                if (product.getStockControl() == 1) {
                    // The quantity already in the cart for the same product and attribute key
                    // counts toward the ceiling: with stock 10 and 4 in the cart, a new count of 7
                    // gives 11, so it is rejected and buyCount returns to its old value.
                    if (buyCount + (findExistingCartItem() == null ? 0 : findExistingCartItem().getCount()) > (selectedAttrs == null ? product.getStock() : selectedAttrs.getStock())) {
                        buyCount = previousCount;
                        ToastUtils.showToast(context, R.string.activity_cart_no_more);
                        return;
                    }
                }
                if (product.isLimitBuy()) {
                    if (product.getLimitBuyNumber() > 0) {
                        if (buyCount + (findExistingCartItem() == null ? 0 : findExistingCartItem().getCount()) > product.getLimitBuyNumber()) {
                            buyCount = previousCount;
                            String toastContent = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                            toastContent = PriceUtils.replaceProductUnit(context, toastContent, product.getUnit());
                            ToastUtils.showToast(context, toastContent);
                            return;
                        }
                    }
                }
            } else {
                // During a panic sale, stock control does not apply; the cap is getPanicCount,
                // checked against the new count plus the count already in the cart.
                if (buyCount + (findExistingCartItem() == null ? 0 : findExistingCartItem().getCount()) > product.getPanicCount()) {
                    buyCount = previousCount;
                    ToastUtils.showToast(context, R.string.activity_cart_no_more);
                    return;
                }
                // A per-user limit of 0 or less means no per-user cap in the panic path.
                if (product.getSingleUserLimitCount() > 0) {
                    if (buyCount + (findExistingCartItem() == null ? 0 : findExistingCartItem().getCount()) > product.getSingleUserLimitCount()) {
                        buyCount = previousCount;
                        String toastContent = String.format(context.getString(R.string.toast_limit_buy), product.getSingleUserLimitCount());
                        toastContent = PriceUtils.replaceProductUnit(context, toastContent, product.getUnit());
                        ToastUtils.showToast(context, toastContent);
                        return;
                    }
                }
            }
            countView.setText(String.valueOf(buyCount));
        } else {
            ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
        }
    }

    /**
     * Builds one attribute group row and adds it to attrContainer. Tapping the selected value
     * clears that group's entries to "noSelected", "" and -1. Tapping another value deselects its
     * siblings and records the new value, its text and its view index. After either change, the
     * key, price, stock and tip are refreshed, and the enabled state of the values is
     * recalculated.
     */
    private void addCustomAttrView(final CustomAttr customAttr, final int index) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout addLayout = (LinearLayout) inflater.inflate(R.layout.mbusiness_view_flow, null);
        TextView textView = (TextView) addLayout.findViewById(R.id.flow_title);
        textView.setText(customAttr.getText());
        final FlowLayout flowLayout = (FlowLayout) addLayout.findViewById(R.id.flow_layout);
        for (final ProductAttrValue customChildAttr : customAttr.getVal()) {
            TextView attrView = (TextView) inflater.inflate(R.layout.mbusiness_view_attr, flowLayout, false);
            attrView.setText(customChildAttr.getVal());
            attrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isSelected()) {
                        v.setSelected(false);
                        selectedAttrValues.set(index, "noSelected");
                        selectedAttrTexts.set(index, "");
                        selectedAttrIndexes.set(index, -1);
                    } else {
                        for (int i = 0; i < flowLayout.getChildCount(); i++) {
                            flowLayout.getChildAt(i).setSelected(false);
                        }
                        v.setSelected(true);
                        selectedAttrValues.set(index, ((TextView) v).getText().toString());
                        selectedAttrTexts.set(index, customAttr.getText() + ":" + ((TextView) v).getText().toString());
                        selectedAttrIndexes.set(index, flowLayout.indexOfChild(v));
                    }
                    buildAttrKey();
                    refreshProductInfo();
                    // countView is assigned in showAttrSelectionDialog after the groups are built,
                    // but clicks arrive only once the dialog is shown, so it is set by then.
                    countView.setText(String.valueOf(buyCount));
                    refreshAttrAvailability();
                }
            });
            flowLayout.addView(attrView);
        }
        // Restores the preselection made by buildAttrLists, so the first view of each group starts
        // selected; -1 leaves the group unselected.
        if (selectedAttrIndexes.get(index) > -1) {
            flowLayout.getChildAt(selectedAttrIndexes.get(index)).setSelected(true);
        }
        attrContainer.addView(addLayout);
    }

    /**
     * Reads a configuration string of digits and reports whether it contains the digit for the
     * given type. For example, "135" gives true for type 3 and false for type 2. An empty string,
     * or a type outside 1 to 6, always gives false.
     */
    public static boolean shouldShowFastCart(Context context, int type) {
        String cartConfig = context.getResources().getString(R.string.show_fast_cart_mall_detail);
        if (TextUtils.isEmpty(cartConfig)) {
            return false;
        }
        switch (type) {
            case 1:
                return cartConfig.contains("1");
            case 2:
                return cartConfig.contains("2");
            case 3:
                return cartConfig.contains("3");
            case 4:
                return cartConfig.contains("4");
            case 5:
                return cartConfig.contains("5");
            case 6:
                return cartConfig.contains("6");
            default:
                return false;
        }
    }

    /**
     * Copies every item of a past order into the cart as a new entry with its stored price and
     * count. Nothing is written unless validation confirms that every product exists; the listener
     * fires only after all items have been added.
     */
    public static void addOrderItemsToCart(final Context context, final Order order, final OnOrderAddedListener listener) {
        final CartStorage cartStorage = CartStorage.getInstance(context);
        validateOrderProducts(context, order, new OnProductsValidListener() {
            @Override
            public void onValid() {
                for (Item singleItem : order.getItems()) {
                    cartStorage.addItem(buildProductData(order, singleItem));
                }
                if (listener != null) {
                    listener.onOrderAdded();
                }
            }
        });
    }

    /**
     * Removes duplicate product ids before asking the API, so items for products 5, 5 and 8 query
     * [5, 8]. If the response holds at least that many results, the order is valid. Fewer results
     * give the partial-invalid toast, and none give the all-invalid toast. A null order, null
     * items or a null listener returns silently. A failed request does nothing, so the listener is
     * never called.
     */
    private static void validateOrderProducts(final Context context, final Order order, final OnProductsValidListener listener) {
        if (order == null || order.getItems() == null || listener == null) {
            return;
        }
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        for (Item singleItem : order.getItems()) {
            if (!ids.contains(singleItem.getProductId())) {
                ids.add(singleItem.getProductId());
            }
        }
        BusinessApi.getInstance().getProductsByIds(ids, new ApiCallbacks.ResultCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> response) {
                if (response != null && response.getResults() != null) {
                    if (response.getResults().size() >= ids.size()) {
                        listener.onValid();
                    } else if (response.getResults().size() != 0) {
                        ToastUtils.showToast(context, R.string.add_cart_some_products_not_valid);
                    } else {
                        ToastUtils.showToast(context, R.string.add_cart_products_not_valid);
                    }
                } else {
                    ToastUtils.showToast(context, R.string.add_cart_products_not_valid);
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Same flow as addOrderItemsToCart for one item; the order is needed only to supply mall,
     * delivery and integral-shop fields to buildProductData.
     */
    public static void addItemToCart(final Context context, final Order order, final Item item, final OnOrderAddedListener listener) {
        final CartStorage cartStorage = CartStorage.getInstance(context);
        validateItemProduct(context, item, new OnProductsValidListener() {
            @Override
            public void onValid() {
                cartStorage.addItem(buildProductData(order, item));
                if (listener != null) {
                    listener.onOrderAdded();
                }
            }
        });
    }

    /**
     * Validates one product id; the outcome rules match validateOrderProducts, and a null item or
     * listener returns without a request.
     */
    private static void validateItemProduct(final Context context, final Item item, final OnProductsValidListener listener) {
        if (item == null || listener == null) {
            return;
        }
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(item.getProductId());
        BusinessApi.getInstance().getProductsByIds(ids, new ApiCallbacks.ResultCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> response) {
                if (response != null && response.getResults() != null) {
                    if (response.getResults().size() >= ids.size()) {
                        listener.onValid();
                    } else if (response.getResults().size() != 0) {
                        ToastUtils.showToast(context, R.string.add_cart_some_products_not_valid);
                    } else {
                        ToastUtils.showToast(context, R.string.add_cart_products_not_valid);
                    }
                } else {
                    ToastUtils.showToast(context, R.string.add_cart_products_not_valid);
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Turns a stored order line into cart data. When the item carries an attribute key, it also
     * turns on stock control. The additional fee is divided by the item count to get a per-unit
     * fee, for example 600 over 3 units gives 200. Order express type 3 maps to post type 2.
     */
    private static ProductData buildProductData(Order order, Item item) {
        ProductData productData = new ProductData();
        productData.setPrice(item.getPrice());
        productData.setTitle(item.getTitle());
        productData.setId(String.valueOf(item.getProductId()));
        if (item.getCustomAttrInfo() != null && item.getCustomAttrInfo().length() > 0) {
            productData.setAttrContent(item.getCustomAttrInfo());
        }
        if (item.getCustomAttrKey() != null && item.getCustomAttrKey().length() > 0) {
            productData.setCustomAttrKey(item.getCustomAttrKey());
            productData.setStockControl(1);
        }
        productData.setCount(item.getCount());
        productData.setImageUrl(item.getCoverIcon());
        productData.setValid(true);
        productData.setChecked(true);
        productData.setMallId(order.getMallId());
        productData.setMallTitle(order.getMallTitle());
        productData.setAdditionalFee(item.getAdditionalFee() / item.getCount());
        if (order.getExpress() == 3) {
            productData.setPostType(2);
        }
        productData.setSpecialOfferType(item.getSpecialOfferType());
        productData.setSpecialOfferId(item.getSpecialOfferId());
        productData.setIntegralShopFlag(order.isIntegralShopFlag());
        productData.setIntegralShopAmount(item.getIntegralShopAmount());
        return productData;
    }

    /**
     * Resolves the current selection into a combination and an id key. It first clears
     * selectedAttrs, then looks the selected values up in getCustomAttrs with List.indexOf on a
     * temporary ProductAttrs, so the match depends on how ProductAttrs defines equality. On a
     * match it stores the combination and joins its ids with dots, for example ["12", "34"]
     * becomes "12.34". It returns "" when no values are held, the product has no combinations, or
     * no combination matches, which includes any "noSelected" group.
     */
    private String buildAttrKey() {
        selectedAttrs = null;
        String key = "";
        if (selectedAttrValues.isEmpty()) {
            return "";
        }
        for (String childAttrValue : selectedAttrValues) {
            key = key + childAttrValue + ",";
        }

        if (product.getCustomAttrs() == null || product.getCustomAttrs().size() == 0) {
            return "";
        } else {
            // This comma-joined form of the values is used only for the log line below.
            String attrValues = key.substring(0, key.length() - 1);
            ProductAttrs tempProductAttrs = new ProductAttrs();
            tempProductAttrs.setAttrs(selectedAttrValues);
            ToastUtils.log("text : " + attrValues);
            int index = product.getCustomAttrs().indexOf(tempProductAttrs);
            if (index < 0 || index >= product.getCustomAttrs().size()) {
                return "";
            }
            selectedAttrs = product.getCustomAttrs().get(index);
            ToastUtils.log("mProductAttrs : " + selectedAttrs);
            String tempString = "";
            for (String id : selectedAttrs.getIds()) {
                tempString = tempString + id + ".";
            }
            return tempString.substring(0, tempString.length() - 1);
        }
    }

    /**
     * Collects every cart entry with this product id, whatever its attribute key, so a product
     * held in several combinations yields several entries.
     */
    private List<ProductData> findCartItems(String productId) {
        List<ProductData> result = new ArrayList<ProductData>();
        if (cartCache.getItems() != null && !cartCache.getItems().isEmpty()) {
            for (ProductData item : cartCache.getItems()) {
                if (item.getId() != null && item.getId().equals(productId)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Decides whether the current count may be bought and shows the reason when it may not. A
     * missing attribute choice stops at once. A failed level check comes next and takes precedence
     * over the stock checks. Then either the normal stock and limit rules or the panic-sale rules
     * apply. The payment and 9999 checks run only if everything before them passed. cartSource 3
     * means an immediate purchase, while 1 means adding to the cart.
     */
    private boolean checkPurchaseLimit(int cartSource) {
        boolean canPurchase = true;
        // 校验商品是否在抢购时间段
        panicActive = product.isPanicSwitch() &&
                product.getPanicStatus() != 2 &&
                product.getPanicCount() > 0 &&
                System.currentTimeMillis() < product.getPanicEnd();
        // 校验商品是否存在属性约束，属性约束不满足则不能加入到购物车
        if (selectedAttrs == null &&
                product.getCustomAttr() != null &&
                !product.getCustomAttr().isEmpty()) {
            // Reached when the product has attribute groups but the selection matches no
            // combination; getAttrTip names the groups still unselected, or the values that were
            // chosen.
            ToastUtils.showToast(context, getAttrTip());
            return false;
        }

        int totalBuyCount = 0;
        // A direct purchase does not merge with the cart, so only buyCount is checked. For
        // example, buyCount 2 with 3 already in the cart gives 5 for source 1 but 2 for source 3.
        if (cartSource == 3) {
            totalBuyCount = buyCount;
        } else {
            totalBuyCount = findExistingCartItem() == null ? buyCount : buyCount + findExistingCartItem().getCount();
        }

        // 会员等级限制检测
        boolean passLevel = true;
        // The level check applies only when the product lists levels and has level switching on; a
        // null level, or one the product does not contain, fails.
        if (product.hasLevels() && product.isLevelSwitch()) {
            passLevel = level != null && product.contain(level);
        }
        if (!passLevel) {
            // When level purchase is enabled, the dialog offers an upgrade that opens an implicit
            // "ixdelin.action.goto" intent with a URI built from the app id; otherwise it only
            // explains which levels may buy.
            if (context.getResources().getInteger(R.integer.member_level_buy_available) == 1) {
                String msg = String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), product.getLevelsText());
                new AlertDialog.Builder(context)
                        .setTitle(R.string.mcommon_level_limit_dialog_title)
                        .setMessage(msg)
                        .setPositiveButton(R.string.text_upper_level, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.levelbuy")));
                                intent.setAction("ixdelin.action.goto");
                                context.startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            } else {
                String msg = String.format(context.getString(R.string.mcommon_level_limit_dialog_content), product.getLevelsText());
                new AlertDialog.Builder(context)
                        .setTitle(R.string.mcommon_level_limit_dialog_title)
                        .setMessage(msg)
                        .setPositiveButton(R.string.mcommon_level_limit_dialog_confirm, null)
                        .show();
            }
            canPurchase = false;
        } else if (!panicActive) {
            // 库存检测
            if (product.getStockControl() == 1) {
                // With stock control on, a selected combination is checked against its own stock,
                // and a product without one against the product stock; in both cases the purchase
                // limit is compared only after stock passes.
                if (selectedAttrs != null){
                    // 含有属性的商品
                    if (selectedAttrs.getStock() == 0) {
                        // A zero-stock combination is rejected only when attrsLoaded is false;
                        // when it is true, none of the branches below runs and canPurchase stays
                        // true.
                        if (!attrsLoaded) {
                            ToastUtils.showToast(context, R.string.product_no_stock);
                            canPurchase = false;
                        }
                    } else if (totalBuyCount > selectedAttrs.getStock()) {
                        ToastUtils.showToast(context, R.string.activity_cart_no_more);
                        canPurchase = false;
                    } else if (product.isLimitBuy() && totalBuyCount > product.getLimitBuyNumber()) {
                        String toastContent = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                        toastContent = PriceUtils.replaceProductUnit(context, toastContent, product.getUnit());
                        ToastUtils.showToast(context, toastContent);
                        canPurchase = false;
                    }
                } else {
                    // 普通商品
                    if (product.getStock() == 0) {
                        ToastUtils.showToast(context, R.string.product_no_stock);
                        canPurchase = false;
                    } else if (totalBuyCount > product.getStock()) {
                        ToastUtils.showToast(context,R.string.activity_cart_no_more);
                        canPurchase = false;
                    } else if (product.isLimitBuy() && totalBuyCount > product.getLimitBuyNumber()) {
                        String toastContent = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                        toastContent = PriceUtils.replaceProductUnit(context, toastContent, product.getUnit());
                        ToastUtils.showToast(context, toastContent);
                        canPurchase = false;
                    }
                }
            } else {
                // Without stock control, only the purchase limit can block the purchase.
                if (product.isLimitBuy() && totalBuyCount > product.getLimitBuyNumber()) {
                    String toastContent = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                    toastContent = PriceUtils.replaceProductUnit(context, toastContent, product.getUnit());
                    ToastUtils.showToast(context, toastContent);
                    canPurchase = false;
                }
            }
        } else {
            // 抢购商品
            if (System.currentTimeMillis() < product.getPanicBegin()) {
                ToastUtils.showToast(context, R.string.pro_product_detail_not_start);
                canPurchase = false;
            } else {
                if (totalBuyCount > product.getPanicCount()) {
                    ToastUtils.showToast(context, R.string.activity_cart_no_more);
                    canPurchase = false;
                } else if (product.isLimitBuy() && totalBuyCount > product.getLimitBuyNumber()) {
                    String toastContent = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                    toastContent = PriceUtils.replaceProductUnit(context, toastContent, product.getUnit());
                    ToastUtils.showToast(context, toastContent);
                    canPurchase = false;
                }
            }
        }

        // 积分支付检测
        if (canPurchase) {
            // When both online payment and payment on delivery are switched off in configuration,
            // the product must allow full integral exchange with scale exactly 100, or it cannot
            // be bought.
            if (context.getResources().getInteger(R.integer.pay_on_line) == 0 &&
                    context.getResources().getInteger(R.integer.pay_on_delivery) == 0 &&
                    (!product.isIntegralExchangePermit() || product.getIntegralExchangeScale() != 100)) {
                ToastUtils.showToast(context, R.string.activity_cart_not_support_integral);
                canPurchase = false;
            }
        }

        // 购买数量大于9999检测
        if (canPurchase && totalBuyCount > 9999) {
            String maxContent = context.getString(R.string.limit_buy_max);
            maxContent = PriceUtils.replaceProductUnit(context, maxContent, product.getUnit());
            ToastUtils.showToast(context, maxContent);
            canPurchase = false;
        }
        return canPurchase;
    }

    /**
     * Builds the bottom sheet for choosing attributes and a count. The views must be looked up
     * before refreshProductInfo and the group rows use them. The add button runs
     * addToCartWithPromotion with source 1. The buy button runs its own checks with source 3 and
     * opens order confirmation. The context must be an Activity, because the window, display and
     * image transition all cast it.
     */
    private void showAttrSelectionDialog() {
        final Dialog dialog = new Dialog(context, R.style.smart_dialog);
        dialog.setContentView(R.layout.mbusiness_layout_property_chose);

        // 加入购物车监听
        dialog.findViewById(R.id.dialog_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed straight away while the promotion fetch and addToCart
                // finish afterwards, so any failure toast appears once the sheet is already gone.
                addToCartWithPromotion(1);
                dialog.dismiss();
            }
        });

        // 立即购买监听
        dialog.findViewById(R.id.dialog_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is required before buying unless fast registration is configured as 1.
                if (context.getResources().getInteger(R.integer.fast_register) != 1 && AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.openLogin(context);
                } else {
                    // Returning here skips the dismiss below, so the sheet stays open when a check
                    // fails and the user can correct the choice.
                    if (!checkPurchaseLimit(3)) {
                        return;
                    }
                    BusinessApi.getInstance().getPromotions(product.getId(), new ApiCallbacks.ResultCallback<List<Promotion>>() {
                        @Override
                        public void onSuccess(List<Promotion> data) {
                            if (data != null && !data.isEmpty()) {
                                specialOfferId = data.get(0).getSpecialOfferObjectId();
                            }
                            ProductData productData = buildCartProductData(buyCount);
                            if (!TextUtils.isEmpty(specialOfferId)) {
                                productData.setSpecialOfferType(3);
                                productData.setSpecialOfferId(specialOfferId);
                            }
                            Intent intent = new Intent(context, OrderConfirmActivity.class);
                            intent.putExtra("intent_key_product_data", productData);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // If promotions fail to load, the order still proceeds, carrying
                            // whatever specialOfferId an earlier fetch may have left.
                            ProductData productData = buildCartProductData(buyCount);
                            Intent intent = new Intent(context, OrderConfirmActivity.class);
                            intent.putExtra("intent_key_product_data", productData);
                            context.startActivity(intent);
                        }
                    });
                }
                dialog.dismiss();
            }
        });

        productImage = (ImageView) dialog.findViewById(R.id.dialog_product_image);
        productImage2 = (ImageView) dialog.findViewById(R.id.dialog_product_image2);
        priceView = (TextView) dialog.findViewById(R.id.dialog_product_price);
        stockView = (TextView) dialog.findViewById(R.id.dialog_stock_control);
        attrView = (TextView) dialog.findViewById(R.id.dialog_attr);
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer on the selected combination's image if it is in the list; with
                // no combination or no matching image, the index becomes 0, the cover.
                int index = selectedAttrs == null ? -1 : imageUrls.indexOf(selectedAttrs.getImage());
                if (index < 0) {
                    index = 0;
                }
                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                intent.putStringArrayListExtra("pics", imageUrls);
                intent.putStringArrayListExtra("texts", imageDescs);
                intent.putExtra("show_number", true);
                intent.putExtra("position", index);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, productImage,
                        context.getString(R.string.slide_image_transition_name));
                ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
            }
        });

        // Runs before the groups exist, so the price and stock reflect the preselected first
        // combination; attrView then shows the chosen-values tip.
        refreshProductInfo();
        attrContainer = (LinearLayout) dialog.findViewById(R.id.dialog_flow_container);
        int index = 0;
        // The rows come from getCustomAttr, the group definitions, in the same order as the
        // selection lists, so each row's index matches its slot in those lists.
        for (CustomAttr customAttr : product.getCustomAttr()) {
            addCustomAttrView(customAttr, index);
            index++;
        }
        // Must run after every group row has been added, because it reaches the rows through
        // attrContainer.getChildAt(0) and getChildAt(1).
        refreshAttrAvailability();

        // Add number picker.
        RelativeLayout priceContain = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.mbusiness_view_flow_count, null);
        ImageButton btnMinus = (ImageButton) priceContain.findViewById(R.id.minus_btn);
        ImageButton btnPlus = (ImageButton) priceContain.findViewById(R.id.add_btn);
        countView = (TextView) priceContain.findViewById(R.id.product_count);
        countView.setText(String.valueOf(buyCount));
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed numbers go through setBuyCount, so they face the same grid, stock and
                // limit checks as the plus button.
                DialogHelper.showNumberInputDialog(context, buyCount, new DialogHelper.NumberCallback() {
                    @Override
                    public void onNumberConfirmed(int number) {
                        setBuyCount(number);
                    }
                });
            }
        });
        TextView limitTv = (TextView) priceContain.findViewById(R.id.limit_buy);
        // The limit label shows the per-user panic limit during a panic sale, or the normal
        // purchase limit otherwise, and only when that limit is positive.
        if (ProductPromotions.isPanicAvailable(product)) {
            if (product.getSingleUserLimitCount() > 0) {
                String limitBuyDesc = this.context.getString(R.string.attr_limit_buy);
                limitTv.setText(String.format(limitBuyDesc, product.getSingleUserLimitCount()));
                PriceUtils.setProductUnit(limitTv, product.getUnit());
            }
        } else if (product.isLimitBuy()) {
            if (product.getLimitBuyNumber() > 0) {
                String limitBuyDesc = this.context.getString(R.string.attr_limit_buy);
                limitTv.setText(String.format(limitBuyDesc, product.getLimitBuyNumber()));
                PriceUtils.setProductUnit(limitTv, product.getUnit());
            }
        }

        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decreasing needs no stock check, only the minimum. For example, with minimum 2
                // and step 3, a count of 5 drops to 2, while a count of 2 would reach -1 and is
                // clamped back to 2 with a toast.
                buyCount = buyCount - addNumber;
                if (buyCount < minBuyNumber) {
                    buyCount = minBuyNumber;
                    ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
                }
                countView.setText(String.valueOf(buyCount));
            }
        });

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increasing goes through setBuyCount, so a step that breaks stock or limits
                // leaves the count unchanged.
                int newBuyCount = buyCount + addNumber;
                setBuyCount(newBuyCount);
            }
        });

        attrContainer.addView(priceContain);
        // The sheet is anchored to the bottom and stretched to the screen width; the width
        // attributes are applied after show.
        Window dlgWindow = dialog.getWindow();
        dlgWindow.setGravity(Gravity.BOTTOM);
        dlgWindow.setWindowAnimations(R.style.dialog_style);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        lp.width = display.getWidth();
        dialog.show();
        dlgWindow.setAttributes(lp);

        // Cleared once the dialog is up, so from now on checkPurchaseLimit rejects a zero-stock
        // combination.
        attrsLoaded = false;
    }


    /**
     * Stores the current count in the cart after checkPurchaseLimit passes. An entry with the same
     * product and attribute key has its count increased. Otherwise a new entry is built from the
     * current selection. It then refreshes every known cart view on the hosting screen and finally
     * notifies cartListener.
     */
    private void addToCart(int source) {

        // 校验用户是否具有加入购物车的条件
        if (!checkPurchaseLimit(source)) {
            return;
        }

        CartStorage cartStorage = CartStorage.getInstance(context);
        // Matching uses the product id and the current attribute key, so the same product in a
        // different combination becomes a separate entry.
        ProductData existingItem = findExistingCartItem();
        if (existingItem != null) {
            existingItem.setCount(buyCount + existingItem.getCount());
            cartStorage.updateItem(existingItem);
        } else {
            ProductData addData = buildCartProductData(buyCount);
            cartStorage.addItem(addData);
        }

        ToastUtils.showAddToCartSuccess(context);
        // 刷新界面
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            android.support.v4.app.Fragment cartContainer =
                    activity.getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_bcart_name));
            if (cartContainer != null) {
                ProductCartSync.getInstance().refreshProducts(context);
            }
            android.support.v4.app.Fragment mainContainer =
                    activity.getSupportFragmentManager().findFragmentByTag("childFragment");
            if (mainContainer != null) {
                if (mainContainer instanceof BusinessCartFragment) {
                    ((BusinessCartFragment) mainContainer).refreshCart();
                }
                if (mainContainer instanceof BusinessMallFragment) {
                    ((BusinessMallFragment) mainContainer).refreshCart();
                }
            }
            android.support.v4.app.Fragment categoryContainer =
                    activity.getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_bcategory_name));
            if (categoryContainer != null) {
                ((BusinessProductCategoryFragment) categoryContainer).refreshCart();
            }
            if (context instanceof BrandProductListActivity) {
                ((BrandProductListActivity) context).refreshCart();
            }
            if (context instanceof FirstCategoryActivity) {
                ((FirstCategoryActivity) context).refreshCart();
            }
            if (context instanceof ProductDetailActivity) {
                ((ProductDetailActivity) context).refreshCart();
            }
            if (context instanceof ProductsActivity) {
                ((ProductsActivity) context).refreshCart();
            }
            if (context instanceof SearchActivity) {
                ((SearchActivity) context).refreshCart();
            }
            if (context instanceof SecondCategoryActivity) {
                ((SecondCategoryActivity) context).refreshCart();
            }
            if (context instanceof ShopActivity) {
                EventBus.getDefault().post(new AMEvent.WaimaiCart());
            }
        }
        // 如果设置了回调监听器，执行回调
        if (cartListener != null) {
            cartListener.onCartAdded();
        }
    }

    /**
     * Builds the text for the attribute line and the missing-choice toast. If any group is
     * "noSelected", it shows the choose prompt followed by the names of the unselected groups.
     * Otherwise it shows the chosen prompt followed by each quoted value. For example, [Red,
     * noSelected] with groups Color and Size yields the prompt and " Size". Exceptions are caught,
     * returning whatever text was built so far.
     */
    private String getAttrTip() {
        String tip = "";
        if (selectedAttrValues == null) {
            return "";
        }
        try {
            if (selectedAttrValues.contains("noSelected")) {
                tip = context.getString(R.string.dialog_attr_tip_choose);
                for (int i = 0; i < selectedAttrValues.size(); i++) {
                    if ("noSelected".equals(selectedAttrValues.get(i))) {
                        tip = tip + " " + product.getCustomAttr().get(i).getText();
                    }
                }
            } else {
                tip = context.getString(R.string.dialog_attr_tip_choosed);
                for (String selectedAttrValue : selectedAttrValues) {
                    tip = tip + " \"" + selectedAttrValue + "\"";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tip;
    }

    /**
     * Fetches the product's promotions before adding. Only the first one's object id is kept, and
     * the add runs whether the fetch succeeds or fails. checkPurchaseLimit therefore runs again
     * inside addToCart after the fetch returns.
     */
    private void addToCartWithPromotion(final int cartSource) {
        BusinessApi.getInstance().getPromotions(product.getId(), new ApiCallbacks.ResultCallback<List<Promotion>>() {
            @Override
            public void onSuccess(List<Promotion> data) {
                if (data != null && !data.isEmpty()) {
                    specialOfferId = data.get(0).getSpecialOfferObjectId();
                }
                addToCart(cartSource);
            }

            @Override
            public void onError(Throwable t) {
                addToCart(cartSource);
            }
        });
    }

    /**
     * Builds the cart entry for the given count. The price comes from the combination, or from the
     * product when no combination is selected, after applying the member discount. An active panic
     * sale replaces the price and stock. A non-empty specialOfferId sets offer type 3. It reads
     * panicActive, so checkPurchaseLimit must have run first.
     */
    private ProductData buildCartProductData(int count) {
        ProductData productData = new ProductData();
        productData.setIntegralShopFlag(product.isIntegralShopFlag());
        productData.setIntegralShopAmount(product.getIntegralShopAmount());
        productData.setIntegralShopPrice(product.getIntegralShopPrice());
        if (selectedAttrs != null) {
            productData.setPrice(MemberDiscount.applyMemberDiscount(context, product.getMemberPriceMap(), selectedAttrs.getPrice()));
            // Falls back to the first product icon, so a product with no icons cannot be built
            // into cart data.
            String imageUrl = !TextUtils.isEmpty(selectedAttrs.getImage()) ? selectedAttrs.getImage() : product.getIcons().get(0);
            productData.setImageUrl(imageUrl);
            productData.setIntegralShopAmount(selectedAttrs.getIntegralShopAmount());
            productData.setIntegralShopPrice(selectedAttrs.getIntegralShopPrice());
        } else {
            productData.setPrice(MemberDiscount.applyMemberDiscount(context, product.getMemberPriceMap(), product.getPrice()));
            productData.setImageUrl(product.getIcons().get(0));
        }
        productData.setId(product.getId());
        String attrText = "";
        // The attribute texts are joined with a full-width comma, so ["Color:Red", "Size:L"]
        // becomes "Color:Red，Size:L"; a product with no attributes gets only its title.
        for (String temp : selectedAttrTexts) {
            attrText = attrText + temp + "，";
        }
        if (attrText.length() > 0) {
            attrText = attrText.substring(0, attrText.length() - 1);
            productData.setTitle(product.getTitle());
            productData.setAttrContent(attrText);
        } else {
            productData.setTitle(product.getTitle());
        }
        productData.setCount(count);
        productData.setOriginalPrice(product.getOriginalPrice());
        productData.setValid(product.isValid());
        productData.setStock(product.getStock());
        productData.setStockControl(product.getStockControl());
        // buildAttrKey also resolves selectedAttrs again, and its key is what findExistingCartItem
        // compares against later.
        productData.setCustomAttrKey(buildAttrKey());

        productData.setIntegralExchangePermit(product.isIntegralExchangePermit());
        productData.setIntegralExchangeScale(product.getIntegralExchangeScale());
        productData.setLabel(subscriptLabel);
        productData.setFreightId(product.getFreightId());
        productData.setChecked(true);
        productData.setNeedPost(product.isNeedPost());
        productData.setPanic(panicActive);
        productData.setHideBalancePay(product.isHideBalancePay());
        // The mall is read without a null check, so every product added here must carry a mall.
        productData.setMallId(product.getMall().getObjectId());
        productData.setMallTitle(product.getMall().getName());
        productData.setPostType(product.getPostType());
        productData.setMallScope(product.getMall());
        productData.setLimitBuy(product.isLimitBuy());
        productData.setLimitBuyNumber(product.getLimitBuyNumber());
        productData.setSerialNumber(product.getSerialNumber());
        productData.setAdditionalFee(product.getAdditionalFee());
        productData.setMinBuyNumber(product.getMinBuyNumber());
        productData.setAddNumber(product.getAddNumber());
        // A panic sale overrides the member price and product stock set above and forces stock
        // control on, with the panic quantity as stock.
        if (panicActive) {
            productData.setPrice(product.getPanicPrice());
            productData.setStock(product.getPanicCount());
            productData.setStockControl(1);
        }
        productData.setSpecialOfferType(0);
        productData.setSpecialOfferId(specialOfferId);
        if (!TextUtils.isEmpty(specialOfferId)) {
            productData.setSpecialOfferType(3);
        }
        List<Product.Category> categoryList = product.getCategories();
        if (categoryList != null && categoryList.size() > 0) {
            List<String> stringList = new ArrayList<String>();
            for (Product.Category categories : categoryList) {
                stringList.add(categories.getName());
            }
            productData.setType(stringList);
        }

        // Joins the raw values with plain commas, so [Red, L] becomes "Red,L", and an empty list
        // gives "".
        String attrValue = "";
        for (String temp : selectedAttrValues) {
            attrValue = attrValue + temp + ",";
        }
        if (attrValue.length() < 1) {
            attrValue = "";
        } else {
            attrValue = attrValue.substring(0, attrValue.length() - 1);
        }
        productData.setAttrText(attrValue);
        return productData;
    }

    /**
     * Enables or disables value views according to combination stock, but only for products with
     * one or two groups. It relies on getCustomAttrs being ordered so that the combinations
     * sharing one value line up with the child views of the other group. For one group, the i-th
     * combination drives the i-th view. The currently selected value is never changed. Any
     * exception, for example a missing child view, is caught and printed.
     */
    private void refreshAttrAvailability() {
        try {
            if (product.getCustomAttrs() == null || product.getCustomAttrs().isEmpty()) {
                return;
            }
            if (product.getCustomAttr() == null || product.getCustomAttr().isEmpty() || product.getCustomAttr().size() > 2) {
                return;
            }
            int size = product.getCustomAttr().size();
            if (size == 1) {
                String attr1 = selectedAttrValues.get(0);
                FlowLayout attrContent = (FlowLayout) attrContainer.getChildAt(0)
                        .findViewById(R.id.flow_layout);
                int index = 0;
                for (ProductAttrs cAttr : product.getCustomAttrs()) {
                    if (!attr1.equals(cAttr.getAttrs().get(0))) {
                        if (cAttr.getStock() > 0) {
                            attrContent.getChildAt(index).setEnabled(true);
                        } else {
                            attrContent.getChildAt(index).setEnabled(false);
                        }
                    }
                    index++;
                }
            } else if (product.getCustomAttr().size() == 2) {
                String attr1 = selectedAttrValues.get(0);
                String attr2 = selectedAttrValues.get(1);
                FlowLayout attrContent1 = (FlowLayout) attrContainer.getChildAt(0).findViewById(R.id.flow_layout);
                FlowLayout attrContent2 = (FlowLayout) attrContainer.getChildAt(1).findViewById(R.id.flow_layout);

                // Both groups chosen: combinations with the chosen first value drive the second
                // group's views in order, and those with the chosen second value drive the first
                // group's. For example, with (Red,S), (Red,L), (Blue,S), (Blue,L) and Red,S
                // chosen, L follows the stock of (Red,L) and Blue follows (Blue,S).
                if (!"noSelected".equals(attr1) && !"noSelected".equals(attr2)) {
                    int index1 = 0;
                    int index2 = 0;
                    for (ProductAttrs cAttr : product.getCustomAttrs()) {
                        if (attr1.equals(cAttr.getAttrs().get(0))) {
                            if (!attr2.equals(cAttr.getAttrs().get(1))) {
                                if (cAttr.getStock() > 0) {
                                    attrContent2.getChildAt(index1).setEnabled(true);
                                } else {
                                    attrContent2.getChildAt(index1).setEnabled(false);
                                }
                            }
                            index1++;
                        }
                        if (attr2.equals(cAttr.getAttrs().get(1))) {
                            if (!attr1.equals(cAttr.getAttrs().get(0))) {
                                if (cAttr.getStock() > 0) {
                                    attrContent1.getChildAt(index2).setEnabled(true);
                                } else {
                                    attrContent1.getChildAt(index2).setEnabled(false);
                                }
                            }
                            index2++;
                        }
                    }
                } else {
                    // Only the first group chosen: every first-group value is enabled, and the
                    // second group follows the stock of the combinations with the chosen first
                    // value.
                    if (!"noSelected".equals(attr1) && "noSelected".equals(attr2)) {
                        for (int i = 0; i < attrContent1.getChildCount(); i++) {
                            attrContent1.getChildAt(i).setEnabled(true);
                        }
                        int index2 = 0;
                        for (ProductAttrs cAttr : product.getCustomAttrs()) {
                            if (attr1.equals(cAttr.getAttrs().get(0))) {
                                if (cAttr.getStock() > 0) {
                                    attrContent2.getChildAt(index2).setEnabled(true);
                                } else {
                                    attrContent2.getChildAt(index2).setEnabled(false);
                                }
                                index2++;
                            }
                        }
                    } else if ("noSelected".equals(attr1) && !"noSelected".equals(attr2)) {
                        for (int i = 0; i < attrContent2.getChildCount(); i++) {
                            attrContent2.getChildAt(i).setEnabled(true);
                        }
                        int index1 = 0;
                        for (ProductAttrs cAttr : product.getCustomAttrs()) {
                            if (attr2.equals(cAttr.getAttrs().get(1))) {
                                if (cAttr.getStock() > 0) {
                                    attrContent1.getChildAt(index1).setEnabled(true);
                                } else {
                                    attrContent1.getChildAt(index1).setEnabled(false);
                                }
                                index1++;
                            }
                        }
                    } else {
                        // Neither group chosen: every value is enabled, so no value is hidden
                        // before a choice is made.
                        for (int i = 0; i < attrContent1.getChildCount(); i++) {
                            attrContent1.getChildAt(i).setEnabled(true);
                        }
                        for (int i = 0; i < attrContent2.getChildCount(); i++) {
                            attrContent2.getChildAt(i).setEnabled(true);
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first cart entry with the same product id whose attribute key is null or equals
     * the current key, or null when the cart is empty or has no match. Each comparison calls
     * buildAttrKey, which also resets and resolves selectedAttrs again.
     */
    private ProductData findExistingCartItem() {
        CartStorage cartStorage = CartStorage.getInstance(context);
        if (cartStorage.getItems() != null && !cartStorage.getItems().isEmpty()) {
            for (ProductData item : cartStorage.getItems()) {
                if (item.getId() != null &&
                        item.getId().equals(product.getId()) &&
                        (item.getCustomAttrKey() == null || item.getCustomAttrKey().equals(buildAttrKey()))) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Updates the dialog's tip, image, price and stock line. The image is the combination's image
     * or the cover, given an http prefix and scaled to 70 by 70, loaded into both image views
     * without the memory cache. It is called only after showAttrSelectionDialog has looked up the
     * views; below the image block, priceView and stockView are used without null checks.
     */
    private void refreshProductInfo() {
        if (attrView != null) {
            attrView.setText(getAttrTip());
        }
        if (priceView != null) {
            String imgUrl = selectedAttrs != null ? selectedAttrs.getImage() : "";
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = product.getCoverIcon();
            }
            imgUrl = ImageUrlUtils.ensureHttpPrefix(imgUrl);
            imgUrl = ImageUrlUtils.buildScaledImageUrl(context, imgUrl, 70, 70);
            ImageLoader.with(context).load(imgUrl).placeholder(R.mipmap.def_item).skipMemoryCache(true).into(productImage);
            ImageLoader.with(context).load(imgUrl).placeholder(R.mipmap.def_item).skipMemoryCache(true).into(productImage2);
        }
        if (stockView != null) stockView.setVisibility(View.VISIBLE);
        if (selectedAttrs != null) {
            priceView.setText(String.format(context.getString(R.string.activity_product_detail_price), PriceUtils.centsToYuan
                    (MemberDiscount.applyMemberDiscount(context,product.getMemberPriceMap(), selectedAttrs.getPrice()))));
            // For integral-shop products, the combination's integral price replaces the discounted
            // price in the text.
            if (product.isIntegralShopFlag()) {
                priceView.setText(String.format(context.getString(R.string.activity_product_detail_price), PriceUtils.centsToYuan
                        (selectedAttrs.getIntegralShopPrice())));
            }
            PriceUtils.showIntegralPrice(priceView, product.isIntegralShopFlag(), selectedAttrs.getIntegralShopAmount(), product.isIntegralShopFlag() ?
                    selectedAttrs.getIntegralShopPrice() : selectedAttrs.getPrice());
            // With stock control on, the combination path returns early and leaves the stock line
            // visible, showing either the no-stock text or the stock count.
            if (product.getStockControl() == 1) {
                if (selectedAttrs.getStock() == 0) {
                    stockView.setText(R.string.product_no_stock);
                    return;
                }
                stockView.setText(String.format(context.getString(R.string.activity_product_detail_stock), selectedAttrs.getStock()));
                PriceUtils.setProductUnit(stockView, product.getUnit());
                return;
            }
        } else {
            priceView.setText(String.format(context.getString(R.string.activity_product_detail_price), PriceUtils.centsToYuan(MemberDiscount.applyMemberDiscount(context, product.getMemberPriceMap(), product.getPrice()))));
            PriceUtils.showIntegralPrice(priceView, product.isIntegralShopFlag(), product.getIntegralShopAmount(), product.isIntegralShopFlag() ?
                    product.getIntegralShopPrice() : product.getPrice());
            PriceUtils.maskPriceIfNotLoggedIn(priceView);
            if (product.getStockControl() == 1) {
                if (product.getStock() == 0) {
                    stockView.setText(R.string.product_no_stock);
                } else {
                    stockView.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    PriceUtils.setProductUnit(stockView, product.getUnit());
                }
            } else {
                stockView.setVisibility(View.INVISIBLE);
            }
        }
        // Reached by every path that did not return early, which is the combination path without
        // stock control and the whole path without a combination, so each of those ends with the
        // stock line hidden.
        stockView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sums the counts of all cart entries for this product id across combinations. For example,
     * entries Red ×2 and Blue ×3 give 5. An empty or missing cart gives 0.
     */
    public int countInCart(String productId) {
        int result = 0;
        List<ProductData> items = cartCache.getItems();
        if (items != null && !cartCache.getItems().isEmpty()) {
            for (ProductData item : cartCache.getItems()) {
                if (item.getId() != null && item.getId().equals(productId)) {
                    result += item.getCount();
                }
            }
        }
        return result;
    }

    /**
     * Starts a purchase for a product. A null product returns at once, leaving the field null.
     * Otherwise the minimum and step are clamped to at least 1 and buyCount starts at the minimum.
     * A product with combinations opens the dialog; one without is checked and added at once. The
     * attribute lists are appended to and never cleared here.
     */
    public void bindProduct(Product product) {
        this.product = product;
        if (this.product == null) {
            return;
        }
        minBuyNumber = this.product.getMinBuyNumber();
        addNumber = this.product.getAddNumber();
        if (minBuyNumber < 1) {
            minBuyNumber = 1;
        }
        if (addNumber < 1) {
            addNumber = 1;
        }
        buyCount = minBuyNumber;
        String subscriptLabel = "";
        // Subscript codes 1 to 4 pick a localized label that is stored on the cart entry; any
        // other code leaves it empty.
        switch (this.product.getSubscript()) {
            case 1:
                subscriptLabel = context.getString(R.string.product_subscript_hot);
                break;
            case 2:
                subscriptLabel = context.getString(R.string.product_subscript_panic);
                break;
            case 3:
                subscriptLabel = context.getString(R.string.product_subscript_recommend);
                break;
            case 4:
                subscriptLabel = context.getString(R.string.product_subscript_special);
                break;
        }
        this.subscriptLabel = subscriptLabel;
        buildAttrLists();
        ArrayList<ProductAttrs> customAttr = this.product.getCustomAttrs();
        if (customAttr != null && !customAttr.isEmpty()) {
            showAttrSelectionDialog();
        } else {
            // 无属性约束，直接加入购物车
            if (findExistingCartItem() != null) {
                // A product already in the cart grows by one step rather than by the minimum. For
                // example, with minimum 5 and step 2, repeated taps give 5, 7 and 9.
                buyCount = addNumber;
            }
            // This check runs before the promotion fetch, so an impossible add makes no request;
            // addToCart checks again once the fetch returns.
            if (!checkPurchaseLimit(1)) {
                return;
            }
            addToCartWithPromotion(1);
        }
    }

    public interface OnOrderAddedListener {
        /**
         * Called only after every item of a validated order, or the single validated item, has
         * been written to the cart.
         */
        void onOrderAdded();
    }

    public interface OnItemChangedListener {
        /**
         * Called after a cart entry has been removed or its count lowered; it is not called when
         * nothing was found or the product has several entries.
         */
        void onItemChanged();
    }

    public interface OnProductsValidListener {
        /**
         * Called only when the API returned at least as many products as distinct ids were
         * requested.
         */
        void onValid();
    }

    /**
     * 减少购物车中商品数量
     *
     * @param product  商品
     * @param listener 回调
     */
    public void decreaseCartItem(Product product, OnItemChangedListener listener) {
        // Replaces the bound product but works with a local minimum and step, leaving the dialog
        // fields untouched. A product with several entries in the cart cannot be decreased here
        // and gets a toast. An entry at the minimum is removed. Otherwise it loses one step,
        // clamped to the minimum with a toast. For example, with minimum 2 and step 3, 5 becomes
        // 2, and 4 would reach 1, so it is set to 2.
        this.product = product;
        if (this.product == null) {
            return;
        }
        int minBuyNumber = this.product.getMinBuyNumber();
        int addNumber = this.product.getAddNumber();
        if (minBuyNumber < 1) {
            minBuyNumber = 1;
        }
        if (addNumber < 1) {
            addNumber = 1;
        }
        CartStorage cartStorage = CartStorage.getInstance(context);
        List<ProductData> existingItem = findCartItems(product.getId());
        if (existingItem == null || existingItem.isEmpty()) {
            return;
        } else if (existingItem.size() > 1) {
            ToastUtils.showToast(context, R.string.waimai_product_adapter_minus_attr_toast);
            return;
        }

        ProductData minusItem = existingItem.get(0);
        if (minusItem.getCount() == minBuyNumber) {
            cartStorage.removeItem(minusItem);
        } else {
            int newCount = minusItem.getCount() - addNumber;
            if (newCount < minBuyNumber) {
                minusItem.setCount(minBuyNumber);
                ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
            } else {
                minusItem.setCount(newCount);
            }
            cartStorage.updateItem(minusItem);
        }

        if (listener != null) {
            listener.onItemChanged();
        }

        // The ShopActivity screen refreshes its cart through an EventBus event rather than a
        // direct call.
        if (context instanceof ShopActivity) {
            EventBus.getDefault().post(new AMEvent.WaimaiCart());
        }
    }
}
