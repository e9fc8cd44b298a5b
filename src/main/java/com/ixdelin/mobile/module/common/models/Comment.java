/*
 * Serializable product review with bill and product ids, member id, author name, anonymity flag,
 * score, text, attribute info, business reply, creation time and picture strings.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {

    private String billNum;
    private int productId;
    private int memId;
    private String userName;
    private boolean anonymous;
    private int score;
    private String content;
    private String proCustomAttrInfo;
    private String businessReply;
    private long createdAt;
    /**
     * pics stays null until addPics first runs, so getPics can return null.
     */
    private ArrayList<String> pics;

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setMemId(int memId) {
        this.memId = memId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProCustomAttrInfo() {
        return proCustomAttrInfo;
    }

    public String getBusinessReply() {
        return businessReply;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    /**
     * Appends to the existing list rather than replacing it and creates the list on first use.
     * Duplicates are kept, and a null argument throws a NullPointerException from addAll.
     */
    public void addPics(ArrayList<String> pics) {
        if (this.pics == null) {
            this.pics = new ArrayList<>();
        }
        this.pics.addAll(pics);
    }
}
