/*
 * Prepares and sends share links for app content. prepareAndShare fetches the current share
 * domain, swaps the default H5 page URL inside the content's share URL for that domain or for the
 * saved one, and then either opens the module's ShareDialog or the system share chooser. The
 * domain is kept in preferences through PrefsStore (file url_file, key share_url), and
 * getSavedShareUrl falls back to the default URL built from ApiConfig and the app id. A static
 * flag blocks a second share until one second after the first one is shown.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Domain;
import com.ixdelin.mobile.module.common.models.ShareContent;

import java.net.URLEncoder;

public class ShareHelper {

    /**
     * True from the start of a share until one second after it is shown, which ignores repeated
     * taps in that time.
     */
    private static boolean sharing;

    /**
     * The path gets the /maxh5/ prefix and is URL-encoded into the src query parameter; the
     * context is not used. For domain D and path a/b the result is D?src=%2Fmaxh5%2Fa%2Fb.
     */
    public static String buildShareUrl(Context context, String domain, String path) {
        return domain + "?" + "src=" + URLEncoder.encode("/maxh5/" + path);
    }

    /**
     * Refreshes only the stored domain without sharing; a null or empty domain removes the stored
     * value, and errors leave it unchanged.
     */
    public static void updateShareDomain(final Context context){
        ApiClient.getInstance().getShareDomain(new ApiCallbacks.ResultCallback<Domain>() {
            @Override
            public void onSuccess(Domain domain) {
                if(domain == null || TextUtils.isEmpty(domain.getcName())) {
                    ShareHelper.clearDomain(context);
                }else {
                    ShareHelper.saveDomain(context, domain.getcName());
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    public static void share(final Context context, final ShareContent content) {
        prepareAndShare(context, content, true);
    }

    public static void prepareAndShare(final Context context, final ShareContent content, final boolean shareWithModule) {
        if (sharing) {
            return;
        }

        sharing = true;

        ApiClient.getInstance().getShareDomain(new ApiCallbacks.ResultCallback<Domain>() {
            @Override
            public void onSuccess(Domain domain) {
                // Replace the share url with domain
                if(domain == null || TextUtils.isEmpty(domain.getcName())) {
                    ShareHelper.clearDomain(context);
                    content.setShareUrl(content.getShareUrl().replace(getDefaultShareUrl(context),getSavedShareUrl(context)));
                }else {
                    ShareHelper.saveDomain(context, domain.getcName());
                    // Only exact occurrences of the default URL are replaced; a share URL built on
                    // another base keeps its original host.
                    content.setShareUrl(content.getShareUrl().replace(getDefaultShareUrl(context), domain.getcName()));
                }
                shareContent(context, content, shareWithModule);// call after replacing
                ToastUtils.log(content.getShareUrl());
                // The flag is cleared on a delayed handler and not right away, which keeps the
                // lock for one second after the dialog or chooser opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sharing = false;
                    }
                }, 1000);
            }

            @Override
            public void onError(Throwable t) {
                // On a failed request the last saved domain is used, or the default when none is
                // saved.
                content.setShareUrl(content.getShareUrl().replace(getDefaultShareUrl(context), getSavedShareUrl(context)));
                shareContent(context, content, shareWithModule);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sharing = false;
                    }
                }, 1000);
            }
        });
    }

    public static void saveDomain(Context context, String domain) {
        if(TextUtils.isEmpty(domain)) {
            // An empty domain stores the default URL, so the saved value is never empty after this
            // call.
            PrefsStore.put(context, "url_file", "share_url", getDefaultShareUrl(context));
        }else {
            PrefsStore.put(context, "url_file", "share_url", domain);
        }
    }

    public static String getDefaultShareUrl(Context context){
        // The H5 page template is filled with the app_id string resource; this exact string is
        // what prepareAndShare searches for in share URLs.
        return String.format(ApiConfig.h5PageUrlTemplate, context.getString(R.string.app_id));
    }

    private static void shareWithModule(Context context, ShareContent content) {
        // The share dialog needs a BaseActivity; for any other context nothing is shown and only a
        // log line is written.
        if(context instanceof BaseActivity) {
            new ShareDialog((BaseActivity)context, content).show();
        }else {
            ToastUtils.log("=====share error,current activity should be extends common module BaseActivity !");
        }
    }

    public static void shareContent(final Context context,final ShareContent content, boolean shareModule) {
        if(shareModule) {
            shareWithModule(context, content);
        }else {
            sendText(context,content.getTitle(),content.getShareUrl());
        }
    }

    private static void sendText(Context context, String title, String url) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        if (TextUtils.isEmpty(title)) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        } else {
            // The title goes on its own line above the URL; without a title only the URL is sent.
            sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        }
        sendIntent.setType("text/plain");
        // NEW_TASK lets the chooser start from a context that is not an activity.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.mcommon_share)));
    }

    public static void clearDomain(Context context) {
        PrefsStore.remove(context, "url_file", "share_url");
    }

    public static String getSavedShareUrl(Context context){
        // The stored value is returned unless it is empty, in which case the default URL is used.
        String savedShareUrl = PrefsStore.get(context, "url_file", "share_url", getDefaultShareUrl(context));
        return TextUtils.isEmpty(savedShareUrl) ? getDefaultShareUrl(context) : savedShareUrl;
    }
}
