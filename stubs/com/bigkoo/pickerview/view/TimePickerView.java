// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView, not served by any registry):
// a bottom dialog with the custom header layout and one android.widget.NumberPicker per field chosen by
// setType (year, month, day, hour, minute, second), kept inside the range; returnData() hands the picked date
// to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Calendar selected;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private Dialog dialog;
    private View contentView;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        this.selected = (Calendar) options.date.clone();
        clampToRange();
    }

    public void show() {
        if (dialog == null) {
            createDialog();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void returnData() {
        if (options.listener != null) {
            options.listener.onTimeSelect(selected.getTime(), contentView);
        }
    }

    private void createDialog() {
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        if (options.layoutRes != 0) {
            View header = LayoutInflater.from(options.context).inflate(options.layoutRes, root, false);
            root.addView(header);
            if (options.customListener != null) {
                options.customListener.customLayout(header);
            }
        }
        View divider = new View(options.context);
        divider.setBackgroundColor(options.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout columns = new LinearLayout(options.context);
        columns.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= options.type.length || !options.type[i]) {
                continue;
            }
            final int index = i;
            final String label = options.labels[i] == null ? "" : options.labels[i];
            NumberPicker picker = new NumberPicker(options.context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (!options.centerLabel) {
                picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    select(index, newVal);
                }
            });
            pickers[i] = picker;
            columns.addView(picker);
            if (options.centerLabel && label.length() > 0) {
                TextView labelView = new TextView(options.context);
                labelView.setText(label);
                columns.addView(labelView);
            }
        }
        root.addView(columns);
        refreshPickers();

        contentView = root;
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void select(int index, int value) {
        int field = FIELDS[index];
        int day = selected.get(Calendar.DAY_OF_MONTH);
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(Calendar.DAY_OF_MONTH, 1);
        }
        selected.set(field, field == Calendar.MONTH ? value - 1 : value);
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clampToRange();
        refreshPickers();
    }

    private void clampToRange() {
        if (options.startDate != null && selected.before(options.startDate)) {
            selected.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && selected.after(options.endDate)) {
            selected.setTimeInMillis(options.endDate.getTimeInMillis());
        }
    }

    private void refreshPickers() {
        boolean atStart = options.startDate != null;
        boolean atEnd = options.endDate != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? options.startDate.get(field) : selected.getActualMinimum(field);
            int max = atEnd ? options.endDate.get(field) : selected.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                // With no range set, the year column here runs from 100 years before to 100 years
                // after the selected year, while Android-PickerView defaults to 1900 through 2100.
                min = atStart ? min : selected.get(field) - 100;
                max = atEnd ? max : selected.get(field) + 100;
            }
            int value = selected.get(field);
            atStart = atStart && value == min;
            atEnd = atEnd && value == max;
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            int shift = field == Calendar.MONTH ? 1 : 0;
            picker.setMinValue(min + shift);
            picker.setMaxValue(max + shift);
            picker.setValue(value + shift);
            picker.setWrapSelectorWheel(options.cyclic);
        }
    }
}
