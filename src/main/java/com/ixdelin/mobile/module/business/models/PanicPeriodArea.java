/*
 * Area subtype that adds one list of PanicPeriod entries.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

public class PanicPeriodArea extends Area {

    private List<PanicPeriod> panicPeriods;

    public List<PanicPeriod> getPanicPeriods() {
        return panicPeriods;
    }
}
