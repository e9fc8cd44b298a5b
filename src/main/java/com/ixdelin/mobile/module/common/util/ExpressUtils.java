/*
 * Maps between courier codes and display names through one table of code–name pairs; lookups scan
 * the table linearly and return their input when nothing matches.
 */
package com.ixdelin.mobile.module.common.util;

/**
 * 快递公司代码（快递100）与名称
 */
public class ExpressUtils {
    /**
     * Column 0 is the code and column 1 the name; getExpressNames keeps this row order, so a list
     * position maps back to the same row.
     */
    private static final String[][] COMPANIES = {
            {"shunfeng", "顺丰速运"},
            {"ems", "EMS"},
            {"youzhengguonei", "邮政快递包裹"},
            {"zhongtong", "中通快递"},
            {"yuantong", "圆通速递"},
            {"shentong", "申通快递"},
            {"yunda", "韵达快递"},
            {"huitongkuaidi", "百世快递"},
            {"tiantian", "天天快递"},
            {"jd", "京东物流"},
            {"debangwuliu", "德邦"},
            {"zhaijisong", "宅急送"},
            {"youshuwuliu", "优速快递"},
            {"guotongkuaidi", "国通快递"},
    };

    public static String[] getExpressNames() {
        String[] names = new String[COMPANIES.length];
        for (int i = 0; i < COMPANIES.length; i++) {
            names[i] = COMPANIES[i][1];
        }
        return names;
    }

    public static String getExpressCode(String name) {
        for (String[] company : COMPANIES) {
            // Names match exactly and case-sensitively; an unknown or null name comes back
            // unchanged as the code.
            if (company[1].equals(name)) {
                return company[0];
            }
        }
        return name;
    }

    /**
     * 不认识的代码原样返回
     */
    public static String getCompanyName(String code) {
        for (String[] company : COMPANIES) {
            // Codes match ignoring case, so "ZhongTong" gives 中通快递; equalsIgnoreCase(null) is
            // false, so a null code returns null.
            if (company[0].equalsIgnoreCase(code)) {
                return company[1];
            }
        }
        return code;
    }
}
