/*
 * Shows a titled list dialog for one ShareContent with two choices. One copies the share URL to
 * the clipboard and shows a toast; the other sends the title and URL as plain text through the
 * system chooser. The activity supplies strings and services and starts the chooser.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ShareContent;

/**
 * 分享：复制链接，或交给系统分享
 */
public class ShareDialog {
    private Activity activity;
    private ShareContent content;

    public ShareDialog(Activity activity, ShareContent content) {
        this.activity = activity;
        this.content = content;
    }

    public void show() {
        String[] items = {activity.getString(R.string.common_util_share_copy_link), activity.getString(R.string.common_util_share_more)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_util_share_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the item index: 0 is the copy entry, and any other value is the
                        // system share entry, matching the order of items.
                        if (which == 0) {
                            copyLink();
                        } else {
                            shareText();
                        }
                    }
                })
                .show();
    }

    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The title becomes the clip's label and the URL its content, so only the URL is pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText(content.getTitle(), content.getShareUrl()));
        ToastUtils.showToast(activity, R.string.common_util_share_link_copied);
    }

    private void shareText() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With an empty title only the URL is sent; otherwise the title, a newline, then the URL.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content.getTitle())
                ? content.getShareUrl() : content.getTitle() + "\n" + content.getShareUrl());
        // createChooser shows the app picker every time instead of going to a remembered default
        // app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.common_util_share_title)));
    }
}
