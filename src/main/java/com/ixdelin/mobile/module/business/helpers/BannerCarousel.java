/*
 * Runs an auto-advancing banner pager. setBanners installs the adapter, resets the page indicator
 * and starts a timer that moves the pager forward one page every five seconds, while a page-change
 * listener keeps the indicator in step. A gesture detector watches the pager's touches and turns a
 * confirmed single tap into navigation chosen by the tapped banner's type. This object owns the
 * timer: it is cancelled when the pager is detached, and restarted on reattach only when more than
 * one banner is set.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixdelin.mobile.module.business.adapter.SimpleBannerPagerAdapter;
import com.ixdelin.mobile.module.business.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.widget.Indicator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerCarousel {

    /**
     * Created by startTimer and stopped by cancelTimer. A cancelled java.util.Timer cannot take
     * new tasks, so each start creates a fresh one.
     */
    private Timer timer;

    private ViewPager viewPager;

    private Indicator indicator;

    /**
     * Set only by setBanners. Until then taps do nothing, and attaching the pager starts no timer.
     */
    private List<NewBanner> banners;

    private Context context;

    public BannerCarousel(final Context context, final ViewPager viewPager, Indicator indicator) {
        this.context = context;
        this.viewPager = viewPager;
        this.indicator = indicator;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                BannerCarousel.this.indicator.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ToastUtils.log("banner onSingleTapConfirmed");
                // The timer keeps increasing the pager index, so it can pass the list size and is
                // reduced modulo the banner count. For example, item 7 with 3 banners opens banner
                // 1.
                int position = viewPager.getCurrentItem();
                if (banners == null || banners.isEmpty())
                    return true;
                position %= banners.size();
                NewBanner banner = banners.get(position);
                Intent intent = null;
                // Type 1 opens ProductAllTypeActivity when the category's jump value is 1, or else
                // routes a URL built from the category id. Type 2 opens ProductDetailActivity with
                // the product id, type 3 opens the banner's custom URL, and type 4 builds an
                // implicit intent. Any other type is ignored, and the tap is reported as consumed
                // in every case.
                if (banner.getMallBannerType() == 1) {
                    if(banner.getCategory().getJump() == 1){
                        intent = new Intent(BannerCarousel.this.context, ProductAllTypeActivity.class);
                        intent.putExtra("title", banner.getBannerName());
                    }else{
                        final String path = "www.store.example";
                        String url = "https://".concat(path).concat("/mall/platform/category/")
                                .concat(banner.getCategory().getId());
                            UrlRouter2.handleUrl(context, new String[]{url, banner.getBannerName()});
                        return true;
                    }
                } else if (banner.getMallBannerType() == 2) {
                    intent = new Intent(BannerCarousel.this.context, ProductDetailActivity.class);
                    intent.putExtra("id", banner.getProduct().getId());
                } else if (banner.getMallBannerType() == 3){
                    String url = banner.getCustom().getUrlStr();
                    String title = banner.getBannerName();
                    UrlRouter2.openUrl(context, url, title);
                    return true;
                }else if (banner.getMallBannerType() == 4){
                    intent = new Intent();
                    // The URI scheme comes from the app_id string resource. If no installed
                    // activity matches this data and action, the tap returns early instead of
                    // calling startActivity.
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.shop")));
                    intent.setAction("ixdelin.action.goto");
                    intent.putExtra("id",banner.getShop().getId());
                    if(intent.resolveActivity(context.getPackageManager()) == null)
                        return true;
                }else{
                    return true;
                }
                context.startActivity(intent);
                return true;
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector only observes. Returning false leaves the event to the pager, so
                // swiping still works.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Cancelling first means a reattach never leaves two timers running on the same
                // pager.
                if (banners != null && banners.size() > 1) {
                    cancelTimer();
                    startTimer();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                cancelTimer();
            }
        });
    }

    private void cancelTimer() {
        if (timer != null) timer.cancel();
    }

    private void startTimer() {
        timer = new Timer();
        // TimerTask runs on the timer's own background thread, so the page change is posted to the
        // view's thread. The first move comes 5000 ms after start, then one every 5000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // Adds one to the current item with no wrap-around here.
                        int item = viewPager.getCurrentItem() + 1;
                        viewPager.setCurrentItem(item);
                    }
                });
            }
        }, 5000L, 5000L);
    }

    /**
     * The list must be non-null, since its size is read. The old timer stops before the new
     * adapter replaces the old one. With one banner or none, the indicator is hidden and no timer
     * is started.
     */
    public void setBanners(List<NewBanner> banners) {
        this.banners = banners;
        cancelTimer();
        SimpleBannerPagerAdapter adapter = new SimpleBannerPagerAdapter(context, this.banners);
        viewPager.setAdapter(adapter);
        indicator.setCount(this.banners.size());
        indicator.setCurrentPosition(0);
        if (this.banners.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
            startTimer();
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

}
