/*
 * Pages through a product's pictures in a ViewPager, each page being an ImageView loaded from the
 * URL at that index. When the first video has a non-empty source URL, its cover image is put in
 * front as page 0 and its source URL is kept for the viewer. Tapping any page opens
 * ImageSlideViewerActivity with the whole URL list, the video URL and the tapped index.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductMediaPagerAdapter extends PagerAdapter {

    private ArrayList<String> pictures;
    private Context context;
    private String videoUrl;


    public ProductMediaPagerAdapter(Context context, List<String> pics, List<Product.ProductVideo> videos) {
        this.context = context;
        // The given list is cast, not copied, so adding the video cover below also inserts it into
        // the caller's list.
        pictures = (ArrayList<String>) pics;
        // Only the first video is considered. For example, 3 pictures plus a video with a source
        // URL give 4 pages: page 0 shows the cover and pages 1 to 3 show the pictures.
        if(videos != null && videos.size() > 0) {
            if(!TextUtils.isEmpty(videos.get(0).getSourceUrl())) {
                pictures.add(0, videos.get(0).getCoverUrl());
                videoUrl = videos.get(0).getSourceUrl();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the view itself, so it can be removed from the container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                intent.putStringArrayListExtra("pics", pictures);
                // videoUrl stays null when no video with a source URL was given.
                intent.putExtra("videos", videoUrl);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        };
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = pictures.get(position);
        // The URL is normalized with ensureHttpPrefix before loading, and CENTER_CROP makes the
        // image fill the whole page.
        ImageLoader.with(context).load(ImageUrlUtils.ensureHttpPrefix(url)).into(imageView);


        imageView.setOnClickListener(clickListener);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == o;
    }
}
