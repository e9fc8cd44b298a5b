/*
 * Feeds a ViewPager an endlessly repeating series of banner images, each shown in a new stretched
 * ImageView. Images load through the project's ImageLoader from a scaled URL, with a cross-fade
 * and a placeholder shown until the image arrives. Pages are created on demand and removed in
 * destroyItem, and no page views are reused.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<NewBanner> banners;

    public BannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // Virtually unbounded count; instantiateItem wraps each position back onto the banner
        // list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 4 with 3 banners maps to index 1; an empty list would divide by zero here.
        int bannerIndex = position % banners.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String bannerImageUrl = banners.get(bannerIndex).getBannerImageUrl();
        ImageLoader.with(context)
                .load(ImageUrlUtils.buildScaledImageUrl(context, bannerImageUrl, -99, 100))
                .crossFade(true)
                .placeholder(R.mipmap.def_item)
                .into(imageView);

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object objct) {
        container.removeView((View) objct);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated whenever the data set changes.
        return POSITION_NONE;
    }
}
