/*
 * Area subtype holding one list of Quick entries.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

public class QuickArea extends Area {

    private List<Quick> quicks;

    public List<Quick> getQuicks() {
        return quicks;
    }
}
