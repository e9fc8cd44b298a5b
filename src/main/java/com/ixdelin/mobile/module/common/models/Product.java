/*
 * Product record read through getters: descriptive text and images, mall references, prices as
 * longs plus a member price map, stock and sales counts, purchase limits, integral-shop values,
 * and two sets of begin and end time fields named panic and group. Per-combination variants live
 * in customAttrs as ProductAttrs, each with its own price, stock and image. The levels list backs
 * the computed methods hasLevels, contain and getLevelsText. Only four fields have setters
 * (panicType, panicStatus, panicSignUpBegin and serverTime); every other field keeps its Java
 * default unless written by reflection.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Product {

    private String id;
    private String title;
    private String description;
    private String coverIcon;
    private String widePic;
    /**
     * icons is a list, while coverIcon and widePic are single strings; any of them may be null
     * when absent, so check before indexing.
     */
    private List<String> icons;
    private String unit;
    private List<String> tag;
    private String mallTags;
    private String mallObjectId;
    private MallScopeBase mall;
    private List<Category> categories;
    /**
     * price, originalPrice and the other money fields are longs with no conversion here, while
     * memberPriceMap holds Float values, so combining the two needs an explicit conversion.
     */
    private long price;
    private long originalPrice;
    private Map<String, Float> memberPriceMap;
    private int stock;
    private int stockControl;
    private int saleCount;
    private int baseSaleCount;
    private int commentNum;
    private double goodScale;
    private int subscript;
    private boolean valid;
    private boolean expire;
    private boolean needPost;
    private String freightId;
    private int postType;
    private boolean hideBalancePay;
    private String serialNumber;
    private long additionalFee;
    /**
     * minBuyNumber, addNumber, limitBuyNumber and singleUserLimitCount are independent ints; no
     * relation between them is enforced here, so a caller working out an allowed quantity must
     * combine them itself.
     */
    private int minBuyNumber;
    private int addNumber;
    private boolean limitBuy;
    private int limitBuyNumber;
    private int singleUserLimitCount;
    private boolean integralShopFlag;
    private int integralShopAmount;
    private long integralShopPrice;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private double distributionBenefits;
    private int marketingType;
    private int promotionType;
    /**
     * The panic group holds a switch, type and status codes, a price and count, a begin and end
     * window, a sign-up window and sign-up counts; of these only type, status and sign-up begin
     * can be changed after loading.
     */
    private boolean panicSwitch;
    private int panicType;
    private int panicStatus;
    private long panicPrice;
    private int panicCount;
    private long panicBegin;
    private long panicEnd;
    private long panicSignUpBegin;
    private long panicSignUpEnd;
    private int panicSignUpNumber;
    private int panicSignUpMinimum;
    private long groupPrice;
    private long groupBegin;
    private long groupEnd;
    private List<GroupMem> groupMems;
    /**
     * The only field here with a setter besides the three panic ones, so a caller can replace the
     * loaded value; it sits beside the panic and group begin and end longs.
     */
    private long serverTime;
    /**
     * customAttr (CustomAttr elements) and customAttrs (ProductAttrs elements) differ by one
     * letter but hold different types; customAttrs entries compare through ProductAttrs.equals,
     * which looks at ids first and attribute values otherwise.
     */
    private ArrayList<CustomAttr> customAttr;
    private ArrayList<ProductAttrs> customAttrs;
    /**
     * Separate from levels: hasLevels reads only the list, so it can return true while levelSwitch
     * is false.
     */
    private boolean levelSwitch;
    private List<Level> levels;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public String getWidePic() {
        return widePic;
    }

    public List<String> getIcons() {
        return icons;
    }

    public String getUnit() {
        return unit;
    }

    public List<String> getTag() {
        return tag;
    }

    public String getMallTags() {
        return mallTags;
    }

    public String getMallObjectId() {
        return mallObjectId;
    }

    public MallScopeBase getMall() {
        return mall;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public long getPrice() {
        return price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public Map<String, Float> getMemberPriceMap() {
        return memberPriceMap;
    }

    public int getStock() {
        return stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public int getBaseSaleCount() {
        return baseSaleCount;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public double getGoodScale() {
        return goodScale;
    }

    public int getSubscript() {
        return subscript;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isExpire() {
        return expire;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public String getFreightId() {
        return freightId;
    }

    public int getPostType() {
        return postType;
    }

    public boolean isHideBalancePay() {
        return hideBalancePay;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public long getAdditionalFee() {
        return additionalFee;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public int getSingleUserLimitCount() {
        return singleUserLimitCount;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public int getIntegralExchangeScale() {
        return integralExchangeScale;
    }

    public double getDistributionBenefits() {
        return distributionBenefits;
    }

    public int getMarketingType() {
        return marketingType;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public int getPanicType() {
        return panicType;
    }

    public void setPanicType(int panicType) {
        this.panicType = panicType;
    }

    public int getPanicStatus() {
        return panicStatus;
    }

    public void setPanicStatus(int panicStatus) {
        this.panicStatus = panicStatus;
    }

    public long getPanicPrice() {
        return panicPrice;
    }

    public int getPanicCount() {
        return panicCount;
    }

    public long getPanicBegin() {
        return panicBegin;
    }

    public long getPanicEnd() {
        return panicEnd;
    }

    public long getPanicSignUpBegin() {
        return panicSignUpBegin;
    }

    public void setPanicSignUpBegin(long panicSignUpBegin) {
        this.panicSignUpBegin = panicSignUpBegin;
    }

    public long getPanicSignUpEnd() {
        return panicSignUpEnd;
    }

    public int getPanicSignUpNumber() {
        return panicSignUpNumber;
    }

    public int getPanicSignUpMinimum() {
        return panicSignUpMinimum;
    }

    public long getGroupPrice() {
        return groupPrice;
    }

    public long getGroupBegin() {
        return groupBegin;
    }

    public long getGroupEnd() {
        return groupEnd;
    }

    public List<GroupMem> getGroupMems() {
        return groupMems;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public ArrayList<CustomAttr> getCustomAttr() {
        return customAttr;
    }

    public ArrayList<ProductAttrs> getCustomAttrs() {
        return customAttrs;
    }

    public boolean isLevelSwitch() {
        return levelSwitch;
    }

    /**
     * Null and an empty list both give false, the same cases in which getLevelsText returns an
     * empty string.
     */
    public boolean hasLevels() {
        return levels != null && !levels.isEmpty();
    }

    /**
     * Linear scan comparing getId() values with ==, not equals on the Level objects. Null levels
     * gives false; a null argument throws NullPointerException once the list has an entry, because
     * level.getId() is then called.
     */
    public boolean contain(Level level) {
        if (levels != null) {
            for (Level l : levels) {
                if (l.getId() == level.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins level names in list order with the ideographic comma, for example names A, B and C
     * give A、B、C; null or empty levels give an empty string.
     */
    public String getLevelsText() {
        String text = "";
        if (levels != null) {
            for (Level l : levels) {
                // The length test decides whether a separator is needed: the first name goes in
                // bare and each later one gets the 、 prefix.
                text = text.length() == 0 ? l.getName() : text + "、" + l.getName();
            }
        }
        return text;
    }

    /**
     * Holds only a category name, unlike NewBanner.Category.
     */
    public static class Category {

        private String name;

        public String getName() {
            return name;
        }
    }

    public static class ProductVideo {

        private String sourceUrl;
        private String coverUrl;

        public String getSourceUrl() {
            return sourceUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }

    /**
     * Element type of groupMems, carrying only an icon string.
     */
    public static class GroupMem {

        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
