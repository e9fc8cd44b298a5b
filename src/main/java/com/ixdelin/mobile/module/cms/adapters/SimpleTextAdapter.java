/*
 * Shows a list of strings, one per row, by inflating a layout whose root view is itself the
 * TextView. Rows are recycled through a holder kept in the view tag. getItem returns the string at
 * a position, and each row's id is its position.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;

import java.util.ArrayList;

public class SimpleTextAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> texts;

    public SimpleTextAdapter(Context context, ArrayList<String> texts) {
        this.context = context;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder textViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcms_item_simple, parent, false);
            textViewHolder = new TextViewHolder();
            // The inflated root is cast directly, so the layout's root element must be a TextView
            // or this throws ClassCastException.
            textViewHolder.textView = (TextView) convertView;
            convertView.setTag(textViewHolder);
        } else {
            textViewHolder = (TextViewHolder) convertView.getTag();
        }
        textViewHolder.textView.setText(texts.get(position));
        return convertView;
    }

    /**
     * Keeps the cast root view, so recycled rows only need setText.
     */
    static class TextViewHolder {
        TextView textView;
    }
}
