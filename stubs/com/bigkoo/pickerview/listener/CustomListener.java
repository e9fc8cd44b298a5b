// Stand-in for com.bigkoo.pickerview.listener.CustomListener (Android-PickerView, not served by any registry):
// handed the picker's custom header layout once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
