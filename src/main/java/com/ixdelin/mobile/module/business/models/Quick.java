/*
 * Read-only entry with a name, an image URL, a jump URL, an int type code, and NewBanner Category
 * and Custom values. Nothing here ties a type code to which of these values applies.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.NewBanner;

public class Quick {

    private String quickName;
    private String quickImageUrl;
    private String jumpUrl;
    private int quickTypes;
    private NewBanner.Category category;
    private NewBanner.Custom custom;

    public String getQuickName() {
        return quickName;
    }

    public String getQuickImageUrl() {
        return quickImageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getQuickTypes() {
        return quickTypes;
    }

    public NewBanner.Category getCategory() {
        return category;
    }

    public NewBanner.Custom getCustom() {
        return custom;
    }
}
