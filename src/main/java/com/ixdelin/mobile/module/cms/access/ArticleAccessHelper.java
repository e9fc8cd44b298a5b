/*
 * Decides whether a CMS article may be opened and, if so, starts the viewer activity that matches
 * the article's type. checkAndOpen is the entry point. For a paid article it first requires
 * sign-in. It then shows a pay confirmation when the article is unpaid, or when a time-limited
 * purchase has expired. Otherwise it opens the article. showPayConfirm checks the locally stored
 * integral balance, calls payCms, and on success marks the article paid, writes back the reduced
 * balance, notifies the PayCallback and opens the article. When the host activity is itself a
 * viewer, it is never reopened, and cancelling a payment or lacking integral closes it.
 */
package com.ixdelin.mobile.module.cms.access;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.VideoArticleViewActivity;
import com.ixdelin.mobile.module.cms.api.ApiManager;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.CmsModuleLoader;
import com.ixdelin.mobile.module.common.util.DialogUtils;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import okhttp3.ResponseBody;

public class ArticleAccessHelper {
    private Activity activity;
    /**
     * Set by the constructor when the host is one of the three viewer activities. It stops
     * checkAndOpen and a successful payment from launching a second viewer on top of the one
     * already shown.
     */
    private boolean isArticleView;

    private PayCallback payCallback;

    public ArticleAccessHelper(Activity activity) {
        this.activity = activity;
        if (activity instanceof ArticleViewActivity
                || activity instanceof PicArticleViewActivity
                || activity instanceof VideoArticleViewActivity) {
            this.isArticleView = true;
        }
    }

