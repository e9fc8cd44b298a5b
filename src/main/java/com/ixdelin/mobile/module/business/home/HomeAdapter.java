/*
 * Builds a scrolling home screen from a list of named areas, giving each area its own row layout
 * and binder. getItemViewType maps an area's name to a number, onCreateViewHolder inflates the
 * matching layout and stores the context that later binders use, and onBindViewHolder passes the
 * row to one bind method chosen by the same number. The banner and article rows run
 * java.util.Timer ticks on a background thread. Each tick bumps a shared index field and posts its
 * UI work through one Handler, and rebinding cancels the old timer before a new one starts.
 * Detaching from the RecyclerView cancels both timers and drops any pending posts.
 */
package com.ixdelin.mobile.module.business.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.ItemDecorations;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapter.BannerCachePagerAdapter;
import com.ixdelin.mobile.module.business.adapter.MallAdAdapter;
import com.ixdelin.mobile.module.business.adapter.ProductTypeGridAdapter;
import com.ixdelin.mobile.module.common.adapter.GridPagerAdapter;
import com.ixdelin.mobile.module.business.adapters.BannerPagerAdapter;
import com.ixdelin.mobile.module.business.activities.RecommendShopListActivity;
import com.ixdelin.mobile.module.business.activities.ReserveAreaContentActivity;
import com.ixdelin.mobile.module.business.helpers.ReserveAreaView;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.business.models.Quick;
import com.ixdelin.mobile.module.business.models.ReserveArea;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ScalePageTransformer;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created;
     * the bind methods and click listeners read it from here.
     */
    private Context context;

    /**
     * One entry per row, used as given rather than copied; its order decides the row order and
     * getItemCount is its size.
     */
    private ArrayList<ReserveArea> areas;
    /**
     * Counts article ticks across rebinds; the article shown is this value modulo the article
     * count.
     */
    private int articleIndex = 0;
    private Timer articleTimer;
    /**
     * Last page selected in the top banner, kept across rebinds so a rebound banner reopens on it;
     * each auto-advance tick also adds one to it.
     */
    private int bannerIndex;
    private Timer bannerTimer;
    /**
     * Items per quick-menu page, used to map a grid tap back to the full list. It is static, so
     * every adapter shares it, and bindQuickMenu raises it to 10 when the five-column setting is
     * on.
     */
    private static int pageSize = 8;
    /**
     * Created with the constructing thread's Looper; timer tasks post through it so their view
     * changes run on that thread rather than the Timer thread.
     */
    private Handler handler;
    /**
     * Resting translationY of the two article rows, read once when the article layout is inflated;
     * the slide animations start and end relative to these values.
     */
    private float layout1TranslationY;
    private float layout2TranslationY;

    public HomeAdapter(ArrayList<ReserveArea> areas) {
        this.areas = areas;
        handler = new Handler();
    }

    /**
     * Each click builds a fresh ixdelin.action.goto intent carrying the item id and picks the
     * detail screen by type: 3 opens the video detail, 2 the picture detail, and anything else the
     * plain detail, all under a scheme read from the app_id string. Exceptions from building or
     * starting the intent, such as ActivityNotFoundException when nothing matches, are printed
     * instead of crashing the app. Calling it again on the same view replaces the previous
     * listener.
     */
    private void setCmsClickListener(View itemView, Cms cms) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent cmsIntent = new Intent();
                    cmsIntent.setAction("ixdelin.action.goto");
                    cmsIntent.putExtra("id", cms.getId());
                    if (cms.getType() == 3) {
                        cmsIntent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.video.detail")));
                        context.startActivity(cmsIntent);
                    } else if (cms.getType() == 2) {
                        cmsIntent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.pic.detail")));
                        context.startActivity(cmsIntent);
                    } else {
                        cmsIntent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.detail")));
                        context.startActivity(cmsIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds only the row's root view; the bind methods look up child views by id on every bind.
     */
    public static class HomeViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        public HomeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Maps the area name to a view type; for example "mallArea" gives 6. An unknown name gives 0,
     * which becomes an empty View that onBindViewHolder leaves alone. A null name throws, because
     * a switch on a String dereferences it.
     */
    @Override
    public int getItemViewType(int position) {
        String type = areas.get(position).getName();
        switch (type) {
            case "topBanner":
                return 1;
            case "quickMenu":
                return 2;
            case "article":
                return 3;
            case "adsArea":
                return 4;
            case "boutique":
                return 5;
            case "mallArea":
                return 6;
            case "popularArea":
                return 7;
            case "newArea":
                return 8;
            case "homePageBottom":
                return 9;
            case "slidingAdsArea":
                return 10;
        }
        return 0;
    }

    @Override
    public HomeAdapter.HomeViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Stored here because the bind methods run later and can reach the context only through
        // this field.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = null;
        switch (type) {
            case 1:
                itemView = inflater.inflate(R.layout.mbusiness_item_home_banner, parent, false);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.mbusiness_item_home_quick, parent, false);
                break;
            case 3:
                itemView = inflater.inflate(R.layout.mbusiness_item_home_articles, parent, false);
                // Saved before any animation moves the rows, so these are the base offsets that
                // bindArticles animates from. If several article rows are inflated, the values
                // from the last one are kept.
                layout1TranslationY = itemView.findViewById(R.id.layout1).getTranslationY();
                layout2TranslationY = itemView.findViewById(R.id.layout2).getTranslationY();
                break;
            case 4:
                itemView = inflater.inflate(R.layout.mbusiness_item_home_ad, parent, false);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Types 5 to 9 share one section layout; each binder fills it in its own way.
                itemView = inflater.inflate(R.layout.mbusiness_item_reserve_area, parent, false);
                break;
            case 10:
                itemView = inflater.inflate(R.layout.mbusiness_item_home_advert, parent, false);
                break;
            default:
                // The fallback for type 0 keeps the adapter from returning a null view.
                itemView = new View(context);
                break;
        }
        return new HomeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // Recomputed from the area name so that creation and binding always agree; type 0 matches
        // no case and binds nothing.
        switch (getItemViewType(position)) {
            case 1:
                bindTopBanner(holder, position);
                break;
            case 2:
                bindQuickMenu(holder, position);
                break;
            case 3:
                bindArticles(holder, position);
                break;
            case 4:
                bindAdsArea(holder, position);
                break;
            case 5:
                bindBoutique(holder, position);
                break;
            case 6:
                bindMallArea(holder, position);
                break;
            case 7:
                bindPopularArea(holder, position);
                break;
            case 8:
                bindNewArea(holder, position);
                break;
            case 9:
                bindReserveArea(holder, position);
                break;
            case 10:
                bindSlidingAds(holder, position);
                break;
        }
    }

    /**
     * The page height is a third of the screen width, for example 360 pixels on a screen 1080
     * pixels wide. A new pager adapter is set on every bind.
     */
    private void bindSlidingAds(HomeViewHolder holder, int position) {
        View view = holder.itemView;
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.getLayoutParams().height = PriceUtils.getScreenWidth(context)/3;
        List<NewBanner> bannerResults = areas.get(position).getResult().getSlidingAdsAreaResults();
        final BannerPagerAdapter adapter = new BannerPagerAdapter(context, bannerResults);
        viewPager.setPageTransformer(false , new ScalePageTransformer());
        viewPager.setAdapter(adapter);
    }

    /**
     * Titles the row with the alias, or with the default name when the alias is empty. More than
     * one category is laid out horizontally and a single one vertically, and the adapter is told
     * which layout applies.
     */
    private void bindBoutique(HomeViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView middle = (TextView) itemView.findViewById(R.id.middle);
        middle.setText(TextUtils.isEmpty(areas.get(position).getAlias()) ? areas.get(position).getDefaultName() : areas.get(position).getAlias());
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        List<ReserveCategory> boutiqueResults = areas.get(position).getResult().getBoutiqueResults();
        boolean horizontal = boutiqueResults.size() > 1;
        BoutiqueAdapter adapter = new BoutiqueAdapter(horizontal, boutiqueResults);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = horizontal ? new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) : new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * showType 2 gives a horizontal list. Any other value gives a three-column grid with 8dp gaps
     * and, past nine shops, a link to the full shop list.
     */
    private void bindMallArea(HomeViewHolder holder, int position) {
        View itemView = holder.itemView;
        final TextView middle = (TextView) itemView.findViewById(R.id.middle);
        TextView right = (TextView) itemView.findViewById(R.id.right);
        middle.setText(TextUtils.isEmpty(areas.get(position).getAlias()) ? areas.get(position).getDefaultName() : areas.get(position).getAlias());
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // The result is cast to ArrayList, so the model must return one or the cast throws.
        final ArrayList<BusinessShop> shops = (ArrayList<BusinessShop>) areas.get(position).getResult().getMallAreaResults();
        if (areas.get(position).getShowType() == 2) {
            boolean moreThanDouble = shops.size() > 2;
            MallAreaGridAdapter adapter = new MallAreaGridAdapter(moreThanDouble, shops);
            recyclerView.setAdapter(adapter);
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(manager);
        } else {
            MallAdAdapter adapter = new MallAdAdapter(shops);
            recyclerView.setAdapter(adapter);
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(manager);
            // A recycled holder keeps its decorations and they accumulate, so one is added only
            // when none is present; otherwise the gaps would grow on every rebind.
            if (ItemDecorations.count(recyclerView) == 0) {
                final int space = PriceUtils.dpToPx(context, 8);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        if (parent.getChildAdapterPosition(view) % 3 == 0) { //每行第一个padding为8dp, 因为spanCount = 3, 所以每行只需要对第一个元素进行偏移
                            outRect.left = space;
                        }
                        outRect.right = space;
                        outRect.bottom = space;
                        outRect.top = 0;
                    }
                });
            }
            // The link appears only beyond nine shops, which is three full grid rows: 10 shops
            // shows it and 9 hides it. GONE is set explicitly because a recycled row may still be
            // showing it.
            if (shops.size() > 9) {
                right.setVisibility(View.VISIBLE);
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RecommendShopListActivity.class);
                        // Passes the title text that is on screen at the moment of the click.
                        intent.putExtra("title", middle.getText().toString());
                        intent.putExtra("is_reserve", true);
                        context.startActivity(intent);
                    }
                });
            } else {
                right.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always horizontal; the adapter is only told whether there are more than two items.
     */
    private void bindPopularArea(HomeViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView middle = (TextView) itemView.findViewById(R.id.middle);
        middle.setText(TextUtils.isEmpty(areas.get(position).getAlias()) ? areas.get(position).getDefaultName() : areas.get(position).getAlias());
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        List<ReserveItem> popularResults = areas.get(position).getResult().getPopularAreaResults();
        boolean moreThanDouble = popularResults.size() > 2;
        PopularAreaAdapter adapter = new PopularAreaAdapter(moreThanDouble, popularResults);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * The more link is always shown and opens the area content screen with area_index 8, the same
     * number getItemViewType gives newArea. The items themselves are listed vertically.
     */
    private void bindNewArea(HomeViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView middle = (TextView) itemView.findViewById(R.id.middle);
        TextView right = (TextView) itemView.findViewById(R.id.right);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReserveAreaContentActivity.class);
                intent.putExtra("area_index", 8);
                context.startActivity(intent);
            }
        });
        middle.setText(TextUtils.isEmpty(areas.get(position).getAlias()) ? areas.get(position).getDefaultName() : areas.get(position).getAlias());
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        List<ReserveItem> newResults = areas.get(position).getResult().getNewAreaResults();
        NewAreaAdapter adapter = new NewAreaAdapter(newResults);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Hands the whole row to ReserveAreaView. The cast requires the RecyclerView's context to be
     * an Activity; otherwise it throws ClassCastException.
     */
    private void bindReserveArea(HomeViewHolder holder, int position) {
        ReserveAreaView reserveAreaView = new ReserveAreaView((Activity) context);
        reserveAreaView.bind(holder.itemView, areas.get(position));
        reserveAreaView.setHeaderBackground(R.color.white);
    }

    /**
     * Fills three fixed image slots from the first three ads, so the list must hold at least three
     * entries or get() throws. Images are requested through buildScaledImageUrl with 180 and 0 and
     * cropped to fill each slot.
     */
    private void bindAdsArea(HomeViewHolder holder, int position) {
        View itemView = holder.itemView;
        ImageView pic1 = (ImageView) itemView.findViewById(R.id.pic1);
        ImageView pic2 = (ImageView) itemView.findViewById(R.id.pic2);
        ImageView pic3 = (ImageView) itemView.findViewById(R.id.pic3);
        final List<NewBanner> adsResults = areas.get(position).getResult().getAdsAreaResults();
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(
                context, adsResults.get(0).getBannerImageUrl(), 180, 0))
                .placeholder(R.mipmap.def_item).centerCrop(true)
                .into(pic1);
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(
                context, adsResults.get(1).getBannerImageUrl(), 180, 0))
                .placeholder(R.mipmap.def_item).centerCrop(true)
                .into(pic2);
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(
                context, adsResults.get(2).getBannerImageUrl(), 180, 0))
                .placeholder(R.mipmap.def_item).centerCrop(true)
                .into(pic3);
        // Each listener reads the list captured at bind time, so taps follow the data that was
        // bound last.
        pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter2.openUrl(context, adsResults.get(0).getJumpUrl(), adsResults.get(0).getBannerName());
            }
        });
        pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter2.openUrl(context, adsResults.get(1).getJumpUrl(), adsResults.get(1).getBannerName());
            }
        });
        pic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter2.openUrl(context, adsResults.get(2).getJumpUrl(), adsResults.get(2).getBannerName());
            }
        });
    }

    /**
     * Shows the first article in both rows. If there are two or more articles, after a 2-second
     * delay and then every 2 seconds it swaps which row is visible and shows the next article in
     * it.
     */
    private void bindArticles(HomeViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView label = (TextView) itemView.findViewById(R.id.label);
        final View layout1 = itemView.findViewById(R.id.layout1);
        final ImageView pic1 = (ImageView) itemView.findViewById(R.id.pic1);
        final TextView title1 = (TextView) itemView.findViewById(R.id.title1);
        final View layout2 = itemView.findViewById(R.id.layout2);
        final ImageView pic2 = (ImageView) itemView.findViewById(R.id.pic2);
        final TextView title2 = (TextView) itemView.findViewById(R.id.title2);
        label.setText(TextUtils.isEmpty(areas.get(position).getAlias()) ? areas.get(position).getDefaultName() : areas.get(position).getAlias());
        final List<Cms> articles = areas.get(position).getResult().getArticleResults();
        // With no articles only the label is set and no timer starts.
        if (articles == null || articles.isEmpty()) {
            return;
        }
        Cms cms = articles.get(0);
        ImageLoader.with(context).load(ImageUrlUtils.buildImageUrl(context, cms.getImg(), 30, 30))
                .placeholder(R.mipmap.def_item)
                .into(pic1);
        ImageLoader.with(context).load(ImageUrlUtils.buildImageUrl(context, cms.getImg(), 30, 30))
                .placeholder(R.mipmap.def_item)
                .into(pic2);
        title1.setText(cms.getTitle());
        title2.setText(cms.getTitle());
        setCmsClickListener(layout1, cms);
        setCmsClickListener(layout2, cms);
        // The slide distance of 60dp is converted to pixels for the device's density.
        final int translationY = PriceUtils.dpToPx(context, 60);
        // Cancels the previous ticker so that rebinding never leaves two timers driving the same
        // rows.
        if (articleTimer != null) {
            articleTimer.cancel();
        }
        // A single article never rotates, so no new timer is started.
        if (articles.size() <= 1) {
            return;
        }
        // The two rows take turns: the hidden one slides in with the next article while the other slides out.
        articleTimer = new Timer();
        articleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Incremented on the Timer thread and read later on the handler's thread.
                ++articleIndex;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With 3 articles, ticks give indices 1, 2, 3 and 4, which select articles
                        // 1, 2, 0 and 1.
                        int pos = articleIndex % articles.size();
                        final Cms cms = articles.get(pos);
                        ObjectAnimator animator;
                        // Visibility decides the direction: if layout1 is hidden it becomes the
                        // incoming row; otherwise layout2 does.
                        if (layout1.getVisibility() == View.GONE) {
                            layout1.setVisibility(View.VISIBLE);
                            // Uses the first entry of getImages, or null when that list is missing
                            // or empty, so the placeholder is shown.
                            ImageLoader.with(context).load(ImageUrlUtils.buildImageUrl(context,
                                    cms.getImages() != null && !cms.getImages().isEmpty() ? cms.getImages().get(0) : null, 30, 30))
                                    .placeholder(R.mipmap.def_item)
                                    .into(pic1);
                            title1.setText(cms.getTitle());
                            // The incoming row starts 60dp below its base and rises to it over 1.5
                            // seconds, while the other row rises from its base to 60dp above it.
                            ObjectAnimator.ofFloat(layout1, "translationY", layout1TranslationY +translationY, layout1TranslationY).setDuration(1500).start();
                            animator = ObjectAnimator.ofFloat(layout2, "translationY", layout2TranslationY, layout2TranslationY - translationY).setDuration(1500);;
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                // Hiding the outgoing row when its animation ends makes the next
                                // tick take the other branch.
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    layout2.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                            animator.start();

                        } else {
                            // Mirror of the branch above, with layout2 coming in and layout1 going
                            // out.
                            layout2.setVisibility(View.VISIBLE);
                            ImageLoader.with(context).load(ImageUrlUtils.buildImageUrl(context,
                                    cms.getImages() != null && !cms.getImages().isEmpty() ? cms.getImages().get(0) : null, 30, 30))
                                    .placeholder(R.mipmap.def_item)
                                    .into(pic2);
                            title2.setText(cms.getTitle());

                            ObjectAnimator.ofFloat(layout2, "translationY", layout2TranslationY + translationY, layout2TranslationY).setDuration(1500).start();
                            animator = ObjectAnimator.ofFloat(layout1, "translationY", layout1TranslationY, layout1TranslationY - translationY).setDuration(1500);;
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    layout1.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                            animator.start();
                        }
                        // Both rows point at the newest article, so a tap on either one opens it.
                        setCmsClickListener(layout1, cms);
                        setCmsClickListener(layout2, cms);
                    }
                });
            }
        }, 2000, 2000);
    }

    /**
     * Shows up to ten banners in a pager half as tall as the screen is wide, with a dot indicator,
     * tap-to-open and an auto-advance every 5 seconds.
     */
    private void bindTopBanner(HomeViewHolder holder, int position) {
        final ArrayList<NewBanner> results = (ArrayList<NewBanner>) areas.get(position).getResult().getTopBannerResults();
        // Trims the model's own list to its first ten entries. The copy is needed because clearing
        // the list would also clear a subList view of it.
        if (results.size() > 10) {
            List<NewBanner> tmp = new ArrayList<>();
            tmp.addAll(results.subList(0, 10));
            results.clear();
            results.addAll(tmp);
        }
        View view = holder.itemView;
        RelativeLayout bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_layout);
        // An empty list hides the whole banner block and skips the pager, indicator and timer.
        if (results.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
            return;
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
        }
        bannerLayout.getLayoutParams().height = PriceUtils.getScreenWidth(context)/2;
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.head_view_pager);
        final BannerCachePagerAdapter adapter = new BannerCachePagerAdapter(context, results);
        viewPager.setAdapter(adapter);
        final Indicator indicator = (Indicator) view.findViewById(R.id.head_indicator_layout);
        indicator.setCount(results.size());
        indicator.setCurrentPosition(bannerIndex);
        // bannerIndex can be far past the item count after many ticks, and the modulo keeps the
        // start page in range: index 13 with 5 banners opens page 3.
        int index = results.size() > 0 ? bannerIndex %results.size() : 0;
        viewPager.setCurrentItem(index);
        // The indicator is hidden when there is only one banner.
        if (results.size() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        // Adds a listener on each bind. Every selected page, whether swiped or auto-advanced,
        // updates bannerIndex and the indicator.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int index) {
                bannerIndex = index;
                indicator.setCurrentPosition(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Single taps are detected separately because the touch listener below returns false,
        // which lets the pager still handle swipes.
        final GestureDetector detector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        int index = viewPager.getCurrentItem();
                        // Maps the pager's item back into the list's range before opening that
                        // banner's jump URL.
                        index = results.size() > 0 ? index %results.size() : index;
                        NewBanner resp = results.get(index);
                        UrlRouter2.openUrl(context, resp.getJumpUrl(), resp.getBannerName());
                        return true;
                    }

                });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });

        // Stops any ticker left from an earlier bind before deciding whether to start another.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        if (results.size() <= 1) {
            return;
        }
        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread after a 5-second delay and then every 5 seconds; the
                // page change is posted so it happens on the handler's thread.
                ++bannerIndex;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(bannerIndex);
                    }
                });
            }
        }, 5000, 5000);
    }

    /**
     * Splits the quick-menu entries into pages of two grid rows each, one GridView per page,
     * inside a ViewPager with a page indicator.
     */
    private void bindQuickMenu(HomeViewHolder holder, int position) {
        final ArrayList<Quick> results = (ArrayList<Quick>) areas.get(position).getResult().getQuickMenuResults();
        View view = holder.itemView;
        RelativeLayout productTypeLayout = (RelativeLayout) view.findViewById(R.id.product_type_layout);
        if (results.isEmpty()) {
            productTypeLayout.setVisibility(View.GONE);
            return;
        } else {
            productTypeLayout.setVisibility(View.VISIBLE);
        }
        final Indicator indicator = (Indicator) view.findViewById(R.id.product_type_indicator_layout);
        indicator.setBgDrawableId(R.drawable.ic_indicator_dot_primary_color);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.product_type_view_pager);
        final List<GridView> gridViews = new ArrayList<>();
        final GridPagerAdapter pagerAdapter = new GridPagerAdapter(gridViews);
        viewPager.setAdapter(pagerAdapter);
        // Four columns by default; a mallQuickMenuSingleMax value of 1 switches to five columns
        // and ten items per page.
        int columnNum = 4;
        if (context.getResources().getInteger(R.integer.mallQuickMenuSingleMax) == 1){
            pageSize = 10;
            columnNum = 5;
        }
        // More entries than one row holds need two rows at 180dp, and one row takes 90dp. For
        // example, 6 entries with 4 columns give 180dp.
        if (results.size() > columnNum) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = PriceUtils.dpToPx(context, 180);
            viewPager.setLayoutParams(params);
        } else if (results.size() > 0) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = PriceUtils.dpToPx(context, 90);
            viewPager.setLayoutParams(params);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                indicator.setCurrentPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        final GestureDetector detector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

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
        // Counts the pages needed at two rows each: 11 entries with 4 columns give ceil(11 / 8.0)
        // = 2, and with 5 columns ceil(11 / 10.0) = 2.
        int pageNum = (int) Math.ceil(results.size() / (columnNum * 2.0f));
        // The indicator appears only when there is more than one page.
        if (pageNum >1) {
            indicator.setCount(pageNum);
            indicator.setCurrentPosition(0);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        for (int i = 0; i < pageNum; ++i) {
            GridView gridView = new GridView(context);
            final int page = i;
            // Each grid adapter receives the full list and its page number i rather than a slice
            // of the list.
            ProductTypeGridAdapter gridAdapter = new ProductTypeGridAdapter(context, results, i, 1,context.getResources().getInteger(R.integer.mallQuickMenuSingleMax));
            gridView.setAdapter(gridAdapter);
            gridView.setGravity(Gravity.CENTER);
            gridView.setClickable(true);
            gridView.setFocusable(true);
            gridView.setNumColumns(columnNum);
            gridView.setBackgroundColor(context.getResources().getColor(R.color.white));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Converts a position within the page back to the full list: position 2 on
                    // page 1 with pageSize 8 gives entry 10. This relies on pageSize matching the
                    // number of items the grid adapter puts on each page.
                    Quick quickMenu = results.get(position + pageSize * page);
                    UrlRouter2.openUrl(context, quickMenu.getJumpUrl(), quickMenu.getQuickName());
                }
            });
            gridViews.add(gridView);
        }
        // The grids are added after the adapter was set, so the pager must be told that its list
        // changed.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Stops both tickers and removes any posts still queued on the handler, so no tick touches
     * views after the list is gone. Nulling the fields lets a later bind start fresh.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        if (articleTimer != null) {
            articleTimer.cancel();
            articleTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }
}
