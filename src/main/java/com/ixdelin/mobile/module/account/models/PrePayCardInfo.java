/*
 * Read-only prepaid card record that holds only a name.
 */
package com.ixdelin.mobile.module.account.models;

public class PrePayCardInfo {

    private String name;

    public String getName() {
        return name;
    }
}
