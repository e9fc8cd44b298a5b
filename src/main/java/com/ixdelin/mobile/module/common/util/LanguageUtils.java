/*
 * Returns the language code of the locale in the current resource configuration.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

public class LanguageUtils {

    /**
     * 当前界面语言代码，例如 zh、en
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
