/*
 * A read-only product summary: id, title, cover icon and a price stored as a long.
 */
package com.ixdelin.mobile.module.feed.models;

public class Product {

    private String id;
    private String title;
    private String coverIcon;
    private long price;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public long getPrice() {
        return price;
    }
}
