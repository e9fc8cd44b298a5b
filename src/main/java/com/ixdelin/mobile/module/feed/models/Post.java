/*
 * Holds one feed post: identity, an int type, title and text, author details, creation time, image
 * and video lists, and engagement counters. Only the like and favorite flags and their counts have
 * setters, matching the two states FeedApi can toggle on a post. Everything else, including
 * commentCount, is read-only.
 */
package com.ixdelin.mobile.module.feed.models;

import java.util.ArrayList;

public class Post {

    private String objectId;
    private int type;
    private String title;
    private String content;
    private int authorId;
    private String authorName;
    private String authorIcon;
    private long createdAt;
    private ArrayList<Image> images;
    private ArrayList<VideoEntity> videos;
    /**
     * Flag and count have separate setters, so changing the like state needs both setLike and
     * setLikeCount to keep the two consistent.
     */
    private boolean like;
    private int likeCount;
    private boolean favorite;
    private int favoriteCount;
    private int commentCount;

    public String getObjectId() {
        return objectId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public ArrayList<VideoEntity> getVideos() {
        return videos;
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

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
