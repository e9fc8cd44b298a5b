/*
 * Generic holder for one results list of element type T; it has no setter, so the list stays null
 * unless written by reflection.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class MaxResponse<T> {

    private List<T> results;

    public List<T> getResults() {
        return results;
    }
}
