/*
 * Read-only order record: ids and bill number, the shop, status and shipping codes, price and
 * freight as longs, creation time, buyer remarks, points-shop and community flags, leader income,
 * express tracking fields, split logistics, delivery contact numbers and line items. There are no
 * setters, so each value comes from however the object was built.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.util.ArrayList;
import java.util.List;

public class Order {

    private String id;
    private String billNum;
    private String mallId;
    private String mallTitle;
    /**
     * orderStatus, express, shippingType and orderSplitType are raw ints whose meanings are not
     * defined in this class.
     */
    private int orderStatus;
    private int express;
    private int shippingType;
    private long realPrice;
    private long freightFee;
    private long createdAt;
    private String buyerRemarks;
    private boolean integralShopFlag;
    private boolean communityOrderFlag;
    /**
     * A double, while realPrice and freightFee are longs, so convert before adding them.
     */
    private double leaderIncome;
    private String expressCompanyCode;
    private String expressNum;
    private int orderSplitType;
    /**
     * Split logistics entries, kept apart from orderSplitType and expressNum; the class itself
     * does not keep these fields consistent with one another.
     */
    private ArrayList<OrderSplit> memberOrderSplitLogisticsList;
    private DistInfo distInfo;
    private List<Item> items;

    public String getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public String getMallId() {
        return mallId;
    }

    public String getMallTitle() {
        return mallTitle;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getExpress() {
        return express;
    }

    public int getShippingType() {
        return shippingType;
    }

    public long getRealPrice() {
        return realPrice;
    }

    public long getFreightFee() {
        return freightFee;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getBuyerRemarks() {
        return buyerRemarks;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public boolean isCommunityOrderFlag() {
        return communityOrderFlag;
    }

    public double getLeaderIncome() {
        return leaderIncome;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public int getOrderSplitType() {
        return orderSplitType;
    }

    public ArrayList<OrderSplit> getMemberOrderSplitLogisticsList() {
        return memberOrderSplitLogisticsList;
    }

    public DistInfo getDistInfo() {
        return distInfo;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Phone numbers for the shipper and for the shop.
     */
    public static class DistInfo {

        private String shipperPhone;
        private String mallPhone;

        public String getShipperPhone() {
            return shipperPhone;
        }

        public String getMallPhone() {
            return mallPhone;
        }
    }
}
