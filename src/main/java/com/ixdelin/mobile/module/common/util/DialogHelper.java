/*
 * Static helpers that build and show the app's dialogs: progress spinners, a location-error alert,
 * text input dialogs, a lottery prompt that opens a prize web page, and a quantity picker. Most
 * methods build a fresh StyledDialog from a layout, wire its buttons and show it, and results come
 * back through the callback interfaces declared here. The quantity picker is different: it is
 * cached in a static field and rebuilt only for a different context, so its listeners outlive a
 * single call. The report and plain input dialogs both go through showTitledInputDialog.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.models.AMEvent;
import com.ixdelin.mobile.module.common.widget.StyledDialog;

import org.greenrobot.eventbus.EventBus;

public class DialogHelper {

    /**
     * Shared quantity dialog kept across calls. It holds the Context it was built with until a
     * call with a different context replaces it.
     */
    public static Dialog countInputDialog;

    /**
     * A null or empty message keeps whatever text the layout's tv view already has.
     */
    public static Dialog createProgressDialog(Context context, String message) {
        Dialog dialog = new StyledDialog(context, R.style.CustomizeDialog);
        dialog.setContentView(R.layout.mcommon_dialog_progress);
        if (!TextUtils.isEmpty(message)) {
            ((TextView) dialog.findViewById(R.id.tv)).setText(message);
        }
        return dialog;
    }

    public static void showLocateError(final Activity activity, String error) {
        showLocateErrorDialog(activity, error, false);
    }

    /**
     * With showDialog true, the alert cannot be cancelled by back or outside taps, and confirming
     * posts a LocateFail event and finishes the activity. With false, confirming only closes the
     * alert.
     */
    public static void showLocateErrorDialog(final Activity activity, String error, final boolean showDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                R.style.AppCompatAlertDialogStyle);
        try {
            // Keeps only the first space-separated word; for example, "timeout after 30s" becomes
            // "timeout". A null error throws here, the exception is caught, and the error is used
            // unchanged.
            error = error.split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setMessage(activity.getString(R.string.locate_error_info)
                + error + activity.getString(R.string.locate_error_goto));
        builder.setPositiveButton(R.string.dialog_cart_delete_confirm_sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (showDialog) {
                            EventBus.getDefault().post(new AMEvent.LocateFail());
                            activity.finish();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        if (showDialog) {
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * Results of the text input dialogs. onSubmit gets the field's text as typed, and onCancel is
     * called only from the cancel button.
     */
    public interface ReportCallback {

        void onCancel();

        void onSubmit(String content);
    }

    /**
     * Opens the report input dialog. On submit it shows a success toast 1000 ms later, posted
     * through a Handler on the calling thread's looper.
     */
    public static void showReportDialog(final Context context) {
        showReportInputDialog(context, new ReportCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit(String content) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, context.getString(R.string.dialog_report_success));
                    }
                }, 1000);
            }
        });
    }

    public static void showLotteryDialog(final Context context, final int id) {
        final Dialog dialog = new StyledDialog(context, R.style.CustomizeDialog);
        dialog.setContentView(R.layout.mcommon_dialog_lottery);
        View close = dialog.findViewById(R.id.close_btn);
        View later = dialog.findViewById(R.id.later);
        View attend = dialog.findViewById(R.id.attend);
        // Only the close, later and attend buttons end this dialog.
        dialog.setCancelable(false);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        attend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When login is needed, the login screen opens and the dialog stays up, so attend
                // can be tapped again after signing in.
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.openLogin(context);
                    return;
                }
                Intent intent = new Intent(context, WebViewActivity.class);
                // h5BaseUrl is a format string filled with the app id. The prize path and query
                // then add the lottery id, the app id, and the current user id and session token.
                intent.putExtra("intent_key_url", String.format(ApiConfig.h5BaseUrl, context.getString(R.string.app_id))
                        .concat("/getPrize")
                        .concat("?id=")
                        .concat(String.valueOf(id))
                        .concat("&maxleap_appid=")
                        .concat(context.getString(R.string.app_id))
                        .concat("&maxleap_userid=")
                        .concat(AccountManager.getInstance().getUserId(context))
                        .concat("&maxleap_sessiontoken=")
                        .concat(AccountManager.getInstance().getSessionToken(context)));
                intent.putExtra("intent_key_title", context.getString(R.string.activity_web_fetch_prize_title));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface NumberCallback {
        void onNumberConfirmed(int number);
    }

    /**
     * Reuses the cached dialog when its context's toString matches the given one. Otherwise it
     * builds a new dialog and installs the minus, plus, cancel and text listeners once. Every call
     * resets the field to number and rebinds confirm, so the latest callback gets the result.
     */
    public static void showNumberInputDialog(final Context context, int number, final NumberCallback callback) {
        String numberString = String.valueOf(number);
        final EditText count;
        if (countInputDialog == null || !countInputDialog.getContext().toString().equals(context.toString())) {
            countInputDialog = new StyledDialog(context);
            countInputDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.mcommon_dialog_input_count, null, false));
            count = (EditText) countInputDialog.findViewById(R.id.buy_no);
            countInputDialog.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Steps down by one, never below 0. Text that does not parse as an int is
                        // left as it is.
                        int i = Integer.valueOf(count.getText().toString()) - 1;
                        if (i < 0) i = 0;
                        count.setText(String.valueOf(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            countInputDialog.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Steps up by one, capped at 9999. Text that does not parse, such as an
                        // empty field, jumps straight to 9999.
                        int i = Integer.valueOf(count.getText().toString()) + 1;
                        if (i > 9999) i = 9999;
                        count.setText(String.valueOf(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                        count.setText(String.valueOf(9999));
                    }
                }
            });
            countInputDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countInputDialog.dismiss();
                }
            });

            count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int length, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Caps typed values at 9999 and rewrites non-canonical text; for example, "05"
                    // becomes "5" and "12000" becomes "9999". The rewrite triggers this watcher
                    // again, which then finds matching text and stops. Text that fails to parse,
                    // such as an empty field or digits beyond int range, is left alone.
                    try {
                        int i = Integer.valueOf(s.toString());
                        if (i > 9999) i = 9999;
                        if (!s.toString().equals(String.valueOf(i))) {
                            count.setText(String.valueOf(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            count = (EditText) countInputDialog.findViewById(R.id.buy_no);
        }
        count.setText(numberString);
        // Puts the cursor after the preset digits.
        count.setSelection(numberString.length());
        countInputDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    try {
                        // If the text does not parse, an empty field confirms 0. Anything else,
                        // such as a number too long for an int, confirms 9999.
                        int i = Integer.valueOf(count.getText().toString());
                        callback.onNumberConfirmed(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onNumberConfirmed(TextUtils.isEmpty(count.getText()) ? 0 : 9999);
                    }
                }
                // Dismisses even when callback is null, so confirm always closes the dialog.
                countInputDialog.dismiss();
            }
        });
        countInputDialog.show();
    }

    public static Dialog createLoadingDialog(Context context) {
        // Same spinner as createProgressDialog, showing the layout's default text.
        return createProgressDialog(context, null);
    }

    public static void showReportInputDialog(Context context, ReportCallback callback) {
        showTitledInputDialog(context,
                context.getString(R.string.dialog_report_title),
                context.getString(R.string.activity_circle_report_subtitle),
                context.getString(R.string.dialog_report_hint),
                null,
                callback);
    }


    public static void showInputDialog(Context context, String title, String hint, String content, ReportCallback callback) {
        showTitledInputDialog(context, title, null, hint, content, callback);
    }

    /**
     * A null title or hint keeps the layout's default. The subtitle view is made visible only for
     * non-empty text, and preset content places the cursor at its end.
     */
    public static void showTitledInputDialog(Context context, String title, String subTitle, String hint, String content, ReportCallback callback) {
        final Dialog dialog = new StyledDialog(context, R.style.CustomizeDialog);
        dialog.setContentView(R.layout.mcommon_dialog_input_info);
        EditText edit = (EditText) dialog.findViewById(R.id.dialog_input);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView dialogSubTitle = (TextView) dialog.findViewById(R.id.dialog_subtitle);
        TextView dialogCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        TextView dialogConfirm = (TextView) dialog.findViewById(R.id.dialog_ok);

        if (title != null) dialogTitle.setText(title);
        if (!TextUtils.isEmpty(subTitle)) {
            dialogSubTitle.setText(subTitle);
            dialogSubTitle.setVisibility(View.VISIBLE);
        }
        if (hint != null) edit.setHint(hint);
        if (content != null) {
            edit.setText(content);
            edit.setSelection(content.length());
        }

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button calls back before dismissing, so the callback runs while the dialog
                // is still showing.
                if (callback != null) callback.onCancel();
                dialog.dismiss();
            }
        });

        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onSubmit(edit.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
