/*
 * Group pricing rule: a floor count and a list of PriceRule tiers, each holding a floor, a ceil
 * and a long price, all read-only.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class GroupRule {

    private int floor;
    private List<PriceRule> priceRules;

    public int getFloor() {
        return floor;
    }

    public List<PriceRule> getPriceRules() {
        return priceRules;
    }

    public static class PriceRule {

        private int floor;
        private int ceil;
        private long price;

        public int getFloor() {
            return floor;
        }

        public int getCeil() {
            return ceil;
        }

        public long getPrice() {
            return price;
        }
    }
}
