/*
 * Fee breakdown for an order: total points, an integralForOneYuan rate, and a list of ItemsResult
 * entries each holding its own prices, discounts, additional fee and the limits for points,
 * balance, vouchers and gift cards. itemsResult is the only field with a setter, so the list can
 * be replaced after loading while everything else stays as loaded.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.ArrayList;
import java.util.List;

public class OrderFee {

    private int totalIntegral;
    /**
     * Kept as an int alongside totalIntegral; this class does no conversion between points and
     * money.
     */
    private int integralForOneYuan;
    private List<ItemsResult> itemsResult;

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public int getIntegralForOneYuan() {
        return integralForOneYuan;
    }

    public List<ItemsResult> getItemsResult() {
        return itemsResult;
    }

    public void setItemsResult(List<ItemsResult> itemsResult) {
        this.itemsResult = itemsResult;
    }

    /**
     * One breakdown entry: money amounts are longs, and point and count limits are ints.
     */
    public static class ItemsResult {

        private long realPrice;
        private long freightFee;
        private long specialOfferFee;
        private long levelDiscountFee;
        /**
         * additionalFeeAlias, stored next to it, is a separate string label.
         */
        private long additionalFee;
        private String additionalFeeAlias;
        private int integralShopAmount;
        private int maxIntegral;
        private int availableIntegral;
        private long maxBalance;
        /**
         * Counts and limits here are read as given; nothing checks that availableIntegral stays
         * within maxIntegral or that the voucher count matches maxVoucherFee.
         */
        private int availableVoucherCount;
        private long maxVoucherFee;
        private int availableGiftCardCount;
        /**
         * Boxed Longs, so match gift card ids with equals rather than ==.
         */
        private ArrayList<Long> availableGiftCardIds;
        private long giftCardPrice;

        public long getRealPrice() {
            return realPrice;
        }

        public long getFreightFee() {
            return freightFee;
        }

        public long getSpecialOfferFee() {
            return specialOfferFee;
        }

        public long getLevelDiscountFee() {
            return levelDiscountFee;
        }

        public long getAdditionalFee() {
            return additionalFee;
        }

        public String getAdditionalFeeAlias() {
            return additionalFeeAlias;
        }

        public int getIntegralShopAmount() {
            return integralShopAmount;
        }

        public int getMaxIntegral() {
            return maxIntegral;
        }

        public int getAvailableIntegral() {
            return availableIntegral;
        }

        public long getMaxBalance() {
            return maxBalance;
        }

        public int getAvailableVoucherCount() {
            return availableVoucherCount;
        }

        public long getMaxVoucherFee() {
            return maxVoucherFee;
        }

        public int getAvailableGiftCardCount() {
            return availableGiftCardCount;
        }

        public ArrayList<Long> getAvailableGiftCardIds() {
            return availableGiftCardIds;
        }

        public long getGiftCardPrice() {
            return giftCardPrice;
        }
    }
}
