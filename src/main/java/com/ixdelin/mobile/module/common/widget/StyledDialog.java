/*
 * Dialog that uses the CustomizeDialog style unless the caller passes another theme.
 */
package com.ixdelin.mobile.module.common.widget;

import android.app.Dialog;
import android.content.Context;

import com.ixdelin.mobile.module.common.R;

/**
 * 无标题、透明背景的对话框，内容由布局决定
 */
public class StyledDialog extends Dialog {

    public StyledDialog(Context context) {
        this(context, R.style.CustomizeDialog);
    }

    public StyledDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
