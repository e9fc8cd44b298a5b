package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class HPVisualConfigBBC {

    private List<Block> blocks;

    public List<Block> getBlocks() {
        return blocks;
    }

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

    public static class Config {

        private int panicMode;
        private int advStyle;
        private String titleName;
        private String moreBtnText;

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
    }
}
