/*
 * Extends Post with a follow flag, the only settable field added here, plus an address,
 * coordinates, two Product references and the list of comments.
 */
package com.ixdelin.mobile.module.feed.models;

import java.util.ArrayList;

public class PostDetail extends Post {

    private boolean follow;
    private String address;
    private Location location;
    private Product product;
    private Product mallProduct;
    private ArrayList<Comment> comments;

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getAddress() {
        return address;
    }

    public Location getLocation() {
        return location;
    }

    public Product getProduct() {
        return product;
    }

    public Product getMallProduct() {
        return mallProduct;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    /**
     * A coordinate pair held as doubles, with getters only.
     */
    public static class Location {

        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
