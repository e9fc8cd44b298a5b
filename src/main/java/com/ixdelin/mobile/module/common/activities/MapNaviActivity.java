package com.ixdelin.mobile.module.common.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class MapNaviActivity extends BaseActivity {
}
