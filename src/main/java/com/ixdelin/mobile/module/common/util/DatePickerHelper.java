/*
 * Shows a year-month-day picker dialog and passes the confirmed date to a registered callback. The
 * picker is built on the first show and reused after that, so its starting date and range are
 * fixed at that moment. The callback field is read only when a date is confirmed, so setCallback
 * may be called before or after show.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ixdelin.mobile.module.common.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper {

    public interface DateCallback {
        void onDateSelected(Date date);
    }

    private Context context;
    private TimePickerView picker;
    /**
     * Optional listener. While it is null, a confirmed date is dropped.
     */
    private DateCallback callback;


    public DatePickerHelper(Context context) {
        this.context = context;
    }

    public void show() {
        // Built once per helper. Later calls re-show the same instance.
        if (picker == null) {
            Calendar c = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            // Calendar months are zero-based, so month 1 here is February. The earliest selectable
            // date is therefore 1 February 1930, with the time fields left from getInstance.
            startDate.set(1930, 1, 1);
            // Left at the moment of the first show, so later dates cannot be picked.
            Calendar endDate = Calendar.getInstance();
            picker = new TimePickerBuilder(context, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    if (callback != null) {
                        callback.onDateSelected(date);
                    }
                }
            }).setDate(c)
                    .setRangDate(startDate, endDate)
                    .setLayoutRes(R.layout.mcommon_dialog_date, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            final TextView done = (TextView) v.findViewById(R.id.done);
                            TextView cancel = (TextView) v.findViewById(R.id.cancel);
                            done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // returnData makes the picker call onTimeSelect above with the
                                    // wheel's date, which is how the callback is reached. Dismiss
                                    // comes after, so the date is delivered before the dialog
                                    // closes.
                                    picker.returnData();
                                    picker.dismiss();
                                }
                            });
                            // Cancel closes without returnData, so no date reaches the callback.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    picker.dismiss();
                                }
                            });
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                    .isCyclic(false)
                    .setLabel(context.getString(R.string.year),
                            context.getString(R.string.month),
                            context.getString(R.string.text_day),
                            "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(context.getResources().getColor(R.color.r_color_divider_module))
                    .build();
        }
        picker.show();
    }

    public void setCallback(DateCallback callback) {
        this.callback = callback;
    }
}
