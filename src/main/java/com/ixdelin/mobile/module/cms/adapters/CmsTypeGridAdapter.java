/*
 * Backs one page of a category icon grid. The constructor copies the slice of up to eight types
 * that belongs to the given page, and getView binds each type's name and scaled icon, reusing row
 * views through a tag-stored holder.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.ArrayList;

public class CmsTypeGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CmsType> types;

    public CmsTypeGridAdapter(Context context, ArrayList<CmsType> types, int currentPage) {
        this.context = context;
        this.types = new ArrayList<>();
        int size = 8;
        // Page p covers indexes 8p to 8p + 7; for example, page 1 takes indexes 8 to 15. Indexes
        // past the end are skipped, so the last page can be shorter and a page beyond the end is
        // empty.
        for (int i = currentPage * size, j = i + size; i < j; i++) {
            if (i < types.size()) {
                this.types.add(types.get(i));
            }
        }
    }




    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder viewHolder;
        // New rows are inflated and get a holder stored in their tag, and recycled rows fetch that
        // holder back, so findViewById runs only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_type, parent, false);
            viewHolder = new TypeViewHolder();
            viewHolder.titleText = (TextView)convertView.findViewById(R.id.title);
            viewHolder.iconImage = (ImageView)convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TypeViewHolder)convertView.getTag();
        }


        viewHolder.titleText.setText(types.get(position).getName());
        // Icons are requested at 45x45 and show a category placeholder while loading.
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, types.get(position).getIco(), 45, 45)).centerCrop(true).placeholder(R.drawable.def_category).into(viewHolder.iconImage);
        return convertView;
    }

    static class TypeViewHolder{
        TextView titleText;
        ImageView iconImage;
    }

}
