/*
 * Module subtype that stores the display and validity settings of a CMS module. Most fields have
 * setters but no getters, so only forever and validity can be read back through this class.
 */
package com.ixdelin.mobile.module.common.models;

public class CmsModule extends Module {

    private int layout;
    private int listLayout;
    private boolean showCategory;
    private boolean showIndex;
    private String showAlias;
    private boolean forever;
    /**
     * validity is kept as free text; this class neither parses nor checks its format.
     */
    private String validity;
    /**
     * Stores the top-level category display flag, which this class can set but not read back.
     */
    private boolean topLevelCategoryDisplay;

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setListLayout(int listLayout) {
        this.listLayout = listLayout;
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public void setShowAlias(String showAlias) {
        this.showAlias = showAlias;
    }

    public boolean isForever() {
        return forever;
    }

    public void setForever(boolean forever) {
        this.forever = forever;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setTopLevelCategoryDisplay(boolean topLevelCategoryDisplay) {
        this.topLevelCategoryDisplay = topLevelCategoryDisplay;
    }
}
