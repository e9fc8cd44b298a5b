/*
 * Channel block with a title, subtitle, an int style, and pictures each paired with a jump URL.
 * Style is the only field with a setter, so it is the only value that can change after loading.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

public class ChannelData {

    private String title;
    private String subTitle;
    private int style;
    private List<PicData> picsData;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<PicData> getPicsData() {
        return picsData;
    }

    /**
     * One picture URL together with its jumpUrl.
     */
    public static class PicData {

        private String picUrl;
        private String jumpUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
