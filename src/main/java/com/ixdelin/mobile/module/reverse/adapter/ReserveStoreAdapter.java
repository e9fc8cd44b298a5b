/*
 * Lists stores in a ListView. Each row shows a scaled image, a numbered name, a formatted address
 * and a phone summary. Rows reuse a ReserveStoreViewHolder stored in the view tag.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveStore;

import java.util.ArrayList;

public class ReserveStoreAdapter extends BaseAdapter{
    private ArrayList<ReserveStore> stores;
    private Context context;

    public ReserveStoreAdapter(Context context, ArrayList<ReserveStore> stores) {
        this.context = context;
        this.stores = stores;
    }

    @Override
    public int getCount() {
        // The store list must be non-null, since its size is read directly.
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReserveStoreAdapter.ReserveStoreViewHolder holder;
        // A new row view is inflated and its children are found once. Recycled rows take the
        // holder from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mreserve_item_store, parent, false);
            holder = new ReserveStoreAdapter.ReserveStoreViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_store_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_store_name);
            holder.tel = (TextView) convertView.findViewById(R.id.item_store_tel);
            holder.address = (TextView) convertView.findViewById(R.id.item_store_address);
            convertView.setTag(holder);
        } else {
            holder = (ReserveStoreAdapter.ReserveStoreViewHolder) convertView.getTag();
        }

        ReserveStore store = stores.get(position);
        // The image URL is built for an 86 by 86 size. def_item is used both while loading and on
        // error.
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, store.getPic(), 86, 86))
                .placeholder(R.mipmap.def_item)
                .centerCrop(true)
                .error(R.mipmap.def_item)
                .into(holder.icon);
        // Evaluated left to right, so the 1-based number is added first. For example position 0
        // and name "A" gives "1.A".
        holder.name.setText(position + 1 + "." + store.getName());
        holder.address.setText(String.format(context.getString(R.string.fragment_store_address), store.getAddress()));
        // Empty or null tels shows the fragment_store_none text.
        if (TextUtils.isEmpty(store.getTels())) {
            holder.tel.setText(context.getString(R.string.fragment_store_none));
        } else {
            // Tels are comma separated. "123" shows "123". "123,456" fills fragment_store_tel with
            // "123" and the count 2. Java's split drops trailing empty parts, so "123," counts as
            // 1.
            String[] strings = store.getTels().split(",");
            if (strings.length == 1) {
                holder.tel.setText(strings[0]);
            } else {
                holder.tel.setText(String.format(context.getString(R.string.fragment_store_tel), strings[0], strings.length));
            }
        }

        return convertView;
    }

    static class ReserveStoreViewHolder {
        ImageView icon;
        TextView name;
        TextView tel;
        TextView address;
    }
}
