/*
 * BaseActivity with a static start helper that opens it from the given Activity through an
 * explicit intent carrying no extras.
 */
package com.ixdelin.mobile.module.common.activities;

import android.app.Activity;
import android.content.Intent;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class AdvActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AdvActivity.class));
    }
}
