/*
 * Brand entry with an id, title, subtitle, URL and a list of products; LabelArea holds a list of
 * these.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

public class Brand {

    private String objectId;
    private String title;
    private String subtitle;
    private String url;
    private List<Product> products;

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public List<Product> getProducts() {
        return products;
    }
}
