/*
 * Share domain reply from getShareDomain, holding one cName string.
 */
package com.ixdelin.mobile.module.common.models;

public class Domain {

    private String cName;

    public String getcName() {
        return cName;
    }
}
