/*
 * Banner record with a name, image URL, jump URL, integer type and sort values, plus optional
 * targets held in small nested types: a category, a Product, a shop and a custom URL. All fields
 * are read-only.
 */
package com.ixdelin.mobile.module.common.models;

public class NewBanner {

    private String bannerName;
    private String bannerImageUrl;
    private String jumpUrl;
    private int mallBannerType;
    private int sort;
    /**
     * NewBanner.Category, with an id and a jump code, is a different type from Product.Category,
     * which has only a name; imports must pick the right one.
     */
    private Category category;
    private Product product;
    private Shop shop;
    private Custom custom;

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getMallBannerType() {
        return mallBannerType;
    }

    public int getSort() {
        return sort;
    }

    public Category getCategory() {
        return category;
    }

    public Product getProduct() {
        return product;
    }

    public Shop getShop() {
        return shop;
    }

    public Custom getCustom() {
        return custom;
    }

    /**
     * Nested holders have no setters, so each field keeps its default unless written by
     * reflection.
     */
    public static class Category {

        private String id;
        private int jump;

        public String getId() {
            return id;
        }

        public int getJump() {
            return jump;
        }
    }

    public static class Shop {

        private String id;

        public String getId() {
            return id;
        }
    }

    public static class Custom {

        private String urlStr;

        public String getUrlStr() {
            return urlStr;
        }
    }
}
