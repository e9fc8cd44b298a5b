/*
 * Feeds a ViewPager with one card page per banner. instantiateItem inflates the advert layout,
 * loads the banner image into its ImageView, makes a tap open the banner's jump URL through
 * UrlRouter2, and adds the page to the container. The page view itself is returned as the pager's
 * key object, so destroyItem removes that same view and isViewFromObject compares by identity. The
 * constructor stores the given list without copying it, so the page count follows the list's
 * current size.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.util.CardViewUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.UrlRouter2;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<NewBanner> banners;

    public BannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        // The object is the page view that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false so the call returns the page itself rather than the container; the
        // page is added to the container explicitly further down.
        View imageLayout = inflater.inflate(R.layout.mbusiness_item_home_product_advert, container, false);
        CardViewUtils.applyCardStyle(imageLayout.findViewById(R.id.card_view));
        ImageView imageView = imageLayout.findViewById(R.id.pic);
        ImageLoader.with(context)
                .load(ImageUrlUtils.buildImageUrl(context, banners.get(position).getBannerImageUrl(), -1, 0))
                .useCache(true)
                .placeholder(R.mipmap.def_item_details)
                .error(R.mipmap.def_item_details)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read with the captured position only when the banner is tapped, so
                // the URL and name come from whatever banner sits at that index at click time.
                UrlRouter2.openUrl(context, banners.get(position).getJumpUrl(), banners.get(position).getBannerName());
            }
        });
        // PagerAdapter expects instantiateItem to place its page in the container itself; the
        // pager does not add it.
        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works only because instantiateItem returns the page view as the key object.
        return view == object;
    }
}
