/*
 * Scales ViewPager pages by their distance from the centre: position 0 stays at 1.0, ±0.5 gives
 * 0.925, and ±1 or beyond stays at 0.85.
 */
package com.ixdelin.mobile.module.common.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 两侧的页面缩小，居中的页面原大
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
