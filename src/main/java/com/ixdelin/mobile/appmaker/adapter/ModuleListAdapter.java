/*
 * List adapter that shows each module's icon and title in an item_more_module row, reusing
 * recycled rows through a ViewHolder kept in each row's tag.
 */
package com.ixdelin.mobile.appmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fy.ljf.R;
import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;

public class ModuleListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Module> modules;

    /**
     * Keeps the given list itself, so later changes to it appear after notifyDataSetChanged.
     */
    public ModuleListAdapter(Context context, ArrayList<Module> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return modules == null ? 0 : modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated against parent without attaching, and their child views are looked
        // up once; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_module, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Module module = modules.get(position);
        holder.icon.setImageResource(module.getDrawableResID());
        holder.title.setText(module.getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
