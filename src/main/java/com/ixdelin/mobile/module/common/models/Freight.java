/*
 * Freight settings: flags for region support and free shipping, a default mode list, and mode
 * lists keyed by region code for getModeList.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Freight {

    private boolean regionSupport;
    private boolean free;
    private List<FreightMode> freightModes;
    private Map<String, List<FreightMode>> regionModes;

    public boolean isRegionSupport() {
        return regionSupport;
    }

    public boolean isFree() {
        return free;
    }

    public List<FreightMode> getFreightModes() {
        return freightModes;
    }

    /**
     * Returns a new list, empty when there are no region modes, no code or no match. Code 330106
     * tries 330106, then 330100, then 330000, and copies only the first non-null list. An empty
     * list found on the way still stops the search. A code that is not six characters long is
     * tried only as given.
     */
    public List<FreightMode> getModeList(String zoneCode) {
        List<FreightMode> modes = new ArrayList<>();
        if (regionModes == null || zoneCode == null) {
            return modes;
        }
        // a district code falls back to its city, then to its province
        String[] codes = zoneCode.length() == 6
                ? new String[]{zoneCode, zoneCode.substring(0, 4) + "00", zoneCode.substring(0, 2) + "0000"}
                : new String[]{zoneCode};
        for (String code : codes) {
            if (regionModes.get(code) != null) {
                modes.addAll(regionModes.get(code));
                break;
            }
        }
        return modes;
    }
}
