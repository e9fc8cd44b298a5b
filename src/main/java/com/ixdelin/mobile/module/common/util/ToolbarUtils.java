/*
 * Sets a Toolbar title chosen from three resource ids. The ids must exist, or Resources throws
 * NotFoundException; tabTitleRes is read only when the navigation title is empty.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

public class ToolbarUtils {

    /**
     * hiddenTitleBoolRes 为 true 时不显示标题；否则显示导航标题，导航标题为空时用 tab 标题
     */
    public static void setupToolbar(Context context, Toolbar toolbar, int hiddenTitleBoolRes, int tabTitleRes, int navTitleRes) {
        Resources res = context.getResources();
        if (res.getBoolean(hiddenTitleBoolRes)) {
            toolbar.setTitle("");
            return;
        }
        String title = res.getString(navTitleRes);
        toolbar.setTitle(TextUtils.isEmpty(title) ? res.getString(tabTitleRes) : title);
    }
}
