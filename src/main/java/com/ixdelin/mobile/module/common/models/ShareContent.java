/*
 * Share payload assembled through the nested Builder: title, description, picture URL or image
 * resource, share URL, earning, circle-share settings, a copy flag and a mini program path.
 * Outside code can read only title and shareUrl and can change only shareUrl; every other field is
 * written only through the Builder.
 */
package com.ixdelin.mobile.module.common.models;

public class ShareContent {

    private String title;
    private String desc;
    private String picUrl;
    /**
     * An Android resource id kept next to picUrl; the class itself does not choose between the
     * two.
     */
    private int imageRes;
    private String shareUrl;
    private double earning;
    private boolean circleShare;
    private int circleShareType;
    private String circleShareId;
    private boolean copyToShare;
    private String miniProgramPath;

    public String getTitle() {
        return title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Writes straight into the one ShareContent it creates up front. build() returns that same
     * instance each time, so setters called after build() change the object already handed out,
     * and two build() calls return the same object.
     */
    public static class Builder {

        private ShareContent content = new ShareContent();

        public Builder title(String title) {
            content.title = title;
            return this;
        }

        public Builder desc(String desc) {
            content.desc = desc;
            return this;
        }

        public Builder picUrl(String picUrl) {
            content.picUrl = picUrl;
            return this;
        }

        public Builder imageRes(int imageRes) {
            content.imageRes = imageRes;
            return this;
        }

        public Builder shareUrl(String shareUrl) {
            content.shareUrl = shareUrl;
            return this;
        }

        public Builder earning(double earning) {
            content.earning = earning;
            return this;
        }

        public Builder circleShare(boolean circleShare) {
            content.circleShare = circleShare;
            return this;
        }

        public Builder circleShareType(int circleShareType) {
            content.circleShareType = circleShareType;
            return this;
        }

        public Builder circleShareId(String circleShareId) {
            content.circleShareId = circleShareId;
            return this;
        }

        public Builder copyToShare(boolean copyToShare) {
            content.copyToShare = copyToShare;
            return this;
        }

        public Builder miniProgramPath(String miniProgramPath) {
            content.miniProgramPath = miniProgramPath;
            return this;
        }

        public ShareContent build() {
            return content;
        }
    }
}
