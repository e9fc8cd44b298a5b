/*
 * One reservable entry in a list, read through getters only. It holds ids for the item and its
 * mall, texts and a picture, a deposit as a long, a distance, counters, a voucher flag and tags.
 */
package com.ixdelin.mobile.module.reverse.model;

import java.util.List;

public class ReserveItem {

    private String id;
    private String mallId;
    private String name;
    private String subTitle;
    private String pic;
    private long deposit;
    private double distance;
    private int openUp;
    private int totalReserveNum;
    private boolean existsUsableVoucher;
    /**
     * ReserveItemAdapter picks a different view type when this list is non-empty; null and empty
     * are treated alike.
     */
    private List<String> tags;

    public String getId() {
        return id;
    }

    public String getMallId() {
        return mallId;
    }

    public String getName() {
        return name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPic() {
        return pic;
    }

    public long getDeposit() {
        return deposit;
    }

    public double getDistance() {
        return distance;
    }

    public int getOpenUp() {
        return openUp;
    }

    public int getTotalReserveNum() {
        return totalReserveNum;
    }

    public boolean isExistsUsableVoucher() {
        return existsUsableVoucher;
    }

    public List<String> getTags() {
        return tags;
    }
}
