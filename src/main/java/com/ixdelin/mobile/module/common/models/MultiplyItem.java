/*
 * Read-only row record with two integer type codes and several optional payloads: a NewBanner
 * list, child SecondCategory entries, a Product and a single SecondCategory. The class does not
 * tie any code to a payload, and unassigned payloads stay null.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class MultiplyItem {

    private int itemType;
    private int itemTypeLevel;
    private List<NewBanner> bannerList;
    private List<SecondCategory> children;
    private Product product;
    private SecondCategory secondCategory;

    public int getItemType() {
        return itemType;
    }

    public int getItemTypeLevel() {
        return itemTypeLevel;
    }

    public List<NewBanner> getBannerList() {
        return bannerList;
    }

    public List<SecondCategory> getChildren() {
        return children;
    }

    public Product getProduct() {
        return product;
    }

    public SecondCategory getSecondCategory() {
        return secondCategory;
    }
}
