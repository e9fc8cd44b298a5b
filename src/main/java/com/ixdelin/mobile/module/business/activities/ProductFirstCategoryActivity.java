/*
 * Activity whose static start helper opens it with an explicit intent.
 */
package com.ixdelin.mobile.module.business.activities;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class ProductFirstCategoryActivity extends BaseActivity {

    /**
     * Puts the int id and the title into extras named id and title before starting.
     */
    public static void start(Context context, int id, String title) {
        Intent intent = new Intent(context, ProductFirstCategoryActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
