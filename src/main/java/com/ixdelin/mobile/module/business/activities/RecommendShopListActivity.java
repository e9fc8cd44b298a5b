/*
 * Activity with an empty body; all behaviour comes from BaseActivity.
 */
package com.ixdelin.mobile.module.business.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class RecommendShopListActivity extends BaseActivity {
}
