/*
 * Shows a two-level category list, with product types as groups and their secondary categories as
 * children, and keeps one selection across both levels. The base-class hooks a(...) and d(...) are
 * overridden to hand off to the public create and bind methods. Those methods inflate the two row
 * layouts and pass each model to its holder's bind. A click on a leaf row clears every selection
 * flag in the shared category list, marks the clicked model, calls g() and reports its id and name
 * to the optional listener. Group rows that own secondary categories show an arrow instead, which
 * is turned in b and c.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.util.List;

/**
 * The same list reference goes to the base constructor and into categories, so selection flags set
 * here live on the models the base class holds.
 */
public class CategoryAdapter2 extends com.a.a.b_2 {

    private Context context;
    private LayoutInflater inflater;
    private List<ProductType> categories;
    private OnCategorySelectListener listener;

    /**
     * The context is kept for color lookups in the holders, and the inflater is built once here
     * and reused for every row.
     */
    public CategoryAdapter2(Context context, List<ProductType> categories) {
        super(categories);
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Resets the flag on every product type and every secondary category, skipping the inner loop
     * when getSecondary() is null. Running this before marking a clicked item leaves only the
     * clicked item selected across both levels.
     */
    private void clearSelection() {
        for (ProductType productType : categories) {
            productType.setSelected(false);
            if (productType.getSecondary() == null) {
                continue;
            }
            for (SecondCategory secondCategory : productType.getSecondary()) {
                secondCategory.setSelected(false);
            }
        }
    }

    @Override
    public com.a.a.c a(ViewGroup parent, int viewType) {
        return createFirstCategoryViewHolder(parent, viewType);
    }

    /**
     * The casts rely on group holders coming from the a(ViewGroup, int) override above and on
     * group items being ProductType; any other type throws ClassCastException.
     */
    @Override
    public void a(com.a.a.c parentCompatItemExpandableViewHolder, int indexPosition, com.a.a.a.b_2 groupItem) {
        bindFirstCategory((FirstCategoryViewHolder) parentCompatItemExpandableViewHolder, indexPosition, (ProductType) groupItem);
    }

    @Override
    public com.a.a.a_2 d(ViewGroup parent, int viewType) {
        return createSecondCategoryViewHolder(parent, viewType);
    }

    /**
     * The same holds for children: holders come from d(...) and items must be SecondCategory.
     */
    @Override
    public void a(com.a.a.a_2 compatItemExpandableViewHolder, int groupIndexPosition, int indexPosition, Object childItem) {
        bindSecondCategory((SecondCategoryViewHolder) compatItemExpandableViewHolder, groupIndexPosition, indexPosition, (SecondCategory) childItem);
    }

    public FirstCategoryViewHolder createFirstCategoryViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.mbusiness_item_head_first_category, parent, false);
        return new FirstCategoryViewHolder(itemView);
    }

    public void bindFirstCategory(FirstCategoryViewHolder holder, int groupIndexPosition, ProductType productType) {
        holder.bind(productType);
    }

    public SecondCategoryViewHolder createSecondCategoryViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.mbusiness_item_head_second_category, parent, false);
        return new SecondCategoryViewHolder(itemView);
    }

    public void bindSecondCategory(SecondCategoryViewHolder holder, int groupIndexPosition, int indexPosition, SecondCategory secondCategory) {
        holder.bind(secondCategory);
    }

    public void setOnCategorySelectListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    public class FirstCategoryViewHolder extends com.a.a.c {
        private View itemView;
        private TextView nameView;
        private TextView selectedView;
        private final ImageView arrowView;

        public FirstCategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.first_category_name);
            selectedView = (TextView) itemView.findViewById(R.id.first_category_yes);
            arrowView = (ImageView) itemView.findViewById(R.id.first_category_arrow);
        }

        /**
         * A type with a non-empty secondary list acts as a header: the arrow shows, the check mark
         * hides and no click listener is set. A type with a null or empty list acts as a leaf: it
         * gets the highlight color and check mark when selected, and it selects itself on click.
         * The color is reset to normal first because holders are reused.
         */
        public void bind(final ProductType productType) {
            nameView.setText(productType.getName());
            nameView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            if (productType.getSecondary() != null && !productType.getSecondary().isEmpty()) {
                arrowView.setVisibility(View.VISIBLE);
                selectedView.setVisibility(View.GONE);
            } else {
                arrowView.setVisibility(View.GONE);
                if (productType.isSelected()) {
                    selectedView.setVisibility(View.VISIBLE);
                    nameView.setTextColor(context.getResources().getColor(R.color.text_color_control));
                } else {
                    selectedView.setVisibility(View.GONE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order is to clear all flags, set this one, call g(), then pass this
                        // type's id and name to the listener if one is registered.
                        clearSelection();
                        productType.setSelected(true);
                        g();
                        if (listener != null) {
                            listener.onSelected(productType.getId(), productType.getName());
                        }
                    }
                });
            }
        }

        /**
         * Sets the arrow's angle with no animation: 180 degrees when isExpand is true, 0
         * otherwise. setRotation exists only from API 11, hence the version check.
         */
        @SuppressLint("NewApi")
        @Override
        public void b(boolean isExpand) {
            super.b(isExpand);
            if (Build.VERSION.SDK_INT >= 11) {
                if (isExpand) {
                    arrowView.setRotation(180);
                } else {
                    arrowView.setRotation(0);
                }
            }
        }

        /**
         * Animates the arrow from 180 degrees when expanding, or from -180 when collapsing, back
         * to 0 over 200 ms. The pivot is the arrow's own center (0.5f of its size), and
         * setFillAfter keeps the last frame.
         */
        @Override
        public void c(boolean isExpand) {
            super.c(isExpand);
            if (Build.VERSION.SDK_INT >= 11) {
                RotateAnimation ani;
                if (isExpand) {
                    ani = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    ani = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                }
                ani.setDuration(200);
                ani.setFillAfter(true);
                arrowView.startAnimation(ani);
            }
        }

    }

    public class SecondCategoryViewHolder extends com.a.a.a_2 {
        private View itemView;
        private TextView nameView;
        private TextView selectedView;

        public SecondCategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.second_category_name);
            selectedView = (TextView) itemView.findViewById(R.id.second_category_yes);
        }

        /**
         * Second-level rows always act as leaves. Each bind resets the color and shows the check
         * mark and highlight only when selected. It also sets a click listener that clears all
         * selections, selects this category, calls g() and reports its id and name.
         */
        public void bind(final SecondCategory secondCategory) {
            nameView.setText(secondCategory.getName());
            nameView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            if (secondCategory.isSelected()) {
                selectedView.setVisibility(View.VISIBLE);
                nameView.setTextColor(context.getResources().getColor(R.color.text_color_control));
            } else {
                selectedView.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection();
                    secondCategory.setSelected(true);
                    g();
                    if (listener != null) {
                        listener.onSelected(secondCategory.getId(), secondCategory.getName());
                    }
                }
            });
        }
    }

    public interface OnCategorySelectListener {
        void onSelected(int id, String name);
    }
}
