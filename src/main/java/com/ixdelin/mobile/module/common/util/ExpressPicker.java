/*
 * Shows a bottom-sheet wheel of express company names from ExpressUtils and reports the chosen
 * company's code and name to a listener. show builds the dialog on the first call and reuses it,
 * so the wheel keeps its position between openings. Scrolling only stages an index; the OK button
 * commits it and notifies.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.widget.MyNumberPicker;

public class ExpressPicker {
    private ExpressListener listener;
    private BottomSheetDialog dialog;
    private Context context;
    private String[] items;
    /**
     * -1 means nothing is committed, so the first OK reports item 0 even if the wheel never moved.
     */
    private int selectedIndex = -1;
    /**
     * The back button leaves this as scrolled, so a later OK commits that position.
     */
    private int pendingIndex = 0;

    public ExpressPicker(Context context) {
        this.context = context;
        items = ExpressUtils.getExpressNames();
    }

    public void show() {
        if (dialog == null) {
            dialog = new BottomSheetDialog(context);
            dialog.setContentView(R.layout.mcommon_view_choose_express);

            final View tvOk = dialog.findViewById(R.id.tv_ok);

            dialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: committed index 2, wheel moved to 4 then back to 2; OK finds 2
                    // equal to 2 and skips the listener.
                    if (pendingIndex != selectedIndex) {
                        selectedIndex = pendingIndex;
                        if (listener != null)
                            listener.onExpressSelected(ExpressUtils.getExpressCode(items[selectedIndex]), items[selectedIndex]);
                    }
                    dialog.dismiss();
                }
            });
            final MyNumberPicker numberPicker = (MyNumberPicker) dialog.findViewById(R.id.numberpicker);
            numberPicker.setDisplayedValues(items);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(items.length - 1);
            // Runs only while building the dialog, when selectedIndex is still -1, so the wheel
            // starts at 0.
            numberPicker.setValue(selectedIndex >= 0 ? selectedIndex : 0);
            // Keeps focus off the wheel's inner text field, so names are scrolled and not typed.
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                    pendingIndex = newValue;
                }
            });
        }
        dialog.show();
    }

    public interface ExpressListener {
        void onExpressSelected(String code, String name);
    }

    public void setListener(ExpressListener listener) {
        this.listener = listener;
    }
}
