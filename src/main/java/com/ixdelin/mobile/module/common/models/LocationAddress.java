/*
 * Serializable location with a name and a detail string, both read-only.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

public class LocationAddress implements Serializable {

    private String name;
    private String detail;

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }
}
