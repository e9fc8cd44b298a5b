/*
 * Shows a grid of images from URL strings, optionally capped at maxCount cells. Each image loads
 * through ImageLoader with center crop and a default placeholder and error image. The requested
 * image size depends on whether the grid shows exactly one cell.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.widget.SquareImageView;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> images;
    /**
     * 0, the default left by the two-argument constructor, means no cap.
     */
    private int maxCount;

    public ImageGridAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public ImageGridAdapter(Context context, List<String> images, int maxCount) {
        this.context = context;
        this.images = images;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // Example: 5 images with maxCount 3 show 3 cells; with maxCount 0 all 5 show.
        if (maxCount != 0 && images.size() > maxCount) {
            return maxCount;
        }
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_circle_image, parent, false);
            holder = new ImageHolder();
            holder.image = (SquareImageView) convertView.findViewById(R.id.circle_image_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        // A single image is requested at a larger size than grid thumbnails
        ImageLoader.ImageRequest imageRequest;
        // This uses the capped count, so 4 images with maxCount 1 are also treated as a single
        // image and requested at 96 by 96.
        if (getCount() == 1) {
            imageRequest = ImageLoader.with(this.context).load(ImageUrlUtils.buildImageUrl(this.context, images.get(position), 96, 96));
        } else {
            imageRequest = ImageLoader.with(this.context).load(ImageUrlUtils.buildImageUrl(this.context, images.get(position), 48, 48));
        }

        // Placeholder and error both use def_item, so a failed load looks the same as one still in
        // progress.
        imageRequest
                .centerCrop(true)
                .placeholder(R.mipmap.def_item)
                .error(R.mipmap.def_item)
                .into(holder.image);
        return convertView;
    }

    static class ImageHolder {
        SquareImageView image;
    }
}
