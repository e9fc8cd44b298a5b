/*
 * Routes URLs to native screens, falling back to a web view. openUrl passes a url and an optional
 * title to handleUrl, which applies a one-second throttle. handleUrl sends links on the two
 * recognised hosts to a handler chosen by path-segment count: one segment goes to handleAppUrl,
 * two to handleDoubleUrl, three to handleTripleUrl and four to handleLongUrl; it also dials tel:
 * links, resolves intent: links and passes maxh5 paths to UrlRouter. Many branches fill an Intent
 * with the shared goto action and a data URI built from the app_id string resource plus a screen
 * key, sometimes only inside an asynchronous ApiClient callback. getModules builds the module list
 * from integer resources and two loaders, and the static cache keeps that list for later lookups
 * by module key. A false result means the url was not consumed.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.AppConfig;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResultCallback;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Category;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CommonCategoryMongo;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.models.ReserveCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static state, so the module cache and the throttle timestamp are shared by every
 * caller in the process.
 */
public class UrlRouter2 {

    /**
     * Filled lazily by handleAppUrl and by the maxh5 branch of handleUrl whenever it is null or
     * empty; an empty result from getModules is therefore rebuilt on each later lookup instead of
     * being kept.
     */
    private static ArrayList<Module> cachedModules;
    /**
     * Millisecond wall-clock value read and written by the throttle check at the top of handleUrl;
     * it starts at zero.
     */
    private static long lastHandleTime;

