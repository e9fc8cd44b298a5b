/*
 * Read-only record of one recommended user: nickname, level name and icon, each read through a
 * getter.
 */
package com.ixdelin.mobile.module.account.models;

public class RecommendUser {

    private String nickName;
    private String levelName;
    private String icon;

    public String getNickName() {
        return nickName;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getIcon() {
        return icon;
    }
}
