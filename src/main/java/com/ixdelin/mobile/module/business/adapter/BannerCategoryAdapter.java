/*
 * Feeds a RecyclerView with an optional banner carousel row followed by one row per second-level
 * category. When the banner list is non-empty, row 0 is the carousel and every later row maps to
 * the category at position minus one; otherwise every row is a category. Binding the carousel sets
 * up four things: a ViewPager, a page indicator, a tap detector that routes the current banner by
 * its type, and a Timer that advances the pager every five seconds. The field currentPage is
 * shared by the page-change listener, the timer and the tap handler. The timer is started by
 * binding and by window attachment, and stopped on detachment.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.common.widget.Indicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Never null after construction: a null argument is replaced by an empty list, both here and
     * in setData.
     */
    private List<NewBanner> banners;
    private List<SecondCategory> categories;
    private Context context;
    /**
     * At most one timer is kept. startAutoScroll cancels the old one before replacing it, and
     * detaching the pager sets this back to null.
     */
    private Timer autoScrollTimer;
    /**
     * Index of the page the carousel shows. The timer only ever increments it, so it can grow past
     * the banner count, and the tap handler reduces it modulo banners.size().
     */
    private int currentPage;
    /**
     * Passed as both the width and the height when building each category icon URL.
     */
    private int iconSize = 75;
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_CATEGORY = 1;

    public BannerCategoryAdapter(Context context, List<NewBanner> banners, List<SecondCategory> categories) {
        this.context = context;
        if (banners != null) {
            this.banners = banners;
        } else {
            this.banners = new ArrayList<>();
        }

        if (categories != null) {
            this.categories = categories;
        } else {
            this.categories = new ArrayList<>();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the banner, and only when banners exist. For example, with 2
        // banners position 0 is TYPE_BANNER and position 1 is TYPE_CATEGORY; with none, position 0
        // is a category.
        if (banners == null || banners.size() == 0) {
            return TYPE_CATEGORY;
        } else {
            if (position == 0) {
                return TYPE_BANNER;
            } else {
                return TYPE_CATEGORY;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates the banner or category layout for the view type; the holder constructor then looks
     * up only the views that this layout contains.
     */
    public BannerCategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_BANNER:
                view = inflater.inflate(R.layout.mbusiness_item_type_model_banner, parent, false);
                break;
            case TYPE_CATEGORY:
                view = inflater.inflate(R.layout.mbusiness_item_second_category, parent, false);
                break;
        }
        return new BannerCategoryViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BannerCategoryViewHolder) holder, position);
    }

    public void bindHolder(final BannerCategoryViewHolder holder, int position) {
        int pos = position;
        final int viewType = getItemViewType(pos);
        // Converts the adapter position to a category index by skipping the banner row. For
        // example, with 3 banners and 5 categories, position 3 reads categories.get(2). For the
        // banner row itself pos becomes -1, but that branch never reads it.
        pos = banners != null && banners.size() > 0 ? position - 1 : position;
        switch (viewType) {
            case TYPE_BANNER:
                // A new pager adapter is built on every bind, so the carousel reflects the current
                // banners list.
                final SimpleBannerPagerAdapter adapter = new SimpleBannerPagerAdapter(context, banners);
                holder.bannerPager.setAdapter(adapter);
                holder.bannerIndicator.setCount(banners.size());
                holder.bannerIndicator.setCurrentPosition(0);
                // A single banner needs no page dots, so the indicator is hidden for it.
                if (banners.size() > 1) {
                    holder.bannerIndicator.setVisibility(View.VISIBLE);
                } else {
                    holder.bannerIndicator.setVisibility(View.GONE);
                }
                holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps currentPage in step with both user swipes and timer-driven
                        // setCurrentItem calls, so a tap opens the banner that is actually
                        // visible.
                        currentPage = position;
                        holder.bannerIndicator.setCurrentPosition(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        ToastUtils.log("banner onSingleTapConfirmed");
                        // Wraps the page index onto the banner list; for example, currentPage 7
                        // with 3 banners opens banners.get(1).
                        int position = currentPage;
                        if (banners.size() > 0) {
                            position = currentPage % banners.size();
                        }
                        NewBanner banner = banners.get(position);
                        Intent intent;
                        // Dispatches on the banner type: 1 is a category, 2 a product detail, 3 a
                        // custom URL and 4 a shop. Any other type consumes the tap and opens
                        // nothing.
                        if (banner.getMallBannerType() == 1) {
                            //分类
                            if (banner.getCategory().getJump() == 1) {
                                // A jump value of 1 opens the native all-types screen, titled with
                                // the banner name; any other value goes to the web category page
                                // built in the else branch.
                                intent = new Intent(context, ProductAllTypeActivity.class);
                                intent.putExtra("title", banner.getBannerName());
                            } else {
                                //跳转到M站分类
                                StringBuilder urlBuilder = new StringBuilder();
                                urlBuilder.append("https://" + "www.mall.example")
                                        .append("/mall/platform/category/")
                                        .append(banner.getCategory().getId());
                                // The router receives the URL and the banner name as a two-element
                                // array. Returning here skips the shared startActivity call at the
                                // end.
                                UrlRouter2.handleUrl(context, new String[]{urlBuilder.toString(), banner.getBannerName()});
                                return true;
                            }
                        } else if (banner.getMallBannerType() == 2) {
                            //到商品详情
                            intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("id", banner.getProduct().getId());
                        } else if (banner.getMallBannerType() == 3) {
                            UrlRouter2.openUrl(context, banner.getCustom().getUrlStr(), banner.getBannerName());
                            return true;
                        } else if (banner.getMallBannerType() == 4) {
                            //跳转到商铺
                            intent = new Intent();
                            // The shop screen is reached through an implicit intent whose URI
                            // scheme comes from the app_id string resource.
                            intent.setData(Uri.parse(context.getString(com.ixdelin.mobile.module.common.R.string.app_id) + "://module.business.shop"));
                            intent.setAction("ixdelin.action.goto");
                            intent.putExtra("id", banner.getShop().getId());
                            // If no activity matches the action and URI, the tap is consumed
                            // without calling startActivity, which would otherwise throw
                            // ActivityNotFoundException.
                            if (intent.resolveActivity(context.getPackageManager()) == null) {
                                return true;
                            }
                        } else {
                            return true;
                        }
                        // Reached only by type 1 with jump 1, by type 2, and by type 4 when the
                        // intent resolves; every other branch returns earlier.
                        context.startActivity(intent);
                        return true;
                    }
                });
                holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        //先从内部分发
                        detector.onTouchEvent(event);
                        // The detector only observes the touch stream. Returning false leaves the
                        // event to the ViewPager, so swiping still works.
                        return false;
                    }
                });

                startAutoScroll(holder);
                break;
            case TYPE_CATEGORY:
                final SecondCategory category = categories.get(pos);
                // The icon URL is requested at iconSize by iconSize and center-cropped, with a
                // placeholder shown until it loads.
                ImageLoader.with(context).load(ImageUrlUtils.buildImageUrl(context, category.getIcon(), iconSize, iconSize)).centerCrop(true).placeholder(R.mipmap.def_item).into(holder.categoryIcon);
                holder.categoryName.setText(category.getName());
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Category rows always open the web category page for the category id,
                        // titled with the category name.
                        UrlRouter2.openUrl(context, "https://" + "www.mall.example" + "/mall/platform/category/" + category.getId(), category.getName());
                    }
                });
                break;
        }
    }

    /**
     * The TimerTask runs on the Timer's own background thread. After a 5000 ms delay, and then
     * every 5000 ms, it increments currentPage and posts setCurrentItem to the pager, because
     * views may only be changed on the UI thread.
     */
    private void startAutoScroll(final BannerCategoryViewHolder holder) {
        if (autoScrollTimer != null) {
            // Cancelling first stops a rebind from leaving two timers advancing the same pager.
            autoScrollTimer.cancel();
        }
        autoScrollTimer = new Timer();

        autoScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentPage++;
                holder.bannerPager.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.bannerPager.setCurrentItem(currentPage);
                    }
                });

            }
        }, 5000, 5000);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the carousel when banners exist; for example, 3 banners and 5
        // categories give 6 rows.
        return banners == null ||
                banners.size() == 0 ? categories.size() : categories.size() + 1;
    }

    /**
     * Non-null arguments refill the existing lists in place, so the list objects handed to the
     * constructor are themselves changed. A null argument swaps in a new empty list.
     * notifyDataSetChanged then rebinds the rows, and rebinding the carousel restarts its timer
     * through bindHolder.
     */
    public void setData(List<NewBanner> banners, List<SecondCategory> categories) {
        if (banners != null) {
            this.banners.clear();
            this.banners.addAll(banners);
        } else {
            this.banners = new ArrayList<>();
        }

        if (categories != null) {
            this.categories.clear();
            this.categories.addAll(categories);
        } else {
            this.categories = new ArrayList<>();

        }
        notifyDataSetChanged();
    }

    class BannerCategoryViewHolder extends RecyclerView.ViewHolder {
        public ViewPager bannerPager;
        public Indicator bannerIndicator;
        public ImageView categoryIcon;
        public TextView categoryName;
        /**
         * The whole item view; category rows attach their click listener to it.
         */
        public View rootView;

        public BannerCategoryViewHolder(View itemView, int type) {
            super(itemView);
            this.rootView = itemView;
            switch (type) {
                case TYPE_BANNER:
                    this.bannerPager = (ViewPager) itemView.findViewById(R.id.head_view_pager);
                    this.bannerIndicator = (Indicator) itemView.findViewById(R.id.head_indicator_layout);
                    // Ties the timer to the pager's window attachment. Attaching starts a timer
                    // only if none is running; detaching cancels it and clears the field, so the
                    // next attach starts a new one.
                    this.bannerPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            if (autoScrollTimer == null) {
                                startAutoScroll(BannerCategoryViewHolder.this);
                            }
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            if (autoScrollTimer != null) {
                                autoScrollTimer.cancel();
                                autoScrollTimer = null;
                            }
                        }
                    });
                    break;
                case TYPE_CATEGORY:
                    this.categoryIcon = (ImageView) itemView.findViewById(R.id.category_icon);
                    this.categoryName = (TextView) itemView.findViewById(R.id.category_name);
                    break;
            }
        }
    }
}
