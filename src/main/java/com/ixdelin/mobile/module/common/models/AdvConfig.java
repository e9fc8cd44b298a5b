/*
 * Ad settings parsed from the adv endpoint: an enabled flag, an interval and a URL.
 */
package com.ixdelin.mobile.module.common.models;

public class AdvConfig {

    private boolean enabled;
    private int interval;
    private String url;

    public boolean isEnabled() {
        return enabled;
    }

    public int getInterval() {
        return interval;
    }

    public String getUrl() {
        return url;
    }
}
