/*
 * Base model for home-page areas, holding the fields shared by every area kind: a recommend-area
 * key, alias, default name, two show types, a visual config and panic-buy periods. Subclasses add
 * their own content list; there are no setters, so values are filled in elsewhere.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;

import java.util.List;

public class Area {

    private String recommendArea;
    private String alias;
    private String defaultName;
    private int showType;
    private int panicShowType;
    private HPVisualConfigBBC.Config config;
    private List<PanicPeriod> panicPeriodList;

    public String getRecommendArea() {
        return recommendArea;
    }

    public String getAlias() {
        return alias;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public int getShowType() {
        return showType;
    }

    public int getPanicShowType() {
        return panicShowType;
    }

    public HPVisualConfigBBC.Config getConfig() {
        return config;
    }

    public List<PanicPeriod> getPanicPeriodList() {
        return panicPeriodList;
    }
}
