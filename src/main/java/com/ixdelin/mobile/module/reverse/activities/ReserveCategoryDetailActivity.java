/*
 * A BaseActivity subclass that adds no members; everything comes from BaseActivity.
 */
package com.ixdelin.mobile.module.reverse.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class ReserveCategoryDetailActivity extends BaseActivity {
}
