/*
 * Extends the common Cms with read-only article fields such as description, model, counts,
 * integral values and times, plus a CmsSecondary. isPay and pay are separate fields: getIsPay
 * reads the first, while getPay and setPay use the second. Calling setPay therefore never changes
 * what getIsPay returns.
 */
package com.ixdelin.mobile.module.cms.models;

/**
 * An article as the cms lists show it: the common article plus its price, counts and secondary type.
 */
public class Cms extends com.ixdelin.mobile.module.common.models.Cms {

    private String describe;
    private String model;
    private boolean isPay;
    private boolean pay;
    private long xIntegral;
    private long yIntegral;
    private long clickNumber;
    private long replyEnableCount;
    private boolean supportComment;
    private boolean top;
    private long begin;
    private long serviceTime;
    private long expirationTime;
    private CmsSecondary cmsSecondary;

    public String getDescribe() {
        return describe;
    }

    public String getModel() {
        return model;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public boolean getPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public long getXIntegral() {
        return xIntegral;
    }

    public long getYIntegral() {
        return yIntegral;
    }

    public long getClickNumber() {
        return clickNumber;
    }

    public long getReplyEnableCount() {
        return replyEnableCount;
    }

    public boolean isSupportComment() {
        return supportComment;
    }

    public boolean isTop() {
        return top;
    }

    public long getBegin() {
        return begin;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public CmsSecondary getCmsSecondary() {
        return cmsSecondary;
    }

    /**
     * Nested holder for a single picture string.
     */
    public static class PicItem {

        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
