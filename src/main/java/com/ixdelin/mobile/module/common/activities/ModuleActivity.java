/*
 * Hosts one fragment, built by createFragment, inside the layout's container. Subclasses change
 * the fragment by overriding that method.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Module;

/**
 * 模块的独立页面：以 "childFragment" 为 tag 显示 intent 中 module 的 fragment
 */
public class ModuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the fragment itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, createFragment(), "childFragment")
                    .commit();
        }
    }

    /**
     * Requires a Module under the "module" extra. All intent extras, that one included, become the
     * fragment's arguments.
     */
    protected Fragment createFragment() {
        Module module = (Module) getIntent().getSerializableExtra("module");
        return Fragment.instantiate(this, module.getFragmentClassFullName(), getIntent().getExtras());
    }
}
