/*
 * Read-only record of one after-sale request: apply number, bill and parent bill numbers, int
 * progress code, item id, item list, one product Item and creation time. It is Serializable, so
 * writing it fails with NotSerializableException unless the Item objects it holds are serializable
 * too.
 */
package com.ixdelin.mobile.module.account.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.io.Serializable;
import java.util.List;

public class SaleServiceProgress implements Serializable {

    private String applyNumber;
    private String billNum;
    private String parentBillNum;
    private int applyProgress;
    private int itemId;
    private List<Item> items;
    private Item productInfo;
    private long createdAt;

    public String getApplyNumber() {
        return applyNumber;
    }

    public String getBillNum() {
        return billNum;
    }

    public String getParentBillNum() {
        return parentBillNum;
    }

    public int getApplyProgress() {
        return applyProgress;
    }

    public int getItemId() {
        return itemId;
    }

    public List<Item> getItems() {
        return items;
    }

    public Item getProductInfo() {
        return productInfo;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
