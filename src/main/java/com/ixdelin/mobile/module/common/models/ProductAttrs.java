/*
 * One product attribute combination: parallel lists of attribute values and their ids, plus its
 * image, price, integral-shop price and amount, and stock. addAttr appends to both lists together
 * so that index i of attrs pairs with index i of ids, and equals identifies a combination by those
 * lists.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;

public class ProductAttrs {

    private ArrayList<String> attrs;
    private ArrayList<String> ids;
    private String image;
    private long price;
    private long integralShopPrice;
    private int integralShopAmount;
    private int stock;

    public ArrayList<String> getAttrs() {
        return attrs;
    }

    /**
     * Replaces attrs alone and leaves ids as they were, so afterwards the two lists need not line
     * up.
     */
    public void setAttrs(ArrayList<String> attrs) {
        this.attrs = attrs;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public String getImage() {
        return image;
    }

    public long getPrice() {
        return price;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public int getStock() {
        return stock;
    }

    /**
     * Creates each list on first use, so an object whose lists are still null can take attributes.
     */
    public void addAttr(String attr, String id) {
        if (attrs == null) {
            attrs = new ArrayList<>();
        }
        if (ids == null) {
            ids = new ArrayList<>();
        }
        attrs.add(attr);
        ids.add(id);
    }

    // the same ids (when both have them) or else the same attribute values
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProductAttrs)) {
            return false;
        }
        ProductAttrs other = (ProductAttrs) o;
        // ids decide only when this side has a non-empty list and the other side's list is
        // non-null; if the other side's list is empty, the result is false with no fallback to
        // attrs. Example: ids [1,2] against [1,2] is true even when attrs differ.
        if (ids != null && !ids.isEmpty() && other.ids != null) {
            return ids.equals(other.ids);
        }
        // Null attrs on this side give false, even when the other side's attrs are also null.
        return attrs != null && attrs.equals(other.attrs);
    }
}
