/*
 * Gives home-page blocks their look from static state. When cardStyle is 2, views get dp margins,
 * rounded corners and elevation; otherwise all of these are set to zero. Every apply method picks
 * a preset and hands it to style, which converts the values to pixels by screen density.
 */
package com.ixdelin.mobile.module.common.util;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;

/**
 * 首页区块的外观：1 平铺，2 卡片（圆角、阴影、留边）
 */
public class CardViewUtils {
    public static boolean usePanicPeriodArea;

    /**
     * Only 2 selects the card look; 1 and any other value fall through to the plain style.
     */
    private static int cardStyle = 1;
    private static int backgroundColor;

    public static int getCardStyle() {
        return cardStyle;
    }

    public static boolean hasBackgroundColor() {
        return backgroundColor != 0;
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static void applyCardStyle(View view) {
        if (cardStyle == 2) {
            style(view, 8, 8, 6, 1);
        } else {
            applyPlainStyle(view);
        }
    }

    /**
     * 卡片之间不留上下间隔，左右与其它卡片对齐
     */
    public static void applyAlignedCardStyle(View view) {
        if (cardStyle == 2) {
            // Vertical margin is 0 rather than 8dp; horizontal margin, radius and elevation match
            // applyCardStyle.
            style(view, 8, 0, 6, 1);
        } else {
            applyPlainStyle(view);
        }
    }

    /**
     * 卡片里面的小卡片
     */
    public static void applyInnerCardStyle(View view) {
        if (cardStyle == 2) {
            // Uses smaller 4dp margins and corners and no elevation, for a card nested inside
            // another card.
            style(view, 4, 4, 4, 0);
        } else {
            applyPlainStyle(view);
        }
    }

    public static boolean isBannerCardStyle(HPVisualConfigBBC.Config config) {
        return config != null && config.isBannerCardStyle();
    }

    public static void applyBannerCardStyle(View view) {
        // Ignores cardStyle: card margins and corners, but no elevation.
        style(view, 8, 8, 6, 0);
    }

    public static void applyPlainStyle(View view) {
        style(view, 0, 0, 0, 0);
    }

    private static void style(View view, int horizontalMargin, int verticalMargin, int radius, int elevation) {
        if (view == null) {
            return;
        }
        // Values are in dp; at density 2, applyCardStyle gives 16px margins, a 12px radius and 2px
        // elevation.
        float density = view.getResources().getDisplayMetrics().density;
        if (view instanceof CardView) {
            CardView cardView = (CardView) view;
            cardView.setRadius(radius * density);
            cardView.setCardElevation(elevation * density);
        }
        // Margins are applied only when the layout params support them; setLayoutParams is called
        // again so the change triggers a new layout.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int h = (int) (horizontalMargin * density);
            int v = (int) (verticalMargin * density);
            lp.setMargins(h, v, h, v);
            view.setLayoutParams(lp);
        }
    }
}
