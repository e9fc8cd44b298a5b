/*
 * Drives one ReserveCustomAttrManager through a form holding two text attributes, only the first
 * of them required. After populate, validate fails with a toast naming the empty required field.
 * Once that field is filled, it passes and stores the typed text in the attribute's value.
 * Populating the same form again with an empty list hides it, and validate still passes.
 */
package com.ixdelin.mobile.module.reverse.helper;

import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixdelin.mobile.module.reverse.ReserveViews;
import com.ixdelin.mobile.module.reverse.model.ReserveCustomAttr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReserveCustomAttrManagerTest {

    @Test
    public void requiredFieldMustBeFilledBeforeTheFormPasses() {
        FragmentActivity activity = ReserveViews.activity();
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(form);
        ArrayList<ReserveCustomAttr> attrs = fromJson("[{\"key\":\"name\",\"name\":\"姓名\",\"type\":1,\"required\":true},"
                + "{\"key\":\"note\",\"name\":\"备注\",\"type\":1,\"required\":false}]", ReserveCustomAttr.class);
        ReserveCustomAttrManager manager = new ReserveCustomAttrManager(activity);

        manager.populate(form, attrs, 0, false, true);
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals("divider and two fields", 3, form.getChildCount());

        assertFalse(manager.validate());
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        // Child 0 is the divider, so child 1 is the row of the required name field, and that row's
        // child at index 1 is its input.
        EditText name = (EditText) ((ViewGroup) form.getChildAt(1)).getChildAt(1);
        name.setText("张三");
        assertTrue(manager.validate());
        assertEquals("[张三]", attrs.get(0).getValue().toString());

        // The same manager and form are reused. With no attributes, the form turns GONE and there
        // is no field left to fail validation.
        manager.populate(form, new ArrayList<ReserveCustomAttr>(), 0, false, true);
        assertEquals(View.GONE, form.getVisibility());
        assertTrue(manager.validate());
    }
}
