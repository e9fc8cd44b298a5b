/*
 * Plain holder for one province's code and display name.
 */
package com.ixdelin.mobile.module.common.widget.wheel.model;

public class ProvinceItem {
    public String code;
    public String name;
}
