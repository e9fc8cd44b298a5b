/*
 * Feeds a RecyclerView for the business home page in one of two modes, chosen by a resource
 * integer: a mall mode that lists shops under a distance/hot sort bar, and a product mode that
 * lists products. A header row holds a top banner pager, a middle banner pager and a paged
 * quick-menu grid. In mall mode that header appears only when one of those lists has entries; in
 * product mode position 0 is always the header. getItemViewType and getItemCount decide each row's
 * kind, and bindItem maps the row position back to a list index. inflateItemView picks the layout
 * and leaves itemImageSize and the ProductItemBinder settings that later binds read. Sort taps
 * update the stored type and order strings and report them through OnSortChangeListener, while
 * banner pagers auto-advance from Timer threads that post back through a Handler.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.helpers.ProductItemBinder;
import com.ixdelin.mobile.module.business.helpers.ProductPurchaseHelper;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.business.models.Quick;
import com.ixdelin.mobile.module.common.AppConfig;
import com.ixdelin.mobile.module.common.adapter.GridPagerAdapter;
import com.ixdelin.mobile.module.common.util.CardViewUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.TextSpanUtils;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.widget.ArrowSortView;
import com.ixdelin.mobile.module.common.widget.Indicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BusinessIndexAdapter extends RecyclerView.Adapter {

    /**
     * Number of quick-menu entries per pager page, used to turn a tapped grid position into an
     * index into quicks; bindQuickMenu raises it to 10 for the five-column layout, and since the
     * field is static that value then holds for every later bind in the process.
     */
    private static int DEFAULT_QUICK_PAGE_SIZE = 8;
    private Context context;
    private List<BusinessShop> shops;
    private List<Product> products;
    private List<NewBanner> banners;
    private List<NewBanner> middleBanners;
    private List<Quick> quicks;
    /**
     * Image size handed to the image URL builder and the product binder; inflateItemView
     * overwrites it for every inflated layout (82 for shop rows, -1 for the sort row, 100, 160 or
     * -1 for product layouts), so bindShopItem reads whatever the most recent inflation stored.
     */
    private int itemImageSize;
    /**
     * True when the business_index_layout integer resource is 2; selects shop rows with a sort bar
     * instead of product rows.
     */
    private boolean isMallLayout = false;
    /**
     * Order strings are sent to OnSortChangeListener unchanged; only a comparison against
     * "asc,priorOrder" decides which way the arrow points.
     */
    private String distanceSortOrder = "asc,priorOrder"; //默认升序
    private String hotSortOrder = "desc,priorOrder"; //默认降序
    /**
     * onSortClicked stores 20 for hot, and every value other than 10 is treated as hot when the
     * sort bar is rebound.
     */
    private int currentSortType = 10;    //默认距离
    private OnSortChangeListener sortChangeListener;
    /**
     * Written both by the timer thread and by onPageSelected, and reused as the indicator's
     * starting page when the header is rebound.
     */
    private int currentBannerPosition;
    private int currentMiddleBannerPosition;
    /**
     * Each bind cancels the previous timer before creating a new one, so this adapter keeps at
     * most one auto-scroll task per pager.
     */
    private Timer bannerTimer;
    private Timer middleBannerTimer;
    /**
     * Created in the constructor, so timer tasks post their pager updates to the looper of the
     * thread that built the adapter.
     */
    private Handler handler;
    /**
     * Binds product rows; inflateItemView reconfigures its display mode and image size for the
     * product layout in use.
     */
    private ProductItemBinder productLayoutHelper;

    public BusinessIndexAdapter(Context context,
                                List<BusinessShop> shops,
                                List<Product> products,
                                List<NewBanner> banners,
                                List<NewBanner> middleBanners,
                                ArrayList<Quick> quicks) {
        this.context = context;
        // The layout mode is fixed at construction, and getItemCount, getItemViewType and bindItem
        // all branch on it.
        isMallLayout = this.context.getResources().getInteger(R.integer.business_index_layout) == 2;
        this.shops = shops;
        this.products = products;
        this.banners = banners;
        this.middleBanners = middleBanners;
        this.quicks = quicks;
        handler = new Handler();
        // The last argument comes from ProductPurchaseHelper.shouldShowFastCart with 1 and is
        // evaluated once, at construction.
        productLayoutHelper = new ProductItemBinder(
                this.context,
                this,
                ProductPurchaseHelper.shouldShowFastCart(context, 1)
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateItemView(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateItemView creates every holder and always returns an
        // IndexViewHolder.
        bindItem((IndexViewHolder) holder, position);
    }

    /**
     * Without a listener, sort taps only reset the sort bar styling and change no stored type or
     * order.
     */
    public void setSortChangeListener(OnSortChangeListener sortChangeListener) {
        this.sortChangeListener = sortChangeListener;
    }

    /**
     * Maps an adapter position to a list index. Mall mode with a header: 0 is the header, 1 the
     * sort bar and shop index = position - 2 (position 4 -> shops[2]). Mall mode without a header:
     * 0 is the sort bar and shop index = position - 1. Product mode: 0 is the header and product
     * index = position - 1.
     */
    public void bindItem(IndexViewHolder holder, int position) {
        // The type at position 0 tells whether a header row exists, and so how many leading rows
        // to subtract.
        int headType = getItemViewType(0);
        if (getItemViewType(position) == 1) {
            bindHeader(holder);
        } else {
            if (isMallLayout) {
                if (headType == 1) {
                    if (position == 1) {
                        //有头有ballnner
                        bindSortHeaderClick (position - 1, holder);
                        return;
                    }
                    position = position -2;
                } else {
                    if (position == 0) {
                        bindSortHeaderClick(position, holder);
                        return;
                    }
                    position = position -1;
                }
                bindShopItem(position, holder);

            } else {
                if (headType == 1) {
                    productLayoutHelper.bindProduct(holder, products.get(position - 1), position);
                } else {
                    productLayoutHelper.bindProduct(holder, products.get(position), position);
                }
            }
        }
    }

    /**
     * Fills a shop row with the logo, a highlighted tag prefix before the name, the rating, a
     * delivery or address line, the distance, monthly sales and a closed label. Tapping the row
     * opens ShopActivity with the shop's object id.
     */
    private void bindShopItem(int position, IndexViewHolder holder) {
        final BusinessShop shop = shops.get(position);
        String imageUrl = shop.getLogo();
        // At bind time itemImageSize holds whatever inflateItemView last set, which is 82 after a
        // shop row inflation.
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, imageUrl, itemImageSize, itemImageSize))
                .placeholder(R.mipmap.def_item)
                .centerCrop(true)
                .into(holder.shopImage);
        String title = "";
        // The first tag, when present, becomes the highlighted prefix; otherwise the shop type
        // picks a fallback label from string resources.
        ArrayList<String> tagList = shop.getTags();
        if (tagList != null && !tagList.isEmpty()) {
            title = tagList.get(0);
        }

        if (TextUtils.isEmpty(title)) {
            // 0 第三方  1 自营
            int resId = (shop.getType() == 1) ? R.string.pro_mall_type_self : R.string.pro_mall_type_attend;
            title = context.getResources().getString(resId);
        }
        // Only an empty fallback string resource reaches this branch, which shows the plain name.
        if (TextUtils.isEmpty(title)) {
            holder.shopTitle.setText(shop.getName());
        } else {
            // The tag is padded with spaces and only that padded part is highlighted: tag "New"
            // becomes " New ", the text becomes " New  Name", and characters 0 to 5 get the
            // background.
            title = " " + title + " ";
            holder.shopTitle.setText(TextSpanUtils.highlightWithBackground(context, title + " " + shop.getName(), R.color.white, R.color.text_color_high_light, 0, title.length()));
        }

        holder.shopRating.setRating(shop.getScore());
        holder.ratingNumText.setText(String.valueOf(shop.getScore()));
        String feeInfoStr;
        // With delivery enabled, the line is the fee format filled with begin money and
        // distribution money after PriceUtils.centsToYuan and unit replacement. Otherwise it shows
        // the address with "0_" removed and then every remaining underscore removed, e.g.
        // "Prov_0_City" -> "Prov_City" -> "ProvCity".
        if (shop.isEnableDist()) {
            feeInfoStr = String.format(context.getString(R.string.bbc_product_detail_deliver_fee),
                    PriceUtils.centsToYuan((long) shop.getBeginMoney()), PriceUtils.centsToYuan((long) shop.getDistMoney()));
            feeInfoStr = PriceUtils.replaceMoneyUnit(context, feeInfoStr);
        } else {
            feeInfoStr = "";
            if (shop.getAddress() != null) {
                feeInfoStr = shop.getAddress().replace("0_", "").replace("_", "");
            }

        }
        holder.deliverText.setText(feeInfoStr);

        holder.distanceText.setText(String.format(
                context.getString(R.string.bbc_main_page_mall_item_distance),
                shop.getDistance()));

        // A stored latitude of exactly 0.0 hides the distance, even though its text was already
        // formatted above.
        if (AppConfig.getInstance().getLocation().latitude == 0.0) {
            holder.distanceText.setVisibility(View.GONE);
        } else {
            holder.distanceText.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, so a recycled row opens the shop it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("id", shop.getObjectId());
                context.startActivity(intent);
            }
        });

        if(context.getResources().getBoolean(R.bool.mall_shop_hide_month_sales_volume)){
            holder.monthSalesText.setVisibility(View.GONE);
        }else {
            holder.monthSalesText.setVisibility(View.VISIBLE);
            holder.monthSalesText.setText(String.format(context.getString(R.string.bbc_waimai_item_sell_count), shop.getMonthSalesVolume()));
        }


        // The closed label is shown only when getOpenUp() returns 1; any other value hides it,
        // which also clears it on recycled rows.
        if (shop.getOpenUp() == 1) {
            holder.closedText.setVisibility(View.VISIBLE);
        }else {
            holder.closedText.setVisibility(View.GONE);
        }

    }

    private void highlightSortView(TextView selectedTextView) {
        selectedTextView.setSelected(true);
        selectedTextView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
    }

    /**
     * Clears the selection, arrows and colours on both sort options so that one can then be
     * highlighted; it runs before every rebind and every tap because holders are recycled.
     */
    private void resetSortViews(IndexViewHolder holder) {
        holder.distanceSortText.setSelected(false);
        holder.hotSortText.setSelected(false);
        holder.distanceArrow.reset();
        holder.hotArrow.reset();

        holder.hotSortText.setTextColor(context.getResources().getColor(R.color.r_color_major));
        holder.distanceSortText.setTextColor(context.getResources().getColor(R.color.r_color_major));
    }

    /**
     * Restores the sort bar from the stored currentSortType and order strings, then wires the
     * options to onSortClicked with 10 for distance and 20 for hot.
     */
    private void bindSortHeaderClick(int position, final IndexViewHolder holder) {

        resetSortViews(holder);

        switch (currentSortType) {

            case 10:
                highlightSortView(holder.distanceSortText);
                if (!distanceSortOrder.equals("asc,priorOrder")) {
                    holder.distanceArrow.setDescending();
                } else {
                    holder.distanceArrow.setAscending();
                }
                break;

            default:
                highlightSortView(holder.hotSortText);
                if (!hotSortOrder.equals("asc,priorOrder")) {
                    holder.hotArrow.setDescending();
                } else {
                    holder.hotArrow.setAscending();
                }
                break;
        }

        holder.distanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSortClicked(holder, 10);
            }
        });

        holder.hotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSortClicked(holder, 20);
            }
        });

    }

    /**
     * Binds the three header sections in order, and each section hides its own layout when its
     * list is empty; the all-products title is shown only in product mode.
     */
    private void bindHeader(IndexViewHolder holder) {
        bindBanners(holder);
        bindMiddleBanners(holder);
        bindQuickMenu(holder);
        if (isMallLayout) {
            holder.itemView.findViewById(R.id.all_product_title_layout).setVisibility(View.GONE);
        }else {
            holder.itemView.findViewById(R.id.all_product_title_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies a tap on a sort option. For distance, the stored order stays "asc,priorOrder"
     * whichever branch runs, the arrow shows ascending and the listener gets (10, distance order).
     * For hot while hot is already current, the order flips: "desc,priorOrder" ->
     * "asc,priorOrder", then back on the next tap. For hot while distance is current, the order is
     * kept and its arrow only shows it.
     */
    private void onSortClicked(IndexViewHolder holder, int sortType) {
        resetSortViews(holder);
        if (sortChangeListener != null) {
            if (sortType == 10) {
                if (currentSortType == 10) {
                    highlightSortView(holder.distanceSortText);
                    if (distanceSortOrder.equals("asc,priorOrder")) {
                        distanceSortOrder = "asc,priorOrder";
                    } else {
                        distanceSortOrder = "asc,priorOrder";
                    }
                } else {
                    highlightSortView(holder.hotSortText);
                    if (distanceSortOrder.equals("asc,priorOrder")) {
                    } else {
                    }
                }
                holder.distanceArrow.setAscending();
                // Stored before the callback, so any rebind caused by the listener reads the new
                // type.
                currentSortType = sortType;
                sortChangeListener.onSortChanged(currentSortType, distanceSortOrder);

            } else {
                if (currentSortType == 10) {
                    highlightSortView(holder.distanceSortText);
                    if (hotSortOrder.equals("asc,priorOrder")) {
                        holder.hotArrow.setAscending();
                    } else {
                        holder.hotArrow.setDescending();
                    }
                } else {
                    highlightSortView(holder.hotSortText);
                    if (!hotSortOrder.equals("asc,priorOrder")) {
                        hotSortOrder = "asc,priorOrder";
                        holder.hotArrow.setAscending();
                    } else {
                        hotSortOrder = "desc,priorOrder";
                        holder.hotArrow.setDescending();
                    }
                }
                currentSortType = sortType;
                sortChangeListener.onSortChanged(currentSortType, hotSortOrder);
            }
        }
    }

    /**
     * Binds the top banner pager: it hides the pager when the list is empty, caps the list at ten
     * entries and sizes the pager to half the screen width. It also tracks the current page for
     * the indicator, routes single taps and starts a five-second auto-scroll when there is more
     * than one banner.
     */
    private void bindBanners(final IndexViewHolder holder) {
        RelativeLayout bannerLayout = (RelativeLayout) holder.itemView.findViewById(R.id.banner_layout);
        if (banners.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }
        // The cap replaces the contents of the banners list in place, so the list passed to the
        // constructor is shortened too; with 14 banners, only the first 10 remain.
        if (banners.size() > 10) {
            ArrayList<NewBanner> bannerTemp = new ArrayList<>();
            bannerTemp.addAll(banners.subList(0, 10));

            banners.clear();
            banners.addAll(bannerTemp);
        }
        bannerLayout.setVisibility(View.VISIBLE);

        // The height is half the screen width, a 2:1 banner; a width of 1080 gives 540.
        bannerLayout.getLayoutParams().height = PriceUtils.getScreenWidth(context) / 2;

        final ViewPager banner = (ViewPager) holder.itemView.findViewById(R.id.head_view_pager);
        banner.setAdapter(new BannerCachePagerAdapter(context, banners));

        final Indicator indicator = (Indicator) holder.itemView.findViewById(R.id.head_indicator_layout);
        indicator.setCount(banners.size());
        // currentBannerPosition survives rebinding, so the indicator starts at the page that was
        // last shown.
        indicator.setCurrentPosition(currentBannerPosition);
        if (banners.size() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        // Keeps currentBannerPosition and the indicator in step with manual swipes and timer
        // moves.
        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int position) {
                currentBannerPosition = position;
                indicator.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Taps go through a GestureDetector rather than a click listener so that swipes are not
        // taken as taps; the touch listener returns false so the pager still scrolls.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Timer ticks keep raising the position given to setCurrentItem, so the current
                // item is reduced modulo the count: page 7 with 3 banners opens banners[1].
                int index = banner.getCurrentItem();
                if (banners.size() > 0) {
                    index = index % banners.size();
                }

                NewBanner item = banners.get(index);
                Intent i = null;
                // Banner types: 1 is a category (jump 1 opens ProductAllTypeActivity with the
                // banner name; otherwise a category URL is routed through UrlRouter2), 2 is
                // product detail by product id, 3 is a custom URL and 4 is an implicit action
                // intent for the shop screen built from the app_id string. Any other type leaves
                // the intent null, so the tap does nothing but is still consumed.
                if (item.getMallBannerType() == 1) {
                    if (item.getCategory().getJump() == 1) {
                        i = new Intent(context, ProductAllTypeActivity.class);
                        i.putExtra("title", item.getBannerName());
                    } else {
                        String url = "https://".concat("www.mall.example").concat("/mall/platform/category/").concat(item.getCategory().getId());
                        UrlRouter2.handleUrl(context, new String[] {url, item.getBannerName()});
                        return true;
                    }

                } else if (item.getMallBannerType() == 2) {
                    i = new Intent(context, ProductDetailActivity.class);
                    i.putExtra("id", item.getProduct().getId());
                } else if (item.getMallBannerType() == 3) {
                    UrlRouter2.openUrl(context, item.getCustom().getUrlStr(), item.getBannerName());

                    return true;
                } else if (item.getMallBannerType() == 4) {
                    i = new Intent();
                    i.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.shop")));
                    i.setAction("ixdelin.action.goto");
                    i.putExtra("id", item.getShop().getId());
                    // If no installed activity matches the implicit intent, the tap is dropped
                    // instead of calling startActivity.
                    if (i.resolveActivity(context.getPackageManager()) == null) {
                        return true;
                    }
                }
                if (i != null) {
                    context.startActivity(i);
                }
                return true;
            }
        });

        banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });

        // The old timer is cancelled before the size check, so rebinding down to a single banner
        // also stops auto-scrolling.
        if (bannerTimer != null) {
            //取消之前的定时器
            bannerTimer.cancel();
        }

        if (banners.size() <= 1) {
            return;
        }
        //定时自动轮播
        bannerTimer = new Timer();
        // Runs on the Timer's own thread every 5000 ms after a first delay of 5000 ms. The page
        // change is posted through handler because the ViewPager must be changed on its UI thread,
        // and once the hosting Activity is finishing the timer cancels itself.
        bannerTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (isHostFinishing()) {
                    bannerTimer.cancel();
                    return;
                }
                currentBannerPosition++;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        banner.setCurrentItem(currentBannerPosition);
                    }
                });
            }
        }, 5000L, 5000L);
    }

    /**
     * Works like bindBanners for the middle pager, except that the list is not capped, the height
     * is left to the layout and the timer starts for any non-empty list.
     */
    private void bindMiddleBanners(final IndexViewHolder holder) {
        RelativeLayout bannerLayout = holder.itemView.findViewById(R.id.middle_banner_layout);
        if (middleBanners.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        bannerLayout.setVisibility(View.VISIBLE);

        final ViewPager banner = (ViewPager) holder.itemView.findViewById(R.id.middle_head_view_pager);
        banner.setAdapter(new BannerCachePagerAdapter(context, middleBanners));

        final Indicator indicator = holder.itemView.findViewById(R.id.middle_head_indicator_layout);
        indicator.setCount(middleBanners.size());
        indicator.setCurrentPosition(currentMiddleBannerPosition);
        if (middleBanners.size() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int position) {
                currentMiddleBannerPosition = position;
                indicator.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int index = banner.getCurrentItem();
                if (middleBanners.size() > 0) {
                    index = index % middleBanners.size();
                }

                NewBanner item = middleBanners.get(index);
                Intent i = null;
                if (item.getMallBannerType() == 1) {
                    if (item.getCategory().getJump() == 1) {
                        i = new Intent(context, ProductAllTypeActivity.class);
                        i.putExtra("title", item.getBannerName());
                    } else {
                        String url = "https://".concat("www.mall.example").concat("/mall/platform/category/").concat(item.getCategory().getId());
                        UrlRouter2.handleUrl(context, new String[] {url, item.getBannerName()});
                        return true;
                    }

                } else if (item.getMallBannerType() == 2) {
                    i = new Intent(context, ProductDetailActivity.class);
                    i.putExtra("id", item.getProduct().getId());
                } else if (item.getMallBannerType() == 3) {
                    UrlRouter2.openUrl(context, item.getCustom().getUrlStr(), item.getBannerName());
                    return true;
                } else if (item.getMallBannerType() == 4) {
                    i = new Intent();
                    i.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.shop")));
                    i.setAction("ixdelin.action.goto");
                    i.putExtra("id", item.getShop().getId());
                    if (i.resolveActivity(context.getPackageManager()) == null) {
                        return true;
                    }
                }
                if (i != null) {
                    context.startActivity(i);
                }
                return true;
            }
        });

        banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });

        if (middleBannerTimer != null) {
            //取消之前的定时器
            middleBannerTimer.cancel();
        }

        //定时递增轮播位置
        middleBannerTimer = new Timer();
        // Stops once the hosting Activity is finishing; otherwise it advances
        // currentMiddleBannerPosition every 5 seconds, and the next bind hands that value to the
        // indicator as its starting page.
        middleBannerTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (isHostFinishing()) {
                    middleBannerTimer.cancel();
                    return;
                }
                currentMiddleBannerPosition++;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }
        }, 5000L, 5000L);


    }

    /**
     * Only an Activity context can report finishing; any other context makes this false.
     */
    private boolean isHostFinishing() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * Builds the quick-menu pager with two rows of columnCount entries per page, one GridView per
     * page, and a dot indicator when there is more than one page.
     */
    private void bindQuickMenu(IndexViewHolder holder) {
        RelativeLayout productTypeLayout = (RelativeLayout) holder.itemView.findViewById(R.id.product_type_layout);
        if (quicks.isEmpty()) {
            productTypeLayout.setVisibility(View.GONE);
            return;
        }

        productTypeLayout.setVisibility(View.VISIBLE);

        final Indicator indicator = (Indicator) holder.itemView.findViewById(R.id.product_type_indicator_layout);
        indicator.setBgDrawableId(R.drawable.ic_indicator_dot_primary_color);
        ViewPager viewPager = (ViewPager) holder.itemView.findViewById(R.id.product_type_view_pager);

        // 添加每一页的GridView
        final List<GridView> pageViews = new ArrayList<>();
        GridPagerAdapter adapter = new GridPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);

        // The five-column option also raises the page size to 10, keeping DEFAULT_QUICK_PAGE_SIZE
        // equal to columnCount * 2 so that tap indexes match the pages.
        int columnCount = 4;
        if (context.getResources().getInteger(R.integer.mallQuickMenuSingleMax) == 1) {
            columnCount = 5;
            DEFAULT_QUICK_PAGE_SIZE = 10;
        }
        // More entries than one row holds gives a two-row height of 180 dp, otherwise one row of
        // 90 dp; 6 entries with 4 columns gives 180 dp.
        if (quicks.size() > columnCount) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = PriceUtils.dpToPx(context, 180);
            viewPager.setLayoutParams(params);
        } else if (quicks.size() > 0) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = PriceUtils.dpToPx(context, 90);
            viewPager.setLayoutParams(params);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPosition(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });

        // Pages needed at two rows each: 11 entries with 4 columns gives ceil(11 / 8) = 2 pages,
        // while 8 entries gives 1 page and no indicator.
        int pageSize = (int) Math.ceil(1.0f * quicks.size() / (columnCount * 2));
        if (pageSize > 1) {
            // 添加圆点指示图标
            indicator.setCount(pageSize);
            indicator.setCurrentPosition(0);

        } else {
            indicator.setVisibility(View.GONE);
        }
        for (int i = 0; i < pageSize; i++) {
            GridView view = new GridView(context);
            // Each page's grid adapter receives the full quicks list and its page index, together
            // with 1 and the mallQuickMenuSingleMax integer.
            view.setAdapter(new ProductTypeGridAdapter(
                    context,
                    quicks,
                    i,
                    1,
                    context.getResources().getInteger(R.integer.mallQuickMenuSingleMax)));
            // Copied into a final local so the click listener below keeps this page's index.
            final int pageIndex = i;
            view.setGravity(Gravity.CENTER);
            view.setClickable(true);
            view.setFocusable(true);
            view.setNumColumns(columnCount);
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // 点击导航跳转
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Converts the position within the page to a list index: page 1, position 2
                    // with 8 per page gives quicks[10].
                    final Quick quick = quicks.get(position + DEFAULT_QUICK_PAGE_SIZE * pageIndex);
                    // Type 1 routes a category the same way banner taps do, type 2 opens the
                    // custom URL, and any other type does nothing.
                    if (quick.getQuickTypes() == 1) {
                        if (quick.getCategory().getJump() == 1) {
                            Intent intent = new Intent(context, ProductAllTypeActivity.class);
                            intent.putExtra("title", quick.getQuickName());
                            context.startActivity(intent);
                        } else {
                            String url = "https://".concat("www.mall.example").concat("/mall/platform/category/").concat(quick.getCategory().getId());
                            UrlRouter2.handleUrl(context, new String[] {url, quick.getQuickName()});
                        }

                    } else if (quick.getQuickTypes() == 2) {
                        UrlRouter2.openUrl(context, quick.getCustom().getUrlStr(), quick.getQuickName());
                    }
                }
            });
            pageViews.add(view);
        }

        // Pages were added after the adapter was attached, so the adapter is notified once all of
        // them are in pageViews.
        adapter.notifyDataSetChanged();
    }

    /**
     * In mall mode with header content, the count is shops + 2 (header and sort bar), or 1 for the
     * header alone when there are no shops. Without header content it is shops + 1 for the sort
     * bar, or 0 when there are no shops. In product mode it is products + 1 for the header
     * whenever anything is present, else 0; 5 products and no banners gives 6.
     */
    @Override
    public int getItemCount() {
        if (isMallLayout) {
            if (banners.isEmpty() && quicks.isEmpty() && middleBanners.isEmpty()) {
                return shops.size() > 0 ? shops.size() + 1 : 0;
            } else {
                return shops.size() > 0 ? shops.size() + 2 : 1;
            }
        } else {
            if (!banners.isEmpty() || !quicks.isEmpty() || !middleBanners.isEmpty() || products.size() != 0) {
                return products.size() + 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * View types: 1 is the header, 2 a product row, 3 a shop row and 4 the sort bar. They must
     * agree with getItemCount and with the offsets that bindItem subtracts.
     */
    @Override
    public int getItemViewType(int position) {
        if (isMallLayout) {
            if (banners.isEmpty() && quicks.isEmpty() && middleBanners.isEmpty()) {
                if (position == 0) {
                    return 4;
                } else {
                    return 3;
                }
            } else {
                if (position == 0) {
                    return 1;
                } else if (position == 1) {
                    return 4;
                } else {
                    return 3;
                }
            }

        } else {
            if (position == 0) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Chooses the layout by view type and, as a side effect, sets itemImageSize and the product
     * binder's mode. Product rows follow the business_product_main_layout integer: 3 gives one
     * wide card, 1 one small card, and any other value the two-column card.
     */
    public IndexViewHolder inflateItemView(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView;
        if (viewType == 1) {
            rootView = inflater.inflate(R.layout.mbusiness_item_product_head, viewGroup, false);
        } else if (isMallLayout) {

            if (viewType == 4) {
                rootView = inflater.inflate(R.layout.mbusiness_item_mall_operate, viewGroup, false);
                itemImageSize = -1;
            } else {
                rootView = inflater.inflate(R.layout.mbusiness_item_main_mall, viewGroup, false);
                itemImageSize = 82;
            }
        } else {
            if (context.getResources().getInteger(R.integer.business_product_main_layout) == 3) {
                rootView = inflater.inflate(R.layout.mbusiness_item_product_big_one, viewGroup, false);
                CardViewUtils.applyCardStyle(rootView.findViewById(R.id.card_view));
                itemImageSize = -1;
                productLayoutHelper.setWideImageMode(true);
                productLayoutHelper.setDisplayMode(3);
            } else if (context.getResources().getInteger(R.integer.business_product_main_layout) == 1) {
                rootView = inflater.inflate(R.layout.mbusiness_item_product_small_one, viewGroup, false);
                CardViewUtils.applyCardStyle(rootView.findViewById(R.id.card_view));
                itemImageSize = 100;
                productLayoutHelper.setDisplayMode(1);
            } else {
                rootView = inflater.inflate(R.layout.mbusiness_item_product_two, viewGroup, false);
                CardViewUtils.applyCardStyle(rootView.findViewById(R.id.card_view));
                itemImageSize = 160;
                productLayoutHelper.setDisplayMode(2);
            }
            // The product image size is applied once per inflation, after the branch that chose
            // it.
            productLayoutHelper.setImageSize(itemImageSize);
        }
        return new IndexViewHolder(rootView);
    }

    /**
     * Holds the views of every row kind. Ids missing from the inflated layout leave their fields
     * null, so each field may be used only by the binder for the matching row type.
     */
    public static class IndexViewHolder extends ProductItemBinder.ProductViewHolder {

        TextView distanceSortText;
        ArrowSortView distanceArrow;
        TextView hotSortText;
        ArrowSortView hotArrow;
        RelativeLayout distanceLayout;
        RelativeLayout hotLayout;
        ImageView shopImage;
        TextView shopTitle;
        RatingBar shopRating;
        TextView ratingNumText;
        TextView deliverText;
        TextView distanceText;
        TextView monthSalesText;
        TextView closedText;

        public IndexViewHolder(View itemView) {
            super(itemView);
            distanceSortText = itemView.findViewById(R.id.sort_distance);
            distanceArrow = itemView.findViewById(R.id.asv_distance);
            hotSortText = itemView.findViewById(R.id.sort_hot);
            hotArrow = itemView.findViewById(R.id.asv_hot);
            distanceLayout = itemView.findViewById(R.id.rl_distance);
            hotLayout = itemView.findViewById(R.id.rl_hot);
            shopImage = itemView.findViewById(R.id.mall_image);
            shopTitle = itemView.findViewById(R.id.mall_title);
            shopRating = itemView.findViewById(R.id.mall_rating);
            ratingNumText = itemView.findViewById(R.id.mall_rating_num);
            deliverText = itemView.findViewById(R.id.mall_deliver);
            distanceText = itemView.findViewById(R.id.mall_distance);
            monthSalesText = itemView.findViewById(R.id.business_shop_sell);
            closedText = itemView.findViewById(R.id.shop_close);

        }

    }

    /**
     * Receives the new sort type (10 for distance, 20 for hot) and the order string to request,
     * such as "asc,priorOrder".
     */
    public interface OnSortChangeListener {
        void onSortChanged(int sortType, String order);
    }

}
