/*
 * Backs a ListView of area names in which one row, the one at selectedPosition, is marked by a
 * white title background. Rows are recycled through a tag-held view holder. Calling
 * setSelectedPosition moves the mark and redraws every row; nothing here reacts to taps itself.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

import java.util.ArrayList;

public class AreaAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> areas;
    /**
     * Index of the highlighted row; a value outside 0..count-1 simply highlights nothing.
     */
    private int selectedPosition;

    public AreaAdapter(Context context, ArrayList<String> areas, int selectedPosition) {
        this.context = context;
        this.areas = areas;
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws all rows so the old row loses its white background and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by position alone, because area names carry no stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in a holder kept in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_select_area, parent, false);
            holder = new AreaViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder) convertView.getTag();
        }
        String item = areas.get(position);
        holder.title.setText(item);
        // The check icon in the layout is hidden on every row; selection is shown only by the
        // background colour.
        holder.checkIcon.setVisibility(View.GONE);

        if (selectedPosition == position) {
            holder.title.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            // Both branches set a colour because a recycled row may still carry the white
            // background from a previously selected position.
            holder.title.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        return convertView;
    }

    class AreaViewHolder {
        TextView title;
        ImageView checkIcon;
    }
}
