/*
 * Read-only period with a title, long start and end values, and a list of Products. The getter
 * returns the stored list itself, so changes made through it alter this object.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

public class PanicPeriod {

    private String title;
    private long start;
    private long end;
    private List<Product> products;

    public String getTitle() {
        return title;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public List<Product> getProducts() {
        return products;
    }
}
