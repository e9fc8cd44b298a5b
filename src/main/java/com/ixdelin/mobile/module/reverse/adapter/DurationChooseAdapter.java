/*
 * Supplies list rows for the reservation time slots of one day, each showing a start-end time
 * range and a status. The owner passes a day to setData, which replaces the slot list, records how
 * many days that day lies from today and clears any selection. getView then turns each slot's
 * second offsets into HH:mm text and gives the row one of four looks: selected, below the person
 * minimum, unavailable or available. The owner reads and writes the selected row as a position
 * through the getter and setter.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.DurationReserveState;

import java.util.ArrayList;
import java.util.Date;

public class DurationChooseAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DurationReserveState> states;
    //当前预约日期
    private Date date;
    //选择状态
    private int selectedPosition;
    //当前预约日期离当前时间偏移
    private int dayOffset;
    //限制类型
    private int limitMode;
    //人数限制
    private int minPerson;

    /**
     * minPerson is compared with each slot's person count. limitMode picks the message a slot
     * below that count shows: 0 gives the person-limit text, and any other value gives the other
     * text.
     */
    public DurationChooseAdapter(Context context, int minPerson, int limitMode) {
        this.context = context;
        this.minPerson = minPerson;
        this.limitMode = limitMode;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This setter calls no notifyDataSetChanged, so rows keep their current look until the list
     * redraws them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * date is a millisecond timestamp; when dayOffset is 0, getView reads its local hour, minute
     * and second to close slots that have already started. Resetting selectedPosition to -1 means
     * no row is highlighted after new data arrives.
     */
    public void setData(long date, ArrayList<DurationReserveState> states, int dayOffset) {
        selectedPosition = -1;
        this.dayOffset = dayOffset;
        this.date = new Date(date);
        this.states = states;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return states == null ? 0 : states.size();
    }

    @Override
    public Object getItem(int position) {
        return states == null ? null : states.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DurationViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.mreserve_item_duration_choose, parent, false);
            holder = new DurationViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.reserve_duration_item_time);
            holder.stateView = (TextView) convertView.findViewById(R.id.reserve_duration_item_state);
            convertView.setTag(holder);
        } else {
            holder = (DurationViewHolder) convertView.getTag();
        }

        DurationReserveState state = states.get(position);
        // Offsets are seconds from the start of the day. A start of 30600 gives 30600/3600 = 8
        // hours and 30600%3600/60 = 30 minutes, shown as 08:30.
        long fromHour = state.getStartOffset() / 3600;
        long fromMinute = state.getStartOffset() % 3600 / 60;
        long toHour,toMinute;
        boolean nextday = false;
        // An end at or past 24*3600 falls on the next day, so it is wrapped modulo one day and
        // prefixed with the next-day text. For example, 91800 becomes 91800%86400 = 5400, shown as
        // 01:30.
        if (state.getEndOffset() >= 24 * 3600) {
            toHour = state.getEndOffset() % (3600 * 24) / 3600;
            toMinute = state.getEndOffset() % (3600 * 24) % 3600 / 60;
            nextday = true;
        } else {
            toHour = state.getEndOffset() / 3600;
            toMinute = state.getEndOffset() % 3600 / 60;
        }
        // Values below 10 get a leading zero so that each hour and minute part is two digits.
        String fromState = new StringBuilder()
                .append(String.valueOf(fromHour < 10 ? "0" + fromHour : fromHour))
                .append(":")
                .append(String.valueOf(fromMinute < 10 ? "0" + fromMinute : fromMinute))
                .append("-")
                .append(nextday ? context.getString(R.string.activity_reserve_next_day) : "")
                .append(String.valueOf(toHour < 10 ? "0" + toHour : toHour))
                .append(":")
                .append(String.valueOf(toMinute < 10 ? "0" + toMinute : toMinute))
                .toString();
        holder.timeView.setText(fromState);

        // Every branch sets the background, both text colors, the status text and the enabled
        // flag. A recycled convertView still carries the look of the row it last showed, so each
        // of these must be reset.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.stateView.setText(context.getString(R.string.activity_date_choose_reserving));
            holder.stateView.setTextColor(context.getResources().getColor(R.color.white));
            holder.timeView.setTextColor(context.getResources().getColor(R.color.white));
            convertView.setEnabled(false);
        } else {
            // The person check comes before the availability check, so a slot below minPerson
            // shows the limit message even if it is also full or already past.
            if (state.getPerson() < minPerson) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.reserve_unable_bg));
                if (limitMode == 0) {
                    holder.stateView.setText(String.format(context.getString(R.string.activity_date_choose_person_limit), state.getPerson()));
                } else {
                    holder.stateView.setText(String.format(context.getString(R.string.activity_date_choose_no_limit), state.getPerson()));

                }
                holder.stateView.setTextColor(context.getResources().getColor(R.color.reserve_unable));
                holder.timeView.setTextColor(context.getResources().getColor(R.color.reserve_unable));
                convertView.setEnabled(false);
            } else {
                // A slot is unavailable when it is full, when the day is earlier than today, or
                // when the day is today and the time of day in date is past the slot's start. At
                // 09:15 (33300 s), a slot starting at 30600 is closed.
                if (state.isFull() || (dayOffset == 0 &&
                        date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds() > state.getStartOffset()) || dayOffset < 0) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.reserve_unable_bg));
                    holder.stateView.setText(context.getString(R.string.activity_date_choose_reserve_unable));
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.reserve_unable));
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.reserve_unable));
                    convertView.setEnabled(false);
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.stateView.setText(context.getString(R.string.activity_date_choose_reserve_able));
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                    convertView.setEnabled(true);
                }
            }

        }
        return convertView;
    }


    class DurationViewHolder {
        TextView timeView;
        TextView stateView;
    }
}