    /**
     * 根据字符串配置获取模块.
     * A module is enabled when its configured position is below 1001.
     *
     * @param context 上下文
     * @return 模块列表
     */
    public static ArrayList<Module> getModules(Context context) {
        // Built fresh on every call, so callers needing a stable list should use the cache rather
        // than calling this repeatedly.
        ArrayList<Module> modules = new ArrayList<>();
        // Icon mode requires main_layout to be exactly 0; with any other layout value every module
        // gets false for its hidden-title flag, whatever its own bool resource says.
        boolean isEnableIcon = context.getResources().getInteger(R.integer.main_layout) == 0;

        // The same integer resource is also passed as the module's second constructor argument, so
        // the value that enables a module is also the one stored with it; for example, 3 enables
        // it and stores 3, while 1001 leaves it out.
        if (context.getResources().getInteger(R.integer.product) < 1001) {
            // The string key passed first can differ from the resource name, as with the account
            // resource giving "member" below. Code that compares path segments with module keys
            // sees this key, not the resource name.
            Module module = new Module("product", context.getResources().getInteger(R.integer.product), context.getString(R.string.module_product_full_fragment_class_name), context.getString(R.string.module_product_full_activity_class_name), context.getString(R.string.module_product_name), context.getString(R.string.activity_main_tab_product), R.drawable.btn_product_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_product));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.order) < 1001) {
            Module module = new Module("order", context.getResources().getInteger(R.integer.order), context.getString(R.string.module_order_full_fragment_class_name), context.getString(R.string.module_order_full_activity_class_name), context.getString(R.string.module_order_name), context.getString(R.string.activity_main_tab_order), R.drawable.btn_order_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_order));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.account) < 1001) {
            Module module = new Module("member", context.getResources().getInteger(R.integer.account), context.getString(R.string.module_account_full_fragment_class_name), context.getString(R.string.module_account_full_activity_class_name), context.getString(R.string.module_account_name), context.getString(R.string.activity_main_tab_account), R.drawable.btn_member_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_account));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.shop) < 1001) {
            Module module = new Module("shop", context.getResources().getInteger(R.integer.shop), context.getString(R.string.module_store_full_fragment_class_name), context.getString(R.string.module_store_full_activity_class_name), context.getString(R.string.module_store_name), context.getString(R.string.activity_main_tab_shop), R.drawable.btn_shop_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_shop));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.coupon) < 1001) {
            Module module = new Module("coupon", context.getResources().getInteger(R.integer.coupon), context.getString(R.string.module_coupon_full_fragment_class_name), context.getString(R.string.module_coupon_full_activity_class_name), context.getString(R.string.module_coupon_name), context.getString(R.string.activity_main_tab_coupon), R.drawable.btn_coupon_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_coupon));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.reserve) < 1001) {
            Module module = new Module("reservation", context.getResources().getInteger(R.integer.reserve), context.getString(R.string.module_reserve_full_fragment_class_name), context.getString(R.string.module_reserve_full_activity_class_name), context.getString(R.string.module_reserve_name), context.getString(R.string.activity_main_tab_reserve), R.drawable.btn_reservation_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_reserve));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.support) < 1001) {
            Module module = new Module("support", context.getResources().getInteger(R.integer.support), context.getString(R.string.module_support_full_fragment_class_name), context.getString(R.string.module_support_full_activity_class_name), context.getString(R.string.module_support_name), context.getString(R.string.activity_main_tab_support), R.drawable.btn_support_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_support));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.live) < 1001) {
            Module module = new Module("live",
                    context.getResources().getInteger(R.integer.live),
                    context.getString(R.string.module_live_full_fragment_class_name),
                    context.getString(R.string.module_live_full_activity_class_name),
                    context.getString(R.string.module_live_name),
                    context.getString(R.string.activity_main_tab_live), R.drawable.btn_live_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_live));
            modules.add(module);
        }

        if (context.getResources().getInteger(R.integer.cashier) < 1001) {
            Module module = new Module("cashier", context.getResources().getInteger(R.integer.cashier), context.getString(R.string.module_cashier_full_fragment_class_name), context.getString(R.string.module_cashier_full_activity_class_name), context.getString(R.string.module_cashier_name), context.getString(R.string.activity_main_tab_cashier), R.drawable.btn_cashier_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_cashier));
            modules.add(module);
        }

        // CMS article modules are appended in the middle of the fixed sequence. List order is the
        // order of these blocks, and nothing here sorts by the stored position.
        ArrayList<Module> articleModules = CmsModuleLoader.loadModules(context);
        ToastUtils.log("articleModules : " + articleModules);
        // Either loader may return null or an empty list; both are skipped, so the built-in
        // modules are still returned.
        if (articleModules != null && !articleModules.isEmpty()) {
            modules.addAll(articleModules);
        }

        if (context.getResources().getInteger(R.integer.gamble) < 1001) {
            Module module = new Module("gamble", context.getResources().getInteger(R.integer.gamble), context.getString(R.string.module_gamble_full_fragment_class_name), context.getString(R.string.module_gamble_full_activity_class_name), context.getString(R.string.module_gamble_name), context.getString(R.string.activity_main_tab_gamble), R.drawable.btn_gamble_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_gamble));
            modules.add(module);
        }

        if (context.getResources().getInteger(R.integer.im) < 1001) {
            Module module = new Module("im", context.getResources().getInteger(R.integer.im), context.getString(R.string.module_im_full_fragment_class_name), context.getString(R.string.module_im_full_activity_class_name), context.getString(R.string.module_im_name), context.getString(R.string.activity_main_tab_im), R.drawable.btn_im_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_im));
            modules.add(module);
        }

        if (context.getResources().getInteger(R.integer.circle) < 1001) {
            Module module = new Module("circle", context.getResources().getInteger(R.integer.circle), context.getString(R.string.module_circle_full_fragment_class_name), context.getString(R.string.module_circle_full_activity_class_name), context.getString(R.string.module_circle_name), context.getString(R.string.activity_main_tab_circle), R.drawable.btn_circle_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_circle));
            modules.add(module);
        }

        if (context.getResources().getInteger(R.integer.forum) < 1001) {
            Module module = new Module("forum", context.getResources().getInteger(R.integer.forum), context.getString(R.string.module_forum_full_fragment_class_name), context.getString(R.string.module_forum_full_activity_class_name), context.getString(R.string.module_forum_name), context.getString(R.string.activity_main_tab_forum), R.drawable.btn_forum_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_forum));
            modules.add(module);
        }

        if (context.getResources().getInteger(R.integer.feed) < 1001) {
            Module module = new Module("feed", context.getResources().getInteger(R.integer.feed), context.getString(R.string.module_feed_full_fragment_class_name), context.getString(R.string.module_feed_full_activity_class_name), context.getString(R.string.module_feed_name), context.getString(R.string.activity_main_tab_feed), R.drawable.btn_feed_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_feed));
            modules.add(module);
        }

        // Custom modules from ModuleLoader go after feed and before the cart and category modules;
        // handleAppUrl later tells them apart with an instanceof check.
        ArrayList<Module> customModules = ModuleLoader.loadModules(context);
        ToastUtils.log("customModules : " + customModules);
        if (customModules != null && !customModules.isEmpty()) {
            modules.addAll(customModules);
        }

        if (context.getResources().getInteger(R.integer.pcart) < 1001) {
            Module module = new Module("pcart", context.getResources().getInteger(R.integer.pcart), context.getString(R.string.module_cart_full_fragment_class_name), context.getString(R.string.module_cart_full_activity_class_name), context.getString(R.string.module_cart_name), context.getString(R.string.activity_main_tab_pcart), R.drawable.btn_pcart_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_pcart));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.pcategory) < 1001) {
            Module module = new Module("pcategory", context.getResources().getInteger(R.integer.pcategory), context.getString(R.string.module_category_full_fragment_class_name), context.getString(R.string.module_category_full_activity_class_name), context.getString(R.string.module_category_name), context.getString(R.string.activity_main_tab_pcategory), R.drawable.btn_pcategory_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_pcategory));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.business) < 1001) {
            // The business resource produces the key "mall", and the border, bcart, bcategory and
            // bshop resources below produce "morder", "mcart", "mcategory" and "mallshop"; those
            // keys must stay in step with the first path segments routed elsewhere in this class.
            Module module = new Module("mall", context.getResources().getInteger(R.integer.business), context.getString(R.string.module_business_full_fragment_class_name), context.getString(R.string.module_business_full_activity_class_name), context.getString(R.string.module_business_name), context.getString(R.string.activity_main_tab_business), R.drawable.btn_mall_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_business));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.border) < 1001) {
            Module module = new Module("morder", context.getResources().getInteger(R.integer.border), context.getString(R.string.module_border_full_fragment_class_name), context.getString(R.string.module_border_full_activity_class_name), context.getString(R.string.module_border_name), context.getString(R.string.activity_main_tab_border), R.drawable.btn_morder_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_border));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.bcart) < 1001) {
            Module module = new Module("mcart", context.getResources().getInteger(R.integer.bcart), context.getString(R.string.module_bcart_full_fragment_class_name), context.getString(R.string.module_bcart_full_activity_class_name), context.getString(R.string.module_bcart_name), context.getString(R.string.activity_main_tab_bcart), R.drawable.btn_mcart_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_bcart));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.bcategory) < 1001) {
            Module module = new Module("mcategory", context.getResources().getInteger(R.integer.bcategory), context.getString(R.string.module_bcategory_full_fragment_class_name), context.getString(R.string.module_bcategory_full_activity_class_name), context.getString(R.string.module_bcategory_name), context.getString(R.string.activity_main_tab_bcategory), R.drawable.btn_mcategory_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_bcategory));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.mrcategory) < 1001) {
            Module module = new Module("mrcategory", context.getResources().getInteger(R.integer.mrcategory), context.getString(R.string.module_mrcategory_full_fragment_class_name), context.getString(R.string.module_mrcategory_full_activity_class_name), context.getString(R.string.module_mrcategory_name), context.getString(R.string.activity_main_tab_mrcategory), R.drawable.btn_mrcategory_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_mrcategory));
            modules.add(module);
        }
        if (context.getResources().getInteger(R.integer.bshop) < 1001) {
            Module module = new Module("mallshop", context.getResources().getInteger(R.integer.bshop), context.getString(R.string.module_bshop_full_fragment_class_name), context.getString(R.string.module_bshop_full_activity_class_name), context.getString(R.string.module_bshop_name), context.getString(R.string.activity_main_tab_bshop), R.drawable.btn_mallshop_normal, isEnableIcon && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_bshop));
            modules.add(module);
        }
        // May be empty if every resource is 1001 or more and both loaders return nothing.
        return modules;
    }

    // Opens the url natively if possible, otherwise in the web view.
    public static void openUrl(Context context, String url, String title) {
        // The title travels as the second array element, so the handlers that read urlList[1] can
        // use it as the screen title. A false result here, including one caused by the throttle,
        // opens the web view instead.
        if (!UrlRouter2.handleUrl(context, new String[]{url, title})) {
            // The web view receives the original untrimmed url and title under its two intent
            // keys.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("intent_key_url", url);
            intent.putExtra("intent_key_title", title);
            context.startActivity(intent);
        }
    }

    private static boolean handleAppUrl(Context context, String url) {
        // Reached only from handleUrl when the recognised host has exactly one path segment, so
        // get(0) below is always present.
        Uri uri = Uri.parse(url);
        List<String> pathSegments = uri.getPathSegments();
        // Loads the modules on first use so that single-segment links can be matched against
        // module keys.
        if (cachedModules == null || cachedModules.isEmpty()) {
            cachedModules = UrlRouter2.getModules(context);
        }
        String module = pathSegments.get(0);
        // Everything after the first question mark is passed on raw; for example, "/shop?x=1&y=2"
        // gives "x=1&y=2", and a url without a query gives an empty string.
        String params = url.contains("?") ? url.substring(url.indexOf("?") + 1) : "";
        // A "jump" link without an Android_Action query parameter skips this branch and is looked
        // up as a module key instead.
        if (module.equals("jump") && !TextUtils.isEmpty(uri.getQueryParameter("Android_Action"))) {
            try {
                String activityAction = uri.getQueryParameter("Android_Action");
                // An implicit Intent built from the action named in the query; if no activity
                // handles it, startActivity throws and the catch returns false so the caller can
                // fall back to the web view.
                Intent intent = new Intent(activityAction);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (module.equals("scanner")) {
            // The scanner screen is reached through the goto action with a data URI of the app_id
            // scheme plus a scan host.
            Intent intent = new Intent("ixdelin.action.goto");
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://app.scan"));
            context.startActivity(intent);
            return true;
        } else {
            // Linear scan over the cache; the first module whose key equals the path segment wins,
            // so duplicate keys from the loaders are shadowed by earlier entries.
            for (Module module1 : cachedModules) {
                if (module1.getModule().equals(module)) {
                    String activityClass = module1.getActivityClassFullName();
                    try {
                        // The activity class name comes from a string resource or a loader; if the
                        // class cannot be loaded, the stack trace is printed and no screen opens.
                        Class<?> targetActivity = Class.forName(activityClass);
                        Intent intent = new Intent(context, targetActivity);
                        // Only custom modules receive the raw query string as need_data; other
                        // modules get just the module object.
                        if (module1 instanceof CustomModule) {
                            intent.putExtra("module", (CustomModule) module1);
                            intent.putExtra("need_data", params);
                        } else {
                            intent.putExtra("module", module1 instanceof CmsModule ? (CmsModule) module1 : module1);
                        }
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Returns true after a key match even when the class lookup failed, so such a
                    // link is consumed and never reaches the web view.
                    return true;
                }
            }
            // Reached only when no module key matched; this one exact cashier link shows a "not
            // configured" toast and is consumed rather than loaded as a page.
            if ("https://www.cloudhost.example/cashier".equals(url)) {
                ToastUtils.showToast(context, context.getString(R.string.scan_cashier_no_config));
                return true;
            }
        }
        // Unmatched single-segment links, including "jump" without an action, return false and
        // fall back to the web.
        return false;
    }

    /**
     * Named for use from a WebView client: the log text refers to shouldOverrideUrlLoading, and a
     * true result means the url was consumed.
     */
    public static boolean handleWebUrl(Context context, String url, boolean defaultNativeMode) {
        ToastUtils.log("shouldOverrideUrlLoading url : " + url);
        // A null url is not consumed; everything else is eventually passed to handleUrl.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Only in native mode and only on the first recognised host does the bare "/member" path
        // jump straight to login.
        if (defaultNativeMode && "www.apphost.example".equalsIgnoreCase(uri.getHost())) {
            List<String> segments = uri.getPathSegments();
            ToastUtils.log("shouldOverrideUrlLoading segments : " + segments);
            try {
                // This opens login without checking whether a user is already signed in; deeper
                // member paths still go through handleUrl and the account handler's own login
                // check.
                if (segments.size() == 1 && segments.get(0).equals("member")) {
                    LoginNavigator.openLogin(context);
                    return true;
                }
            } catch (Exception e) {
                // Any failure in the member check falls back to the general router instead of
                // propagating.
                return handleUrl(context, url);
            }
        }
        // Native-mode urls other than "/member", and all urls when native mode is off, use the
        // general router.
        return handleUrl(context, url);
    }

    public static boolean handleUrl(Context context, String... urlArray) {
        // Calls within one second of the last recorded time are ignored.
        if (System.currentTimeMillis() - lastHandleTime < 1000) {
            // The timestamp is refreshed inside the window as well, so repeated calls keep pushing
            // the ignored window forward.
            lastHandleTime = System.currentTimeMillis();
            return false;
        }
        // Only element 0 is trimmed locally; the handlers parse urlArray[0] again and so see the
        // untrimmed string.
        String url = urlArray[0];
        if (!TextUtils.isEmpty(url)) {
            // TextUtils.isEmpty guards the trim against a null first element.
            url = url.trim();
        }
        ToastUtils.log("shouldOverrideUrlLoading url : " + url);
        // An empty string is not rejected here: it has no host, no scheme and no segments, so it
        // reaches the final branch and returns true without loading.
        if (url == null) {
            return false;
        }

        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        // equalsIgnoreCase on a null host is false, so scheme-only urls such as tel: never enter
        // this branch.
        if ("www.apphost.example".equalsIgnoreCase(uri.getHost()) || "www.cloudhost.example".equalsIgnoreCase(uri.getHost())) {
            ToastUtils.log("shouldOverrideUrlLoading segments : " + segments);
            try {
                if (segments != null && !segments.isEmpty()) {
                    // Segment counts other than one to four, for example five, fall through to
                    // return false, so those links load as web pages.
                    if (segments.size() == 4) {
                        return handleLongUrl(context, urlArray);
                    } else if (segments.size() == 3) {
                        return handleTripleUrl(context, urlArray);
                    } else if (segments.size() == 2) {
                        return handleDoubleUrl(context, urlArray);
                    } else if (segments.size() == 1) {
                        // A single segment is matched against module keys or the jump and scanner
                        // special cases.
                        return handleAppUrl(context, url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else if (url.startsWith("tel:")) {
            // Opens the dialer with the number filled in rather than placing a call, so no call
            // permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            context.startActivity(intent);
            return true;
        } else if (url.startsWith("intent:")) {
            try {
                // Parses an intent: url using Android's intent URI scheme; a malformed url throws
                // URISyntaxException, which returns false.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Requiring the browsable category and clearing component and selector means only
                // activities that accept browsable implicit intents can be chosen.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // resolveActivity returns null when no installed app matches; in that case the
                // next step tries an app-store page.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    return true;
                }

                // The store link uses the package named inside the intent: url. If no store app
                // resolves either, control leaves this branch and the method returns false.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + intent.getPackage()));
                if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(marketIntent);
                    return true;
                }
            } catch (URISyntaxException e) {
                return false;
            }
        } else if (segments != null && segments.contains("maxh5")) {
            if (cachedModules == null || cachedModules.isEmpty()) {
                cachedModules = UrlRouter2.getModules(context);
            }
            // UrlRouter's own return value decides whether the url counts as consumed.
            return UrlRouter.openUrl(context, cachedModules, urlArray);
        } else if (!url.startsWith("https://") && !url.startsWith("http://")) {
            // Other schemes are swallowed; plain web links load normally.
            return true;
        }

        // Plain http and https links on other hosts, and intent: links that nothing could open,
        // return false so the page loads normally.
        return false;
    }

    /**
     * Needs a non-empty user id; without one it opens login and returns true, even when the group
     * is unknown.
     */
    private static boolean handleAccountUrl(Context context, String group) {
        if (TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
            LoginNavigator.openLogin(context);
            return true;
        }
        // Every group starts from the shared goto action; only balance replaces it.
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");

        // The group is compared exactly and case-sensitively. From handleTripleUrl it is two
        // segments joined together, for example "member/m/order" gives "morder".
        if (group.equals("info")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.info"));
        } else if (group.equals("balance")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.mybalance"));
            // Balance is the only group sent with a different action while keeping an account data
            // URI.
            intent.setAction("ixdelin.action.balance");
        } else if (group.equals("integral")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.integral"));
        } else if (group.equals("favor")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.favor"));
        } else if (group.equals("prepaycard")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.prepaycard"));
        } else if (group.equals("reserve")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.reserve"));
        } else if (group.equals("mreserve")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.reserve"));
            // mreserve opens the same screen as reserve and differs only by carrying a mallId
            // extra.
            intent.putExtra("mallId", "fakeId");
        } else if (group.equals("card")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.card"));
        } else if (group.equals("income")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.income"));
        } else if (group.equals("service")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.service"));
        } else if (group.equals("mservice")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.service"));
            // mservice opens the same screen as service, with is_bbc set to true.
            intent.putExtra("is_bbc", true);
        } else if (group.equals("setting")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.setting"));
        } else if (group.equals("voucher")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.voucher"));
            // The voucher screen is opened with an int type extra of 1.
            intent.putExtra("type", 1);
        } else if (group.equals("message")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.message.center"));
        } else if (group.equals("timeline")
                && (context.getResources().getInteger(R.integer.circle) < 1001)) {
            // This and the next gated groups match only while their module's integer resource is
            // below 1001; with the circle resource at 1001, "timeline" reaches the else branch and
            // returns false, so the caller shows a web page.
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.timeline"));
        } else if (group.equals("gamble")
                && (context.getResources().getInteger(R.integer.gamble) < 1001)) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.gamble"));
        } else if (group.equals("order")
                && (context.getResources().getInteger(R.integer.order) < 1001)) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.order"));
        } else if (group.equals("morder")
                && (context.getResources().getInteger(R.integer.border) < 1001)) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.morder"));
        } else if (group.equals("forum")
                && (context.getResources().getInteger(R.integer.forum) < 1001)) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.forum"));
        } else if (group.equals("formset")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.formset"));
        } else if (group.equals("cashierorder")
                && (context.getResources().getInteger(R.integer.cashier) < 1001)) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.cashierorder"));
        } else if (group.equals("mcashierorder")
                && (context.getResources().getInteger(R.integer.business) < 1001)) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.mcashierorder"));
        } else {
            // Unknown groups return false without starting anything, leaving the caller to load
            // the url as a page.
            return false;
        }
        // A single startActivity serves every matched group, each having set its own data URI
        // above.
        context.startActivity(intent);
        return true;
    }

    /**
     * Handles four-segment paths. Its result is true for both the mall-category and gamble shapes,
     * even when the category screen opens later inside a callback.
     */
    private static boolean handleLongUrl(final Context context, String... urlList) {
        final Uri uri = Uri.parse(urlList[0]);
        String title = null;
        // The title is optional; with only a url in the array, the title extra is null and the
        // async branches can later fill it from the fetched category name.
        if (urlList.length >= 2) {
            title = urlList[1];
        }

        List<String> paths = uri.getPathSegments();
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        // The fourth segment is the default id; the gamble branch replaces it with the third
        // segment.
        intent.putExtra("id", paths.get(3));
        intent.putExtra("title", title);

        // The second segment is not read; for example "/mall/x/category/77" looks up business
        // category 77.
        if (paths.get(0).equals("mall") && paths.get(2).equals("category")) {
            try {
                // Network lookup: the screen is chosen and started inside onSuccess, after this
                // method has already returned true.
                ApiClient.getInstance().getBusinessCategory(paths.get(3), new ResultCallback<SecondCategory>() {
                    @Override
                    public void onSuccess(SecondCategory category) {
                        if (category != null) {
                            intent.putExtra("id", category.getId());
                            // The flag picks the screen with swapped numbers: flag 2 gives the
                            // super-category screen with parentType 1, flag 1 gives it with
                            // parentType 2, and any other value gives the plain category screen.
                            if (category.getFlag() == 2) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id)
                                        + "://module.business.platform.super.category"));
                                intent.putExtra("parentType", 1);
                            } else if (category.getFlag() == 1) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id)
                                        + "://module.business.platform.super.category"));
                                intent.putExtra("parentType", 2);
                            } else {
                                // Only the plain category screen receives the shopId query
                                // parameter as shop_id.
                                intent.putExtra("shop_id", uri.getQueryParameter("shopId"));
                                intent.setData(Uri.parse(context.getString(R.string.app_id)
                                        + "://module.business.category"));
                            }
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id)
                                    + "://module.business.category"));
                        }
                        // The fetched name is used only when the caller supplied no title, so a
                        // title from the url array always wins.
                        if (category != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                            intent.putExtra("title", category.getName());
                        }
                        // CLEAR_TOP is added only on the async paths.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only an error toast is shown; no screen opens, although the
                        // url was already reported as handled.
                        ToastUtils.showError(context, e);
                    }
                });
            } catch (Exception e) {
                // If starting the request throws synchronously, the plain category screen opens at
                // once with the fourth segment as id and no flag lookup.
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.business.category"));
                context.startActivity(intent);
            }
            return true;
        } else if (paths.get(0).equals("gamble")) {
            // For "/gamble/a/b/c" the id becomes "b", the third segment, not the fourth.
            intent.putExtra("id", paths.get(2));
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.gamble.product.detail"));
            context.startActivity(intent);
            return true;
        }
        // Other four-segment paths return false and are loaded as web pages.
        return false;
    }

    /**
     * Handles three-segment paths. The third segment becomes the default id and the first segment
     * selects the area; most branches return true even when they open nothing.
     */
    private static boolean handleTripleUrl(final Context context, String... urlList) {
        final Uri uri = Uri.parse(urlList[0]);
        String title = null;
        if (urlList.length >= 2) {
            title = urlList[1];
        }

        List<String> paths = uri.getPathSegments();
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        // Several branches rely on this preset id, such as business detail and CMS category; some
        // replace it or remove it.
        intent.putExtra("id", paths.get(2));
        intent.putExtra("title", title);

        if (paths.get(0).equals("member")) {
            // Joins the last two segments into one account group; "/member/m/service" gives
            // "mservice".
            return handleAccountUrl(context, paths.get(1) + paths.get(2));
        } else if (paths.get(0).contains("article")) {
            if (paths.get(1).equals("search")) {
                intent.putExtra("intent_key_module_key", paths.get(0));
                // The search keyword is percent-decoded before it is passed on; the module key is
                // passed as it appears in the path.
                intent.putExtra("intent_key_search_key", Uri.decode(paths.get(2)));
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.cms.search"));
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.cms.category"));
            }
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("product")) {
            if (paths.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.product.search"));
                intent.putExtra("search", Uri.decode(paths.get(2)));
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
            } else if (paths.get(1).equals("category")) {
                // The literal segment "all" opens the full product list instead of looking up a
                // category.
                if (paths.get(2).equals("all")) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                            + "://module.product.all"));
                } else {
                    try {
                        // The flag mapping matches the business one: 2 gives parentType 1, 1 gives
                        // parentType 2, and anything else or a null category gives the plain
                        // product category.
                        ApiClient.getInstance().getProductCategory(paths.get(2), new ResultCallback<SecondCategory>() {
                            @Override
                            public void onSuccess(SecondCategory category) {
                                if (category != null) {
                                    intent.putExtra("id", category.getId());
                                    if (category.getFlag() == 2) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id)
                                                + "://module.product.super.category"));
                                        intent.putExtra("parentType", 1);
                                    } else if (category.getFlag() == 1) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id)
                                                + "://module.product.super.category"));
                                        intent.putExtra("parentType", 2);
                                    } else {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id)
                                                + "://module.product.category"));
                                    }
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                                            + "://module.product.category"));
                                }

                                if (category != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                                    intent.putExtra("title", category.getName());
                                }

                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showError(context, e);
                            }
                        });
                        // Returns before the callback runs, skipping the shared startActivity
                        // below, which would otherwise open a screen with no data URI set.
                        return true;
                    } catch (Exception e) {
                        // Reached only if starting the request throws; the shared startActivity
                        // below then opens the plain category screen with the third segment as id.
                        intent.setData(Uri.parse(context.getString(R.string.app_id)
                                + "://module.product.category"));
                    }
                }
            } else {
                // Product paths other than search and category are consumed without opening
                // anything.
                return true;
            }
            // Shared by the search, "all" and exception-fallback cases; each has already set its
            // data URI.
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("mall")) {
            // search and product are reserved second segments; any other second segment is treated
            // as a shop id in the final else.
            if (paths.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.business.search"));
                intent.putExtra("search", Uri.decode(paths.get(2)));
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
            } else if (paths.get(1).equals("product")) {
                // Business detail uses the preset id, that is the third segment.
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.business.detail"));
            } else if (paths.get(1).equals("support")) {
                // Mall support chat needs a logged-in user; otherwise login opens and the link
                // counts as handled.
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.openLogin(context);
                    return true;
                } else {
                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                            + "://module.support.chat"));
                    intent.putExtra("user_id", paths.get(2));
                    intent.putExtra("isMall", true);
                    context.startActivity(intent);
                    return true;
                }
            } else {
                // Here the second segment is the shop and the third selects the page, as in
                // "/mall/12/introduction".
                if (paths.get(2).equals("introduction")) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                            + "://module.business.shop.introduce"));
                    // Replaces the preset id with the shop segment.
                    intent.putExtra("id", paths.get(1));
                } else if (paths.get(2).equals("support")) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                            + "://module.support.main"));
                    // The support screen gets the shop as mallId and no id extra at all.
                    intent.removeExtra("id");
                    intent.putExtra("mallId", paths.get(1));
                } else {
                    try {
                        // The third segment must parse as an int; a value such as "abc" throws
                        // NumberFormatException, which the catch below turns into the plain
                        // business category screen.
                        ApiClient.getInstance().getShopCategory(Integer.valueOf(paths.get(2)).intValue(), new ResultCallback<Category>() {
                            @Override
                            public void onSuccess(Category category) {
                                if (category != null) {
                                    intent.putExtra("id", category.getId());
                                    // Categories with a second level open the second-category
                                    // screen with mall id, category id as a string, and name;
                                    // others open the business category marked as coming from a
                                    // shop.
                                    if (category.hasSecond()) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id)
                                                + "://module.business.second.category"));
                                        intent.putExtra("intent_key_mall_id", category.getMallObjectId());
                                        intent.putExtra("intent_key_category_id", String.valueOf(category.getId()));
                                        intent.putExtra("intent_key_category_name", category.getName());
                                    } else {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id)
                                                + "://module.business.category"));
                                        intent.putExtra("from_shop", true);
                                    }
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                                            + "://module.business.category"));
                                    intent.putExtra("from_shop", true);
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showError(context, e);
                            }
                        });
                        // Returns before the shared startActivity, which runs only for the
                        // synchronous branches and the fallback.
                        return true;
                    } catch (Exception e) {
                        // The fallback keeps the preset id, which is the raw third segment.
                        intent.setData(Uri.parse(context.getString(R.string.app_id)
                                + "://module.business.category"));
                        intent.putExtra("from_shop", true);
                    }
                }
            }
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("forum")) {
            // Forum links check the user id directly rather than needsLogin as other branches do.
            if (TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
                LoginNavigator.openLogin(context);
                return true;
            }
            if (paths.get(1).equals("post")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.forum.post"));
                intent.putExtra("postId", paths.get(2));
            } else if (paths.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.forum.search"));
                // The forum query is passed as it appears in the path; the product and business
                // searches decode theirs.
                intent.putExtra("query", paths.get(2));
            } else {
                // Other forum paths are consumed without opening anything, after the login check
                // has passed.
                return true;
            }
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("gamble")) {
            // Only gamble product links open a screen; the product id goes under its own key in
            // addition to the preset id.
            if (paths.get(1).equals("product")) {
                intent.putExtra("intent_key_product_id", paths.get(2));
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.gamble.detail"));
                context.startActivity(intent);
            }
            // Returns true even when the second segment was not "product" and nothing opened.
            return true;
        } else if (paths.get(0).equals("reservation")) {
            if (paths.get(1).equals("order")) {
                // The reservation order screen requires login; with login it is opened with an
                // empty mallId, while the mreservation branch passes a non-empty one.
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.openLogin(context);
                    return true;
                }
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.account.reserve.order"));
                // An empty mallId separates this from the mreservation variant, which uses the
                // same screen.
                intent.putExtra("mallId", "");
                context.startActivity(intent);
            }
            return true;
        } else if (paths.get(0).equals("mreservation")) {
            if (paths.get(1).equals("order")) {
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.openLogin(context);
                    return true;
                }
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.account.reserve.order"));
                // The non-empty mallId marks the mall variant of the reserve order screen.
                intent.putExtra("mallId", "fakeId");
                context.startActivity(intent);
            } else if (paths.get(1).equals("category")) {
                // Reserve category lookup; the result is used without a null check before getFlag.
                ApiClient.getInstance().getReserveCategory(paths.get(2), new ResultCallback<ReserveCategory>() {
                    @Override
                    public void onSuccess(ReserveCategory result) {
                        // Flag 0 gives the reserve category screen; flag 1 gives the type-category
                        // screen; any other value, for example 3, gives the type-category screen
                        // plus a category_flag extra of 3.
                        int flag = result.getFlag();
                        if (flag == 0) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id)
                                    + "://module.reserve.category"));
                        } else if (1 == flag) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id)
                                    + "://module.reserve.type.category"));
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id)
                                    + "://module.reserve.type.category"));
                            intent.putExtra("category_flag", flag);
                        }
                        // As in the other lookups, the fetched name fills the title only if none
                        // was supplied.
                        if (TextUtils.isEmpty(intent.getStringExtra("title"))) {
                            intent.putExtra("title", result.getName());
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showError(context, e);
                    }

                });
            }
            return true;
        } else if (paths.get(0).equals("mallshop")) {
            if (paths.get(1).equals("category")) {
                // The screen choice depends on both the category flag and the global
                // shopCategoryStyle set elsewhere.
                ApiClient.getInstance().getMallShopCategory(paths.get(2), new ResultCallback<CommonCategoryMongo>() {
                    @Override
                    public void onSuccess(CommonCategoryMongo mongoCategory) {
                        if (mongoCategory != null) {
                            if (mongoCategory.getFlag() == 2) {
                                // When the style is 2, flags 2 and 1 both open the single
                                // self-category screen; with any other style they open the first-
                                // or second-level screens.
                                if (AppConfig.shopCategoryStyle != 2) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                                            + "://module.shop.self.first.category"));
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                                            + "://module.shop.self.category"));
                                }
                            } else if (mongoCategory.getFlag() == 1) {
                                if (AppConfig.shopCategoryStyle != 2) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                                            + "://module.shop.self.second.category"));
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                                            + "://module.shop.self.category"));
                                }
                            } else {
                                // Other flags and a null category open the list-style category
                                // screen.
                                intent.setData(Uri.parse(context.getString(R.string.app_id)
                                        + "://module.shop.self.list.category"));
                            }
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id)
                                    + "://module.shop.self.list.category"));
                        }
                        if (mongoCategory != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                            intent.putExtra("title", mongoCategory.getName());
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showError(context, e);
                    }
                });
            } else if (paths.get(1).equals("search")) {
                // The search text from the third segment is passed without decoding.
                intent.putExtra("search", paths.get(2));
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.shop.self.search"));
                context.startActivity(intent);
            }
            return true;
        } else if (paths.get(0).equals("mallpay")) {
            // The whole url array, title included, goes to PayRouter, and the link always counts
            // as handled.
            PayRouter.routeMallPay(context, urlList);
            return true;
        }
        // Unrecognised first segments return false, and handleUrl then reports the url as
        // unhandled.
        return false;
    }

    /**
     * Handles two-segment paths. The second segment is the default id, and most first segments are
     * consumed even when they open nothing.
     */
    private static boolean handleDoubleUrl(final Context context, String... urlList) {
        final Uri uri = Uri.parse(urlList[0]);
        String title = null;
        if (urlList.length >= 2) {
            title = urlList[1];
        }
        List<String> paths = uri.getPathSegments();
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        // Branches such as product detail, shop, order and business shop rely on this preset id
        // unchanged.
        intent.putExtra("id", paths.get(1));
        intent.putExtra("title", title);

        // As with three segments, any first segment containing "article" matches.
        if (paths.get(0).contains("article")) {
            if (paths.get(1).equals("search")) {
                intent.putExtra("intent_key_module_key", paths.get(0));
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.cms.search"));
                context.startActivity(intent);
            } else {
                // Fetches the article to choose the screen: type 3 opens video detail, type 2
                // opens picture detail, and any other type opens the general detail screen.
                ApiClient.getInstance().getCms(paths.get(1), new ResultCallback<Cms>() {
                    @Override
                    public void onSuccess(Cms model) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The model is used without a null check.
                        if (model.getType() == 3) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id)
                                    + "://module.cms.video.detail"));
                        } else if (model.getType() == 2) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id)
                                    + "://module.cms.pic.detail"));
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id)
                                    + "://module.cms.detail"));
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showError(context, e);
                    }
                });
            }
            return true;
        } else if (paths.get(0).equals("product")) {
            if (paths.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.product.search"));
                // The two-segment search opens with an empty keyword but still forwards the
                // decoded tag query parameter.
                intent.putExtra("search", "");
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
            } else if (paths.get(1).equals("hotProductPage")) {
                // Replaces the string id with an int 0, so the receiving screen must read it as an
                // int.
                intent.putExtra("id", 0);
                String areaType = uri.getQueryParameter("areaType");
                String areaName = uri.getQueryParameter("areaName");
                // The decoded areaName replaces any title passed by the caller.
                intent.putExtra("title", Uri.decode(areaName));
                intent.putExtra("area_key", areaType);
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.product.serial"));
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.product.detail"));
            }
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("member")) {
            // The second segment is the account group as is; "/member/favor" gives group "favor".
            return handleAccountUrl(context, paths.get(1));
        } else if (paths.get(0).equals("mall")) {
            if (paths.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.business.search"));
                intent.putExtra("search", "");
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
            } else if (paths.get(1).equals("hotProductPage")) {
                String areaType = uri.getQueryParameter("areaType");
                String areaName = uri.getQueryParameter("areaName");
                // Each known areaType maps to its own screen and extras; an unknown one returns
                // true without opening anything.
                if ("home_area_panic".equals(areaType)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                            + "://module.business.category"));
                    intent.putExtra("area_key", "home_panic");
                    intent.putExtra("title", Uri.decode(areaName));
                    // The panic and group areas carry no id extra, only the area key and title.
                    intent.removeExtra("id");
                } else if ("home_area_group".equals(areaType)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                            + "://module.business.category"));
                    intent.putExtra("area_key", "home_group");
                    intent.putExtra("title", Uri.decode(areaName));
                    intent.removeExtra("id");
                } else if ("home_area_brand".equals(areaType)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                            + "://module.business.serial"));
                    intent.putExtra("title", Uri.decode(areaName));
                    // For brands the id comes from the brandId query parameter instead of the
                    // path.
                    intent.putExtra("id", uri.getQueryParameter("brandId"));
                } else if ("home_area_boutique".equals(areaType)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                            + "://module.reserve.category"));
                    intent.putExtra("title", Uri.decode(areaName));
                    intent.putExtra("boutique_id", uri.getQueryParameter("boutiqueId"));
                    intent.putExtra("second_category_form_home", true);
                } else if ("home_area_new".equals(areaType)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id)
                            + "://module.business.reserve.area"));
                    intent.putExtra("title", Uri.decode(areaName));
                    // The new-arrivals area opens with a fixed int area_index of 8.
                    intent.putExtra("area_index", 8);
                } else {
                    // Unknown area types are consumed silently.
                    return true;
                }
            } else {
                // Any other second segment is treated as a shop id for the business shop screen.
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.business.shop"));
            }
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("shop")) {
            // Shop detail uses the second segment as its id.
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.shop.detail"));
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("forum")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.forum.search"));
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("reservation")) {
            // Reservation detail is opened by ReserveNavigator from the prepared intent, which
            // carries the id and title.
            ReserveNavigator.launchReserveDetail(context, intent);
            return true;
        } else if (paths.get(0).equals("mreservation")) {
            // Adds the mall marker before the same launcher used for plain reservations.
            intent.putExtra("mallId", "fakeId");
            ReserveNavigator.launchReserveDetail(context, intent);
            return true;
        } else if (paths.get(0).equals("gamble")) {
            if (paths.get(1).equals("all")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.gamble.all"));
            } else if (paths.get(1).equals("cart")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.gamble.cart"));
            } else {
                // Gamble paths other than "all" and "cart" are consumed without opening anything.
                return true;
            }
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("order")) {
            // Order and mall order details require login first; with login they open with the
            // second segment as id.
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.openLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.account.order.detail"));
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("morder")) {
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.openLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.business.order.detail"));
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("support")) {
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.openLogin(context);
                return true;
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id)
                        + "://module.support.chat"));
                // The second segment is the chat partner's user id; unlike the three-segment mall
                // support, no isMall extra is set.
                intent.putExtra("user_id", paths.get(1));
                context.startActivity(intent);
                return true;
            }
        } else if (paths.get(0).equals("mallshop")) {
            // The self-shop search opens without a keyword; the second segment goes only into the
            // id extra.
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    + "://module.shop.self.search"));
            context.startActivity(intent);
            return true;
        } else if (paths.get(0).equals("pay")) {
            // Payment links go to PayRouter with the full url array and always count as handled.
            PayRouter.routePay(context, urlList);
            return true;
        }
        // Unrecognised first segments return false so the url can be shown as a web page.
        return false;
    }
}
