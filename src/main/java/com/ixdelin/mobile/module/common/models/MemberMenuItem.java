/*
 * Read-only menu entry with two name strings, an icon string, split and showRed flags and a click
 * listener. No constructor or setter assigns these fields, so each keeps its Java default unless
 * written by reflection.
 */
package com.ixdelin.mobile.module.common.models;

import android.view.View;

public class MemberMenuItem {

    private String name;
    private String oname;
    private String icon;
    private boolean split;
    private boolean showRed;
    private View.OnClickListener listener;

    public String getName() {
        return name;
    }

    public String getOname() {
        return oname;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSplit() {
        return split;
    }

    public boolean isShowRed() {
        return showRed;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
