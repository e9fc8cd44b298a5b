/*
 * Turns a pay link into an explicit intent for PayActivity. The link's query parameters are copied
 * into extras, with price parsed as a long and payType as an int; the mall variant also adds the
 * mall id.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.activities.PayActivity;

/**
 * 支付链接（pay / mallpay）跳转收银台，订单信息取自链接参数：
 * orderId, bilNum, price, subject, payType, mallId, callBackUrl（同 JsBridge.toPayOrder）。
 */
public class PayRouter {

    public static void routePay(Context context, String... args) {
        // Only args[0], the link itself, is read; any further arguments are ignored.
        context.startActivity(buildIntent(context, Uri.parse(args[0])));
    }

    public static void routeMallPay(Context context, String... args) {
        Uri uri = Uri.parse(args[0]);
        Intent intent = buildIntent(context, uri);
        // Added on top of the shared extras, under its own key "mall_id".
        intent.putExtra("mall_id", uri.getQueryParameter("mallId"));
        context.startActivity(intent);
    }

    private static Intent buildIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderId", uri.getQueryParameter("orderId"));
        intent.putExtra("bilNum", uri.getQueryParameter("bilNum"));
        // Extra names differ from parameter names: price becomes order_price, subject becomes
        // order_subject, and callBackUrl becomes callback_url.
        putLongExtra(intent, "order_price", uri.getQueryParameter("price"));
        intent.putExtra("order_subject", uri.getQueryParameter("subject"));
        putIntExtra(intent, "payType", uri.getQueryParameter("payType"));
        intent.putExtra("callback_url", uri.getQueryParameter("callBackUrl"));
        return intent;
    }

    // 参数缺失或无法解析时不写入该项，由收银台按默认值处理
    private static void putLongExtra(Intent intent, String name, String value) {
        try {
            // parseLong(null) also throws NumberFormatException, so a missing price is skipped
            // just like "19.99", while "1999" is stored as 1999L.
            intent.putExtra(name, Long.parseLong(value));
        } catch (NumberFormatException ignored) {
        }
    }

    private static void putIntExtra(Intent intent, String name, String value) {
        try {
            intent.putExtra(name, Integer.parseInt(value));
        } catch (NumberFormatException ignored) {
        }
    }
}
