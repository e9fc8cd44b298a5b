/*
 * CMS entry from getCms, holding an id, a title, one img, a list of images and a numeric type.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class Cms {

    private String id;
    private String title;
    private String img;
    private List<String> images;
    /**
     * type is returned as stored; no values are interpreted here.
     */
    private int type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public List<String> getImages() {
        return images;
    }

    public int getType() {
        return type;
    }
}
