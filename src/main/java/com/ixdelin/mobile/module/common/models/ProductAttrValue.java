/*
 * Holds a single attribute value string, exposed read-only.
 */
package com.ixdelin.mobile.module.common.models;

public class ProductAttrValue {

    private String val;

    public String getVal() {
        return val;
    }
}
