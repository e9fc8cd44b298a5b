/*
 * Serializable order line holding order, bill and mall ids, product id, title and cover, price and
 * quantities, attribute info, group, gift and delivery state, remark, consume progress, after-sale
 * status, fees and special offer data. Every field has only a getter and the class has no
 * constructor, so values are filled from outside, for example by deserialization.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

public class Item implements Serializable {

    private String orderId;
    private String billNum;
    private String mallId;
    private int productId;
    private String title;
    private String coverIcon;
    /**
     * price and additionalFee are separate long amounts; no total is computed here.
     */
    private long price;
    /**
     * count holds whole units and floatingCount a float quantity. This class stores both without
     * linking one to the other.
     */
    private int count;
    private float floatingCount;
    private String customAttrInfo;
    private String customAttrKey;
    private int groupId;
    private boolean gift;
    private int deliverStatus;
    private String remark;
    private String consumeName;
    /**
     * consumeNum and maxConsumeNum are stored side by side; this class never compares them.
     */
    private int consumeNum;
    private int maxConsumeNum;
    private String saleServiceStatus;
    private long additionalFee;
    private int integralShopAmount;
    private int specialOfferType;
    private String specialOfferId;

    public String getOrderId() {
        return orderId;
    }

    public String getBillNum() {
        return billNum;
    }

    public String getMallId() {
        return mallId;
    }

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public long getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public float getFloatingCount() {
        return floatingCount;
    }

    public String getCustomAttrInfo() {
        return customAttrInfo;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isGift() {
        return gift;
    }

    public int getDeliverStatus() {
        return deliverStatus;
    }

    public String getRemark() {
        return remark;
    }

    public String getConsumeName() {
        return consumeName;
    }

    public int getConsumeNum() {
        return consumeNum;
    }

    public int getMaxConsumeNum() {
        return maxConsumeNum;
    }

    public String getSaleServiceStatus() {
        return saleServiceStatus;
    }

    public long getAdditionalFee() {
        return additionalFee;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }
}
