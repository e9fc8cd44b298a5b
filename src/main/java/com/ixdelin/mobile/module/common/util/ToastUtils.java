/*
 * Short toasts for text, resources and request errors, plus logging under one shared tag.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixdelin.mobile.module.common.R;

import org.json.JSONObject;

public class ToastUtils {
    /**
     * All three log methods use this tag, so a single filter shows debug, info and error lines.
     */
    private static final String TAG = "ixdelin";

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, Throwable throwable) {
        String message = null;
        try {
            // BaseApi makes the server's error body the message: show its errorMessage
            message = new JSONObject(throwable.getMessage()).optString("errorMessage");
        } catch (Exception ignored) {
        }
        showToast(context, TextUtils.isEmpty(message) ? context.getString(R.string.common_util_request_failed) : message);
    }

    public static void showAddToCartSuccess(Context context) {
        showToast(context, R.string.common_util_add_cart_success);
    }

    public static void log(String message) {
        // String.valueOf turns null into "null", so a null message can still be logged.
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
