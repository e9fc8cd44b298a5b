/*
 * Third-party payment channel entry exposing key, display name, icon and URL strings, all
 * read-only.
 */
package com.ixdelin.mobile.module.common.models;

public class ThridPay {

    private String channelKey;
    private String channelName;
    private String icon;
    private String url;

    public String getChannelKey() {
        return channelKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
