/*
 * Carries only a name, exposed through its getter.
 */
package com.ixdelin.mobile.module.reverse.model;

public class ReserveSortBean {

    private String name;

    public String getName() {
        return name;
    }
}
