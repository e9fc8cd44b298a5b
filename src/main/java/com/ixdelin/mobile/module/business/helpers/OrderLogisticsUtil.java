/*
 * Decides whether an order has shipment tracking and formats it as "(company number)". For orders
 * with split type 1 and a non-empty split list, both methods take the first split that has both an
 * express company code and an express number. Otherwise they use the order's own fields. Since the
 * rule is the same, hasLogistics is true exactly when getLogisticsText returns a non-empty string.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.text.TextUtils;

import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.business.models.OrderSplit;
import com.ixdelin.mobile.module.common.util.ExpressUtils;

import java.util.ArrayList;

public class OrderLogisticsUtil {

    public static boolean hasLogistics(Order order) {
        ArrayList<OrderSplit> orderSplitLogisticsList = order.getMemberOrderSplitLogisticsList();
        // When split type 1 has a null or empty split list, control falls to the order-level
        // fields instead.
        if (order.getOrderSplitType() == 1 && orderSplitLogisticsList != null && !orderSplitLogisticsList.isEmpty()) {
            boolean flag = false;
            for (OrderSplit orderSplit : orderSplitLogisticsList) {
                if (!TextUtils.isEmpty(orderSplit.getExpressCompanyCode()) && !TextUtils.isEmpty(orderSplit.getExpressNum())) {
                    flag = true;
                    break;
                }
            }
            return flag;
        } else {
            boolean flag2;

            flag2 = !TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum());
            return flag2;
        }
    }

    /**
     * Returns "" when no source has both a company code and a number; the company code is turned
     * into a display name by ExpressUtils.getCompanyName.
     */
    public static String getLogisticsText(Order order) {
        String logisticsText = "";
        ArrayList<OrderSplit> orderSplitLogisticsList = order.getMemberOrderSplitLogisticsList();
        if (order.getOrderSplitType() == 1 && orderSplitLogisticsList != null && !orderSplitLogisticsList.isEmpty()) {
            for (OrderSplit orderSplit : orderSplitLogisticsList) {
                if (!TextUtils.isEmpty(orderSplit.getExpressCompanyCode()) && !TextUtils.isEmpty(orderSplit.getExpressNum())) {
                    logisticsText = "(" + ExpressUtils.getCompanyName(orderSplit.getExpressCompanyCode()) + " " + orderSplit.getExpressNum() + ")";
                    break;
                }
            }
        } else {
            if (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())) {
                logisticsText = "(" + ExpressUtils.getCompanyName(order.getExpressCompanyCode()) + " " + order.getExpressNum() + ")";
            }
        }
        return logisticsText;
    }
}
