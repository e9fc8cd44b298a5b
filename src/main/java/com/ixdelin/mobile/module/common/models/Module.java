/*
 * Serializable descriptor of one app module: a module key, an order value, fully qualified
 * fragment and activity class names, a display name and title, a drawable resource id and
 * title-visibility flags. The eight-argument constructor fills exactly those first eight fields.
 * navTitle, hiddenNavTitle and tag start as null or false and change only through setters. name
 * has a getter but no setter, so after the no-argument constructor it stays null unless written by
 * reflection.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

public class Module implements Serializable {

    private String module;
    private int order;
    /**
     * Kept as plain strings rather than Class objects, so nothing here checks that the named
     * classes exist; a wrong name surfaces only where the string is resolved.
     */
    private String fragmentClassFullName;
    private String activityClassFullName;
    private String name;
    private String title;
    /**
     * An Android resource id, which is generated at build time and can differ between builds, so a
     * serialized Module carrying it is only meaningful to the same build.
     */
    private int drawableResID;
    private boolean hiddenTitle;
    private boolean hiddenNavTitle;
    private String navTitle;
    private String tag;

    /**
     * Leaves every field at its default; callers fill what they need through the setters.
     */
    public Module() {
    }

    public Module(String module, int order, String fragmentClassFullName, String activityClassFullName, String name, String title, int drawableResID, boolean hiddenTitle) {
        this.module = module;
        this.order = order;
        this.fragmentClassFullName = fragmentClassFullName;
        this.activityClassFullName = activityClassFullName;
        this.name = name;
        this.title = title;
        this.drawableResID = drawableResID;
        this.hiddenTitle = hiddenTitle;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getFragmentClassFullName() {
        return fragmentClassFullName;
    }

    public void setFragmentClassFullName(String fragmentClassFullName) {
        this.fragmentClassFullName = fragmentClassFullName;
    }

    public String getActivityClassFullName() {
        return activityClassFullName;
    }

    public void setActivityClassFullName(String activityClassFullName) {
        this.activityClassFullName = activityClassFullName;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawableResID() {
        return drawableResID;
    }

    public void setDrawableResID(int drawableResID) {
        this.drawableResID = drawableResID;
    }

    public boolean isHiddenTitle() {
        return hiddenTitle;
    }

    public void setHiddenTitle(boolean hiddenTitle) {
        this.hiddenTitle = hiddenTitle;
    }

    public boolean isHiddenNavTitle() {
        return hiddenNavTitle;
    }

    public void setHiddenNavTitle(boolean hiddenNavTitle) {
        this.hiddenNavTitle = hiddenNavTitle;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
