/*
 * Drives a RecyclerView that shows an optional banner carousel above a list of products. When
 * banners exist, position 0 is the carousel and every later position is shifted down by one into
 * the product list, and a single shared ProductItemBinder binds the product rows. Binding the
 * carousel wires up a BannerPagerAdapter, an indicator, a tap handler that routes by banner type,
 * and a Timer that advances the page every five seconds. The currentPage and bannerTimer fields
 * are shared across these callbacks. The timer is cancelled when the carousel holder is recycled
 * or when the adapter is detached from its RecyclerView.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.helpers.ProductItemBinder;
import com.ixdelin.mobile.module.business.helpers.ProductPurchaseHelper;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.common.widget.Indicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 带轮播图的商品列表adapter，item类型：0为轮播图，1为商品
 */

public class HomeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<NewBanner> banners;
    private List<Product> products;
    /**
     * At most one carousel timer is kept; bindHolder cancels any previous one before scheduling a
     * new one.
     */
    private Timer bannerTimer;
    /**
     * Virtual page of the carousel. Page-selection callbacks and the auto-advance timer write it,
     * and a tap reads it to choose its banner; it can exceed the banner count.
     */
    private int currentPage;
    private ProductItemBinder helper;

    public HomeAdapter(Context context, List<NewBanner> banners, List<Product> products) {
        this.context = context;
        if (banners != null){
            this.banners = banners;
        } else {
            this.banners = new ArrayList<>();
        }

        if (products != null) {
            this.products = products;
        } else {
            this.products = new ArrayList<>();
        }
        // One binder serves every product row, and its fast-cart flag is decided once, at
        // construction.
        helper = new ProductItemBinder(this.context, this, ProductPurchaseHelper.shouldShowFastCart(this.context, 2));
    }

    @Override
    public int getItemCount() {
        // The carousel adds one row when banners exist, e.g. 10 products and 3 banners give 11
        // items.
        if (banners == null || banners.size() == 0) {
            return products.size();
        } else {
            return products.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is used only for position 0 when banners exist; every other row is a product
        // (type 1).
        if (banners == null || banners.size() == 0){
            return 1;
        } else {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder builds a HomeBannerHolder for both view types.
        bindHolder((HomeBannerHolder) holder, position);
    }

    public HomeBannerHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = null;

        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.mbusiness_item_type_model_banner, parent, false);
                break;
            case 1:
                itemView = inflater.inflate(R.layout.mbusiness_item_product_small_one_for_type, parent, false);
                // Image size and display mode are set on the shared binder, so they apply to every
                // product row it binds.
                helper.setImageSize(100);
                helper.setDisplayMode(1);
                break;
        }

        return new HomeBannerHolder(itemView);
    }

    public void bindHolder(HomeBannerHolder holder, int position) {
        final int viewType = getItemViewType(position);
        // ads counts the leading non-product rows (0 or 1) and is subtracted below to index into
        // products.
        int ads = banners != null && banners.size() > 0 ? 1 : 0;
        switch (viewType) {
            case 0:
                // A fresh pager adapter is built on each bind from the current banners list.
                BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(context, banners);
                holder.bannerPager.setAdapter(bannerAdapter);
                holder.indicator.setCount(banners.size());
                holder.indicator.setCurrentPosition(0);
                // The indicator is hidden when there is only a single banner.
                if (banners.size() > 1) {
                    holder.indicator.setVisibility(View.VISIBLE);
                } else {
                    holder.indicator.setVisibility(View.GONE);
                }
                holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeping currentPage in step with the pager lets the timer continue from
                        // a page the user swiped to.
                        currentPage = position;
                        holder.indicator.setCurrentPosition(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        ToastUtils.log("banner onSingleTapConfirmed");
                        // Maps the virtual page back to a banner, e.g. page 8 with 3 banners
                        // selects banners[2].
                        int position = currentPage;
                        if (banners.size() > 0) {
                            position = position % banners.size();
                        }
                        NewBanner banner = banners.get(position);
                        Intent intent;
                        // Banner type chooses the destination: 1 a category, 2 a product detail, 3
                        // an external URL, and 4 a shop screen reached by an implicit intent; any
                        // other type only consumes the tap.
                        if (banner.getMallBannerType() == 1) {

                            //跳转至分类标签和全部商品界面
                            if (banner.getCategory().getJump() != 1) {
                                // When a category's jump flag is not 1, a category URL is built
                                // from the category id and routed, with the banner name passed
                                // alongside it.
                                UrlRouter2.handleUrl(context, new String[]{"https://" + "www.mall.example" + "/mall/platform/category/" + banner.getCategory().getId(), banner.getBannerName()});
                                return true;
                            } else {
                                //跳转到单个分类界面
                                intent = new Intent(context, ProductAllTypeActivity.class);
                                intent.putExtra("title", banner.getBannerName());
                            }
                        } else if (banner.getMallBannerType() == 2) {
                            //跳转至单个商品详情界面
                            intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("id", banner.getProduct().getId());
                        } else if (banner.getMallBannerType() == 3) {
                            //外链接
                            UrlRouter2.openUrl(context, banner.getCustom().getUrlStr(), banner.getBannerName());
                            return true;
                        } else if (banner.getMallBannerType() == 4) {
                            intent = new Intent();
                            // The URI scheme comes from the app_id string resource, so the shop
                            // screen is found through an intent filter rather than by class.
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.shop"));
                            intent.setAction("ixdelin.action.goto");
                            intent.putExtra("id", banner.getShop().getId());
                            // Skips startActivity when no installed activity can handle the
                            // intent, since starting it would throw.
                            if (intent.resolveActivity(context.getPackageManager()) == null) {
                                return true;
                            }
                        } else {
                            return true;
                        }
                        context.startActivity(intent);
                        return true;
                    }

                });
                holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        // Returning false leaves the event unconsumed, so the ViewPager still
                        // handles swipes while the detector only observes taps.
                        return false;
                    }
                });
                // Cancelling first stops a rebind from leaving an old timer that keeps advancing
                // the pager.
                if (bannerTimer != null) {
                    bannerTimer.cancel();
                }
                bannerTimer = new Timer();
                // 每5秒自动切换到下一张轮播图
                bannerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's background thread, so the page change itself is
                        // posted to the pager to run on the UI thread.
                        currentPage++;
                        holder.bannerPager.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.bannerPager.setCurrentItem(currentPage);
                            }
                        });
                    }
                }, 5000, 5000);
                break;
            case 1:
                // For example, with banners present, position 3 reads products[2].
                Product product = products.get(position - ads);
                helper.bindProduct(holder, product, position);
                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only the carousel holder owns the timer, so recycling a product row leaves the timer
        // running.
        if (holder.getItemViewType() == 0 && bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops the timer once the adapter no longer belongs to a RecyclerView, so it stops
        // posting page changes.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    /**
     * 设置数据源
     */
    public void setData(List<NewBanner> banners, List<Product> products) {

        // 根据banners和products更新数据源
        if (banners != null) {
            // Clearing and refilling keeps the list object that was stored at construction and
            // handed to any BannerPagerAdapter built from it; a null argument instead swaps in a
            // new empty list.
            this.banners.clear();
            this.banners.addAll(banners);
        } else {
            this.banners = new ArrayList<>();
        }

        if (products != null) {
            this.products.clear();
            this.products.addAll(products);
        } else {
            this.products = new ArrayList<>();
        }

        // Triggers rebinding, and binding the carousel row replaces its timer with a new one.
        notifyDataSetChanged();
    }

    /**
     * Used for both row types: it inherits the product views from
     * ProductItemBinder.ProductViewHolder and adds the carousel pager and indicator.
     */
    class HomeBannerHolder extends ProductItemBinder.ProductViewHolder {
        public ViewPager bannerPager;
        public Indicator indicator;

        public HomeBannerHolder(View itemView) {
            super(itemView);
            bannerPager = (ViewPager) itemView.findViewById(R.id.head_view_pager);
            indicator = (Indicator) itemView.findViewById(R.id.head_indicator_layout);
        }
    }
}
