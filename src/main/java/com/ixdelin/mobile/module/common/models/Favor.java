/*
 * Base favorite entry with a title, picture, long price and validate flag, extended by the product
 * and reserve forms.
 */
package com.ixdelin.mobile.module.common.models;

public class Favor {

    private String title;
    private String pic;
    private long price;
    private boolean validate;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public long getPrice() {
        return price;
    }

    public boolean isValidate() {
        return validate;
    }
}
