/*
 * Home page layout settings: a list of blocks, each naming a recommendArea and carrying a Config
 * of style values.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class HPVisualConfigBBC {

    private List<Block> blocks;

    /**
     * Returns the stored list itself, not a copy, so changes to it alter this object.
     */
    public List<Block> getBlocks() {
        return blocks;
    }

    /**
     * Ties one recommendArea name to its Config.
     */
    public static class Block {

        private String recommendArea;
        private Config config;

        public String getRecommendArea() {
            return recommendArea;
        }

        public Config getConfig() {
            return config;
        }
    }

    /**
     * Style values for one block. The int fields and the entries of channelStyle are codes that
     * this class stores without interpreting them.
     */
    public static class Config {

        private int panicMode;
        private int advStyle;
        private String titleName;
        private String moreBtnText;
        private int bannerStyle;
        private boolean bannerCardStyle;
        private int quickMenuSingleMax;
        private int quickMenuStyle;
        private List<Integer> channelStyle;

        public int getPanicMode() {
            return panicMode;
        }

        public int getAdvStyle() {
            return advStyle;
        }

        public String getTitleName() {
            return titleName;
        }

        public String getMoreBtnText() {
            return moreBtnText;
        }

        public int getBannerStyle() {
            return bannerStyle;
        }

        public boolean isBannerCardStyle() {
            return bannerCardStyle;
        }

        public int getQuickMenuSingleMax() {
            return quickMenuSingleMax;
        }

        public int getQuickMenuStyle() {
            return quickMenuStyle;
        }

        public List<Integer> getChannelStyle() {
            return channelStyle;
        }
    }
}
