/*
 * A custom attribute: its display text and the list of ProductAttrValue entries under it.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class CustomAttr {

    private String text;
    private List<ProductAttrValue> val;

    public String getText() {
        return text;
    }

    public List<ProductAttrValue> getVal() {
        return val;
    }
}
