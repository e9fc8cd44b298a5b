/*
 * Home voucher section from getHomeVouchers: a title, module type, keep-show switch and the
 * voucher list.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class HomeVoucherResponse {

    private String title;
    private int moduleType;
    private boolean keepShowSwitch;
    private List<Voucher> vouchers;

    public String getTitle() {
        return title;
    }

    public int getModuleType() {
        return moduleType;
    }

    public boolean isKeepShowSwitch() {
        return keepShowSwitch;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }
}
