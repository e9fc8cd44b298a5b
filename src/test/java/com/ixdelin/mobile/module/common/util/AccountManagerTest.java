/*
 * Exercises the account store: saving an account JSON string, its encrypted form in account.txt,
 * reading it back after the singleton is dropped, guest detection by type, logout clearing the
 * file and the cart preferences, and the list of address ids. setUp logs out first, so each test
 * starts with no stored account.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().logout(context);
    }

    /** A new process: the account is read back from the file. */
    private static AccountManager restart() throws Exception {
        // Clearing the static field by reflection discards the in-memory manager, so the next
        // getInstance builds a new one and every later read goes through loading from the file;
        // renaming the field breaks this with NoSuchFieldException.
        Field field = AccountManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return AccountManager.getInstance();
    }

    @Test
    public void accountKeptEncryptedReadBackAndLoggedOut() throws Exception {
        AccountManager am = AccountManager.getInstance();
        assertTrue(am.needsLogin(context));
        assertTrue(am.saveAccountString(context,
                "{\"id\":\"u1\",\"nickName\":\"小明\",\"sessionToken\":\"tok\",\"type\":1,\"level\":{\"id\":2}}"));

        File file = context.getFileStreamPath("account.txt");
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The plain id must not appear in the file, yet AesUtils.decrypt recovers the JSON, so the
        // file holds the AesUtils cipher text of the saved string.
        assertFalse(stored.contains("u1"));
        assertEquals("小明", new JSONObject(AesUtils.decrypt(stored)).getString("nickName"));

        am = restart();
        assertFalse(am.needsLogin(context));
        assertEquals("u1", am.getUserId(context));
        assertEquals("tok", am.getSessionToken(context));
        // The two keys walk into the nested object, level then id, giving the number 2 from the
        // saved JSON.
        assertEquals(2, am.getNestedValue(context, "level", "id"));
        // No integral field was saved, and the getter reports "0" rather than null.
        assertEquals("0", am.getIntegral(context));

        // a guest account (type 4) still has to log in
        am.putField(context, "type", 4);
        // Restarting right after putField shows that the type change was written to the file, not
        // only kept in memory.
        assertTrue(restart().needsLogin(context));

        // The cart preference is seeded here so that its clearing by logout can be seen at the
        // end.
        context.getSharedPreferences("cart", Context.MODE_PRIVATE).edit().putString("p1", "2").commit();
        // This returns the manager created by the restart above.
        am = AccountManager.getInstance();
        am.logout(context);
        assertTrue(am.needsLogin(context));
        assertNull(am.getUserId(context));
        assertFalse(file.exists());
        assertTrue(context.getSharedPreferences("cart", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void addressIdsAndDefaultAddress() throws Exception {
        AccountManager am = AccountManager.getInstance();
        am.saveAccountString(context, "{\"id\":\"u1\",\"defaultAddressId\":\"0\"}");
        // A stored default address id of "0" reads back as an empty string.
        assertEquals("", am.getDefaultAddressId(context));

        am.addAddressId(context, "12");
        am.addAddressId(context, "15");
        // Adding 12 a second time does not grow the list, which is why the length is 2 and not 3.
        am.addAddressId(context, "12");
        assertEquals(2, ((JSONArray) am.getField(context, "addressIds")).length());
        am.removeAddressId(context, "12");
        am.setDefaultAddressId(context, "15");

        // After removing 12 and setting 15 as default, both the list and the default must survive
        // a restart.
        am = restart();
        JSONArray ids = (JSONArray) am.getField(context, "addressIds");
        assertEquals(1, ids.length());
        assertEquals(15, ids.getInt(0));
        assertEquals("15", am.getDefaultAddressId(context));
    }
}
