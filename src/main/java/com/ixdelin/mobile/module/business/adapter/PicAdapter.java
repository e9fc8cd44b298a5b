/*
 * Feeds a row's picture grid: one cell per picked picture plus a final "add" cell. Picture cells
 * show 60dp thumbnails built on demand and kept in a shared LruCache keyed by path or URI. Tapping
 * the add cell hands this adapter's list and row index to CommentActivity. Tapping a thumbnail
 * opens a full-screen viewer, and its delete button removes that entry. The grid then refreshes.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.CommentActivity;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ThumbnailUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> pics;
    private LruCache<String, Bitmap> imageCache;
    /**
     * Index of the comment row this grid belongs to, passed back to CommentActivity so the picked
     * pictures land in the right row.
     */
    private int position;

    public PicAdapter(Context context, LruCache<String, Bitmap> imageCache, int position) {
        super();
        this.context = context;
        this.pics = new ArrayList<>();
        this.imageCache = imageCache;
        this.position = position;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    @Override
    public int getCount() {
        // The extra cell is the trailing "add" tile, so an empty list still shows one cell.
        return pics.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The index equal to the list size is the add tile, represented by its icon resource id.
        if (pics == null || pics.size() == position) {
            return R.mipmap.ic_single_add;
        } else {
            return pics.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        final PicViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_comment_img, parent, false);
            holder = new PicViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.send_comment_src);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.send_comment_del);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        // Add-tile branch: it has no delete button and its click casts context to CommentActivity,
        // so this adapter only works inside that activity.
        if (pics == null || pics.size() == index) {
            ImageLoader.with(context).load(R.mipmap.ic_single_add).into(holder.image);
            holder.deleteButton.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommentActivity) context).setPics(position, pics);
                }
            });
        } else {
            final String path = pics.get(index);
            // Thumbnails are built only on a cache miss; every path seen gets its own cache entry.
            if (imageCache.get(path) == null) {
                // Paths ending in ".ixdelin" are read as local files; anything else is parsed as a
                // content URI and loaded through MediaStore.
                if (pics.get(index).endsWith(".ixdelin")) {
                    Bitmap bitmap = ThumbnailUtils.createThumbnailFromFile(new File(path).getAbsolutePath(),
                            PriceUtils.dpToPx(context, 60),
                            PriceUtils.dpToPx(context, 60));

                    imageCache.put(path, bitmap);
                } else {
                    Uri uri = Uri.parse(path);
                    Bitmap origin = null;
                    // If loading fails, the error is only printed and nothing is cached, so the
                    // cell below is given a null bitmap.
                    try {
                        origin = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                        Bitmap bitmap = ThumbnailUtils.createThumbnailFromUri(context,
                                uri,
                                origin,
                                PriceUtils.dpToPx(context, 60),
                                PriceUtils.dpToPx(context, 60));

                        imageCache.put(path, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                    intent.putExtra("pics", pics);
                    intent.putExtra("position", index);
                    context.startActivity(intent);
                }
            });

            // Reads the bitmap back from the cache by the same path key used above.
            holder.image.setImageBitmap(imageCache.get(pics.get(index)));
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by index, so when a path appears twice only the tapped entry goes.
                    pics.remove(index);
                    // The cached bitmap is recycled only when no remaining entry still shows the
                    // same path, because duplicates share one cache entry.
                    if (!pics.contains(path)) {
                        Bitmap cached = imageCache.remove(path);
                        if (cached != null) {
                            cached.recycle();
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    static class PicViewHolder {
        ImageView image;
        ImageView deleteButton;
    }
}
