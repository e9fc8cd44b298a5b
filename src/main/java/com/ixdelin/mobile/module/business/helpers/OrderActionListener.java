/*
 * Callback reporting an action code triggered for the item at a position.
 */
package com.ixdelin.mobile.module.business.helpers;

public interface OrderActionListener {

    void onOrderAction(int position, int action);
}
