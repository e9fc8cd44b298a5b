/*
 * Keeps the shopping cart as one Gson-serialized CartData stored under the "items" key in a
 * private SharedPreferences file, behind a lazily created singleton. Reads go through getItems,
 * which caches the parsed cart until a write marks it stale. Each write (addItem, updateItem,
 * removeItem) loads a fresh copy from storage, changes it and saves it back through saveObject.
 * saveObject commits synchronously and then calls every registered Listener. Items are matched
 * with ProductData.equals. If the first getInstance call passes a null Context, preferences and
 * editor stay null, so reads return an empty list and writes are dropped without notifying anyone.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.models.ProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车本地储存
 */
public class CartStorage {

    /**
     * Created once by the first getInstance call; only that call's Context is ever used.
     */
    private static CartStorage instance;
    private static Gson gson = new Gson();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Stays null until the first addListener call.
     */
    private List<Listener> listeners;
    /**
     * Parsed cart that getItems returns while needsReload is false.
     */
    private CartData cartData;
    /**
     * Starts true so the first getItems reads storage; saveObject sets it back to true on every
     * write so the cache is re-read afterwards.
     */
    private boolean needsReload = true;
    private Context appContext;

    private CartStorage(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            // Holding the application context keeps this long-lived singleton from referencing a
            // short-lived caller context such as an Activity.
            preferences = appContext.getSharedPreferences("cart_b2b2c", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static CartStorage getInstance(Context context) {
        if (instance == null) {
            instance = new CartStorage(context);
        }

        return instance;
    }

    /**
     * Returns null when there is no preferences file or nothing is stored under the key; a parse
     * failure surfaces as IllegalArgumentException rather than a Gson exception.
     */
    private <T> T loadObject(String key, Class<T> cls) {
        if (preferences == null) {
            return null;
        } else {
            String json = preferences.getString(key, null);
            if (json == null) {
                return null;
            } else {
                try {
                    return gson.fromJson(json, cls);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Object storaged with key " + key + " is instanceof other class");
                }
            }
        }
    }

    private void saveObject(String key, Object object) {
        if (object == null) {
            throw new IllegalArgumentException("object is null");
        } else if (key.equals("") || key == null) {
            throw new IllegalArgumentException("key is empty or null");
        } else {
            // The cache is marked stale before the write and even when editor is null, so the next
            // getItems always goes back to storage.
            needsReload = true;
            if (editor != null) {
                editor.putString(key, gson.toJson(object));
                commitChanges();
            }
        }
    }

    private void commitChanges() {
        if (editor != null) {
            // commit() writes synchronously, so listeners called next already see the new data
            // through getItems, since needsReload is true.
            editor.commit();
            notifyListeners();
        }
    }

    private void notifyListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            for (Listener listener : listeners) {
                listener.onChanged();
            }

        }
    }

    /**
     * When a cart is cached, the returned list is the cached object's own list, so callers that
     * change it also change the cache until the next reload.
     */
    public List<ProductData> getItems() {
        if (needsReload) {
            cartData = loadObject("items", CartData.class);
            needsReload = false;
        }

        if (cartData == null) {
            return new ArrayList();
        } else {
            return cartData.getItems() == null ? new ArrayList() : cartData.getItems();
        }
    }

