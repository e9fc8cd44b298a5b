/*
 * Activity that declares no members beyond what BaseActivity gives it.
 */
package com.ixdelin.mobile.module.feed.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class DetailVideoActivity extends BaseActivity {
}
