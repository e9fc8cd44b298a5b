/*
 * Category parsed from mallshop/categories, holding a numeric flag and a name.
 */
package com.ixdelin.mobile.module.common.models;

public class CommonCategoryMongo {

    private int flag;
    private String name;

    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }
}
