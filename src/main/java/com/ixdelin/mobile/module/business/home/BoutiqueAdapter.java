/*
 * Fills home cards with category icons and names.
 */
package com.ixdelin.mobile.module.business.home;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.reverse.activities.ReserveCategoryDetailActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveFirstCategoryActivity;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

/**
 * 精品分类：多个时横向滑动，只有一个时占满一行
 */
public class BoutiqueAdapter extends HomeCardAdapter<ReserveCategory> {

    public BoutiqueAdapter(boolean horizontal, List<ReserveCategory> categories) {
        // Horizontal mode fits 2.5 cards per screen width; otherwise a single card spans the full
        // width.
        super(horizontal ? 2.5f : 1f, categories);
    }

    @Override
    protected String getImage(ReserveCategory category) {
        return category.getIcon();
    }

    @Override
    protected String getTitle(ReserveCategory category) {
        return category.getName();
    }

    @Override
    protected void open(Context context, ReserveCategory category) {
        // Flag 0 opens the category detail screen and any other flag opens the first-level
        // category screen; both receive the category id as "id" and its name as "title".
        Intent intent = new Intent(context, category.getFlag() == 0 ? ReserveCategoryDetailActivity.class : ReserveFirstCategoryActivity.class);
        intent.putExtra("id", category.getId());
        intent.putExtra("title", category.getName());
        context.startActivity(intent);
    }
}
