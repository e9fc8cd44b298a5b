/*
 * Turns a home-page section code into the integer areaType used to pick its display.
 * resolveAreaType takes the code, ad style and panic show type from an Area. resolveSectionType
 * takes a bare id and reads the panic mode from the home config blocks in AppConfig. Both pass
 * these into mapSectionCode, which tests code families in a fixed order and returns 0 when none
 * match.
 */
package com.ixdelin.mobile.module.business.helpers;

import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.common.AppConfig;
import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;

import java.util.regex.Pattern;

/**
 * 将首页布局分块的 recommendArea（或 id）映射为展示用 areaType。
 */
public class HomeSectionMapper {

    /**
     * A missing config falls back to ad style 3. "advResults" is forced to style 1. Example:
     * "advResults" gives style 1 and so type 7, while "home_adv_2" with no config gives style 3
     * and so type 6.
     */
    public static int resolveAreaType(Area area) {
        String recommendArea = area.getRecommendArea() != null ? area.getRecommendArea() : "";
        int advStyle = area.getConfig() != null ? area.getConfig().getAdvStyle() : 3;
        boolean isAdvResults = "advResults".equals(recommendArea);
        int effectiveAdvStyle = isAdvResults ? 1 : advStyle;
        return mapSectionCode(recommendArea, effectiveAdvStyle, area.getPanicShowType());
    }

    /**
     * The ad style is fixed at 3 here, so ad ids always map to 6. A null id is treated as "" and
     * maps to 0.
     */
    public static int resolveSectionType(String sectionId) {
        int panicShowType = 0;

        if (sectionId != null){

            // find() matches anywhere in the string, so any id that contains "home_panic_"
            // followed by digits counts as a panic section.
            if (sectionId.equals("panicResults") || sectionId.equals("home_panic") || Pattern.compile("home_panic_\\d+").matcher(sectionId).find()){
                if (AppConfig.getInstance().getHomeConfig() != null && AppConfig.getInstance().getHomeConfig().getBlocks() != null) {
                    for (HPVisualConfigBBC.Block block : AppConfig.getInstance().getHomeConfig().getBlocks()) {
                        if (block.getRecommendArea() != null && (block.getRecommendArea().equals("panicResults") || block.getRecommendArea().equals("home_panic") || Pattern.compile("home_panic_\\d+").matcher(block.getRecommendArea()).find())) {
                            if (block.getConfig() != null) {
                                // The panic mode comes from the first matching block only. When no
                                // block matches or the block has no config, panicShowType stays 0
                                // and the result is 12.
                                panicShowType = block.getConfig().getPanicMode();
                            }
                            break;
                        }
                    }
                }
            }
        }

        return mapSectionCode(sectionId != null ? sectionId : "", 3, panicShowType);
    }

    /**
     * Each family matches its "...Results" name, its exact "home_x" name, or any string containing
     * "home_x_" plus digits. Example: "home_banner_2" gives 4, "home_article_item_3" gives 8,
     * "home_bottom" gives 15 and an unknown code gives 0.
     */
    private static int mapSectionCode(String code, int advStyle, int panicShowType) {
        int areaType;
        if (code.equals("topBannerResults") || code.equals("home_banner") || Pattern.compile("home_banner_\\d+").matcher(code).find())
            areaType = 4;
        else if (code.equals("quickMenuResults") || code.equals("home_menu") || Pattern.compile("home_menu_\\d+").matcher(code).find())
            areaType = 5;
        else if (code.equals("articleResults") || code.equals("home_article") || Pattern.compile("home_article_\\d+").matcher(code).find())
            areaType = 3;
        else if (code.equals("advResults") || code.equals("advFixedResults") || code.equals("home_adv") || Pattern.compile("home_adv_\\d+").matcher(code).find())
            areaType = (advStyle == 1) ? 7 : 6;
        else if (code.equals("panicResults") || code.equals("home_panic") || Pattern.compile("home_panic_\\d+").matcher(code).find()) {
            // Only panicShowType 1 selects 13; 0 and every other value fall back to 12.
            areaType = panicShowType == 1
                    ? 13
                    : 12;
        } else if (code.equals("groupResults") || code.equals("home_group") || Pattern.compile("home_group_\\d+").matcher(code).find())
            areaType = 14;
        else if (code.equals("productResults") || code.equals("home_product") || Pattern.compile("home_product_\\d+").matcher(code).find())
            areaType = 2;
        else if (code.equals("articleItemResults") || code.equals("home_article_item") || Pattern.compile("home_article_item_\\d+").matcher(code).find())
            areaType = 8;
        else if (code.equals("home_channel") || Pattern.compile("home_channel_\\d+").matcher(code).find())
            areaType = 9;
        else if (code.equals("mallResults") || code.equals("home_mall") || Pattern.compile("home_mall_\\d+").matcher(code).find())
            areaType = 10;
        else if (code.equals("labelsResults") || code.equals("home_labels") || Pattern.compile("home_labels_\\d+").matcher(code).find())
            areaType = 11;
        else if (code.equals("home_bottom"))
            areaType = 15;
        else
            areaType = 0;
        return areaType;
    }
}
