/*
 * Shows a single-choice list of prepaid cards in a RecyclerView. The chosen row gets a tinted
 * selected icon and every other row a plain icon. The selection lives only in selectedPosition.
 * Tapping a row stores its position, rebinds every row so the old selection is cleared, and then
 * reports the position to the optional listener. Callers read the current choice back through
 * getSelectedPosition.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.PrePayCardInfo;
import com.ixdelin.mobile.module.common.listener.OnItemClickListener;

import java.util.List;

public class PrePayCardAdapter extends RecyclerView.Adapter {

    private List<PrePayCardInfo> cards;
    /**
     * -1 means nothing is selected yet. It is not reset when the card list changes, so it can
     * point past the end of a shorter list.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public PrePayCardAdapter(List<PrePayCardInfo> cards) {
        this.cards = cards;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public PrePayCardHolder createHolder(ViewGroup parent, int viewType) {
        return new PrePayCardHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maccount_view_pre_pay_card_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        this.bindViewHolder((PrePayCardHolder) holder, pos);
    }

    public void bindViewHolder(PrePayCardHolder holder, int pos) {
        PrePayCardInfo info = cards.get(pos);
        Context context = holder.icon.getContext();

        holder.nameView.setText(info.getName());
        if (pos == selectedPosition) {
            // mutate gives this drawable its own state, so the colour filter does not tint other
            // uses of the same resource.
            Drawable d = context.getResources().getDrawable(R.drawable.ic_unitary_selected).mutate();
            d.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
            holder.icon.setImageDrawable(d);
        } else {
            holder.icon.setImageResource(R.drawable.ic_unitary_unselected);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class PrePayCardHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView icon;

        public PrePayCardHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tv_content);
            icon = (ImageView) v.findViewById(R.id.iv_status);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no
                    // current position, which would clear the selection.
                    selectedPosition = getAdapterPosition();
                    // A full refresh is needed because the previously selected row also has to
                    // switch back to the unselected icon.
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onItemClick(selectedPosition);
                    }
                }
            });
        }
    }
}
