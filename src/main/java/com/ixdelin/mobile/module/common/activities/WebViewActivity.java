package com.ixdelin.mobile.module.common.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class WebViewActivity extends BaseActivity {
}
