/*
 * Callback that WheelView fires when its selected index changes, with the old and new index.
 */
package com.ixdelin.mobile.module.common.widget.wheel;

public interface WheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
