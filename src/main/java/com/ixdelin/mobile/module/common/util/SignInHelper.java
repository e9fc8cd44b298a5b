/*
 * Performs an automatic daily check-in for the signed-in user and shows the sign-in streak as a
 * toast. autoCheckIn runs only when the hide_check_in resource is 0, the auto_check_in resource is
 * 1 and a user id exists. Its response decides whether showSignStatus fetches the status and shows
 * the day count. A static flag covers the whole chain of requests, so overlapping calls are
 * dropped.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SignInHelper {

    /**
     * Set before the first request; it is cleared by autoCheckIn when no status request follows,
     * or by showSignStatus when its own request ends.
     */
    private static boolean checkingIn;

    public static void autoCheckIn(Context context) {
        final String uid = AccountManager.getInstance().getUserId(context);
        if (context.getResources().getInteger(R.integer.hide_check_in) == 0 && !TextUtils.isEmpty(uid)) {
            if (context.getResources().getInteger(R.integer.auto_check_in) == 1) {
                if (checkingIn) {
                    return;
                }
                checkingIn = true;
                ApiClient.getInstance().checkSignIn(uid, new ApiCallbacks.ResultCallback<ResponseBody>() {

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        ToastUtils.log("checkSign success");
                        try {
                            JSONObject object = new JSONObject(new String(responseBody.bytes()));
                            ToastUtils.log(object.toString());
                            // A false result hands off to showSignStatus and returns without
                            // clearing the flag, since that call clears it when its request
                            // finishes.
                            if (!object.getBoolean("result")) {
                                showSignStatus(context);
                                return;
                            }
                        } catch (Exception e) {
                            // A parse error is only logged; execution falls through and clears the
                            // flag.
                            ToastUtils.log("checkSign exception");
                        }
                        checkingIn = false;
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.log("checkSign fail");
                        checkingIn = false;
                    }
                });
            }
        }
    }

    private static void showSignStatus(final Context context) {
        String userId = AccountManager.getInstance().getUserId(context);
        ApiClient.getInstance().getSignStatus(userId, new ApiCallbacks.ResultCallback<ResponseBody>() {

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody.bytes()));
                    // The toast appears only when isSign is true; currentNum is formatted into the
                    // app_sign_day string, for example 3 becomes the message for a third day.
                    if (jsonObject.optBoolean("isSign")) {
                        int days = jsonObject.getInt("currentNum");
                        String msg = String.format(context.getResources().getString(R.string.app_sign_day), days);
                        ToastUtils.showToast(context, msg);
                    }
                } catch (Exception e) {

                }
                // Reached after success or a swallowed parse error, so the next autoCheckIn can
                // run again.
                checkingIn = false;
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.log(t.getMessage());
                checkingIn = false;
            }
        });
    }


}
