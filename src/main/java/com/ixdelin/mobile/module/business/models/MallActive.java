/*
 * Shop-level special offers: each entry carries an objectId, its list of Promotion info and a list
 * of product ids.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

public class MallActive {

    private List<MallSpecialOffer> mallSpecialOfferList;

    public List<MallSpecialOffer> getMallSpecialOfferList() {
        return mallSpecialOfferList;
    }

    public static class MallSpecialOffer {

        private String objectId;
        private List<Promotion> info;
        private List<Integer> productIds;

        public String getObjectId() {
            return objectId;
        }

        public List<Promotion> getInfo() {
            return info;
        }

        /**
         * Boxed Integers, so use equals or unbox before comparing with an int product id.
         */
        public List<Integer> getProductIds() {
            return productIds;
        }
    }
}
