/*
 * Supplies a ViewPager with an endlessly repeating strip of banner images. Each page is a new
 * stretched ImageView whose bitmap Glide loads. The first bitmap that arrives for each banner
 * index is recorded in a SparseArray, which callers read through getBitmapCache. Pages are added
 * to the container on creation and removed in destroyItem.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.List;

public class BannerCachePagerAdapter extends PagerAdapter {

    private Context context;
    private List<NewBanner> banners;
    /**
     * Keyed by banner index rather than pager position, so pages 2 and 5 of a three-banner list
     * share one entry.
     */
    private SparseArray<Bitmap> bitmapCache;

    public BannerCachePagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
        this.bitmapCache = new SparseArray<>();
    }

    public SparseArray<Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    @Override
    public int getCount() {
        // Reports an effectively unbounded page count so the pager can keep scrolling forward; the
        // modulo in instantiateItem repeats the real banners.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the virtual position into the list, e.g. position 7 with 3 banners gives index 1;
        // the list must not be empty, since the modulo divides by its size.
        final int bannerIndex = position % banners.size();
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String imgUrl = banners.get(bannerIndex).getBannerImageUrl();
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(ImageUrlUtils.buildImageUrl(context, imgUrl, -1, 0))
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                        // 每个位置只缓存第一次加载到的图片
                        if (bitmapCache.get(bannerIndex) == null) {
                            bitmapCache.put(bannerIndex, resource);
                        }
                    }
                });

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object objct) {
        container.removeView((View) objct);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager discard and rebuild every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
