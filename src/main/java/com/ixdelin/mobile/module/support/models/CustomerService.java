/*
 * A customer service contact as read-only data: id, name, icon, description, an unread flag and
 * two times. lastMessageTs is a long while updatedAt is a string, so the two cannot be compared
 * without parsing.
 */
package com.ixdelin.mobile.module.support.models;

public class CustomerService {

    private String objectId;
    private String name;
    private String icon;
    private String description;
    private boolean hasUnreadMessage;
    private long lastMessageTs;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public boolean isHasUnreadMessage() {
        return hasUnreadMessage;
    }

    public long getLastMessageTs() {
        return lastMessageTs;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
