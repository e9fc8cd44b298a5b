/*
 * Callback reporting which list position was clicked.
 */
package com.ixdelin.mobile.module.common.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
