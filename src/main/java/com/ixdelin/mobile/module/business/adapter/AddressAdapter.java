/*
 * Shows a list of addresses in RecyclerView rows. The row whose id equals the selected id is
 * highlighted with a tinted pin and the highlight text colour. onCreateViewHolder loads the tinted
 * pin and keeps the parent's context, which onBindViewHolder then uses to colour the text. A row
 * click passes its address to the optional listener.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.Address;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {

    private List<Address> addresses;
    private String selectedId;
    /**
     * Set in onCreateViewHolder along with context and reloaded on each holder creation.
     * onBindViewHolder relies on both being set before it runs.
     */
    private Drawable pinDrawable;
    private Context context;
    private AddressClickListener listener;

    public AddressAdapter(List<Address> addresses, String selectedId, AddressClickListener listener) {
        this.addresses = addresses;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        pinDrawable = context.getResources().getDrawable(R.mipmap.ic_self_locate);
        // mutate() keeps the tint on this instance, so rows that set ic_self_locate by resource
        // stay untinted.
        pinDrawable.mutate();
        pinDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_popup_address, parent, false);
        return new AddressHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, int position) {
        final Address address = addresses.get(position);
        holder.addressView.setText(address.getZoneAddress() + " " + address.getStreet());
        // Both branches set the icon and the text colour, so a recycled row does not keep the
        // highlighted look of another address.
        if (address.getId().equals(selectedId)) {
            holder.pinView.setImageDrawable(pinDrawable);
            holder.addressView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else {
            holder.addressView.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.pinView.setImageResource(R.mipmap.ic_self_locate);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, and clicks are then ignored.
                if (listener != null) {
                    listener.onAddressClick(address);
                }
            }
        });
    }

    public static class AddressHolder extends RecyclerView.ViewHolder {

        ImageView pinView;
        TextView addressView;
        /**
         * Holds the same view as the inherited itemView field.
         */
        View itemView;

        public AddressHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pinView = (ImageView) itemView.findViewById(R.id.popup_map_pin);
            addressView = (TextView) itemView.findViewById(R.id.address);
        }
    }

    public interface AddressClickListener {
        void onAddressClick(Address address);
    }
}
