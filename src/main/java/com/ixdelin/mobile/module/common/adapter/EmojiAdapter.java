/*
 * Holds one page of an emoji grid. The constructor copies a 20-entry window of the shared emoji
 * key list and appends the list's final entry as an extra trailing cell. getView loads each cell's
 * bitmap from ImageCache by its key string.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.ImageCache;

import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> emojis;

    /**
     * page is zero-based. The source list must be non-empty, because its last element is read even
     * when the window is empty. Example: with 25 keys, page 1 copies indices 20–24 and then the
     * last key, giving 6 cells; page 0 gives 21 cells.
     */
    public EmojiAdapter(Context context, ArrayList<String> emojis, int page) {
        this.context = context;
        this.emojis = new ArrayList<>();
        // Up to 20 entries per page, always followed by the list's last entry
        int s = page * 20;
        int e = s + 20;
        for (int i = s; i < e; i++) {
            if (i < emojis.size()) {
                this.emojis.add(emojis.get(i));
            }
        }
        this.emojis.add(emojis.get(emojis.size() - 1));
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Index 20 is the appended trailing cell on a full page, and it is reported as no item. On
        // a shorter page the trailing cell sits at a lower index and is returned like the others.
        if (position == 20) {
            return null;
        }
        return emojis.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmojiHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_emoji, parent, false);
            holder = new EmojiHolder();
            holder.image = (ImageView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (EmojiHolder) convertView.getTag();
        }
        // Each key string is resolved through the shared ImageCache instance for this context.
        holder.image.setImageBitmap(ImageCache.getInstance(context).getBitmap(emojis.get(position)));
        return convertView;
    }

    static class EmojiHolder {
        ImageView image;
    }
}