    /**
     * Acknowledging the message closes the host only when it is one of the viewer activities, so a
     * viewer is not left showing an article that could not be paid for; other hosts stay open.
     */
    private void showIntegralLowDialog() {
        DialogUtils.showAlert(activity, R.string.cms_pay_integral_low, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activity instanceof ArticleViewActivity
                        || activity instanceof VideoArticleViewActivity
                        || activity instanceof PicArticleViewActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * The cancel button has no listener and only dismisses; the confirm button routes to login
     * with request code 10.
     */
    private void showSignInDialog(int needSignInResId) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(needSignInResId))
                .setPositiveButton(activity.getString(R.string.cms_pay_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoginNavigator.openLogin(activity, 10);
                            }
                        })
                .setNegativeButton(activity.getString(R.string.cms_pay_cancel), null)
                .create()
                .show();
    }

    private void showPayConfirm(final Cms cms) {
        // The stored balance is kept as a string. A non-numeric value makes parseLong throw
        // NumberFormatException, which is not caught here.
        long currIntegral = Long.parseLong(AccountManager.getInstance().getIntegral(activity));
        // Computed once, before any request, and this same value is stored on success. For
        // example, with a balance of 50 and a price of 30 it is 20 and the confirmation is shown;
        // with a price of 80 it is -30 and only the low-balance dialog appears.
        final long afterPayIntegral = currIntegral - cms.getXIntegral();
        if (afterPayIntegral < 0) {
            showIntegralLowDialog();
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        CmsModule cmsModule = CmsModuleLoader.getCmsModule(activity, cms.getModel());
        String promptMessage = "";
        // Without module settings the purchase is treated as permanent, with an empty validity, so
        // the permanent-purchase wording is used.
        boolean forever = true;
        String validity = "";
        if (cmsModule != null) {
            forever = cmsModule.isForever();
            validity = cmsModule.getValidity();
        }
        if (forever) {
            promptMessage = String.format(activity.getString(R.string.cms_pay_message), cms.getXIntegral());
            // A price of zero or below replaces the paid wording with the free wording, still
            // formatted with the price.
            if (cms.getXIntegral() <= 0) {
                promptMessage = String.format(activity.getString(R.string.cms_pay_message_free), cms.getXIntegral());
            }
        } else {
            // Time-limited purchases state both the price and the module's validity text.
            promptMessage = String.format(activity.getString(R.string.cms_pay_message_day_range), cms.getXIntegral(), validity);
        }
        alertDialogBuilder.setMessage(promptMessage);
        alertDialogBuilder.setPositiveButton(R.string.cms_pay_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The confirmation dialog stays open while the request runs and is dismissed only
                // in one of the two callbacks.
                ApiManager.getInstance().payCms(cms.getId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
                    @Override
                    public void onError(Throwable throwable) {
                        dialog.dismiss();
                        ToastUtils.showToast(activity, R.string.cms_pay_fail);
                    }

                    @Override
                    public void onSuccess(ResponseBody responseBodies) {
                        // The article is marked paid before the callback and openArticle run, so
                        // both see the paid state.
                        cms.setPay(true);
                        // The toast and the balance write-back happen only for a positive price,
                        // so free articles leave the stored balance untouched.
                        if (cms.getXIntegral() > 0) {
                            ToastUtils.showToast(activity, String.format(activity.getString(R.string.cms_pay_cost_integral), cms.getXIntegral()));
                            AccountManager.getInstance().setIntegral(activity, String.valueOf(afterPayIntegral));
                        }
                        if (payCallback != null) {
                            payCallback.onPaid();
                        }
                        dialog.dismiss();
                        // A non-viewer host goes straight on to the article after paying; a viewer
                        // host relies on PayCallback instead.
                        if (!isArticleView) {
                            openArticle(cms);
                        }
                    }
                });
            }
        });
        // Declining a payment closes a viewer host, the same as the low-balance dialog does.
        alertDialogBuilder.setNegativeButton(R.string.cms_pay_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activity instanceof ArticleViewActivity
                        || activity instanceof VideoArticleViewActivity
                        || activity instanceof PicArticleViewActivity) {
                    activity.finish();
                }
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Type 3 selects the video viewer, type 2 the picture viewer, and every other value the text
     * viewer. The id, title, description and image URL travel as extras.
     */
    private void openArticle(Cms cms) {
        Intent intent;
        if (cms.getType() == 3) {
            intent = new Intent(activity, VideoArticleViewActivity.class);
        } else if (cms.getType() == 2) {
            intent = new Intent(activity, PicArticleViewActivity.class);
        } else {
            intent = new Intent(activity, ArticleViewActivity.class);
        }
        intent.putExtra("id", cms.getId());
        intent.putExtra("title", cms.getTitle());
        intent.putExtra("desc", cms.getDescribe());
        intent.putExtra("imageUrl", cms.getImg());
        activity.startActivity(intent);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setPayCallback(PayCallback callback) {
        this.payCallback = callback;
    }

    /**
     * Loads the article only to learn its type and passes just the id. If the lookup fails, it
     * still opens the text viewer with that id.
     */
    public void openArticleById(final String id) {
        ApiClient.getInstance().getCms(id, new ApiCallbacks.ResultCallback<com.ixdelin.mobile.module.common.models.Cms>() {
            @Override
            public void onSuccess(com.ixdelin.mobile.module.common.models.Cms cms) {
                Intent intent;
                if (cms.getType() == 3) {
                    intent = new Intent(activity, VideoArticleViewActivity.class);
                } else if (cms.getType() == 2) {
                    intent = new Intent(activity, PicArticleViewActivity.class);
                } else {
                    intent = new Intent(activity, ArticleViewActivity.class);
                }
                intent.putExtra("id", id);
                activity.startActivity(intent);
            }

            @Override
            public void onError(Throwable throwable) {
                Intent intent = new Intent(activity, ArticleViewActivity.class);
                intent.putExtra("id", id);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Returns true only when no dialog was needed: a free article, or a paid one that is still
     * valid. It also returns true for a viewer host even though nothing new is started.
     */
    public boolean checkAndOpen(Cms cms) {
        if (cms.getIsPay()) {
            if (AccountManager.getInstance().needsLogin(activity)) {
                showSignInDialog(R.string.cms_pay_need_sign_in);
                return false;
            }
            if (!cms.getPay()) {
                showPayConfirm(cms);
                return false;
            } else {
                CmsModule cmsModule = CmsModuleLoader.getCmsModule(activity, cms.getModel());
                // Expiry is checked only for time-limited modules. An expiration of zero or less
                // counts as no expiry. A server time equal to the expiration already counts as
                // expired, for example service 900 and expiration 900.
                if (cmsModule != null && !cmsModule.isForever()) {
                    long serviceTime = cms.getServiceTime();
                    long expirationTime = cms.getExpirationTime();
                    if (expirationTime > 0 && serviceTime >= expirationTime) {
                        showPayConfirm(cms);
                        return false;
                    }
                }
            }
        }
        if (!isArticleView) {
            openArticle(cms);
        }
        return true;
    }

    /**
     * Invoked after a successful payment, after the balance update and before the confirmation
     * dialog is dismissed.
     */
    public interface PayCallback {
        void onPaid();
    }
}
