/*
 * Checks how HomeSectionMapper turns a home page section's recommendArea code, in its older
 * "...Results" form and its newer "home_..." form, into a view type number. For adverts and flash
 * sales the section's config.advStyle or panicShowType also picks the type. Codes not known, or a
 * missing code, give 0.
 */
package com.ixdelin.mobile.module.business.helpers;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.models.Area;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeSectionMapperTest {

    /**
     * Builds an Area from JSON with Gson, so each case names only the fields that matter to the
     * mapping.
     */
    private static int areaType(String json) {
        return HomeSectionMapper.resolveAreaType(new Gson().fromJson(json, Area.class));
    }

    @Test
    public void sectionCodesOfBothGenerationsMapToViewTypes() {
        assertEquals(4, areaType("{\"recommendArea\":\"topBannerResults\"}"));
        // The numeric suffix of a "home_..." code does not change the type. home_menu_2 and
        // home_product_12 map by their prefix.
        assertEquals(5, areaType("{\"recommendArea\":\"home_menu_2\"}"));
        assertEquals(3, areaType("{\"recommendArea\":\"home_article\"}"));
        assertEquals(2, areaType("{\"recommendArea\":\"home_product_12\"}"));
        assertEquals(14, areaType("{\"recommendArea\":\"groupResults\"}"));
        assertEquals(9, areaType("{\"recommendArea\":\"home_channel_1\"}"));
        assertEquals(10, areaType("{\"recommendArea\":\"mallResults\"}"));
        assertEquals(11, areaType("{\"recommendArea\":\"home_labels\"}"));
        assertEquals(15, areaType("{\"recommendArea\":\"home_bottom\"}"));
        assertEquals(0, areaType("{\"recommendArea\":\"home_unknown\"}"));
        // An Area without recommendArea also gives 0 rather than failing.
        assertEquals(0, areaType("{}"));

        // adverts: style 1 is a single big picture, anything else a row; the old advResults always the big one
        assertEquals(7, areaType("{\"recommendArea\":\"home_adv_3\",\"config\":{\"advStyle\":1}}"));
        // For the newer advert code, any advStyle other than 1 gives the row type 6.
        assertEquals(6, areaType("{\"recommendArea\":\"home_adv_3\",\"config\":{\"advStyle\":2}}"));
        assertEquals(6, areaType("{\"recommendArea\":\"advFixedResults\"}"));
        // The older advResults code ignores advStyle and gives 7 even with style 2.
        // advFixedResults gives 6.
        assertEquals(7, areaType("{\"recommendArea\":\"advResults\",\"config\":{\"advStyle\":2}}"));

        // flash sales: show type 1 is the period tabs, otherwise the product row
        assertEquals(13, areaType("{\"recommendArea\":\"home_panic_1\",\"panicShowType\":1}"));
        // panicShowType 0 gives the product row (12), and 1 gives the period tabs (13), whichever
        // generation the code is.
        assertEquals(12, areaType("{\"recommendArea\":\"panicResults\",\"panicShowType\":0}"));
        // without a home page configuration a flash-sale section id is the product row
        assertEquals(12, HomeSectionMapper.resolveSectionType("home_panic_4"));
        assertEquals(6, HomeSectionMapper.resolveSectionType("home_adv"));
    }
}
