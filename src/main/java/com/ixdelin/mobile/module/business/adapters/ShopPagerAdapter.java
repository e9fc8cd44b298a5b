/*
 * Feeds a ViewPager with one card page per shop. Each page shows the shop background, a
 * circle-cropped logo, the shop name, and its score both as formatted text and on a RatingBar, and
 * a tap opens ShopActivity with the shop id. instantiateItem inflates and fills the page, adds it
 * to the container and returns the view itself as the key object, which destroyItem removes and
 * isViewFromObject compares by identity. The page count is the current size of the list stored by
 * the constructor.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.common.util.CardViewUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.List;

public class ShopPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<BusinessShop> shops;
    private Context context;

    public ShopPagerAdapter(Context context, List<BusinessShop> shops) {
        this.context = context;
        this.shops = shops;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so the page view is returned; it is added to the container
        // explicitly at the end.
        View view = inflater.inflate(R.layout.mbusiness_item_home_product_mall, container, false);
        CardViewUtils.applyCardStyle(view.findViewById(R.id.card_view));
        ImageView viewMallCover = view.findViewById(R.id.pic);
        TextView viewMallName = view.findViewById(R.id.title);
        ImageView viewMallAvatar = view.findViewById(R.id.avatar);
        RatingBar viewMallRating = view.findViewById(R.id.rating);
        TextView viewMallScore = view.findViewById(R.id.score);
        // Held as final so that the click handler opens the shop that filled this page.
        final BusinessShop shop = shops.get(position);
        // The background uses the same shop image as both placeholder and error fallback. The logo
        // below sets only a placeholder and is requested at 30 by 30.
        ImageLoader.with(context)
                .load(ImageUrlUtils.buildImageUrl(context, shop.getBackground(), -1, 0))
                .useCache(true)
                .placeholder(R.mipmap.bg_b2b2c_shop)
                .error(R.mipmap.bg_b2b2c_shop)
                .into(viewMallCover);
        ImageLoader.with(context)
                .load(ImageUrlUtils.buildImageUrl(context, shop.getLogo(), 30, 30))
                .useCache(true)
                .circleCrop()
                .placeholder(R.mipmap.def_item)
                .into(viewMallAvatar);
        // The same score drives both the text and the RatingBar, so the two stay in step.
        viewMallScore.setText(String.format(context.getString(R.string.bbc_rate_format), shop.getScore()));
        viewMallName.setText(shop.getName());
        viewMallRating.setRating(shop.getScore());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("id", shop.getObjectId());
                context.startActivity(intent);
            }
        });
        // PagerAdapter expects instantiateItem to add its page to the container itself.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works only because instantiateItem returns the page view as the key object.
        return view == object;
    }
}
