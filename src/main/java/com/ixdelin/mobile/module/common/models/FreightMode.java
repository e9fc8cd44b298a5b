/*
 * One freight option: a numeric express code and an alias, both settable.
 */
package com.ixdelin.mobile.module.common.models;

public class FreightMode {

    private int express;
    private String alias;

    public int getExpress() {
        return express;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
