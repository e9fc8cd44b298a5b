/*
 * Holds one comment as read-only data, except for three fields that can be set in place. These are
 * the like flag, the like count, and showAll, which ReplyAdapter reads to decide how many replies
 * to list. Replies use this same class, so each reply has its own replys field.
 */
package com.ixdelin.mobile.module.feed.models;

import java.util.ArrayList;

/**
 * A comment on a post; its replies are comments too.
 */
public class Comment {

    private String objectId;
    private int commenterId;
    private String commenterName;
    private String commenterIcon;
    private String content;
    private long createdAt;
    private boolean like;
    private int likeCount;
    /**
     * May be null; ReplyAdapter counts a null list as no replies.
     */
    private ArrayList<Comment> replys;
    private boolean showAll;

    public String getObjectId() {
        return objectId;
    }

    public int getCommenterId() {
        return commenterId;
    }

    public String getCommenterName() {
        return commenterName;
    }

    public String getCommenterIcon() {
        return commenterIcon;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public ArrayList<Comment> getReplys() {
        return replys;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }
}
