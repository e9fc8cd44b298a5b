/*
 * Read-only promotion record holding an int type, a special-offer object id, a long conditions
 * amount and an int preferential value.
 */
package com.ixdelin.mobile.module.business.models;

public class Promotion {

    private int type;
    private String specialOfferObjectId;
    private long conditionsAmount;
    private int preferential;

    public int getType() {
        return type;
    }

    public String getSpecialOfferObjectId() {
        return specialOfferObjectId;
    }

    public long getConditionsAmount() {
        return conditionsAmount;
    }

    public int getPreferential() {
        return preferential;
    }
}
