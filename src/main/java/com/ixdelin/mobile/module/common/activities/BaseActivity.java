/*
 * Common base for the activities, adding nothing to AppCompatActivity.
 */
package com.ixdelin.mobile.module.common.activities;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
