/*
 * Shows a message from a string resource with a single OK button, whose click goes to the given
 * listener; the dialog appears immediately.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    public static void showAlert(Activity activity, int messageResId, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, okListener)
                .show();
    }
}
