/*
 * Builds an order-status timeline for a ListView from an OrderTrace, with the newest entry at
 * index 0. The constructor feeds each trace's status and time, in list order, to addTrace.
 * addTrace works on one shared list of TraceItem entries and may synthesize or drop earlier steps
 * so the list has the length a status expects. When the constructor's status argument is 1,
 * entries above the oldest are then removed. getView draws each entry with a current or past
 * marker and connecting lines, and formats its time.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.OrderTrace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderTraceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TraceItem> items;

    /**
     * Date(long) reads each stored time as milliseconds since the epoch before this pattern
     * formats it.
     */
    private SimpleDateFormat dateFormat;

    public OrderTraceAdapter(Context context, OrderTrace orderTrace, int status) {
        this.context = context;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        items = new ArrayList<>();
        // Traces are replayed in order, so a later status can trim or replace entries created by
        // earlier ones.
        for(int i = 0; i < orderTrace.getTraces().size(); i++){
            OrderTrace.Trace trace = orderTrace.getTraces().get(i);
            addTrace(trace.getStatus(), trace.getTime());
        }

        // Two entries just above the oldest are removed when more than two exist, otherwise one.
        // For example, [wait-merchant, state_2, state_1_2, state_1] loses index 2, then index 1,
        // leaving [wait-merchant, state_1].
        if (status == 1) {
            if (items.size() > 2) {
                items.remove(items.size() - 2);
            }
            items.remove(items.size() - 2);
        }
    }

    // Adds the entry for a status at the top, first filling in or trimming the preceding steps it implies
    private void addTrace(int status, long time){
        // Trimming removes from index 0, so the newest entries above the expected level are
        // discarded before the new one is added. Fills recurse down the chain 14, 11, 10, 2, 17,
        // 1, and every synthesized entry gets the same time. Unlisted statuses leave the list
        // unchanged.
        switch (status){
            // Starts a fresh two-entry timeline and discards whatever came before.
            case 1:
                items.clear();
                items.add(0, new TraceItem(context.getString(R.string.bbc_activity_order_trace_state_1), time));
                items.add(0, new TraceItem(context.getString(R.string.bbc_activity_order_trace_state_1_2), time));
                break;
            // Expects four entries below it. Fewer triggers the status-17 fill and more are
            // trimmed to four, so the result always has five entries.
            case 2:
                if (items.size() < 4) {
                    addTrace(17, time);
                } else {
                    while (items.size() > 4) {
                        items.remove(0);
                    }
                }
                items.add(0, new TraceItem(context.getString(R.string.bbc_activity_order_trace_state_2_2), time));
                break;
            // Statuses 6, 7, 12 and 16 are added on top with no filling or trimming, so the list
            // simply grows by one.
            case 6:
                items.add(0, new TraceItem(context.getString(R.string.bbc_activity_order_trace_state_6), time));
                break;
            case 7:
                items.add(0, new TraceItem(context.getString(R.string.bbc_activity_order_trace_state_7), time));
                break;
            // Same pattern with five entries below, giving six. From an empty list this yields,
            // bottom to top, state_1, state_1_2, state_2, wait-merchant, state_2_2, state_10.
            case 10:
                if (items.size() < 5) {
                    addTrace(2, time);
                } else {
                    while (items.size() > 5) {
                        items.remove(0);
                    }
                }
                items.add(0, new TraceItem(context.getString(R.string.bbc_activity_order_trace_state_10), time));
                break;
            case 11:
                if (items.size() < 6) {
                    addTrace(10, time);
                } else {
                    while (items.size() > 6) {
                        items.remove(0);
                    }
                }
                items.add(0, new TraceItem(context.getString(R.string.bbc_activity_order_trace_state_11), time));
                break;
            case 12:
                items.add(0, new TraceItem(context.getString(R.string.bbc_activity_order_trace_state_12), time));
                break;
            case 14:
                if (items.size() < 7) {
                    addTrace(11, time);
                } else {
                    while (items.size() > 7) {
                        items.remove(0);
                    }
                }
                items.add(0, new TraceItem(context.getString(R.string.community_order_tab_title_wait_fetch), time));
                break;
            case 16:
                items.add(0, new TraceItem(context.getString(R.string.community_order_tab_title_wait_admin_confirm), time));
                break;
            case 17:
                // A list of zero or one entries is rebuilt from status 1. Either way, two entries
                // remain below and the two added here bring the list to four.
                if(items.size() < 2){
                    items.clear();
                    addTrace(1, time);
                }else {
                    while (items.size() > 2) {
                        items.remove(0);
                    }
                }
                items.add(0, new TraceItem(context.getString(R.string.bbc_activity_order_trace_state_2), time));
                items.add(0, new TraceItem(context.getString(R.string.bbc_order_wait_merchant_receive), time));
                break;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TraceViewHolder holder;
        // The holder cached in the tag lets a recycled row skip repeated findViewById calls.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_order_trace, null, false);
            holder = new TraceViewHolder();
            holder.headLine = convertView.findViewById(R.id.head_line);
            holder.footLine = convertView.findViewById(R.id.foot_line);
            holder.pastState = convertView.findViewById(R.id.order_trace_state_past);
            holder.nowState = convertView.findViewById(R.id.order_trace_state_now);
            holder.stateText = (TextView) convertView.findViewById(R.id.order_trace_state);
            holder.timeText = (TextView) convertView.findViewById(R.id.order_trace_time);
            convertView.setTag(holder);
        }else{
            holder = (TraceViewHolder) convertView.getTag();
        }

        // The first row is the current state, showing the now marker with no line above it. Every
        // other row shows the past marker with a line above.
        if(position == 0){
            holder.headLine.setVisibility(View.GONE);
            holder.nowState.setVisibility(View.VISIBLE);
            holder.pastState.setVisibility(View.GONE);
        }else{
            holder.headLine.setVisibility(View.VISIBLE);
            holder.nowState.setVisibility(View.GONE);
            holder.pastState.setVisibility(View.VISIBLE);
        }

        // The last row, the oldest entry, has no line below, so a single-entry list shows neither
        // line.
        if(position == items.size() - 1){
            holder.footLine.setVisibility(View.GONE);
        }else{
            holder.footLine.setVisibility(View.VISIBLE);
        }

        holder.stateText.setText(items.get(position).text);
        holder.timeText.setText(dateFormat.format(new Date(items.get(position).time)));

        return convertView;
    }

    /**
     * One timeline row: display text and a millisecond timestamp.
     */
    class TraceItem{
        String text;
        long time;
        private TraceItem(String text, long time){
            this.text = text;
            this.time = time;
        }
    }

    class TraceViewHolder{
        View headLine;
        View footLine;
        View pastState;
        View nowState;
        TextView stateText;
        TextView timeText;
    }
}
