/*
 * Holds a list of product ids and a list of Promotion entries. The getters return the fields
 * themselves, and the class has no setters.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.ArrayList;

public class SpecialOfferEntity {

    private ArrayList<String> productIds;
    private ArrayList<Promotion> info;

    public ArrayList<Promotion> getInfo() {
        return info;
    }

    public ArrayList<String> getProductIds() {
        return productIds;
    }
}
