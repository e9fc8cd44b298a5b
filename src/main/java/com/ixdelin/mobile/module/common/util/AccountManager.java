/*
 * Holds the signed-in user's account as one JSON object. It is kept in the app-private file
 * account.txt after passing through AesUtils.encrypt, and is cached in memory by a single shared
 * instance. Every reader goes through loadAccount, which reads and decrypts the file only while
 * the cache is empty. The getters turn any failure, including a null account, into a default such
 * as null, "" or 0. Writers change the cached object and hand it to saveAccount, which rewrites
 * the whole file and the cache; logout drops the cache and the file, ends the messaging session
 * and wipes related local preferences.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.maxleap.MLInstallation;
import com.maxleap.im.DataHandler;
import com.maxleap.im.MLParrot;
import com.maxleap.im.ParrotException;
import com.ixdelin.mobile.module.common.AppConfig;
import com.ixdelin.mobile.module.common.models.AMEvent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

    /**
     * Created lazily by getInstance; the private constructor makes it the only instance, so the
     * cache fields below are shared by every caller.
     */
    private static AccountManager instance;
    /**
     * Cache of the decrypted account; null means the file is read again on the next loadAccount.
     * Reset by logout and by both save methods.
     */
    private JSONObject accountJson;
    /**
     * Separate cache of the "id" field, filled by getUserId and cleared together with accountJson.
     */
    private String userId;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null)
            instance = new AccountManager();
        return instance;
    }

    /**
     * True when the stored "type" is 4 or no user id can be read. Any exception, such as
     * loadAccount returning null for a missing file, also yields true.
     */
    public boolean needsLogin(Context context) {
        try {
            JSONObject acc = loadAccount(context);
            return (acc.has("type") && acc.getInt("type") == 4) || TextUtils.isEmpty(getUserId(context));
        } catch (Exception e) {
        }
        return true;
    }

    public String getUserId(Context context) {
        // Only a successful read is cached; a failure returns null and the next call tries again.
        if (userId == null) {
            try {
                userId = loadAccount(context).getString("id");
            } catch (Exception e) {
                return null;
            }
        }
        return userId;
    }

    /**
     * Returns the raw JSON value for field, or null when the account can't be loaded or the key is
     * absent, since JSONObject.get throws on a missing key.
     */
    public Object getField(Context context, String field) {
        try {
            return loadAccount(context).get(field);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing key or an unloadable account both fall to the catch and give ""; getIcon and
     * getSessionToken follow the same pattern.
     */
    public String getNickName(Context context) {
        try {
            String nickName = loadAccount(context).getString("nickName");
            return nickName == null ? "" : nickName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getIcon(Context context) {
        try {
            String icon = loadAccount(context).getString("icon");
            return icon == null ? "" : icon;
        } catch (Exception e) {
            return "";
        }
    }

    public String getSessionToken(Context context) {
        try {
            String sessionToken = loadAccount(context).getString("sessionToken");
            return sessionToken == null ? "" : sessionToken;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A missing or non-numeric value leaves count null, so 0 is returned.
     */
    public int getContinuousSignCount(Context context) {
        Integer count = null;
        try {
            count = loadAccount(context).getInt("continuousSignCount");
        } catch (Exception ignored) {
        }
        return count == null ? 0 : count;
    }

    /**
     * Returns the stored value as text, or "0" when the key is absent or the account can't be
     * read; this is the only getter here that prints the stack trace.
     */
    public String getIntegral(Context context) {
        String integral = null;
        try {
            JSONObject accountJson = loadAccount(context);
            if (accountJson != null && accountJson.has("integral")) {
                integral = accountJson.getString("integral");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return integral == null ? "0" : integral;
    }

    /**
     * Reads account[key1][key2]; null if key1 is not an object, if either key is missing or if the
     * account fails to load.
     */
    public Object getNestedValue(Context context, String key1, String key2) {
        try {
            return loadAccount(context).getJSONObject(key1).get(key2);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A stored "0" is treated like no default address, so callers see "" in both cases.
     */
    public String getDefaultAddressId(Context context) {
        String defaultAddressId = "";
        try {
            JSONObject accountJson = loadAccount(context);
            if (accountJson.has("defaultAddressId")) {
                defaultAddressId = accountJson.getString("defaultAddressId");
                if (defaultAddressId.equals("0")) {
                    defaultAddressId = "";
                }
            }
        } catch (Exception e) {
        }
        return defaultAddressId;
    }

    /**
     * The file is read line by line and the lines are joined without separators before decrypting,
     * so the stored text must decrypt correctly without its line breaks. Each failure is logged
     * and gives null, leaving the cache empty so the next call retries. Once the account is
     * cached, file changes made outside saveAccount or saveAccountString are not seen.
     */
    public JSONObject loadAccount(Context context) {
        if (accountJson == null) {
            try {
                InputStream inputStream = context.openFileInput("account.txt");
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }
                    inputStream.close();
                    String accountStr = stringBuilder.toString();
                    accountJson = new JSONObject(AesUtils.decrypt(accountStr));
                }
            } catch (FileNotFoundException e) {
                ToastUtils.log("Exception ======= File not found: " + e.toString());
                return null;
            } catch (IOException e) {
                ToastUtils.log("Exception ======= Can not read file: " + e.toString());
                return null;
            } catch (JSONException e) {
                ToastUtils.log("Exception ======= Json exception " + e.toString());
                return null;
            } catch (Exception e) {
                ToastUtils.log("Exception =======" + e.toString());
                return null;
            }
        }
        return accountJson;
    }

    /**
     * The in-memory caches are cleared first so no getter returns the old account. Then the file
     * is deleted and the messaging session and local preference files are cleared.
     */
    public void logout(Context context) {
        accountJson = null;
        userId = null;
        ToastUtils.log("========account file is delete:" + context.deleteFile("account.txt"));
        logOutMessaging();
        clearLocalCaches(context);
        // Removes the sticky AMEvent.Logined so subscribers that register later no longer receive
        // the last login.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(AMEvent.Logined.class);
    }

    /**
     * Changes the cached object in place and rewrites the file. Returns false when the account
     * can't be loaded or put rejects the value; saveAccount's result is not checked, so a failed
     * write still returns true.
     */
    public boolean putField(Context context, String key, Object value) {
        try {
            JSONObject account = loadAccount(context);
            account.put(key, value);
            saveAccount(context, account);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Deletes the old file and clears both caches before writing, so a failed write leaves no
     * stored account. If user is not valid JSON, the encrypted text is already on disk but the
     * cache stays empty and false is returned; the next loadAccount then fails to parse it.
     */
    public boolean saveAccountString(Context context, String user) {
        accountJson = null;
        userId = null;
        ToastUtils.log("========account file is delete:" + context.deleteFile("account.txt"));
        String userInfo = user.toString();
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("account.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(AesUtils.encrypt(userInfo));	// Encrypt
            outputStreamWriter.close();
            // instance is the only AccountManager, so this sets the same field as
            // this.accountJson.
            AccountManager.getInstance().accountJson = new JSONObject(user);
            return true;
        } catch (IOException e) {
            ToastUtils.log("Exception ======= File write failed: " + e.toString());
        } catch (JSONException e) {
            ToastUtils.log("Exception ======= fail to json format: " + e.toString());
        }
        return false;
    }

    /**
     * Same delete-then-write sequence as saveAccountString, but the given object itself becomes
     * the cache, so later edits the caller makes to it also change the cache.
     */
    public boolean saveAccount(Context context, JSONObject user) {
        accountJson = null;
        userId = null;
        ToastUtils.log("========account file is delete:" + context.deleteFile("account.txt"));
        String userInfo = user.toString();
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("account.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(AesUtils.encrypt(userInfo));	// Encrypt
            outputStreamWriter.close();
            AccountManager.getInstance().accountJson = user;
            return true;
        } catch (IOException e) {
            ToastUtils.log("Exception ======= File write failed: " + e.toString());
        }
        return false;
    }

    /**
     * Updates only an existing "integral" key; when the key is absent nothing is written and true
     * is still returned.
     */
    public boolean setIntegral(Context context, String integral) {
        try {
            JSONObject accountJson = loadAccount(context);
            if (accountJson != null && accountJson.has("integral")) {
                accountJson.put("integral", integral);
                saveAccount(context, accountJson);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Writes only when the stored id is missing, empty or different, so setting the same id again
     * causes no file rewrite.
     */
    public boolean setDefaultAddressId(Context context, String defaultAddressId) {
        try {
            JSONObject acc = loadAccount(context);
            if (!acc.has("defaultAddressId")
                    || TextUtils.isEmpty(acc.getString("defaultAddressId"))
                    || !acc.getString("defaultAddressId").equals(defaultAddressId)) {
                acc.put("defaultAddressId", defaultAddressId);
                saveAccount(context, acc);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Ids are compared as integers, so "007" matches a stored 7, and a match returns true without
     * writing. A new id is appended as a string. When the array already has entries, a non-numeric
     * addressIdStr throws inside the loop and gives false.
     */
    public boolean addAddressId(Context context, String addressIdStr) {
        try {
            JSONObject acc = loadAccount(context);
            JSONArray addressIdsOld;
            if (acc.has("addressIds")) {
                addressIdsOld = acc.getJSONArray("addressIds");
                for (int i = 0; i < addressIdsOld.length(); i++) {
                    if (Integer.valueOf(addressIdStr) == addressIdsOld.getInt(i)) {
                        return true;
                    }
                }
            } else {
                addressIdsOld = new JSONArray();
            }
            addressIdsOld.put(addressIdStr);
            acc.put("addressIds", addressIdsOld);
            saveAccount(context, acc);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Removes only the first entry equal to the id as an integer, then saves whether or not
     * anything matched. A missing "addressIds" key or a non-numeric id gives false.
     */
    public boolean removeAddressId(Context context, String addressIdStr) {
        try {
            JSONObject acc = loadAccount(context);
            JSONArray addressIdsOld = acc.getJSONArray("addressIds");
            for (int i = 0; i < addressIdsOld.length(); i++) {
                if (Integer.valueOf(addressIdStr) == addressIdsOld.getInt(i)) {
                    // Edits the private "values" list inside org.json's JSONArray through
                    // reflection; if that field is not there, the exception makes the method
                    // return false. The break stops the loop right after the removal, before the
                    // later indexes shift.
                    Field field = JSONArray.class.getDeclaredField("values");
                    field.setAccessible(true);
                    List<Object> list = (List<Object>) field.get(addressIdsOld);
                    list.remove(i);
                    break;
                }
            }
            saveAccount(context, acc);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing unless the MLParrot client exists and has been initialized. Otherwise it clears
     * AppConfig's cookies and user info and sets loginType to 0, then logs this installation out
     * of MLParrot.
     */
    public void logOutMessaging() {
        if (MLParrot.getInstance() != null && MLParrot.getInstance().isInited()) {
            //清除缓存的账户的session
            AppConfig.getInstance().resetSession();
            AppConfig.getInstance().loginType = 0;
            AppConfig.getInstance().clearCookies();
            AppConfig.getInstance().clearUserInfo();
            try {
                MLInstallation installation = MLInstallation.getCurrentInstallation();
                String mlInstallationId = installation.getInstallationId();
                // destroy is called right after logOut returns, not from the callback, and errors
                // passed to onError are ignored.
                MLParrot.getInstance().logOut(mlInstallationId, new DataHandler<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        onLogOut(aVoid);
                    }

                    public void onLogOut(Void aVoid) {
                        ToastUtils.log("MLParrot logOut!!!");
                    }

                    @Override
                    public void onError(ParrotException e) {
                    }
                });
                MLParrot.getInstance().destroy();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Clears three SharedPreferences files; apply writes to disk in the background, so this
     * returns before the files are updated.
     */
    private void clearLocalCaches(Context context) {
        context.getSharedPreferences("cart", Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.getSharedPreferences("cart_b2b2c", Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.getSharedPreferences("danmaka_file", Context.MODE_PRIVATE)
                .edit().clear().apply();
    }
}
