/*
 * Serializable mall scope: object id, name, openUp value, beginMoney and distMoney amounts, and
 * shipping type codes.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.List;

public class MallScopeBase implements Serializable {

    private String objectId;
    private String name;
    private int openUp;
    private int beginMoney;
    private int distMoney;
    /**
     * Holds Integer codes. The getter returns this stored list itself, which is null if it was
     * never filled.
     */
    private List<Integer> shippingType;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public int getOpenUp() {
        return openUp;
    }

    public int getBeginMoney() {
        return beginMoney;
    }

    public int getDistMoney() {
        return distMoney;
    }

    public List<Integer> getShippingType() {
        return shippingType;
    }
}
