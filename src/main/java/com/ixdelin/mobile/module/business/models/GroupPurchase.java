/*
 * Group-buy record for one product: its icon, title and price, the person counts, timing fields,
 * the rule and the list of partakers. Only status has a setter, so it is the only field that can
 * be changed after loading.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.GroupRule;

import java.util.List;

public class GroupPurchase {

    // 1 open, 2 succeeded, 3 failed
    private int status;
    private int productId;
    private String productIcon;
    private String productTitle;
    /**
     * A long, unlike the int person counts.
     */
    private long groupPrice;
    private int groupPerson;
    private int currentPerson;
    /**
     * createdAt and currentSystemTime are both longs and are read separately, without any computed
     * remaining time in this class.
     */
    private long createdAt;
    // minutes the group stays open
    private long groupTimeInterval;
    private long currentSystemTime;
    private GroupRule rule;
    /**
     * May be compared with currentPerson, but nothing here keeps the list size and that count
     * equal.
     */
    private List<Partaker> partakers;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public long getGroupPrice() {
        return groupPrice;
    }

    public int getGroupPerson() {
        return groupPerson;
    }

    public int getCurrentPerson() {
        return currentPerson;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getGroupTimeInterval() {
        return groupTimeInterval;
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public GroupRule getRule() {
        return rule;
    }

    public List<Partaker> getPartakers() {
        return partakers;
    }

    /**
     * One member who joined, with an icon, a nickname and a join time.
     */
    public static class Partaker {

        private String memberIcon;
        private String memberNick;
        private long createdAt;

        public String getMemberIcon() {
            return memberIcon;
        }

        public String getMemberNick() {
            return memberNick;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
