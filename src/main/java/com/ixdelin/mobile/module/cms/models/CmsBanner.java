/*
 * Read-only holder for one banner image URL.
 */
package com.ixdelin.mobile.module.cms.models;

public class CmsBanner {

    private String bannerImageUrl;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }
}
