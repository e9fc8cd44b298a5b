/*
 * Module whose content CustomModuleFragment loads as the page URL, with hideBar controlling the
 * toolbar.
 */
package com.ixdelin.mobile.module.common.models;

public class CustomModule extends Module {

    private String content;
    private boolean hideBar;
    /**
     * needIdentify can be set but has no getter in this class.
     */
    private boolean needIdentify;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHideBar() {
        return hideBar;
    }

    public void setHideBar(boolean hideBar) {
        this.hideBar = hideBar;
    }

    public void setNeedIdentify(boolean needIdentify) {
        this.needIdentify = needIdentify;
    }
}
