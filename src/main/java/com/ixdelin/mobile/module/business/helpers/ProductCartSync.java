/*
 * Refreshes stored cart items from the server and hands them to the cart screens. refreshProducts
 * reads the cart, requests current product data by id, and overwrites price, stock, purchase
 * limits, validity and labels. It saves each item through CartStorage.updateItem and then requests
 * mall activities for the cart's malls. Success or failure of that second request ends in
 * applySpecialOffers. That method tags items with special offers, fills promotionMap for
 * getPromotions, and splits items by postType into the lists given to the registered views and
 * count listener. The views and listener sit in fields of the singleton, and any that are null are
 * skipped.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.fragments.CartListView;
import com.ixdelin.mobile.module.business.fragments.ProductListView;
import com.ixdelin.mobile.module.business.models.MallActive;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.Promotion;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductAttrs;
import com.ixdelin.mobile.module.common.util.MemberDiscount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 刷新购物车商品的价格、库存、限购等信息
 */
public class ProductCartSync {

    /**
     * Created lazily on first getInstance; all callers share the views and listener set on it.
     */
    private static ProductCartSync instance;
    private CountListener countListener;
    private ProductListView productListView;
    private CartListView cartView;
    /**
     * Filled by applySpecialOffers and keyed by offer object id; entries are only added or
     * overwritten, so promotions from earlier refreshes stay.
     */
    private HashMap<String, List<Promotion>> promotionMap = new HashMap<>();

    private ProductCartSync() {

    }

    public static ProductCartSync getInstance() {
        if (instance == null) {
            instance = new ProductCartSync();
        }

        return instance;
    }


    /**
     * With null or empty mallActives, offer tagging is skipped and items keep their current
     * special offer fields, but the split and view updates still run. When two offers list the
     * same product id, the offer processed later wins.
     */
    private void applySpecialOffers(Context context, List<MallActive> mallActives, ArrayList<ProductData> cartItems) {
        if (mallActives != null && !mallActives.isEmpty()) {
            HashMap<String, String> productId2ObjectId = new HashMap<>();
            for (MallActive mallActive : mallActives) {
                List<MallActive.MallSpecialOffer> offers = mallActive.getMallSpecialOfferList();
                if (offers != null && !offers.isEmpty()) {
                    for (MallActive.MallSpecialOffer offer : offers) {
                        promotionMap.put(offer.getObjectId(), offer.getInfo());
                        List<Integer> productIdList = offer.getProductIds();
                        if (productIdList != null && !productIdList.isEmpty()) {
                            for (Integer productId : productIdList) {
                                // Product ids are turned into strings so they can be looked up by
                                // ProductData.getId.
                                productId2ObjectId.put(String.valueOf(productId.intValue()), offer.getObjectId());
                            }
                        }
                    }
                }
            }

            for (ProductData productData : cartItems) {
                String objectId = productId2ObjectId.get(productData.getId());
                if (!TextUtils.isEmpty(objectId)) {
                    productData.setSpecialOfferId(objectId);
                    productData.setSpecialOfferType(3);
                } else {
                    // Items with no offer get an empty offer id, while their special offer type is
                    // left unchanged.
                    productData.setSpecialOfferId("");
                }

                // Each item is saved separately, so every call commits and notifies CartStorage
                // listeners.
                CartStorage.getInstance(context).updateItem(productData);
            }
        }

        ArrayList<ProductData> cartRegularProducts = new ArrayList<>();
        ArrayList<ProductData> cartCombinedProducts = new ArrayList<>();
        HashSet<String> mallIds = new HashSet<>();
        for (ProductData productData : cartItems) {
            // Items with postType 2 go to the combined list and their mall ids are collected;
            // every other postType goes to the regular list.
            if (productData.getPostType() != 2) {
                cartRegularProducts.add(productData);
            } else {
                cartCombinedProducts.add(productData);
                mallIds.add(productData.getMallId());
            }
        }
        if (countListener != null) {
            countListener.onCountChanged(cartRegularProducts.size(), cartCombinedProducts.size());
        }
        if (cartView != null) cartView.setProducts(cartRegularProducts);
        if (productListView != null) productListView.setProducts(cartCombinedProducts, mallIds);
    }

    /**
     * Never returns null; an unknown id gives a new empty list.
     */
    public List<Promotion> getPromotions(String productObjectId) {
        List<Promotion> promotions = promotionMap.get(productObjectId);
        return promotions == null ? new ArrayList<>() : promotions;
    }


