/*
 * Loads the web modules from the app's configuration and checks their order, that a hidden module
 * is placed last with order 1000, the activity class taken from a string resource, and the icon
 * resource. It also checks that no article modules are configured.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModuleLoaderTest {

    @Test
    public void webModulesReadFromCustomJson() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<? extends Module> modules = ModuleLoader.loadModules(context);

        assertEquals(2, modules.size());
        assertEquals("about", modules.get(0).getModule());
        // The list comes out in order: about with order 3 first, then the hidden help module.
        assertEquals(3, modules.get(0).getOrder());
        // a hidden module is put last, at 1000
        assertEquals("help", modules.get(1).getModule());
        assertEquals(1000, modules.get(1).getOrder());
        // The hidden module's activity class name is the one given in the string resource.
        assertEquals(context.getString(R.string.module_custom_full_activity_class_name),
                modules.get(1).getActivityClassFullName());
        assertEquals(R.mipmap.btn_custom_normal, modules.get(0).getDrawableResID());

        // no article modules are configured
        assertFalse(CmsModuleLoader.hasModules(context));
    }
}
