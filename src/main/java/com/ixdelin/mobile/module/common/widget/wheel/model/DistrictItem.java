/*
 * Plain holder for one district's code and display name.
 */
package com.ixdelin.mobile.module.common.widget.wheel.model;

public class DistrictItem {
    public String code;
    public String name;
}
