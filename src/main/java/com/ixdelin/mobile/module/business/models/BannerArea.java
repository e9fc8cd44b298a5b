/*
 * Area whose content is a list of banners, read through getBanners.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.NewBanner;

import java.util.List;

public class BannerArea extends Area {

    private List<NewBanner> banners;

    public List<NewBanner> getBanners() {
        return banners;
    }
}
