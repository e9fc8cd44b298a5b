/*
 * Rewrites area codes made of underscore-separated segments: joining them, keeping only the first
 * three, or cutting those three off.
 */
package com.ixdelin.mobile.module.common.util;

import android.text.TextUtils;

public class AreaCodeUtils {
    /**
     * Example: "11_0_22" loses "_0_" and gives "1122"; null or empty gives "".
     */
    public static String removeUnderscoreMarkers(String acode) {
        if (!TextUtils.isEmpty(acode)) {
            if (acode.contains("_0_")) {
                acode = acode.replaceAll("_0_", "");
            }
            if (acode.contains("_")) {
                acode = acode.replaceAll("_", "");
            }
        } else {
            acode = "";
        }
        return acode;
    }

    /**
     * Joins the first three segments and skips "0": "11_0_33_44" gives "1133". Input with fewer
     * than three segments or no underscore comes back unchanged.
     */
    public static String leadingAreaCode(String acode) {
        String areaCode = "";
        if (!TextUtils.isEmpty(acode)) {
            if (acode.contains("_")) {
                String[] codes = acode.split("_");
                if(codes.length < 3) {
                    return acode;
                }
                for (int i = 0; i < 3; i++) {
                    if(!"0".equals(codes[i])){
                        areaCode += codes[i];
                    }
                }
            } else {
                areaCode = acode;
            }
        }
        return areaCode;
    }

    /**
     * Removes the first three segments and their underscores: "11_22_33_44" gives "44". With
     * exactly three segments the built prefix ends in "_" and isn't found, so the code comes back
     * whole.
     */
    public static String stripAreaPrefix(String ac) {
        String areaCode = "";
        if (!TextUtils.isEmpty(ac)) {
            String[] codes = ac.split("_");
            String prefix = "";
            if(codes.length >= 3){
                for(int i = 0; i < 3; i++) {
                    prefix = prefix + codes[i] + "_";
                }
            }
            areaCode = ac.replace(prefix, "");

        }
        return areaCode;
    }

}
