/*
 * Pairs a country name with its code; both are read-only strings.
 */
package com.ixdelin.mobile.module.common.models;

public class CountryArea {

    private String country;
    private String code;

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }
}
