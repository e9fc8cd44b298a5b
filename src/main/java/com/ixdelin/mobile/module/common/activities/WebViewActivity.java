/*
 * Shows a CustomModuleFragment in ModuleActivity's container and gives it the intent extras as
 * arguments, so no Module extra is needed.
 */
package com.ixdelin.mobile.module.common.activities;

import android.support.v4.app.Fragment;

import com.ixdelin.mobile.module.common.fragment.CustomModuleFragment;

public class WebViewActivity extends ModuleActivity {

    @Override
    protected Fragment createFragment() {
        return Fragment.instantiate(this, CustomModuleFragment.class.getName(), getIntent().getExtras());
    }
}
