/*
 * Activity with an empty body; all behaviour comes from BaseActivity.
 */
package com.ixdelin.mobile.module.account.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class MessageDetailActivity extends BaseActivity {
}
