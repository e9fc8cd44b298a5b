/*
 * Read-only shop model covering identity, images, address and type, score and tags, delivery
 * settings with beginMoney and distMoney as ints, distance and coordinates as doubles, monthly
 * sales, an openUp int, two voucher lists and special-offer entries. It has no setters, so every
 * value comes from however the object was constructed. Home cards use the logo and name, and
 * ShopActivity is opened with the objectId.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Voucher;

import java.util.ArrayList;
import java.util.List;

public class BusinessShop {

    private String objectId;
    private String name;
    private String logo;
    private String background;
    private String mallAdsIcon;
    private String address;
    private int type;
    private float score;
    private ArrayList<String> tags;
    private boolean enableDist;
    private int beginMoney;
    private int distMoney;
    /**
     * distance, latitude and longitude are doubles, while the money fields beginMoney and
     * distMoney are ints, so convert before combining them.
     */
    private double distance;
    private double latitude;
    private double longitude;
    private int monthSalesVolume;
    private int openUp;
    private List<Voucher> voucher;
    private List<Voucher> jianVoucher;
    private List<SpecialOfferEntity> specialOfferEntities;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBackground() {
        return background;
    }

    public String getMallAdsIcon() {
        return mallAdsIcon;
    }

    public String getAddress() {
        return address;
    }

    public int getType() {
        return type;
    }

    public float getScore() {
        return score;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public boolean isEnableDist() {
        return enableDist;
    }

    public int getBeginMoney() {
        return beginMoney;
    }

    public int getDistMoney() {
        return distMoney;
    }

    public double getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMonthSalesVolume() {
        return monthSalesVolume;
    }

    public int getOpenUp() {
        return openUp;
    }

    public List<Voucher> getVoucher() {
        return voucher;
    }

    public List<Voucher> getJianVoucher() {
        return jianVoucher;
    }

    public List<SpecialOfferEntity> getSpecialOfferEntities() {
        return specialOfferEntities;
    }
}