    /**
     * Each cart id is parsed with Integer.valueOf, so an id that is not numeric throws before any
     * request is sent.
     */
    public void refreshProducts(final Context context) {
        // The cast relies on getItems returning an ArrayList, which holds for its own fallback
        // lists and for Gson's default List type.
        final ArrayList<ProductData> cartItems = (ArrayList<ProductData>) CartStorage.getInstance(context).getItems();
        int[] productIds = new int[cartItems.size()];
        for (int i = 0; i < cartItems.size(); i++) {
            productIds[i] = Integer.valueOf(cartItems.get(i).getId());
        }

        BusinessApi.getInstance().getProducts(productIds, new ApiCallbacks.ResultCallback<MaxResponse<Product>>() {
            @Override
            public void onError(Throwable error) {
                // When the product request fails, items are not refreshed but the views still
                // receive the current cart.
                applySpecialOffers(context, null, cartItems);
            }

            @Override
            public void onSuccess(MaxResponse<Product> response) {
                // A response without results ends the refresh here, and neither the views nor the
                // count listener are updated.
                if (response == null || response.getResults() == null) return;

                for (int i = 0; i < cartItems.size(); i++) {
                    ProductData cartProduct = cartItems.get(i);
                    for (Product product : response.getResults()) {
                        // Each cart item is updated from the first product with the same id; items
                        // with no matching product are left as they were.
                        if (product.getId().equals(cartProduct.getId())) {
                            cartProduct.setTitle(product.getTitle());
                            cartProduct.setIntegralShopFlag(product.isIntegralShopFlag());
                            cartProduct.setIntegralShopAmount(product.getIntegralShopAmount());
                            cartProduct.setIntegralShopPrice(product.getIntegralShopPrice());
                            // The stored variant key is split on dots into values with empty
                            // names. ProductAttrs.equals decides whether the set matches one of
                            // the product's variants. Example: "red.XL" builds the values "red"
                            // and "XL".
                            if (!TextUtils.isEmpty(cartProduct.getCustomAttrKey())) {
                                ProductAttrs productAttrs = new ProductAttrs();
                                for (String value : Arrays.asList(cartProduct.getCustomAttrKey().split("\\."))) {
                                    productAttrs.addAttr("", value);
                                }

                                List<ProductAttrs> customAttrs = product.getCustomAttrs();
                                int index = customAttrs.indexOf(productAttrs);
                                // A matched variant supplies the member-discounted price and stock
                                // and forces stock control on. With no match, the product-level
                                // price, stock and stock control are used.
                                if (index >= 0) {
                                    ProductAttrs currentAttrs = customAttrs.get(index);
                                    cartProduct.setPrice(MemberDiscount.applyMemberDiscount(context, product.getMemberPriceMap(), currentAttrs.getPrice()));
                                    if (product.isIntegralShopFlag()) {
                                        cartProduct.setIntegralShopPrice(currentAttrs.getIntegralShopPrice());
                                        cartProduct.setIntegralShopAmount(currentAttrs.getIntegralShopAmount());
                                    }
                                    cartProduct.setStock(currentAttrs.getStock());
                                    cartProduct.setStockControl(1);
                                } else {
                                    cartProduct.setPrice(MemberDiscount.applyMemberDiscount(context, product.getMemberPriceMap(), product.getPrice()));
                                    cartProduct.setStock(product.getStock());
                                    cartProduct.setStockControl(product.getStockControl());
                                }
                            } else {
                                cartProduct.setPrice(MemberDiscount.applyMemberDiscount(context, product.getMemberPriceMap(), product.getPrice()));
                                cartProduct.setStock(product.getStock());
                                cartProduct.setStockControl(product.getStockControl());
                            }
                            cartProduct.setOriginalPrice(product.getOriginalPrice());
                            if (product.getCategories() != null) {
                                ArrayList<String> categoryNames = new ArrayList<>();
                                for (Product.Category category : product.getCategories()) {
                                    categoryNames.add(category.getName());
                                }
                                cartProduct.setType(categoryNames);
                            }
                            cartProduct.setIntegralExchangePermit(product.isIntegralExchangePermit());
                            cartProduct.setIntegralExchangeScale(product.getIntegralExchangeScale());
                            cartProduct.setFreightId(product.getFreightId());
                            cartProduct.setNeedPost(product.isNeedPost());
                            // An item is valid only when the product is both not expired and
                            // valid.
                            if (!product.isExpire() && product.isValid()) {
                                cartProduct.setValid(true);
                            } else {
                                cartProduct.setValid(false);
                            }

                            int singleUserLimitCount;
                            // An available panic sale replaces the price set above with the panic
                            // price, without the member discount. It also takes stock from the
                            // panic count and always turns on the purchase limit.
                            if (ProductPromotions.isPanicAvailable(product)) {
                                cartProduct.setPanic(true);
                                cartProduct.setPrice(product.getPanicPrice());
                                cartProduct.setStockControl(1);
                                cartProduct.setStock(product.getPanicCount());
                                cartProduct.setLimitBuy(true);
                                singleUserLimitCount = product.getSingleUserLimitCount();
                            } else {
                                cartProduct.setPanic(false);
                                cartProduct.setLimitBuy(product.isLimitBuy());
                                singleUserLimitCount = product.getLimitBuyNumber();
                            }
                            cartProduct.setLimitBuyNumber(singleUserLimitCount);

                            // With stock control on, the count is capped at stock. Example: count
                            // 8 and stock 5 give 5; a stock of 0 gives a count of 0.
                            if (cartProduct.getStockControl() == 1 && cartProduct.getCount() > cartProduct.getStock()) {
                                cartProduct.setCount(cartProduct.getStock());
                            }
                            // The minimum and the step are kept at 1 or more, so the modulo below
                            // never divides by zero.
                            cartProduct.setMinBuyNumber((product.getMinBuyNumber() < 1) ? 1 : product.getMinBuyNumber());
                            cartProduct.setAddNumber((product.getAddNumber() < 1) ? 1 : product.getAddNumber());

                            // Counts above the minimum are rounded down onto minimum plus a
                            // multiple of the step. Example: minimum 2, step 3 and count 7 give
                            // offset (7-2)%3 = 2 and a count of 5. Counts at or below the minimum
                            // are unchanged.
                            if (cartProduct.getCount() - cartProduct.getMinBuyNumber() > 0) {
                                int offset = (cartProduct.getCount() - cartProduct.getMinBuyNumber()) % cartProduct.getAddNumber();
                                cartProduct.setCount(cartProduct.getCount() - offset);
                            }
                            cartProduct.setHideBalancePay(product.isHideBalancePay());
                            cartProduct.setPostType(product.getPostType());
                            cartProduct.setMallScope(product.getMall());
                            cartProduct.setSerialNumber(product.getSerialNumber());
                            cartProduct.setAdditionalFee(product.getAdditionalFee());

                            // Subscript values outside 1 to 4 leave the existing label unchanged.
                            switch (product.getSubscript()) {
                                case 1:
                                    cartProduct.setLabel(context.getString(R.string.product_subscript_hot));
                                    break;
                                case 2:
                                    cartProduct.setLabel(context.getString(R.string.product_subscript_panic));
                                    break;
                                case 3:
                                    cartProduct.setLabel(context.getString(R.string.product_subscript_recommend));
                                    break;
                                case 4:
                                    cartProduct.setLabel(context.getString(R.string.product_subscript_special));
                                    break;
                                default:
                                    break;
                            }
                            cartProduct.setMallId(product.getMallObjectId());
                            cartProduct.setUnit(product.getUnit());

                            CartStorage.getInstance(context).updateItem(cartProduct);
                            break;
                        }
                    }
                }

                // Collects each distinct mall id once, in cart order, as it sends it to
                // getMallActives.
                ArrayList<String> mallIds = new ArrayList<>();
                for (ProductData productData : cartItems) {
                    if (!mallIds.contains(productData.getMallId())) {
                        mallIds.add(productData.getMallId());
                    }
                }
                // applySpecialOffers runs whether this request succeeds or fails, so the views are
                // always updated once product data has arrived.
                BusinessApi.getInstance().getMallActives(mallIds, new ApiCallbacks.ResultCallback<List<MallActive>>() {
                    @Override
                    public void onError(Throwable error) {
                        applySpecialOffers(context, null, cartItems);
                    }

                    @Override
                    public void onSuccess(List<MallActive> mallActives) {
                        applySpecialOffers(context, mallActives, cartItems);
                    }
                });
            }
        });
    }

    /**
     * Each setter replaces the single held reference, and passing null detaches it.
     */
    public void setCountListener(CountListener listener) {
        countListener = listener;
    }

    public void setProductListView(ProductListView productListView) {
        this.productListView = productListView;
    }

    public void setCartView(CartListView cartView) {
        this.cartView = cartView;
    }

    /**
     * Receives the sizes of the regular and combined lists built in applySpecialOffers.
     */
    public interface CountListener {
        void onCountChanged(int regularCount, int combinedCount);
    }
}
