/*
 * Builds the list of configurable modules from the bundled raw JSON resource and caches it in a
 * static list for the life of the process. Entries come from two objects, customModule and
 * third_party, and each becomes a CustomModule with a title, sort order, content URL, icon and
 * display flags; custom entries are added first. The content URL may point online, into assets, or
 * into a package under baseDir on external storage. The cache is assigned before parsing, so
 * whatever the first call leaves in it, including a partial list after an error, is what later
 * calls return.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.os.Environment;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ModuleLoader {

    private static ArrayList<Module> modules;
    /**
     * Root for module packages on external storage. Entries with switch 3 resolve under it as key,
     * then timestamp, then entrance file.
     */
    public static final String baseDir = Environment.getExternalStorageDirectory() + "/.ixdelin/";

    public static ArrayList<Module> loadModules(Context context) {
        // Title hiding is allowed only when the main_layout integer is 0. It is read on every call
        // but used only while the list is being built.
        boolean hiddenTitle = context.getResources().getInteger(R.integer.main_layout) == 0;
        if (modules == null) {
            modules = new ArrayList<>();

            String json = StreamUtils.readToString(context.getResources().openRawResource(R.raw.custom));
            try {
                JSONObject jsonObject = new JSONObject(json).getJSONObject("customModule");
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    CustomModule item = new CustomModule();
                    String key = iter.next();
                    item.setModule(key);
                    item.setTitle(jsonObject.getJSONObject(key).getString("title"));
                    int index = 1000;
                    // Hidden entries get order 1000 and need no index. Visible ones must carry an
                    // integer index, or the exception aborts the section.
                    if (!jsonObject.getJSONObject(key).has("isHide") || !jsonObject.getJSONObject(key).optBoolean("isHide")) {
                        index = jsonObject.getJSONObject(key).getInt("index");
                    }
                    item.setOrder(index);
                    if (!jsonObject.getJSONObject(key).has("switch")) {
                        item.setContent(jsonObject.getJSONObject(key).optString("url"));
                    } else {
                        if (jsonObject.getJSONObject(key).getInt("switch") == 1) {
                            //在线地址
                            item.setContent(jsonObject.getJSONObject(key).optString("url"));
                        } else if (jsonObject.getJSONObject(key).getInt("switch") == 2) {
                            //assets 中的本地页面
                            item.setContent("file:///android_asset/" + key + ".html");
                        } else if (jsonObject.getJSONObject(key).getInt("switch") == 3) {
                            //外部存储中的包
                            item.setContent("file:///" + baseDir + key + "/" + jsonObject.getJSONObject(key).getLong("timestamp") + "/" + jsonObject.getJSONObject(key).getString("entrance"));
                        }
                    }
                    if (jsonObject.getJSONObject(key).optBoolean("isHideBar")) {
                        item.setHideBar(true);
                    }
                    // Identification is required unless needIdentify is present and false.
                    if (jsonObject.getJSONObject(key).optBoolean("needIdentify") || !jsonObject.getJSONObject(key).has("needIdentify")) {
                        item.setNeedIdentify(true);
                    }
                    item.setTag(key);
                    item.setFragmentClassFullName(context.getString(R.string.module_custom_full_fragment_class_name));
                    item.setActivityClassFullName(context.getString(R.string.module_custom_full_activity_class_name));
                    // The icon comes from a mipmap named btn_<key>. getIdentifier returns 0 when
                    // no such mipmap exists, and then the generic btn_custom_normal is used.
                    int resID = context.getResources().getIdentifier("btn_" + key, "mipmap", context.getPackageName());
                    if (resID == 0) {
                        resID = R.mipmap.btn_custom_normal;
                    }
                    item.setDrawableResID(resID);
                    // The title is hidden only when the layout allows it and the entry sets
                    // hiddenTitle to true.
                    item.setHiddenTitle(hiddenTitle && jsonObject.getJSONObject(key).optBoolean("hiddenTitle", false));
                    item.setNavTitle(jsonObject.getJSONObject(key).optString("navTitle", ""));
                    item.setHiddenNavTitle(jsonObject.getJSONObject(key).optBoolean("hiddenNavTitle", false));
                    modules.add(item);
                }
            } catch (Exception e) {
                // Any failure in customModule, such as a missing title or index, returns null. The
                // static list keeps the entries added so far, so later calls return those entries
                // instead of null.
                e.printStackTrace();
                return null;
            }

            try {
                // Parsed from the same text as customModule. These entries must have h5url and
                // always require identification. If there is no third_party object, only the
                // custom modules are returned.
                JSONObject jsonObject = new JSONObject(json).getJSONObject("third_party");
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    CustomModule item = new CustomModule();
                    String key = iter.next();
                    item.setModule(key);
                    item.setTitle(jsonObject.getJSONObject(key).getString("title"));
                    int index = 1000;
                    if (!jsonObject.getJSONObject(key).has("isHide") || !jsonObject.getJSONObject(key).optBoolean("isHide")) {
                        index = jsonObject.getJSONObject(key).getInt("index");
                    }
                    item.setOrder(index);
                    item.setContent(jsonObject.getJSONObject(key).getString("h5url"));
                    if (jsonObject.getJSONObject(key).optBoolean("isHideBar")) {
                        item.setHideBar(true);
                    }
                    item.setNeedIdentify(true);
                    item.setTag(key);
                    item.setFragmentClassFullName(context.getString(R.string.module_custom_full_fragment_class_name));
                    item.setActivityClassFullName(context.getString(R.string.module_custom_full_activity_class_name));
                    int resID = context.getResources().getIdentifier("btn_" + key, "mipmap", context.getPackageName());
                    if (resID == 0) {
                        resID = R.mipmap.btn_custom_normal;
                    }
                    item.setDrawableResID(resID);
                    item.setHiddenTitle(hiddenTitle && jsonObject.getJSONObject(key).optBoolean("hiddenTitle", false));
                    item.setNavTitle(jsonObject.getJSONObject(key).optString("navTitle", ""));
                    item.setHiddenNavTitle(jsonObject.getJSONObject(key).optBoolean("hiddenNavTitle", false));
                    modules.add(item);
                }
                return modules;
            } catch (Exception e) {
                // A failure here still returns the list, holding the custom entries plus any
                // third-party entries added before the error.
                e.printStackTrace();
                return modules;
            }
        }
        return modules;
    }
}
