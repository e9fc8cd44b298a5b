/*
 * Shows map search suggestions as a selectable list and returns the picked one to the screen that
 * opened it. When the list is empty, the adapter reports a single row and inflates a placeholder
 * layout for it. Otherwise each row shows a suggestion's name, and below it the district joined to
 * the address. Tapping a row builds an Address from that suggestion, sets it as the activity's OK
 * result and finishes the activity. The list is held by reference, not copied, so rows reflect
 * later changes to it once the adapter redraws.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressTipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<Tip> tips;

    public AddressTipAdapter(Activity activity, List<Tip> tips) {
        this.activity = activity;
        // A null list becomes an empty one, which then selects the placeholder row.
        if (tips != null) {
            this.tips = tips;
        } else {
            this.tips = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        // A single data-less row keeps the placeholder visible: 0 tips gives a count of 1, while 3
        // tips gives 3.
        if (tips.size() == 0) {
            return 1;
        }
        return tips.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = null;
        View view;
        // The layout depends only on whether the list is empty; viewType is not consulted.
        if (tips.size() == 0) {
            inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.mcommon_view_empty_address, parent, false);
        } else {
            inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.mcommon_item_address_tip, parent, false);
        }
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createAddressViewHolder, so this cast holds.
        onBindViewHolder((AddressViewHolder) holder, position);
    }

    public void onBindViewHolder(AddressViewHolder viewHolder, int position) {
        // The placeholder row has no tip behind it, so it keeps the texts from its layout.
        if (tips.size() == 0) return;
        Tip address = tips.get(position);
        viewHolder.nameView.setText(address.getName());
        // District and address are joined with no separator, so district "A" and address "B 1"
        // show as "AB 1".
        viewHolder.detailView.setText(address.getDistrict() + address.getAddress());
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView detailView;
        View rootView;

        public AddressViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.nameView = (TextView) rootView.findViewById(R.id.address_name);
            this.detailView = (TextView) rootView.findViewById(R.id.address_detail);
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the placeholder row of an empty list has no tip behind it
                    if (tips.size() == 0) {
                        return;
                    }
                    Tip tip = tips.get(AddressViewHolder.this.getAdapterPosition());
                    Address address = new Address();
                    address.setDirectionName(tip.getDistrict());
                    address.setSnippet(tip.getAddress());
                    // Building and street are read back from the shown texts, so street is the
                    // district-plus-address line built in onBindViewHolder.
                    address.setBuilding(nameView.getText().toString());
                    address.setStreet(detailView.getText().toString());
                    address.setZoneAddress(tip.getDistrict());
                    // An empty adcode leaves the zone code unset, while a non-numeric one makes
                    // Integer.valueOf throw NumberFormatException.
                    if (!TextUtils.isEmpty(tip.getAdcode())) {
                        address.setZoneCode(Integer.valueOf(tip.getAdcode()));
                    }

                    // Coordinates are copied only when the tip carries a point.
                    if (tip.getPoint() != null) {
                        address.setLatitude(tip.getPoint().getLatitude());
                        address.setLongitude(tip.getPoint().getLongitude());
                    }

                    // The address goes back under the "address" extra with RESULT_OK, and
                    // finishing delivers it to the screen that started this one for a result.
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        }
    }
}
