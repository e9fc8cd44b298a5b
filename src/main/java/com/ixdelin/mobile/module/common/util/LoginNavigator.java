package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.R;

public class LoginNavigator {

    public static void openLogin(Context context) {
        context.startActivity(loginIntent(context));
    }

    public static void openLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(loginIntent(activity), requestCode);
    }

    private static Intent loginIntent(Context context) {
        Intent intent = new Intent("ixdelin.action.goto");
        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.login")));
        return intent;
    }
}
