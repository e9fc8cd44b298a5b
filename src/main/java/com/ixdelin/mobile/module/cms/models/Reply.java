/*
 * Reply record with author, content, creation time and a zan state; isZan and zanCount are its
 * only mutable fields. setIsZan is separate from addZan and minusZan, so callers must update the
 * flag and the count together to keep them consistent.
 */
package com.ixdelin.mobile.module.cms.models;

public class Reply {

    private String id;
    private String userId;
    private String nickname;
    private String ico;
    private String content;
    private long createdAt;
    private boolean isZan;
    private int zanCount;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIco() {
        return ico;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setIsZan(boolean isZan) {
        this.isZan = isZan;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void addZan() {
        zanCount++;
    }

    /**
     * Has no lower bound, so calling it at zero gives -1.
     */
    public void minusZan() {
        zanCount--;
    }
}
