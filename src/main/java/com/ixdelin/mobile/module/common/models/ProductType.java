/*
 * Top-level product category holding id, name, icon, a mall reference, a secondary count, a list
 * of SecondCategory children and a mutable selected flag; it implements com.a.a.a.b_2 through
 * getChildItems.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class ProductType implements com.a.a.a.b_2 {

    private int id;
    private String name;
    private String icon;
    private String mallObjectId;
    private int secondaryCount;
    private List<SecondCategory> secondary;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getMallObjectId() {
        return mallObjectId;
    }

    public int getSecondaryCount() {
        return secondaryCount;
    }

    public List<SecondCategory> getSecondary() {
        return secondary;
    }

    /**
     * Returns the same list object as getSecondary, not a copy, so changes made through either
     * show in both; secondaryCount is a separate field and is not recomputed from this list.
     */
    @Override
    public List<?> getChildItems() {
        return secondary;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
