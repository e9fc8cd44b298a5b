/*
 * Recursive category node with id, name, icon, flag, a product count, a children count, a list of
 * child SecondCategory nodes and a mutable selected flag. childrenCount is stored apart from
 * children and nothing here keeps the two in step, so read the list itself when its contents
 * matter.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class SecondCategory {

    private int id;
    private String name;
    private String icon;
    private int flag;
    private int prodCount;
    private int childrenCount;
    private List<SecondCategory> children;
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

    public int getFlag() {
        return flag;
    }

    public int getProdCount() {
        return prodCount;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public List<SecondCategory> getChildren() {
        return children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
