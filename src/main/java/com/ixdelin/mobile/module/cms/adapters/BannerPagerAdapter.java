/*
 * Feeds a ViewPager with one center-cropped ImageView per banner, looping over the banner list so
 * the pager keeps scrolling in both directions. Each page is built when the pager asks for it,
 * from the banner at the wrapped index, and is removed from the container when the pager discards
 * it.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.cms.models.CmsBanner;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<CmsBanner> banners;

    public BannerPagerAdapter(Context context, List<CmsBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // A non-empty list reports Integer.MAX_VALUE pages so swiping never reaches an end. An
        // empty list reports zero, so instantiateItem never takes a modulo by zero.
        return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the pager position onto the list: with 3 banners, position 7 shows banner 7 % 3 =
        // 1.
        int p = position % banners.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String url = banners.get(p).getBannerImageUrl();
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, url, -1, 160)).useCache(true).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // changed banner list is shown.
        return POSITION_NONE;
    }
}
