/*
 * Read-only message record with an int type, content, read flag and a creation time kept as a
 * String. It is Serializable, so it can travel in Intent extras or a Bundle.
 */
package com.ixdelin.mobile.module.account.models;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    private int type;
    private String content;
    private boolean read;
    private String createdAt;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
