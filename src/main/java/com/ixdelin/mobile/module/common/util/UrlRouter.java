/*
 * Turns in-app web links into native screen launches. openUrl sorts the given module list by order
 * and keeps it in a static field. It then strips every path segment up to and including the
 * "maxh5" marker and dispatches on how many segments remain (five, four, three, two or one) to a
 * route method. Each route builds an Intent with an "id" and optional "title" extra and picks the
 * target either through a data URI of the form app id + "://module...." under a shared custom
 * action, or through an explicit class. Some routes first fetch a category, article, board or feed
 * record through ApiClient and launch from the callback, after the route has already reported the
 * link as handled. The boolean result tells the caller whether the link was consumed; login-gated
 * routes open the login screen instead and still return true.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.AppConfig;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CommonCategoryMongo;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.models.ReserveCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Holds only static members; the single piece of state is the module list that openUrl stores for
 * the route methods.
 */
public class UrlRouter {

    /**
     * Module list from the latest openUrl call, sorted ascending by order. routeSingleSegment
     * walks it to map a key to a screen and a page index, and routeContent scans it for the
     * reservation module. It is null until openUrl has run, and each later call replaces it.
     */
    private static ArrayList<Module> modules;

    /**
     * Handles links with exactly one segment after the marker, such as .../maxh5/index or
     * .../maxh5/mallorder?x=1. The fixed keywords index, getPrize, historyback, login, jump and
     * scanner are checked first; anything else is renamed where needed and matched against the
     * stored module keys. Returns false when no key matches, or when launching the home screen,
     * the prize page or an external action fails.
     */
    private static boolean routeSingleSegment(Context context, String url) {
        // Loaded by reflection with Class.forName, so this name must match a class packaged in the
        // app; if it does not, the index route returns false and module routes launch nothing.
        String clsName = "com.ixdelin.mobile.appmaker.activities.MainActivity";
        // Layout mode from resources: value 0 limits main-activity pages to the first four sorted
        // modules, value 1 lifts that limit; both still require an order below 1000 (see the
        // module loop).
        int mainLayout = context.getResources().getInteger(R.integer.main_layout);
        int page = -1;
        boolean isMainLayout = false;

        Uri uploadUrl = Uri.parse(url);
        List<String> segments = new ArrayList<>(uploadUrl.getPathSegments());
        // Drops every segment up to and including the marker. For path /a/b/maxh5/index the list
        // [a, b, maxh5, index] has the marker at index 2, so three removals leave [index]; openUrl
        // has already checked that the marker is present and that exactly one segment remains.
        int position = segments.indexOf("maxh5");
        for (int i = 0 ; i < position + 1 ; i++) {
            segments.remove(0);
        }

        String prefix = segments.get(0);
        // index opens the main activity on its first page; CLEAR_TOP brings an existing instance
        // forward and closes the activities above it instead of stacking a new copy.
        if (prefix.equals("index")) {
            try {
                Class cls = Class.forName(clsName);
                Intent intent = new Intent(context, cls);
                intent.putExtra("page_position", 0);//设置首页为默认
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        // getPrize needs a signed-in user; otherwise the login screen opens and the link still
        // counts as handled.
        if (prefix.equals("getPrize")) {
            try {
                if(AccountManager.getInstance().needsLogin(context)){
                    LoginNavigator.openLogin(context);
                    return true;
                }
                Intent intent = new Intent(context, WebViewActivity.class);
                String url2 = ApiConfig.h5BaseUrl.concat("/getPrize");
                // The base URL is used as a format pattern with the app id as its argument. The
                // prize id from the link's id query parameter is then appended, followed by the
                // app id, user id and session token as query parameters for the web page. Any
                // exception while building the URL or launching makes the route return false.
                String appendUrl = String.format(url2, context.getString(R.string.app_id))
                        .concat("?id=").concat(uploadUrl.getQueryParameter("id"))
                        .concat("&maxleap_appid=").concat(context.getString(R.string.app_id))
                        .concat("&maxleap_userid=")
                        .concat(AccountManager.getInstance().getUserId(context))
                        .concat("&maxleap_sessiontoken=").concat
                                (AccountManager.getInstance().getSessionToken(context));
                intent.putExtra("intent_key_url", appendUrl);
                intent.putExtra("intent_key_title", context.getString(R.string.activity_web_fetch_prize_title));
                context.startActivity(intent);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        // historyback closes the current screen. The cast needs the context to be an Activity; any
        // other context throws ClassCastException, which openUrl catches and turns into false.
        if(prefix.equals("historyback")) {
            ((Activity) context).finish();
            return true;
        }

        if(prefix.equals("login")){
            LoginNavigator.openLogin(context);
            return true;
        }

        // Web-side names are mapped to the shorter keys used in the module list before the lookup
        // below, e.g. mallcart becomes mcart and mallReserveCategory becomes mrcategory.
        if (prefix.equals("mallorder")) {
            prefix = "morder";
        }else if(prefix.equals("mallcart")){
            prefix = "mcart";
        } else if(prefix.equals("mallCategory")){
            prefix = "mcategory";
        } else if (prefix.equals("mallReserveCategory")) {
            prefix = "mrcategory";
        }

        // Raw query string after the first '?', e.g. "a=1&b=2" for ...?a=1&b=2. It stays empty
        // when there is no query and is passed only to custom modules.
        String needData = "";
        if (url.contains("?")) {
            needData = url.substring(url.indexOf("?") + 1);
        }
        // jump starts an implicit intent whose action is the Android_Action query value. Without
        // that value the jump key falls through to the scanner check and the module lookup, which
        // return false unless some module has the key jump.
        if (prefix.equals("jump"))//跳转外部应用
        {
            if (!TextUtils.isEmpty(uploadUrl.getQueryParameter("Android_Action"))) {
                try {
                    String AndroidAction = uploadUrl.getQueryParameter("Android_Action");
                    Intent mIntent = new Intent(AndroidAction);
                    context.startActivity(mIntent);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }
        if (prefix.equals("scanner")) {
            // scanner opens the scan screen through the shared action with the data URI <app
            // id>://app.scan.
            Intent intent = new Intent("ixdelin.action.goto");
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://app.scan")));
            context.startActivity(intent);
            return true;
        }

        // Index of the current module in the sorted list, counted over every module and not only
        // matches; the matched index becomes the page position in the main activity.
        int counter = -1;

        for (Module module : modules) {
            counter++;

            if (module.getModule().equals(prefix)) {
                String className = module.getActivityClassFullName();
                // A module is shown as a page of the main activity when its order is below 1000
                // and either the layout mode is 1, or it is among the first four sorted modules in
                // mode 0. Example: in mode 0, a match at index 2 with order 5 opens the main
                // activity at page 2, while the same module at index 5 opens its own activity
                // class.
                if (module.getOrder() < 1000 && ((counter < 4 && mainLayout == 0) || (mainLayout == 1))) {
                    className = clsName;
                    isMainLayout = true;
                } else {
                    isMainLayout = false;
                }
                page = counter;
                try {
                    Class cls = Class.forName(className);
                    Intent moduleIntent = new Intent(context, cls);
                    // The casts choose the putExtra overload for the concrete module type; only
                    // custom modules also get the raw query string as need_data.
                    if (module instanceof CustomModule) {
                        moduleIntent.putExtra("module", (CustomModule) module);
                        moduleIntent.putExtra("need_data", needData);
                    } else if (module instanceof CmsModule) {
                        moduleIntent.putExtra("module", (CmsModule) module);
                    } else {
                        moduleIntent.putExtra("module", module);
                    }
                    if (isMainLayout) {
                        moduleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        moduleIntent.putExtra("page_position", page);
                    }
                    context.startActivity(moduleIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                return true;
            }

        }

        // No module key matched the segment, so the link is not consumed.
        return false;
    }

    /**
     * Entry point: args[0] is the link and an optional args[1] is a title copied into the launched
     * screen's title extra. Returns true when the link became a native action or a login prompt.
     * Returns false when it has no marker, has zero or more than five segments after the marker,
     * or a route threw. The sort reorders the caller's own list in place.
     */
    public static boolean openUrl(final Context context, ArrayList<Module> mods, String... args) {
        Collections.sort(mods, new Comparator<Module>() {
            @Override
            public int compare(Module o1, Module o2) {
                // Ascending by order, so lower orders get lower indices and page positions; e.g.
                // orders 30, 10, 20 sort to 10, 20, 30.
                return o1.getOrder() - o2.getOrder();
            }
        });
        Uri uploadUrl = Uri.parse(args[0]);
        // Stored for the private route methods, which read the static field instead of receiving
        // the list as a parameter.
        modules = mods;
        List<String> segments = new ArrayList<>(uploadUrl.getPathSegments());
        ToastUtils.log("shouldOverrideUrlLoading segments : " + segments);
        try {
            // Links without the marker segment, including an empty path, are reported as not
            // handled.
            if (segments.size() == 0 || !segments.contains("maxh5")) {
                return false;
            }
            // Each route re-parses args[0] and trims again, so the count computed here only
            // decides which route runs.
            int position = segments.indexOf("maxh5");
            for (int i = 0 ; i < position + 1 ; i++) {
                segments.remove(0);
            }
            // Dispatch by remaining depth: /maxh5/product/42 leaves [product, 42] and goes to
            // routeShopping, and one segment goes to routeSingleSegment. A marker in last position
            // leaves zero segments, which, like more than five, falls through to false.
            if (segments.size() == 5) {
                return routeMallSupport(context, args);
            }
            if (segments.size() == 4) {
                return routeMall(context, args);
            }
            if (segments.size() == 3) {
                return routeContent(context, args);
            }
            if (segments.size() == 2) {
                return routeShopping(context, args);
            }

            if (segments.size() == 1) {
                return routeSingleSegment(context, args[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Five-segment links. Only mall/support/<a>/<b>/<id> is handled: after a login check it opens
     * the mall customer chat with the fifth segment as both id and user_id. Other five-segment
     * shapes return false.
     */
    private static boolean routeMallSupport(Context context, String... args) {
        Uri uploadUrl = Uri.parse(args[0]);
        String title = null;
        if (args.length >= 2) {
            title = args[1];
        }
        List<String> segments = new ArrayList<>(uploadUrl.getPathSegments());
        int position = segments.indexOf("maxh5");
        for (int i = 0 ; i < position + 1 ; i++) {
            segments.remove(0);
        }
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(4));
        intent.putExtra("title", title);

        if (segments.get(0).equals("mall") && segments.get(1).equals("support")) {
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.openLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.support.chat")));
            intent.putExtra("user_id", segments.get(4));
            intent.putExtra("isMall", true);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 跳转至个人中心。
     */
    private static boolean routeAccount(Context context, String url) {
        // Without a stored user id, every account key opens the login screen and counts as
        // handled. Callers build the key by joining the remaining segments without separators,
        // e.g. member/mall/voucher gives mallvoucher.
        if(TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))){
            LoginNavigator.openLogin(context);
            return true;
        }
        Intent intent = new Intent();
        // Shared action for the account screens. Each branch sets the data URI <app
        // id>://module.account.<name> that selects the screen; balance also replaces the action,
        // and teamDistribution sets a class instead.
        intent.setAction("ixdelin.action.goto");

        // Keys are compared exactly and case-sensitively; an unknown key ends in the final else
        // and returns false, so the link is not consumed.
        if (url.equals("profile")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.info")));
        } else if (url.equals("balance")) {       //我的钱包（余额模块）
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.mybalance")));
            intent.setAction("ixdelin.action.balance");
        } else if (url.equals("integral")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.integral")));
        } else if (url.equals("favorite")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.favor")));
        } else if (url.equals("prepaycard")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.prepaycard")));
        } else if (url.equals("reserveorder")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.reserve")));
        } else if (url.equals("mallreserveorder")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.reserve")));
            // Differs from reserveorder only by the added mallId extra.
            intent.putExtra("mallId", "fakeId");
        } else if (url.equals("qrcode")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.card")));
        } else if (url.equals("income")) {      //我的佣金模块
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.income")));
        } else if (url.equals("afterSaleService")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.service")));
        } else if (url.equals("mallafterSaleService")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.service")));
            // Same service screen as afterSaleService, plus the is_bbc flag.
            intent.putExtra("is_bbc", true);
        }else if (url.equals("setting")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.setting")));
        }else if(url.equals("voucher")){
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.voucher")));
            // voucher and mallvoucher share one screen and differ by type 1 or 2; mallvoucher also
            // sets from_bbc.
            intent.putExtra("type",1);
        }else if(url.equals("mallvoucher")){
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.voucher")));
            intent.putExtra("type",2);
            intent.putExtra("from_bbc",true);
        }else if(url.equals("buylevel")){
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.levelbuy")));
        }else if (url.equals("timeline") && context.getResources().getInteger(R.integer.circle) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.timeline")));
        }else if (url.equals("gambleorder") && context.getResources().getInteger(R.integer.gamble) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.gamble")));
        }else if (url.equals("order") && context.getResources().getInteger(R.integer.order) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.order")));
        }else if (url.equals("mallproductorder") && context.getResources().getInteger(R.integer.border) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.morder")));
        }else if (url.equals("forum") && context.getResources().getInteger(R.integer.forum) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.forum")));
        }else if (url.equals("formset")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.formset")));
        }else if (url.equals("cashierorder") && context.getResources().getInteger(R.integer.cashier) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.cashierorder")));
        }else if (url.equals("mallcashierorder") && context.getResources().getInteger(R.integer.business) < 1001) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.mcashierorder")));
        } else if (url.equals("messageCenter")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.message.center")));
        } else if (url.equals("teamDistribution")) {
            if(AccountManager.getInstance().needsLogin(context)){
                LoginNavigator.openLogin(context);
                return true;
            }
            // An explicit class takes precedence over the action when the intent is resolved, so
            // this branch opens the in-app web page rather than a module URI.
            intent.setClass(context, WebViewActivity.class);
            String url2 = ApiConfig.h5BaseUrl.concat("/member/teamDistribution");
            // Built like the prize URL: the base URL is formatted with the app id, then the app
            // id, user id and session token are appended as query parameters.
            String appendUrl = String.format(url2, context.getString(R.string.app_id))
                    .concat("?maxleap_appid=").concat(context.getString(R.string.app_id))
                    .concat("&maxleap_userid=")
                    .concat(AccountManager.getInstance().getUserId(context))
                    .concat("&maxleap_sessiontoken=").concat
                            (AccountManager.getInstance().getSessionToken(context));
            intent.putExtra("intent_key_url", appendUrl);
            intent.putExtra("intent_key_title",
                    context.getString(R.string.activity_distribution_group_sheet_synchronize));

        } else if (url.equals("mallLocated")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.merchantsettled")));
        } else if (url.equals("membershare")) {
            if(AccountManager.getInstance().needsLogin(context)){
                LoginNavigator.openLogin(context);
                return true;
            }
            // The text between the first <p> and </p> of the share string decides the outcome.
            // Non-empty text returns false; empty text with a non-empty share image opens the
            // share screen; empty text and no image returns false.
            String real_share_href = context.getString(R.string.share_href);
            String desc = real_share_href.substring(real_share_href.indexOf("<p>") + 3, real_share_href.indexOf("</p>"));
            if (!TextUtils.isEmpty(desc)
                    || !TextUtils.isEmpty(context.getString(R.string.share_img))) {
                if (!TextUtils.isEmpty(desc)) {
                    return false;
                } else {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.share")));
                }
            } else {
                return false;
            }
        }else if (url.equals("headDistribution")) {
            if(AccountManager.getInstance().needsLogin(context)){
                LoginNavigator.openLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.community.report")));
        } else if (url.equals("login")) {
           // login only opens the login screen when needsLogin reports it; otherwise the key is
           // not consumed and false is returned.
           if (AccountManager.getInstance().needsLogin(context)) {
               LoginNavigator.openLogin(context);
               return true;
           }
            return false;
        } else {
            return false;
        }
        // Reached only by branches that set a data URI or a class; starts the chosen screen.
        context.startActivity(intent);
        return true;
    }

    /**
     * Four-segment links with a member, mall, support, forum or gamble prefix. Branches that need
     * a server record (reserve category, second category, forum board) return true at once and
     * launch from the API callback, which captures this intent and the segment list. Returns false
     * for unknown prefixes and for forum links whose second segment is not board.
     */
    private static boolean routeMall(Context context, String... args) {
        boolean result = false;
        Uri uploadUrl = Uri.parse(args[0]);
        String title = null;
        if (args.length >= 2) {
            title = args[1];
        }
        List<String> segments = new ArrayList<>(uploadUrl.getPathSegments());
        int position = segments.indexOf("maxh5");
        for (int i = 0 ; i < position + 1 ; i++) {
            segments.remove(0);
        }
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        // Default id is the last segment, e.g. [mall, reservation, category, 12] gives id 12.
        intent.putExtra("id", segments.get(3));
        intent.putExtra("title", title);
        if (segments.get(0).equals("member")) {
            // member/a/b/c becomes routeAccount("abc"), e.g. member/mall/reserve/order gives
            // mallreserveorder.
            result = routeAccount(context, segments.get(1).concat(segments.get(2)).concat(segments.get(3)));
        } else if (segments.get(0).equals("mall")) {
            if(segments.get(1).equals("reservation")) {         //预约
                if(segments.get(2).equals("category")) {

                    // mall/reservation/category/<id>: the server flag of the category picks the
                    // screen. Flag 0 opens the category list and flag 1 the typed category screen.
                    // Any other flag opens the typed screen plus category_flag, e.g. flag 3 sends
                    // category_flag 3.
                    ApiClient.getInstance().getReserveCategory(segments.get(3), new ApiCallbacks.ResultCallback<ReserveCategory>() {

                        @Override
                        public void onSuccess(ReserveCategory reserveCategory) {
                            int category_type = reserveCategory.getFlag();
                            if (category_type == 0) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                            ("://module.reserve.category")));
                            } else if (1 == category_type) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                            ("://module.reserve.type.category")));
                            }
                            else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                        ("://module.reserve.type.category")));
                                intent.putExtra("category_flag", category_type);
                            }
                            // The server name fills the title only when the link supplied none, so
                            // a caller title from args[1] wins.
                            if (TextUtils.isEmpty(intent.getStringExtra("title"))) {
                                intent.putExtra("title", reserveCategory.getName());
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showError(context, e);
                        }
                    });

                    // Returned before the request finishes; a failed request only shows an error
                    // toast.
                    return true;
                }else if(segments.get(2).equals("product")) {
                    // mall/reservation/product/search passes the decoded text and tag query
                    // parameters. Any other fourth segment is a reserve item id, and that intent
                    // is handed to ReserveNavigator instead of being started here.
                    if(segments.get(3).equals("search")){           // 品类搜索
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                ("://module.business.reserve.search")));
                        intent.putExtra("search", Uri.decode(uploadUrl.getQueryParameter("text")));
                        intent.putExtra("tag", Uri.decode(uploadUrl.getQueryParameter("tag")));
                    } else {                                         // 分类id
                        intent.putExtra("mallId", "fakeId");
                        ReserveNavigator.launchReserveDetail(context, intent);
                        return true;
                    }
                } else if (segments.get(2).equals("hot")) {
                    // hot/index opens the home reservation area with a fixed area_index. Any other
                    // fourth segment is a boutique id, opened as a category marked as coming from
                    // home; both take their title from the decoded areaName parameter.
                    if(segments.get(3).equals("index")){            // 首页预约分区
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                ("://module.business.reserve.area")));
                        intent.putExtra("title", Uri.decode(uploadUrl.getQueryParameter("areaName")));
                        intent.putExtra("area_index", 8);
                    } else {
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                ("://module.reserve.category")));
                        intent.putExtra("title", Uri.decode(uploadUrl.getQueryParameter("areaName")));
                        intent.putExtra("boutique_id", segments.get(3));
                        intent.putExtra("second_category_form_home", true);
                    }
                } else if (segments.get(2).equals("order")) {
                    if (AccountManager.getInstance().needsLogin(context)) {
                        LoginNavigator.openLogin(context);
                        return true;
                    }
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                            ("://module.account.reserve.order")));
                    intent.putExtra("mallId", "fakeId");

                } else {
                    // Unknown reservation sub-paths are consumed without opening anything.
                    return true;
                }
                context.startActivity(intent);
                return true;
            }else if(segments.get(1).equals("product")) {
                try {
                    // mall/product/<x>/<id>: the second-category flag picks the screen. Flag 2
                    // opens the super category page with parentType 1, and flag 1 the same page
                    // with parentType 2. Other flags open the mall category page with the shopId
                    // query value. A null record still opens the mall category page.
                    ApiClient.getInstance().getSecondCategory(segments.get(3), new ApiCallbacks.ResultCallback<SecondCategory>() {
                        @Override
                        public void onSuccess(SecondCategory secondCategory) {
                            if(secondCategory != null){
                                // The server id replaces the id taken from the link.
                                intent.putExtra("id",secondCategory.getId());
                                if(secondCategory.getFlag() == 2){
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                            ("://module.business.platform.super.category")));
                                    intent.putExtra("parentType",1);
                                }
                                else if(secondCategory.getFlag() == 1){
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                            ("://module.business.platform.super.category")));
                                    intent.putExtra("parentType",2);
                                }else {
                                    intent.putExtra("shop_id",uploadUrl.getQueryParameter("shopId"));
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                            ("://module.business.category")));
                                }
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                        ("://module.business.category")));
                            }
                            if (secondCategory != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                                intent.putExtra("title", secondCategory.getName());
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showError(context, e);
                        }
                    });
                    return true;
                } catch (Exception e){
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                            ("://module.business.category")));
                }
                context.startActivity(intent);
                return true;
            } else {
                // Other mall sub-paths are consumed without a launch.
                return true;
            }
        } else if (segments.get(0).equals("support")) {
            // support/<a>/<b>/<user>: after a login check, the chat screen opens with the fourth
            // segment as user_id.
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.openLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                    ("://module.support.chat")));
            intent.putExtra("user_id", segments.get(3));
            context.startActivity(intent);
            return true;
        } else if(segments.get(0).equals("forum")) {
            if (segments.get(1).equals("board")) {          //板块类型的跳转
                // forum/board/<boardId>/<x>: board info is fetched first. With a stored user id, a
                // board with isAttentionIn set that the user does not follow (isAttentionBoard
                // false) asks to join and opens only after a successful join; any other board
                // opens directly. Without a user id, the board opens only when
                // isNotRegisterInBoard is true and isAttentionIn is false; otherwise login opens.
                ApiClient.getInstance().getBoardInfo(segments.get(2), new ApiCallbacks.ResultCallback<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showError(context,e);
                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        try {
                            // optBoolean yields false for missing keys, so an empty object sends a
                            // guest to login and lets a signed-in user in directly.
                            JSONObject object = new JSONObject(new String(responseBody.bytes()));
                            boolean need_login = object.optBoolean("isNotRegisterInBoard");
                            boolean need_password = object.optBoolean("isAttentionIn");
                            boolean is_follow = object.optBoolean("isAttentionBoard");
                            if (need_login || !(TextUtils.isEmpty(AccountManager.getInstance().getUserId(context)))) {
                                if (!(TextUtils.isEmpty(AccountManager.getInstance().getUserId(context)))) {
                                    if (need_password && !is_follow) {
                                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context).setTitle((CharSequence) null)
                                                .setMessage(R.string.activity_board_info_follow_can_into).setPositiveButton(R.string.activity_board_info_dialog_confirm,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Joining happens only on the positive button;
                                                                // cancel dismisses the dialog with no further
                                                                // action, and a failed join shows a toast instead of
                                                                // opening the board.
                                                                ApiClient.getInstance().joinBoard(segments.get(2), new ApiCallbacks.ResultCallback<ResponseBody>() {
                                                                    @Override
                                                                    public void onError(Throwable e) {
                                                                        ToastUtils.showToast(context, R.string.activity_board_info_into_board_failed);
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(ResponseBody responseBody) {
                                                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                                                                ("://module.forum.board.detail")));
                                                                        intent.putExtra("intent_key_board_id", segments.get(2));
                                                                        context.startActivity(intent);
                                                                    }
                                                                });
                                                            }
                                                        }).setNegativeButton(R.string.activity_board_info_dialog_cancel, null);
                                        builder.show();
                                    } else {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                                ("://module.forum.board.detail")));
                                        intent.putExtra("intent_key_board_id", segments.get(2));
                                        context.startActivity(intent);
                                    }
                                } else if (!need_password && need_login) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                            ("://module.forum.board.detail")));
                                    intent.putExtra("intent_key_board_id", segments.get(2));
                                    context.startActivity(intent);
                                } else {
                                    LoginNavigator.openLogin(context);
                                }
                            } else {
                                LoginNavigator.openLogin(context);
                            }
                        } catch (Exception e) {

                        }

                    }
                });
                // Reported as handled once the request is issued; parse errors in the response are
                // dropped silently.
                return true;
            }
        } else if (segments.get(0).equals("gamble")) {
            // gamble/<x>/<id>/<y>: the third segment replaces the default id before the product
            // detail opens.
            intent.putExtra("id", segments.get(2));
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                    ("://module.gamble.product.detail")));
            context.startActivity(intent);
            return true;
        }
        // Still false here unless the member branch set it through routeAccount.
        return result;
    }

    /**
     * Three-segment links, grouped by first segment, with the id extra defaulting to the third
     * segment. Every recognised prefix returns true even when its sub-path matches nothing. Only
     * member links can return false, through routeAccount, and unknown prefixes return false.
     */
    private static boolean routeContent(Context context, String... args) {
        boolean result = false;
        Uri uploadUrl = Uri.parse(args[0]);
        String title = null;
        if (args.length >= 2) {
            title = args[1];
        }
        List<String> segments = new ArrayList<>(uploadUrl.getPathSegments());
        int position = segments.indexOf("maxh5");
        for (int i = 0 ; i < position + 1 ; i++) {
            segments.remove(0);
        }
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(2));
        intent.putExtra("title", title);

        if (segments.get(0).equals("member")) {
            // member/a/b becomes routeAccount("ab"), e.g. member/mall/voucher gives mallvoucher.
            result = routeAccount(context, segments.get(1).concat(segments.get(2)));
        } else if (segments.get(0).contains("article")) {
            if (segments.get(1).equals("category")) {
                intent.putExtra("intent_key_module_key", segments.get(0));
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.category")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("article")) {
                if (segments.get(2).equals("search")) {
                    intent.putExtra("intent_key_module_key", segments.get(0));
                    intent.putExtra("intent_key_search_key", Uri.decode(uploadUrl.getQueryParameter("text")));
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.search")));
                    context.startActivity(intent);
                } else {
                    // article/article/<id> fetches the item: type 3 opens the video detail, type 2
                    // the picture detail and any other type the plain detail.
                    ApiClient.getInstance().getCms(segments.get(2), new ApiCallbacks.ResultCallback<Cms>() {
                        @Override
                        public void onSuccess(Cms cms) {
                            if (cms.getType() == 3) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.video.detail")));
                            } else if (cms.getType() == 2) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.pic.detail")));
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.detail")));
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
            }
            return true;
        } else if (segments.get(0).equals("product")) {
            if (segments.get(1).equals("category")) {
                // product/category/all opens the full catalog. Any other id is looked up like the
                // mall category: flags 2 and 1 map to parentType 1 and 2 on the super category
                // page, and other flags or a null record go to the plain category page.
                if (segments.get(2).equals("all")) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.all")));
                    context.startActivity(intent);
                } else {
                    try {
                        ApiClient.getInstance().getProductCategory(segments.get(2), new ApiCallbacks.ResultCallback<SecondCategory>() {
                            @Override
                            public void onSuccess(SecondCategory secondCategory) {
                                if (secondCategory != null) {
                                    intent.putExtra("id", secondCategory.getId());
                                    if (secondCategory.getFlag() == 2) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                                ("://module.product.super.category")));
                                        intent.putExtra("parentType", 1);
                                    } else if (secondCategory.getFlag() == 1) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                                ("://module.product.super.category")));
                                        intent.putExtra("parentType", 2);
                                    } else {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                                ("://module.product.category")));
                                    }
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                                            ("://module.product.category")));
                                }
                                if (secondCategory != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                                    intent.putExtra("title", secondCategory.getName());
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showError(context, e);
                            }
                        });
                        return true;
                    } catch (Exception e) {
                        // A synchronous throw falls back to the plain category page, started by
                        // the shared call below.
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.category")));
                    }

                }
                // Reached by the all case and by the fallback; a second segment other than
                // category opens nothing but still returns true.
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("mall")) {
            // mall/<mallId>/<action>: the third segment is checked first, so search, support and
            // pay win over the second-segment product and labelProduct checks. support and pay
            // drop the id extra and pass the second segment as mallId.
            if (segments.get(2).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.search")));
                intent.putExtra("search", Uri.decode(uploadUrl.getQueryParameter("text")));
                intent.putExtra("tag",Uri.decode(uploadUrl.getQueryParameter("tag")));
            } else if(segments.get(2).equals("support")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.support.main")));
                intent.removeExtra("id");
                intent.putExtra("mallId", segments.get(1));
            }else if(segments.get(2).equals("pay")){
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.cashier.input")));
                intent.removeExtra("id");
                intent.putExtra("mallId", segments.get(1));
                // money is forwarded only when present and non-empty.
                String money = Uri.decode(uploadUrl.getQueryParameter("money"));
                if(!TextUtils.isEmpty(money)){
                    intent.putExtra("money", money);
                }
            } else if (segments.get(1).equals("product")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.detail")));
            } else if (segments.get(1).equals("labelProduct")) {
                // labelProduct takes its title from the decoded areaName parameter, replacing any
                // caller title.
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.serial")));
                intent.putExtra("title", Uri.decode(uploadUrl.getQueryParameter("areaName")));
            } else {
                return true;
            }
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("forum")) {
            if (segments.get(1).equals("post")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.forum.post")));
                intent.putExtra("postId", segments.get(2));
                context.startActivity(intent);
            }
            return true;

        } else if (segments.get(0).equals("gamble")) {
            if (segments.get(1).equals("product")) {
                if (segments.get(2).equals("all")) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                            ("://module.gamble.all")));
                    context.startActivity(intent);
                } else {
                    intent.putExtra("intent_key_product_id", segments.get(2));
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                            ("://module.gamble.detail")));
                    context.startActivity(intent);
                }
            }
            return true;
        } else if (segments.get(0).equals("reservation")) {
            // reservation/order opens the reserve order list for a signed-in user, with an empty
            // mallId.
            if (segments.get(1).equals("order")) {
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.openLogin(context);
                    return true;
                }
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                        ("://module.account.reserve.order")));
                intent.putExtra("mallId", "");
                context.startActivity(intent);
            } else if (segments.get(1).equals("category")) {
                // reservation/category/<id> opens the activity of the first module keyed
                // reservation as an explicit class; the intent keeps the link's id. Without such a
                // module nothing opens, and a missing class is only printed.
                for (Module mod : modules) {
                    if (mod.getModule().equals("reservation")) {
                        String className = mod.getActivityClassFullName();
                        try {
                            intent.setClassName(context, Class.forName(className).getName());
                            context.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
            return true;
        } else if (segments.get(0).equals("mallshop")) {
            if (segments.get(1).equals("category")) {
                // mallshop/category/<id> picks a shop category page from the server flag. When
                // appMode is not 2, flags 2 and 1 get separate first-level and second-level pages;
                // in mode 2 both share one page. Other flags or a null record open the list page.
                ApiClient.getInstance().getShopCategory(segments.get(2), new ApiCallbacks.ResultCallback<CommonCategoryMongo>() {
                    @Override
                    public void onSuccess(CommonCategoryMongo commonCategoryMongo) {
                        if (commonCategoryMongo != null) {
                            if (commonCategoryMongo.getFlag() == 2) {
                                // 一级目录
                                if (AppConfig.appMode != 2) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.first.category")));
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.category")));
                                }
                            } else if (commonCategoryMongo.getFlag() == 1) {
                                // 二级目录
                                if (AppConfig.appMode != 2) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.second.category")));
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.category")));
                                }
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.list.category")));
                            }
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.shop.self.list.category")));
                        }
                        if (commonCategoryMongo != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                            intent.putExtra("title", commonCategoryMongo.getName());
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showError(context, e);
                    }
                });
            }else if (segments.get(2).equals("introduction")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.shop.introduce")));
                intent.putExtra("id", segments.get(1));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("mallpay")) {
            // mallpay passes the original args on, so PayRouter parses the link itself.
            PayRouter.routeMallPay(context, args);
            return true;
        } else if (segments.get(0).equals("feed")) {
            if (segments.get(1).equals("detail")) {
                final int isPic = 1;
                final String postId = segments.get(2);
                // feed/detail/<postId>: the post type decides the screen. A missing type defaults
                // to 1, which opens the picture layout; any other value opens the video layout.
                // Parse or launch errors are only printed.
                ApiClient.getInstance().getFeedDetail(postId, 0, 0, new ApiCallbacks.ResultCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(responseBody.bytes()));

                            int postType = jsonObject.optInt("type", 1);

                            if(isPic == postType){ //图文详情
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.feed.pic.detail")));

                            }else {//视频详情
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.feed.video.detail")));

                            }
                            intent.putExtra("intent_key_post_id", postId);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showError(context, e);
                    }
                });
            } else if (segments.get(1).equals("subject")) {
                // feed/subject/<id> opens the subject screen directly without a server lookup.
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.feed.subject")));
                intent.putExtra("id", segments.get(2));
                context.startActivity(intent);
            }
            return true;
        }
        return result;
    }

    /**
     * Two-segment links with the id extra set to the second segment. Branches that only set a data
     * URI fall through to the shared launch at the end; the others launch or delegate themselves.
     * Unknown prefixes return false.
     */
    private static boolean routeShopping(Context context, String... args) {
        Uri uploadUrl = Uri.parse(args[0]);
        String title = null;
        if (args.length >= 2) {
            title = args[1];
        }
        List<String> segments = new ArrayList<>(uploadUrl.getPathSegments());
        int position = segments.indexOf("maxh5");
        for (int i = 0 ; i < position + 1 ; i++) {
            segments.remove(0);
        }
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(1));
        intent.putExtra("title", title);
        if (segments.get(0).equals("product")) {
            if (segments.get(1).equals("hotProduct")) {
                // For hotProduct the id extra becomes the integer 0 instead of a string. The
                // areaType query value goes to area_key and the decoded areaName to the title.
                intent.putExtra("id", 0);
                String areaType = uploadUrl.getQueryParameter("areaType");
                intent.putExtra("title", Uri.decode(uploadUrl.getQueryParameter("areaName")));
                intent.putExtra("area_key", areaType);
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.serial")));
            }else if(segments.get(1).equals("search")){
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.search")));
                intent.putExtra("search", Uri.decode(uploadUrl.getQueryParameter("text")));
                intent.putExtra("tag",Uri.decode(uploadUrl.getQueryParameter("tag")));
            }else {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.detail")));
            }
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("member")) {
            // member/<key> passes the second segment straight to routeAccount, e.g.
            // member/profile.
            return routeAccount(context, segments.get(1));
        } else if (segments.get(0).equals("shop")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                    ("://module.shop.detail")));
        } else if (segments.get(0).equals("forum")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                    ("://module.forum.search")));
            intent.putExtra("query",Uri.decode(uploadUrl.getQueryParameter("text")));
        } else if (segments.get(0).equals("reservation")) {
            // reservation/<id> hands the prepared intent to ReserveNavigator and does not start it
            // here.
            ReserveNavigator.launchReserveDetail(context, intent);
            return true;
        } else if (segments.get(0).equals("gamble")) {
            // Only gamble/cart opens a screen; other gamble sub-paths are consumed silently.
            if(segments.get(1).equals("cart")){
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                        ("://module.gamble.cart")));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("order")) {
            // order and mallorder details require login and otherwise fall through to the shared
            // launch with the link's id.
            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.openLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                    ("://module.account.order.detail")));
        } else if (segments.get(0).equals("mallorder")) {

            if (AccountManager.getInstance().needsLogin(context)) {
                LoginNavigator.openLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                    ("://module.business.order.detail")));
        } else if(segments.get(0).equals("mallshop")){
            // mallshop/search opens the shop search with the decoded text; any other second
            // segment opens that shop.
            if (segments.get(1).equals("search")){
                intent.putExtra("search",Uri.decode(uploadUrl.getQueryParameter("text")));
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                        ("://module.shop.self.search")));
            }else {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat
                        ("://module.business.shop")));
            }
            context.startActivity(intent);
            return true;
        }else if (segments.get(0).equals("mall")){

            // mall/panicList and mall/groupList share the mall category page and differ by
            // area_key. The id extra is removed, and the title comes from areaName, replacing any
            // caller title; other mall sub-paths are consumed without a launch.
            if (segments.get(1).equals("panicList")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                intent.putExtra("area_key", "home_panic");
            } else if (segments.get(1).equals("groupList")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.category")));
                intent.putExtra("area_key", "home_group");
            } else {
                return true;
            }
            intent.putExtra("title", Uri.decode(uploadUrl.getQueryParameter("areaName")));
            intent.removeExtra("id");
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("pay")) {
            // pay passes the original args on, so PayRouter parses the link itself.
            PayRouter.routePay(context, args);
            return true;
        } else {
            return false;
        }
        // Shared launch for the shop, forum, order and mallorder branches.
        context.startActivity(intent);
        return true;
    }

}
