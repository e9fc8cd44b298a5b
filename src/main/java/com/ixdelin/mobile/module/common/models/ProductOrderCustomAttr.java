/*
 * Definition of a custom order field: key and display name, an integer type, required and
 * onlyConsoleFillInSwitch flags, a userVisible code, the entered values and the member levels it
 * is hidden from. value is the only field with a setter, so entered input replaces the whole list
 * at once.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class ProductOrderCustomAttr {

    private String key;
    private String name;
    private int type;
    private boolean required;
    private boolean onlyConsoleFillInSwitch;
    private int userVisible;
    private List<String> value;
    private List<String> notVisibleMemberLevels;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isOnlyConsoleFillInSwitch() {
        return onlyConsoleFillInSwitch;
    }

    public int getUserVisible() {
        return userVisible;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public List<String> getNotVisibleMemberLevels() {
        return notVisibleMemberLevels;
    }
}
