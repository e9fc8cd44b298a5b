/*
 * A BaseActivity subclass without members; all its behaviour is BaseActivity's.
 */
package com.ixdelin.mobile.module.support.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class ChatActivity extends BaseActivity {
}
