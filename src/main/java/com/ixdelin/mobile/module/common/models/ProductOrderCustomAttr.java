package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class ProductOrderCustomAttr {

    private boolean onlyConsoleFillInSwitch;
    private int userVisible;
    private List<String> value;
    private List<String> notVisibleMemberLevels;

    public boolean isOnlyConsoleFillInSwitch() {
        return onlyConsoleFillInSwitch;
    }

    public int getUserVisible() {
        return userVisible;
    }

    public List<String> getValue() {
        return value;
    }

    public List<String> getNotVisibleMemberLevels() {
        return notVisibleMemberLevels;
    }
}
