/*
 * Shop category returned by the int-id getShopCategory request.
 */
package com.ixdelin.mobile.module.common.models;

public class Category {

    private int id;
    private String mallObjectId;
    private String name;
    private int secondaryCount;

    public int getId() {
        return id;
    }

    public String getMallObjectId() {
        return mallObjectId;
    }

    public String getName() {
        return name;
    }

    /**
     * True only when secondaryCount is positive; zero or a negative count gives false.
     */
    public boolean hasSecond() {
        return secondaryCount > 0;
    }
}
