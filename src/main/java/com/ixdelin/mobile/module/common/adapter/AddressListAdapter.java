/*
 * A RecyclerView list of addresses used as a picker screen. Tapping a row does not change the
 * list; it returns the tapped address to whichever screen started the hosting activity, then
 * closes the activity. Rows show each address's name and detail text, in list order.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.LocationAddress;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder> {
    /**
     * Used both to inflate rows and to send the chosen address back as the activity's result.
     */
    private Activity activity;
    /**
     * Held by reference, so edits made by the caller must be followed by a notify call to redraw.
     */
    private List<LocationAddress> addresses;

    public AddressListAdapter(Activity activity, List<LocationAddress> addresses) {
        this.activity = activity;
        this.addresses = addresses;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.mcommon_item_select_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        LocationAddress item = addresses.get(position);
        holder.nameView.setText(item.getName());
        holder.detailView.setText(item.getDetail());
    }

    /**
     * Declared as an inner class, not static, so its click listener can read the adapter's
     * addresses and activity.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView detailView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.address_name);
            detailView = (TextView) itemView.findViewById(R.id.address_detail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position in the list, which can
                    // differ from the position it was first bound at.
                    LocationAddress selectedItem = addresses.get(getAdapterPosition());
                    Intent intent = new Intent();
                    // The Intent.putExtra overload accepting this object needs LocationAddress to
                    // be Parcelable or Serializable; the caller reads it under the key "address".
                    intent.putExtra("address", selectedItem);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        }
    }
}
