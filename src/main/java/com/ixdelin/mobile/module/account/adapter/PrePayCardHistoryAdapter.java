/*
 * Lists prepaid card charge and spend records in a RecyclerView, one row per record with its time,
 * reason and a signed, coloured amount. Rows are inflated in createHolder and filled in
 * bindViewHolder. The holder forwards clicks to the optional listener with the row's adapter
 * position, so the listener can look the record up in the same list it handed to this adapter.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.PrePayCardChargeInfo;
import com.ixdelin.mobile.module.common.listener.OnItemClickListener;
import com.ixdelin.mobile.module.common.util.DateFormatter;

import java.util.List;

public class PrePayCardHistoryAdapter extends RecyclerView.Adapter {
    private List<PrePayCardChargeInfo> records;
    private OnItemClickListener listener;

    public PrePayCardHistoryAdapter(List<PrePayCardChargeInfo> records) {
        // The list is kept by reference, so changes the caller makes to it show only after a
        // notify call.
        this.records = records;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public PrePayCardHistoryHolder createHolder(ViewGroup parent, int viewType) {
        return new PrePayCardHistoryHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maccount_view_pre_pay_card_history_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        this.bindViewHolder((PrePayCardHistoryHolder) holder, pos);
    }

    public void bindViewHolder(PrePayCardHistoryHolder holder, int pos) {
        Context context = holder.typeView.getContext();
        PrePayCardChargeInfo info = records.get(pos);
        // createdAt goes to the shared DateFormatter with a pattern down to seconds.
        holder.timeView.setText(DateFormatter.format(info.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
        holder.typeView.setText(info.getChangeReason());

        // Change type 1 adds to the card, any other type deducts
        String symbol;
        // A deduction uses the major colour instead of the highlight, so gains and losses can be
        // told apart by colour as well as sign.
        if (info.getChangeType() == 1) {
            holder.priceView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            symbol = "+ ";
        } else {
            holder.priceView.setTextColor(context.getResources().getColor(R.color.r_color_major));
            symbol = "- ";
        }
        // The amount is divided by 100 and shown with two decimals, so 1250 becomes "+ 12.50".
        // String.format uses the default locale, so the decimal separator can differ by device.
        holder.priceView.setText(symbol + String.format("%.2f", info.getChangePrice() / 100.0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class PrePayCardHistoryHolder extends RecyclerView.ViewHolder {

        TextView typeView, timeView, priceView;

        public PrePayCardHistoryHolder(View v) {
            super(v);
            typeView = (TextView) v.findViewById(R.id.tv_type);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            priceView = (TextView) v.findViewById(R.id.tv_price);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener may receive NO_POSITION (-1) if the row was removed before
                        // the click was handled.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
