/*
 * Favorite entry that adds a comment count to Favor.
 */
package com.ixdelin.mobile.module.common.models;

public class FavorProduct extends Favor {

    private int commentNum;

    public int getCommentNum() {
        return commentNum;
    }
}
