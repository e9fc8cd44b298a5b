/*
 * Renders the same mixed MultiplyItem rows as MultiplyItemAdapter, using the item type as the view
 * type for inflation, view lookup and binding, with the product rows sent to a shared
 * ProductItemBinder. It differs in several ways. Child categories sit in a five-column grid with
 * uniform dp spacing and 40px icons. Product images are sized at 100. The banner height is
 * computed whenever a holder is created. A child-category tap goes to a first-category screen, a
 * style-4 category screen or a category link, depending on the row's level and on whether the
 * category has children.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductCategoryStyle4CategoryActivity;
import com.ixdelin.mobile.module.business.activities.ProductFirstCategoryActivity;
import com.ixdelin.mobile.module.business.helpers.BannerCarousel;
import com.ixdelin.mobile.module.business.helpers.ProductItemBinder;
import com.ixdelin.mobile.module.business.helpers.ProductPurchaseHelper;
import com.ixdelin.mobile.module.common.models.MultiplyItem;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.common.widget.Indicator;

import java.util.List;

// View types: 0 banner, 1 child categories, 2 product, 3/4 category header,
// 5/6 footer, 7 gap.
public class Style4MultiplyItemAdapter extends RecyclerView.Adapter {

    private List<MultiplyItem> items;
    /**
     * Used only for child-category icon URLs; product rows get the fixed size 100 in
     * createMultiplyHolder.
     */
    private int imageSize = 40;

    private Context context;
    private ProductItemBinder productHelper;

    public Style4MultiplyItemAdapter(Context context, List<MultiplyItem> items) {
        this.context = context;
        this.items = items;
        // One binder serves every product row, so the image size set on it below applies to all of
        // them.
        productHelper = new ProductItemBinder(this.context, this, ProductPurchaseHelper.shouldShowFastCart(this.context, 2));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Style4MultiplyViewHolder createMultiplyHolder(ViewGroup parent, int viewType) {
        View rootView;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                rootView = layoutInflater.inflate(R.layout.mbusiness_item_prodcut_category_banner, parent, false);
                break;
            case 1:
                rootView = layoutInflater.inflate(R.layout.mbusiness_item_style4_category_view, parent, false);
                break;
            case 2:
                rootView = layoutInflater.inflate(R.layout.mbusiness_item_product_small_one_for_type, parent, false);
                // Configures the shared binder each time a product holder is created.
                productHelper.setImageSize(100);
                break;
            case 3:
            case 4:
                rootView = layoutInflater.inflate(R.layout.mbusiness_item_product_style4_category_header, parent, false);
                break;
            case 5:
            case 6:
                rootView = layoutInflater.inflate(R.layout.mcommon_recyclerview_footer, parent, false);
                break;
            case 7:
                rootView = layoutInflater.inflate(R.layout.mcommon_view_gap, parent, false);
                break;
            default:
                rootView = null;
        }
        return new Style4MultiplyViewHolder(rootView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMultiplyHolder((Style4MultiplyViewHolder) holder, position);
    }

    public void bindMultiplyHolder(Style4MultiplyViewHolder holder, int position) {
        MultiplyItem item = items.get(position);
        switch (item.getItemType()) {
            case 0:
                List<NewBanner> banners = item.getBannerList();
                BannerCarousel bannerCarousel = (BannerCarousel) holder.headViewPager.getTag();
                bannerCarousel.setBanners(banners);
                break;
            case 1:
                List<SecondCategory> childCategories = item.getChildren();
                // The level reaches the child adapter only in the else branch. An adapter created
                // in the null branch keeps its default level of 0.
                int itemTypeLevel = item.getItemTypeLevel();
                RecyclerView.Adapter childCategoryAdapter = holder.recyclerView.getAdapter();
                // The holder constructor already sets an empty Style4ChildCategoryAdapter, so
                // normally the else branch runs and swaps in this row's categories and level.
                if (childCategoryAdapter == null) {
                    childCategoryAdapter = new Style4ChildCategoryAdapter(context, childCategories);
                    holder.recyclerView.setAdapter(childCategoryAdapter);
                } else {
                    ((Style4ChildCategoryAdapter) childCategoryAdapter).setCategories(childCategories, itemTypeLevel);
                }
                break;
            case 2:
                Product product = item.getProduct();
                productHelper.bindProduct(holder, product, position);
                break;
            case 4:
                SecondCategory businessSecondCategoryThree = item.getSecondCategory();
                holder.headName.setText(businessSecondCategoryThree.getName());
                // "More" is shown only when the product count is over three: 4 shows it, 3 hides
                // it. GONE is set explicitly because a recycled holder may still show "more" from
                // an earlier row.
                if (businessSecondCategoryThree.getProdCount() > 3) {
                    holder.headMore.setVisibility(View.VISIBLE);
                    return;
                }
                holder.headMore.setVisibility(View.GONE);
                break;
            case 3:
                SecondCategory businessSecondCategory = item.getSecondCategory();
                holder.headName.setText(businessSecondCategory.getName());
                holder.headMore.setVisibility(View.GONE);
                break;
            case 6:
            case 5:
                // Both footer types show the same end-of-list text.
                holder.loadMoreFooter.setText(R.string.all_already_reach_bottom);
                break;
        }


    }

    @Override
    public int getItemViewType(int position) {
        // The returned type must be one of the values createMultiplyHolder handles.
        return items.get(position).getItemType();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMultiplyHolder(parent, viewType);
    }

    /**
     * Extends ProductViewHolder so that product rows can go straight to bindProduct. Only the
     * fields for the holder's own view type are set.
     */
    class Style4MultiplyViewHolder extends ProductItemBinder.ProductViewHolder {
        public ViewPager headViewPager;
        public Indicator headIndicator;

        public TextView headName;
        public View itemView3;
        public TextView headMore;

        public RecyclerView recyclerView;
        public TextView loadMoreFooter;


        public Style4MultiplyViewHolder(View itemView, int viewType) {
            super(itemView);
            itemView3 = itemView;
            switch (viewType) {
                case 0:
                    headViewPager = itemView.findViewById(R.id.head_view_pager);
                    headIndicator = itemView.findViewById(R.id.head_indicator_layout);
                    // The cast assumes the ViewPager's parent in the banner layout is a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headViewPager.getLayoutParams();
                    // 45% of the screen width minus 26dp, recomputed for each new banner holder.
                    // For example, with a 1080px screen and dpToPx returning 78, the result is
                    // (1080 - 78) * 0.45 = 450.9, which the cast truncates to 450.
                    layoutParams.height = (int) ((PriceUtils.getScreenWidth(context) - PriceUtils.dpToPx(context, 26)) * 0.45f);
                    headViewPager.setLayoutParams(layoutParams);
                    // The carousel is stored in the tag so that bindMultiplyHolder can pass it the
                    // banners on each bind.
                    BannerCarousel bannerCarousel = new BannerCarousel(context, headViewPager, headIndicator);
                    headViewPager.setTag(bannerCarousel);
                    break;
                case 1:
                    recyclerView = itemView.findViewById(R.id.recycler_view);
                    // The grid does not take part in nested scrolling, so scrolling is left to the
                    // outer list.
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false));
                    int spacing = PriceUtils.dpToPx(context, 8);
                    // Every cell gets spacing on both sides. Neighbouring cells are therefore
                    // separated by 2 * spacing (16dp), and the outer edges get one spacing (8dp).
                    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            outRect.left = outRect.right = spacing;
                            outRect.top = 0;
                            outRect.bottom = 0;
                        }
                    };
                    recyclerView.addItemDecoration(itemDecoration);
                    // Starts with a null list, which reads as zero rows, until a bind supplies
                    // data.
                    Style4ChildCategoryAdapter adapter = new Style4ChildCategoryAdapter(context, null);
                    recyclerView.setAdapter(adapter);
                    break;
                case 4:
                case 3:
                    headName = itemView.findViewById(R.id.head_name);
                    headMore = itemView.findViewById(R.id.head_more);
                    headMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is read at click time, so a recycled header opens its
                            // current category.
                            MultiplyItem item = items.get(getAdapterPosition());
                            // Header links use the product category path with the category id.
                            // Child taps without children use the platform category path instead.
                            String link = "https://".concat("www.shop.example").concat("/product/category/").concat(String.valueOf(item.getSecondCategory().getId()));
                            UrlRouter2.handleUrl(context, link);
                        }
                    });
                    break;
                case 5:
                case 6:
                    loadMoreFooter = itemView.findViewById(R.id.load_more_footer);
                    break;
            }
        }
    }

    public class Style4ChildCategoryAdapter extends RecyclerView.Adapter {

        private List<SecondCategory> categories;
        private Context context;
        /**
         * Set only through setCategories; until then it is 0, which sends taps to the non-level-1
         * branch.
         */
        private int itemTypeLevel;

        public Style4ChildCategoryAdapter(Context context, List<SecondCategory> categories) {
            this.categories = categories;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChildHolder(parent, viewType);
        }

        public Style4ChildCategoryHolder createChildHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_third_category_child_view, parent, false);
            return new Style4ChildCategoryHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChildHolder((Style4ChildCategoryHolder) holder, position);
        }

        public void bindChildHolder(Style4ChildCategoryHolder holder, int position) {
            SecondCategory category = categories.get(position);
            // Requests the icon scaled to the outer imageSize (40 by 40), center-cropped, with
            // def_item shown while it loads.
            ImageLoader.with(context)
                    .load(ImageUrlUtils.buildScaledImageUrl(context, category.getIcon(), imageSize, imageSize))
                    .centerCrop(true)
                    .placeholder(R.drawable.def_item)
                    .into(holder.icon);
            holder.name.setText(category.getName());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return categories == null ? 0 : categories.size();
        }

        public void setCategories(List<SecondCategory> categories, int itemTypeLevel) {
            this.categories = categories;
            this.itemTypeLevel = itemTypeLevel;
            // A full refresh is needed because both the list and the level used by click handling
            // may have changed.
            notifyDataSetChanged();
        }

        public class Style4ChildCategoryHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;

            public Style4ChildCategoryHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.category_icon);
                name = itemView.findViewById(R.id.category_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category is read at click time from the current list and the
                        // holder's adapter position.
                        SecondCategory category = categories.get(getAdapterPosition());
                        // Rows at level 1 always open the first-category screen, whether or not
                        // the category has children.
                        if (itemTypeLevel == 1) {
                            ProductFirstCategoryActivity.start(context, category.getId(), category.getName());
                        } else {
                            // The style-4 category screen opens only when the child count is
                            // positive and the children list is non-null and non-empty. For
                            // example, a count of 2 with a null list falls through to the category
                            // link.
                            if (category.getChildrenCount() > 0 && category.getChildren() != null && category.getChildren().size() > 0) {
                                ProductCategoryStyle4CategoryActivity.start(context, category.getId(), category.getName());
                            } else {
                                String link = "https://".concat("www.shop.example").concat("/mall/platform/category/").concat(String.valueOf(category.getId()));
                                UrlRouter2.handleUrl(context, link);
                            }
                        }
                    }
                });
            }
        }
    }
}
