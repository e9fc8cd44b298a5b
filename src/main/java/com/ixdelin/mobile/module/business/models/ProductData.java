/*
 * Mutable, Serializable record of one product line: price, count, stock, spec attributes, mall and
 * special-offer data, and integral settings. Almost every field has a getter and a setter, but
 * attrText has only a setter and groupId only a getter. Identity is narrowed to the id plus the
 * custom attribute key, so two lines that differ only in count, price or checked state compare
 * equal and hash alike. Hash-based collections therefore treat them as one entry.
 */
package com.ixdelin.mobile.module.business.models;

import android.text.TextUtils;

import com.ixdelin.mobile.module.common.models.MallScopeBase;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so each stored field value, including the MallScopeBase and the type list, must
 * itself be serializable for Java serialization to succeed.
 */
public class ProductData implements Serializable {

    /**
     * First half of the identity used by equals and hashCode; TextUtils.equals lets two null ids
     * match.
     */
    private String id;
    private String title;
    private String imageUrl;
    private long price;
    private long originalPrice;
    /**
     * Not part of equality, so updating the count of an object held in a HashSet or HashMap keeps
     * it findable.
     */
    private int count;
    /**
     * Also outside equality and hashing, so it can be toggled while the object sits in a
     * hash-based collection.
     */
    private boolean checked;
    private boolean valid;
    private int stock;
    private int stockControl;
    /**
     * Second half of the identity; attrKey treats null the same as an empty key.
     */
    private String customAttrKey;
    private String attrContent;
    private String attrText;
    private String label;
    private String unit;
    private List<String> type;
    private String freightId;
    private boolean needPost;
    private boolean panic;
    private boolean hideBalancePay;
    private String mallId;
    private String mallTitle;
    private int postType;
    private MallScopeBase mallScope;
    private boolean limitBuy;
    private int limitBuyNumber;
    private String serialNumber;
    private int minBuyNumber;
    private int addNumber;
    private long additionalFee;
    private String specialOfferId;
    private int specialOfferType;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private boolean integralShopFlag;
    private int integralShopAmount;
    private long integralShopPrice;
    private int groupId;

    public String getId() {
        return id;
    }

    /**
     * Changes hashCode, so calling this on an object already stored in a HashSet or HashMap leaves
     * it unreachable under its old bucket.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public void setStockControl(int stockControl) {
        this.stockControl = stockControl;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    /**
     * Like setId, this changes hashCode, so set it before the object goes into any hash-based
     * collection.
     */
    public void setCustomAttrKey(String customAttrKey) {
        this.customAttrKey = customAttrKey;
    }

    public String getAttrContent() {
        return attrContent;
    }

    public void setAttrContent(String attrContent) {
        this.attrContent = attrContent;
    }

    public void setAttrText(String attrText) {
        this.attrText = attrText;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    public String getFreightId() {
        return freightId;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public void setNeedPost(boolean needPost) {
        this.needPost = needPost;
    }

    public boolean isPanic() {
        return panic;
    }

    public void setPanic(boolean panic) {
        this.panic = panic;
    }

    public boolean isHideBalancePay() {
        return hideBalancePay;
    }

    public void setHideBalancePay(boolean hideBalancePay) {
        this.hideBalancePay = hideBalancePay;
    }

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getMallTitle() {
        return mallTitle;
    }

    public void setMallTitle(String mallTitle) {
        this.mallTitle = mallTitle;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public MallScopeBase getMallScope() {
        return mallScope;
    }

    public void setMallScope(MallScopeBase mallScope) {
        this.mallScope = mallScope;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public void setLimitBuy(boolean limitBuy) {
        this.limitBuy = limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public void setLimitBuyNumber(int limitBuyNumber) {
        this.limitBuyNumber = limitBuyNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public void setMinBuyNumber(int minBuyNumber) {
        this.minBuyNumber = minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public void setAddNumber(int addNumber) {
        this.addNumber = addNumber;
    }

    public long getAdditionalFee() {
        return additionalFee;
    }

    public void setAdditionalFee(long additionalFee) {
        this.additionalFee = additionalFee;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public void setIntegralExchangePermit(boolean integralExchangePermit) {
        this.integralExchangePermit = integralExchangePermit;
    }

    public int getIntegralExchangeScale() {
        return integralExchangeScale;
    }

    public void setIntegralExchangeScale(int integralExchangeScale) {
        this.integralExchangeScale = integralExchangeScale;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public void setIntegralShopFlag(boolean integralShopFlag) {
        this.integralShopFlag = integralShopFlag;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public void setIntegralShopAmount(int integralShopAmount) {
        this.integralShopAmount = integralShopAmount;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public void setIntegralShopPrice(long integralShopPrice) {
        this.integralShopPrice = integralShopPrice;
    }

    public int getGroupId() {
        return groupId;
    }

    // one cart line per product and chosen spec
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof ProductData)) {
            return false;
        }
        ProductData other = (ProductData) o;
        // Both parts must match. Example: id 7 with a null key equals id 7 with an empty key,
        // because attrKey maps null to empty, but it does not equal id 7 with key red.
        return TextUtils.equals(id, other.id) && TextUtils.equals(attrKey(), other.attrKey());
    }

    @Override
    public int hashCode() {
        // Uses the same two parts as equals, so equal objects always hash alike. For example, id 7
        // and key red hash as the string 7|red, and a null id becomes the text null through string
        // concatenation.
        return (id + "|" + attrKey()).hashCode();
    }

    /**
     * Normalises a null key to empty so equals and hashCode agree for products whose key was never
     * set.
     */
    private String attrKey() {
        return customAttrKey == null ? "" : customAttrKey;
    }
}
