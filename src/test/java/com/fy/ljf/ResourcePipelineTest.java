/*
 * Checks under Robolectric that the app and module R classes resolve app_name consistently. The
 * common module's id must equal the app's, the reverse module's text must match the app's, and the
 * business module's text must be a fixed expected value.
 */
package com.fy.ljf;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void moduleRAndAppRNameTheSameResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The ids must be equal, not only the texts they resolve to.
        assertEquals(R.string.app_name, com.ixdelin.mobile.module.common.R.string.app_name);
        assertEquals(context.getString(R.string.app_name),
                context.getString(com.ixdelin.mobile.module.reverse.R.string.app_name));
        assertEquals("商城", context.getString(com.ixdelin.mobile.module.business.R.string.app_name));
    }
}