    /**
     * Null listeners and listeners already registered are ignored.
     */
    public void addListener(Listener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList();
            }

            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

        }
    }

    /**
     * Returns false without saving when nothing is stored; otherwise copies the incoming fields
     * into the first stored item equal to it and saves the whole cart, returning whether a match
     * was found.
     */
    public boolean updateItem(ProductData item) {
        CartData data = loadObject("items", CartData.class);
        if (data == null) {
            return false;
        } else {
            boolean flag = false;

            // Fields are copied one by one, so a stored field that is not listed here keeps its
            // old value after an update.
            for (ProductData _item : data.getItems()) {
                if (_item.equals(item)) {
                    _item.setId(item.getId());
                    _item.setCount(item.getCount());
                    _item.setImageUrl(item.getImageUrl());
                    _item.setPrice(item.getPrice());
                    _item.setTitle(item.getTitle());
                    _item.setOriginalPrice(item.getOriginalPrice());
                    _item.setValid(item.isValid());
                    _item.setStock(item.getStock());
                    _item.setStockControl(item.getStockControl());
                    _item.setCustomAttrKey(item.getCustomAttrKey());
                    _item.setIntegralExchangePermit(item.isIntegralExchangePermit());
                    _item.setIntegralExchangeScale(item.getIntegralExchangeScale());
                    _item.setAttrContent(item.getAttrContent());
                    _item.setLabel(item.getLabel());
                    _item.setChecked(item.isChecked());
                    _item.setFreightId(item.getFreightId());
                    _item.setNeedPost(item.isNeedPost());
                    _item.setType(item.getType());
                    _item.setPanic(item.isPanic());
                    _item.setHideBalancePay(item.isHideBalancePay());
                    _item.setMallId(item.getMallId());
                    _item.setMallTitle(item.getMallTitle());
                    _item.setPostType(item.getPostType());
                    _item.setMallScope(item.getMallScope());
                    _item.setLimitBuy(item.isLimitBuy());
                    _item.setLimitBuyNumber(item.getLimitBuyNumber());
                    _item.setSerialNumber(item.getSerialNumber());
                    _item.setMinBuyNumber(item.getMinBuyNumber());
                    _item.setAddNumber(item.getAddNumber());
                    _item.setAdditionalFee(item.getAdditionalFee());
                    _item.setSpecialOfferId(item.getSpecialOfferId());
                    _item.setSpecialOfferType(item.getSpecialOfferType());
                    _item.setIntegralShopFlag(item.isIntegralShopFlag());
                    _item.setIntegralShopAmount(item.getIntegralShopAmount());
                    _item.setIntegralShopPrice(item.getIntegralShopPrice());
                    flag = true;
                    break;
                }
            }

            saveObject("items", data);
            return flag;
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null && listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns false when nothing is stored; otherwise removes the first equal item, saves, and
     * reports whether one was removed.
     */
    public boolean removeItem(ProductData item) {
        CartData data = loadObject("items", CartData.class);
        if (data == null) {
            return false;
        } else {
            boolean flag = false;

            for (ProductData _item : data.getItems()) {
                if (_item.equals(item)) {
                    data.getItems().remove(_item);
                    flag = true;
                    // Leaving the for-each right after the removal keeps the iterator from
                    // advancing over a list it just changed, which would throw
                    // ConcurrentModificationException.
                    break;
                }
            }

            saveObject("items", data);
            return flag;
        }
    }

    /**
     * A new item is appended and true is returned. For an item already present, the counts are
     * merged into the passed object and written through updateItem, and false is returned.
     * Example: stored count 2 and incoming count 3 set item's count to 5.
     */
    public boolean addItem(ProductData item) {
        CartData data = loadObject("items", CartData.class);
        if (data == null) {
            // An empty cart is created on first use, so the stored JSON always holds an items
            // array after the first add.
            List<ProductData> items = new ArrayList();
            data = new CartData();
            data.setItems(items);
        }

        if (!data.getItems().contains(item)) {
            data.getItems().add(item);
            saveObject("items", data);
            return true;
        } else {
            int orgCount = data.getItems().get(data.getItems().indexOf(item)).getCount();
            item.setCount(orgCount + item.getCount());
            updateItem(item);
            return false;
        }
    }

    public interface Listener {
        void onChanged();
    }

    /**
     * JSON container for the cart list; getItems creates the list on demand, so callers can add to
     * it without a null check.
     */
    public class CartData {
        private List<ProductData> items;

        public CartData() {
        }

        public List<ProductData> getItems() {
            if (items == null) {
                items = new ArrayList();
            }

            return items;
        }

        public void setItems(List<ProductData> items) {
            this.items = items;
        }

    }
}
