/*
 * Loads the CMS article modules described in the raw JSON resource custom and caches them in two
 * static collections: an ordered list and a map by key. loadModules parses the article object
 * once, turning each key into a CmsModule with its title, order, layout flags, alias, validity and
 * drawable, and later calls return the same list. hasModules and getCmsModule both go through
 * loadModules, so the map is filled before any lookup.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CmsModuleLoader {

    /**
     * Both collections are created together on the first load and reused afterwards; they are
     * never reloaded while the process lives.
     */
    private static ArrayList<Module> modules;
    private static Map<String, CmsModule> cmsModules;

    /**
     * Returns null when loading yields no modules, when the key is empty or when no module uses
     * that key.
     */
    public static CmsModule getCmsModule(Context context, String module) {
        if (hasModules(context)) {
            if (!TextUtils.isEmpty(module)) {
                if (cmsModules.containsKey(module)) {
                    return cmsModules.get(module);
                }
            }
        }
        return null;
    }

    public static boolean hasModules(Context context) {
        ArrayList<Module> modules = loadModules(context);
        return modules != null && modules.size() > 0;
    }

    public static ArrayList<Module> loadModules(Context context) {

        // Read on every call but used only while the modules are first built, so a later change to
        // this setting does not affect modules already cached.
        boolean hiddenTitleFlag = context.getResources().getInteger(R.integer.main_layout) == 0;

        if (modules == null) {

            modules = new ArrayList<>();
            cmsModules = new HashMap<>();

            String jsonStr = StreamUtils.readToString(context.getResources().openRawResource(R.raw.custom));

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject jsonObj = jsonObject.getJSONObject("article");
                Iterator<String> iterator = jsonObj.keys();
                // Modules are appended in the iteration order of the JSON keys; the order value
                // set below is stored for callers and is not used to sort here.
                while (iterator.hasNext()) {
                    CmsModule module = new CmsModule();
                    String key = iterator.next();
                    module.setModule(key);
                    module.setTitle(jsonObj.getJSONObject(key).getString("title"));
                    // A hidden module gets order 1000 instead of its index, so it does not need an
                    // index field; a visible module without index makes getInt throw, and the
                    // whole load fails.
                    if (jsonObj.getJSONObject(key).has("isHide") && jsonObj.getJSONObject(key).optBoolean("isHide")){
                        module.setOrder(1000);
                    }else {
                        module.setOrder(jsonObj.getJSONObject(key).getInt("index"));
                    }
                    if (jsonObj.getJSONObject(key).has("showCategories")) {
                        module.setShowCategory(jsonObj.getJSONObject(key).getBoolean("showCategories"));
                    }

                    if (jsonObj.getJSONObject(key).has("layout")) {
                        module.setLayout(jsonObj.getJSONObject(key).getInt("layout"));
                    }

                    if (jsonObj.getJSONObject(key).has("listLayout")) {
                        module.setListLayout(jsonObj.getJSONObject(key).getInt("listLayout"));
                    }

                    if (jsonObj.getJSONObject(key).has("showIndex")) {
                        module.setShowIndex(jsonObj.getJSONObject(key).getBoolean("showIndex"));
                    }
                    String showAlias;

                    // A missing or empty showAlias falls back to the homepage tab label.
                    if (jsonObj.getJSONObject(key).has("showAlias")){
                        showAlias = jsonObj.getJSONObject(key).getString("showAlias");
                        if (TextUtils.isEmpty(showAlias)){
                            showAlias = context.getString(R.string.cms_tab_homepage);
                        }
                    }else {
                        showAlias = context.getString(R.string.cms_tab_homepage);
                    }
                    module.setShowAlias(showAlias);

                    if (jsonObj.getJSONObject(key).has("validity")){
                        module.setValidity(jsonObj.getJSONObject(key).getString("validity"));
                    }

                    // Modules without a forever field are treated as forever.
                    if (jsonObj.getJSONObject(key).has("forever")){
                        module.setForever(jsonObj.getJSONObject(key).getBoolean("forever"));
                    }else {
                        module.setForever(true);
                    }

                    // True only when the field exists and its value is exactly 1.
                    module.setTopLevelCategoryDisplay(jsonObj.getJSONObject(key).has("topLevelCategoryDisplay") && jsonObj.getJSONObject(key).optInt("topLevelCategoryDisplay")==1);
                    module.setTag(key);
                    module.setFragmentClassFullName(context.getString(R.string.module_cms_full_fragment_class_name));
                    module.setActivityClassFullName(context.getString(R.string.module_cms_full_activity_class_name));

                    // The icon is looked up by name as mipmap btn_ plus the module key, for
                    // example btn_news for key news; getIdentifier returns 0 when no such resource
                    // exists, and the default article button is used instead.
                    int resId = context.getResources().getIdentifier("btn_" + key,
                            "mipmap", context.getPackageName());
                    if (resId == 0) {
                        resId = R.drawable.btn_article_normal;
                    }
                    module.setDrawableResID(resId);
                    // The JSON hiddenTitle value counts only when the main_layout integer resource
                    // is 0; in any other layout the title is always shown.
                    module.setHiddenTitle(hiddenTitleFlag && jsonObj.getJSONObject(key).optBoolean("hiddenTitle", false));
                    module.setNavTitle(jsonObj.getJSONObject(key).optString("navTitle", ""));
                    module.setHiddenNavTitle(jsonObj.getJSONObject(key).optBoolean("hiddenNavTitle", false));
                    modules.add(module);
                    cmsModules.put(key, module);
                }
                return modules;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        return modules;
    }
}
