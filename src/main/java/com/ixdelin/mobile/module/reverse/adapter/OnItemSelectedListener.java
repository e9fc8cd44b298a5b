/*
 * Reports a selected position with its type, or a position with an action.
 */
package com.ixdelin.mobile.module.reverse.adapter;

public interface OnItemSelectedListener {

    void onItemSelected(int position, int type);

    void onAction(int position, int action);
}
