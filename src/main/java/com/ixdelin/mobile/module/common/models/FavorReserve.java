/*
 * Favorite entry that adds a subtitle to Favor.
 */
package com.ixdelin.mobile.module.common.models;

public class FavorReserve extends Favor {

    private String subTitle;

    public String getSubTitle() {
        return subTitle;
    }
}
