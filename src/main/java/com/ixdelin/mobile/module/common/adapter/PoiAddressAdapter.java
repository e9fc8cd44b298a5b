/*
 * Lists amap POI search results as selectable addresses inside an activity and returns the chosen
 * one as that activity's result. The constructor drops POIs with an empty adCode. Each row shows
 * the POI title and a line that joins province, city, ad name and snippet. A tap turns the POI and
 * the row's displayed texts into an Address, sets it as RESULT_OK data under the key "address",
 * and finishes the activity.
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

import com.amap.api.services.core.PoiItem;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Address;

import java.util.ArrayList;
import java.util.List;

public class PoiAddressAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Never null after construction, because a null argument becomes an empty list.
     */
    private List<PoiItem> poiItems;

    public PoiAddressAdapter(Activity activity, List<PoiItem> poiItems) {
        this.activity = activity;
        if (poiItems != null) {
            this.poiItems = poiItems;
        } else {
            this.poiItems = new ArrayList<>();
        }
        // Entries with an empty adCode are removed from the given list in place, so a non-null
        // list passed in also changes for the caller. The i-- keeps the element that shifts into
        // slot i from being skipped.
        for(int i=0;i<this.poiItems.size();i++){
            PoiItem poiItem=this.poiItems.get(i);
            if(TextUtils.isEmpty(poiItem.getAdCode())){
                this.poiItems.remove(i);
                i--;
            }
        }
    }

    @Override
    public int getItemCount() {
        return poiItems.size();
    }

    public PoiHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.mcommon_item_address_poi, parent, false);
        return new PoiHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPoi((PoiHolder) holder, position);
    }

    public void bindPoi(final PoiHolder holder, int position) {
        PoiItem poiItem = poiItems.get(position);
        // Only the first row shows the current marker.
        holder.current.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.name.setText(poiItem.getTitle());
        String addressDetail = "";
        addressDetail += poiItem.getProvinceName();
        // At this point addressDetail holds only the province name, so a city name equal to it is
        // not repeated. For example, province A, city A, ad name B and snippet C give ABC, while
        // city D would give ADBC.
        if (addressDetail.equals(poiItem.getCityName())) {
            addressDetail += "";
        } else {
            addressDetail += poiItem.getCityName();
        }
        addressDetail += poiItem.getAdName();
        addressDetail += poiItem.getSnippet();
        holder.detail.setText(addressDetail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class PoiHolder extends RecyclerView.ViewHolder {
        View root;
        TextView current;
        TextView name;
        TextView detail;

        public PoiHolder(View itemView) {
            super(itemView);
            root = itemView;
            current = (TextView) itemView.findViewById(R.id.address_current);
            name = (TextView) itemView.findViewById(R.id.address_name);
            detail = (TextView) itemView.findViewById(R.id.address_detail);
            // The listener is set once per holder. It reads getAdapterPosition at click time, so
            // it follows whichever row the holder is currently bound to.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PoiItem poiItem = poiItems.get(getAdapterPosition());
                    String provinceName = poiItem.getProvinceName();
                    String cityName = poiItem.getCityName();
                    String adName = poiItem.getAdName();
                    Address address = new Address();
                    address.setProvinceName(provinceName);
                    address.setCityName(cityName);
                    address.setDirectionName(adName);
                    address.setSnippet(poiItem.getSnippet());
                    // Building and street come from the row's displayed texts: the POI title and
                    // the joined address line built in bindPoi.
                    address.setBuilding(name.getText().toString());
                    address.setStreet(detail.getText().toString());
                    if (!TextUtils.isEmpty(poiItem.getAdCode())) {
                        // adCode is parsed as a decimal integer.
                        address.setZoneCode(Integer.valueOf(poiItem.getAdCode()));
                    }
                    if (poiItem.getLatLonPoint() != null) {
                        address.setLatitude(poiItem.getLatLonPoint().getLatitude());
                        address.setLongitude(poiItem.getLatLonPoint().getLongitude());
                    }

                    Intent data = new Intent();
                    data.putExtra("address", address);
                    // Hands the Address back to whoever started this activity for a result, then
                    // closes the activity.
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            });
        }
    }
}
