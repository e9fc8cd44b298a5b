/*
 * Serializable postal address holding region names, street details, a zone code and coordinates,
 * so it can be put into an Intent or Bundle extra. Some fields have only setters and some only
 * getters. id has no setter, so its value can only be filled from outside, for example by
 * deserialization.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

public class Address implements Serializable {

    private String id;
    private String provinceName;
    private String cityName;
    private String directionName;
    private String zoneAddress;
    private String street;
    private String building;
    private String snippet;
    /**
     * zoneCode is an int here, but Freight.getModeList takes a String. A district code must be
     * turned into six-character text for that lookup's city and province fallback to apply.
     */
    private int zoneCode;
    /**
     * Latitude and longitude stay 0.0 when never set, which cannot be told apart from a real point
     * at 0,0.
     */
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDirectionName(String directionName) {
        this.directionName = directionName;
    }

    public String getZoneAddress() {
        return zoneAddress;
    }

    public void setZoneAddress(String zoneAddress) {
        this.zoneAddress = zoneAddress;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public int getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(int zoneCode) {
        this.zoneCode = zoneCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
