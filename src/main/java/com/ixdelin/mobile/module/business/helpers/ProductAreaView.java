/*
 * Renders one product area into a given view. bind stores the view, context and area, hides the
 * view when the area has no products, then fills the header and configures the RecyclerView. The
 * header text, the "more" button and the list layout are picked from the area's recommend-area
 * key, its show type and the global card style from CardViewUtils. An item decoration reads the
 * same area to space or separate the items. setAutoScroll only takes effect if called before bind,
 * and setHeaderBackground only works after bind, because both depend on state that bind sets.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.adapter.ProductAreaAdapter;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.common.util.AdapterWrappers;
import com.ixdelin.mobile.module.common.util.CardViewUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;

public class ProductAreaView {

    private View rootView;

    private ProductArea area;

    private Context context;

    private RecyclerView recyclerView;

    /**
     * Passed unchanged to ProductAreaAdapter. Whether the area counts as compact is decided by
     * isCompactArea from the area key, not by this flag.
     */
    private boolean compact;

    /**
     * Read only in setupRecyclerView, so it must be set before bind. When true for a compact area,
     * the list height is fixed so that every row fits.
     */
    private boolean autoScroll;

    /**
     * Created in bind and used by the decoration's onDraw.
     */
    private Paint dividerPaint;

    public ProductAreaView(boolean compact) {
        this.compact = compact;
    }

    /**
     * The decoration reads the area field each time it runs. Card style 2 outside compact areas
     * gives spaced items, and every other case gives items separated by 1px gaps.
     */
    private RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Computed on every call. On a 2x density screen, margin is 16px, so margin / 3 is
                // 5 and margin / 5 is 3 after integer division.
                int margin = PriceUtils.dpToPx(view.getContext(), 8);
                outRect.left = 0;
                outRect.top = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                if (com.ixdelin.mobile.module.common.util.CardViewUtils.getCardStyle() == 2 && !isCompactArea()) {
                    switch (area.getShowType()) {
                        case 5:
                            outRect.left = margin / 3;
                            outRect.bottom = margin / 5;
                            // In the two-column case, even adapter positions are the left column.
                            // With a 16px margin, an even item gets left 16 and right 0, and an
                            // odd item gets left 5 and right 16, each with a 3px bottom gap.
                            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                outRect.left = margin;
                            } else {
                                outRect.right = margin;
                            }
                            break;
                        case 1:
                        case 3:
                            outRect.left = margin;
                            outRect.right = margin;
                            break;
                        case 4:
                            outRect.right = margin / 3;
                            break;
                        case 2:
                            // Panic or group areas holding more than two products get only a right
                            // gap of margin / 3. Other show-type-2 areas get the same two-column
                            // spacing as show type 5.
                            if (("home_area_panic".equals(area.getRecommendArea()) || "home_area_group".equals(area.getRecommendArea())) && area.getProducts().size() > 2) {
                                outRect.right = margin / 3;
                            } else {
                                outRect.left = margin / 3;
                                outRect.bottom = margin / 5;
                                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                    outRect.left = margin;
                                } else {
                                    outRect.right = margin;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Applied after the switch, so the first item always starts a full margin from
                    // the left and overrides any smaller left offset set above.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = margin;
                    }
                } else {
                    // Reached for card styles other than 2, or for any compact area. Items get 1px
                    // gaps: one below each item, plus a 1px right gap on even positions in
                    // two-column layouts.
                    switch (area.getShowType()) {
                        case 5:
                            outRect.bottom = 1;
                            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                outRect.left = 0;
                                outRect.right = 1;
                            } else {
                                outRect.left = 0;
                                outRect.right = 0;
                            }
                            break;
                        case 1:
                            outRect.bottom = 1;
                            break;
                        case 2:
                            if (("home_area_panic".equals(area.getRecommendArea()) || "home_area_group".equals(area.getRecommendArea())) && area.getProducts().size() > 2) {
                                outRect.right = margin / 2;
                            } else {
                                outRect.bottom = 1;
                                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                                    outRect.left = 0;
                                    outRect.right = 1;
                                } else {
                                    outRect.left = 0;
                                    outRect.right = 0;
                                }
                            }
                            break;
                        case 4:
                            outRect.right = margin * 2 / 3;
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Fills the 1px bottom strip that getItemOffsets reserves for show type 1 in this
                // case, drawing one line under each child that is currently attached.
                if ((CardViewUtils.getCardStyle() == 1 || isCompactArea()) && area.getShowType() == 1) {
                    for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                        View child = parent.getChildAt(i);
                        c.drawRect(new Rect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1), dividerPaint);
                    }
                }
            }
        };
    }

    private void setupRecyclerView() {
        // The tag holds the decoration added by the previous call so it can be removed. Without
        // this, every rebind would add another decoration and the offsets would stack.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        if (isCompactArea()) {
            recyclerView.setBackgroundResource(R.color.white);
        } else {
            if (CardViewUtils.hasBackgroundColor()) {
                recyclerView.setBackgroundColor(CardViewUtils.getBackgroundColor());
            }
        }
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        if (recyclerView.getTag() != null) recyclerView.removeItemDecoration((RecyclerView.ItemDecoration) recyclerView.getTag());
        recyclerView.setTag(createItemDecoration());
        recyclerView.addItemDecoration((RecyclerView.ItemDecoration) recyclerView.getTag());

        // Show types 1 and 3 get a vertical list. Show type 2 gets a horizontal row when the key
        // resolves to section type 12 or 14, and otherwise a two-column grid that matches the
        // decoration's even/odd spacing.
        switch (area.getShowType()) {
            case 1:
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                break;
            case 2:
                if ((HomeSectionMapper.resolveSectionType(area.getRecommendArea()) == 14) || (HomeSectionMapper.resolveSectionType(area.getRecommendArea()) == 12)) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    if (CardViewUtils.getCardStyle() == 1) {
                        recyclerView.setBackgroundResource(R.color.white);
                    }
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                }
                break;
            case 3:
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                break;
        }

        final ProductAreaAdapter adapter = new ProductAreaAdapter(area, compact);
        adapter.setHideCards(isCompactArea());
        // Compact and home_bottom areas get the adapter wrapped by AdapterWrappers.wrap, except
        // search_result, which gets the bare adapter. The height adjustment runs only on the
        // wrapped path, for compact areas with autoScroll set.
        if (isCompactArea() || isHomeBottomArea()) {
            if (!"search_result".equals(area.getRecommendArea())) {
                recyclerView.setAdapter(AdapterWrappers.wrap(context, adapter));
                if (isCompactArea() && autoScroll){
                    adjustRecyclerHeight();
                }
            } else {
                recyclerView.setAdapter(adapter);
            }
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    // Once the first item is laid out, sizes the list so that all rows fit.
    private void adjustRecyclerHeight(){

        // The 600 ms delay gives the list time to lay out its first child, whose height is used
        // for every row. If no child exists yet, the height is left as it was.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                View childItemView = recyclerView.getChildAt(0);
                if (childItemView != null){
                    int count = 0;
                    // Grid rows are the product count divided by two and rounded up: 5 products
                    // give 3 rows, 4 give 2.
                    if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
                        if(area.getProducts().size() % 2 == 0){
                            count = area.getProducts().size() / 2;
                        }else{
                            count = area.getProducts().size() / 2 + 1;
                        }
                    }else{
                        count = area.getProducts().size();
                    }

                    int childHeight = childItemView.getHeight();
                    // Linear rows whose layout_custom view is gone get 16dp added. For example, on
                    // a 2x screen with a 200px child and 5 products, the row is 232px and the list
                    // becomes 232 × 5 + 100 = 1260px.
                    if((childItemView.findViewById(R.id.layout_custom).getVisibility() == View.GONE)
                            && !(recyclerView.getLayoutManager() instanceof GridLayoutManager))
                        childHeight += PriceUtils.dpToPx(context, 16);

                    params.height = childHeight * count + PriceUtils.dpToPx(context, 50);
                    recyclerView.setLayoutParams(params);
                }
            }
        }, 600);


    }


    /**
     * These five keys form the compact case. It brings white backgrounds, hidden cards in the
     * adapter and the 1px divider spacing, whatever the card style.
     */
    private boolean isCompactArea() {
        return "order_over".equals(area.getRecommendArea()) ||
                "order_submit".equals(area.getRecommendArea()) ||
                "group_detail".equals(area.getRecommendArea()) ||
                "search_result".equals(area.getRecommendArea()) ||
                "shop_cart".equals(area.getRecommendArea());
    }

    private boolean isHomeBottomArea() {
        return "home_bottom".equals(area.getRecommendArea());
    }

    private void bindHeader() {
        final View headLayout = rootView.findViewById(R.id.head_layout);
        TextView left = (TextView) rootView.findViewById(R.id.left);
        View middleLayout = rootView.findViewById(R.id.middle_layout);
        TextView middle = (TextView) rootView.findViewById(R.id.middle);
        TextView right = (TextView) rootView.findViewById(R.id.right);

        // A config title wins whenever a config exists. Without a config, the alias is used unless
        // it is empty, in which case the default name is used. The more text falls back to the
        // string resource when the config is missing or its text is empty.
        String title = area.getConfig() == null ? TextUtils.isEmpty(area.getAlias()) ? area.getDefaultName() : area.getAlias() : area.getConfig().getTitleName();
        String more = area.getConfig() == null ? context.getString(R.string.product_home_head_more) : area.getConfig().getMoreBtnText();
        right.setText(!TextUtils.isEmpty(more) ? more : context.getString(R.string.product_home_head_more));

        // Card style 2 makes the header 34dp tall with a 4dp top margin. This only happens when
        // the header's layout params support margins.
        if (CardViewUtils.getCardStyle() == 2) {
            if (headLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
                lp.height = PriceUtils.dpToPx(context, 34);
                lp.topMargin = PriceUtils.dpToPx(context, 4);
                headLayout.setLayoutParams(lp);
            }
        }

        if (isCompactArea()) {
            headLayout.setBackgroundResource(R.color.white);
        } else {
            if (CardViewUtils.hasBackgroundColor()) {
                headLayout.setBackgroundColor(CardViewUtils.getBackgroundColor());
            } else {
                headLayout.setBackgroundResource(R.color.transparents);
            }
        }

        // Section types 12 and 14 show a left-aligned title with its own colour and icon, and an
        // arrow on the more button. Type 2 centres the title and keeps the more button. Every
        // other type centres the title and hides the more button, so its click listener cannot be
        // reached.
        switch (HomeSectionMapper.resolveSectionType(area.getRecommendArea())) {
            case 12:
                left.setVisibility(View.VISIBLE);
                middleLayout.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
                left.setText(title);
                left.setTextColor(context.getResources().getColor(R.color.color_product_area_panic));
                left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_snap, 0, 0, 0);
                right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0);
                break;
            case 14:
                left.setVisibility(View.VISIBLE);
                middleLayout.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
                left.setText(title);
                left.setTextColor(context.getResources().getColor(R.color.color_product_area_group));
                left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_spell, 0, 0, 0);
                right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0);
                break;
            case 2:
                left.setVisibility(View.GONE);
                middleLayout.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
                middle.setText(title);
                right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_home_more, 0);
                break;
            default:
                if (left != null)left.setVisibility(View.GONE);
                middleLayout.setVisibility(View.VISIBLE);
                right.setVisibility(View.GONE);
                middle.setText(title);
        }
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ProductsActivity with the resolved title and this area's key.
                Intent intent = new Intent(context, ProductsActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("area_key", area.getRecommendArea());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Returns this so it can be chained before bind.
     */
    public ProductAreaView setAutoScroll(boolean autoScroll){
        this.autoScroll = autoScroll;
        return this;
    }


    /**
     * Uses rootView, which is set in bind, and replaces the background that bindHeader chose.
     */
    public void setHeaderBackground(int res){
        final View headLayout = rootView.findViewById(R.id.head_layout);
        headLayout.setBackgroundResource(res);
    }
    public void bind(View view, ProductArea productArea) {
        // context and dividerPaint are set before the empty check, so they exist even when the
        // area is hidden.
        context = view.getContext();
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.r_color_divider_product));
        rootView = view;
        area = productArea;
        // A null or empty product list hides the whole view and leaves the header and list
        // untouched.
        if (area.getProducts() == null || area.getProducts().isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);

        // bindHeader runs before setupRecyclerView, and both read the area and context assigned
        // above.
        bindHeader();
        setupRecyclerView();
    }
}
