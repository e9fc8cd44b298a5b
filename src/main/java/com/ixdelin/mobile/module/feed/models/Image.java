/*
 * An image's url, width and height, as public fields without accessors.
 */
package com.ixdelin.mobile.module.feed.models;

public class Image {

    public String url;
    public int width;
    public int height;
}
