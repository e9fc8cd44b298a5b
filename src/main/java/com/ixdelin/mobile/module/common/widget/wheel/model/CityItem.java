/*
 * Plain holder for one city's code and display name.
 */
package com.ixdelin.mobile.module.common.widget.wheel.model;

public class CityItem {
    public String code;
    public String name;
}
