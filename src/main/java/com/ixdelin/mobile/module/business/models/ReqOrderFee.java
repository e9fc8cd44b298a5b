/*
 * Mutable order request settings: address and zone code, coordinates, express and shipping type,
 * voucher, balance and integral switches, delivery point and time window, gift card ids and line
 * Items. clone is shallow, so a clone shares the giftCardIds and items lists with its source, and
 * editing one list affects both objects. setItems copies its argument into a new ArrayList, so
 * later changes to the caller's list do not reach this object. The nested Item is Parcelable, and
 * its write and read sides must keep the same field order.
 */
package com.ixdelin.mobile.module.business.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReqOrderFee implements Cloneable {

    private String addressId;
    private int zoneCode;
    private double latitude;
    private double longitude;
    private int express;
    private int shippingType;
    private String voucherId;
    private boolean balanceSwitch;
    private boolean integralSwitch;
    private boolean integralShopFlag;
    private String deliveryPointId;
    private String deliveryPointName;
    private long deliveryStartTime;
    private long deliveryEndTime;
    /**
     * Shared by reference with any clone, because Object.clone copies fields shallowly.
     */
    private ArrayList<Long> giftCardIds;
    /**
     * Holds the nested ReqOrderFee.Item type, not the common models Item. Like giftCardIds, this
     * list is shared with clones.
     */
    private ArrayList<Item> items;

    @Override
    public ReqOrderFee clone() {
        try {
            // The class implements Cloneable, so super.clone cannot throw here. The catch only
            // satisfies the checked exception.
            return (ReqOrderFee) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setZoneCode(int zoneCode) {
        this.zoneCode = zoneCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getExpress() {
        return express;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public int getShippingType() {
        return shippingType;
    }

    public void setShippingType(int shippingType) {
        this.shippingType = shippingType;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public boolean isBalanceSwitch() {
        return balanceSwitch;
    }

    public void setBalanceSwitch(boolean balanceSwitch) {
        this.balanceSwitch = balanceSwitch;
    }

    public boolean isIntegralSwitch() {
        return integralSwitch;
    }

    public void setIntegralSwitch(boolean integralSwitch) {
        this.integralSwitch = integralSwitch;
    }

    public void setIntegralShopFlag(boolean integralShopFlag) {
        this.integralShopFlag = integralShopFlag;
    }

    public String getDeliveryPointId() {
        return deliveryPointId;
    }

    public void setDeliveryPointId(String deliveryPointId) {
        this.deliveryPointId = deliveryPointId;
    }

    public String getDeliveryPointName() {
        return deliveryPointName;
    }

    public void setDeliveryPointName(String deliveryPointName) {
        this.deliveryPointName = deliveryPointName;
    }

    public void setDeliveryStartTime(long deliveryStartTime) {
        this.deliveryStartTime = deliveryStartTime;
    }

    public void setDeliveryEndTime(long deliveryEndTime) {
        this.deliveryEndTime = deliveryEndTime;
    }

    public void setGiftCardIds(ArrayList<Long> giftCardIds) {
        this.giftCardIds = giftCardIds;
    }

    /**
     * Returns the stored list, so callers that add or remove items change this request and any
     * clone made from it.
     */
    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        // The ArrayList copy constructor throws NullPointerException for a null argument, so
        // callers must pass an empty list rather than null.
        this.items = new ArrayList<>(items);
    }

    /**
     * One line of the request, made Parcelable so it can travel in a Bundle or Intent.
     */
    public static class Item implements Parcelable {

        private int productId;
        private int count;
        private String customAttrKey;
        private boolean panic;
        private int groupId;
        private String specialOfferId;
        private int specialOfferType;

        /**
         * Lets callers build an Item field by field through the setters.
         */
        public Item() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
         * field on one side only shifts every later read.
         */
        protected Item(Parcel in) {
            productId = in.readInt();
            count = in.readInt();
            customAttrKey = in.readString();
            // panic travels as a byte, and any nonzero value reads back as true.
            panic = in.readByte() != 0;
            groupId = in.readInt();
            specialOfferId = in.readString();
            specialOfferType = in.readInt();
        }

        /**
         * Android looks up this public static CREATOR field by name to rebuild Items and Item
         * arrays from a Parcel.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the layout that Item(Parcel) reads back, so productId must stay first
            // and specialOfferType last.
            dest.writeInt(productId);
            dest.writeInt(count);
            dest.writeString(customAttrKey);
            dest.writeByte((byte) (panic ? 1 : 0));
            dest.writeInt(groupId);
            dest.writeString(specialOfferId);
            dest.writeInt(specialOfferType);
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCustomAttrKey(String customAttrKey) {
            this.customAttrKey = customAttrKey;
        }

        public void setPanic(boolean panic) {
            this.panic = panic;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setSpecialOfferId(String specialOfferId) {
            this.specialOfferId = specialOfferId;
        }

        public void setSpecialOfferType(int specialOfferType) {
            this.specialOfferType = specialOfferType;
        }
    }
}
