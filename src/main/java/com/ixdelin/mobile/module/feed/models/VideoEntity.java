/*
 * A video's cover url and cover size. Width and height have setters and can be changed after
 * creation, while the url cannot.
 */
package com.ixdelin.mobile.module.feed.models;

public class VideoEntity {

    private String cover;
    private int coverWidth;
    private int coverHeight;

    public String getCover() {
        return cover;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }
}
