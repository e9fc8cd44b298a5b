/*
 * Shows second-level categories as icon and name items in a RecyclerView. Tapping one asks
 * ReserveApi for that category. It then opens ReserveCategoryDetailActivity when the returned flag
 * is 0, or ReserveFirstCategoryActivity otherwise, passing the id and name. A shared requesting
 * flag lets only one lookup run at a time across all items.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.activities.ReserveCategoryDetailActivity;
import com.ixdelin.mobile.module.reverse.activities.ReserveFirstCategoryActivity;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

public class SecondCategoryAdapter2 extends RecyclerView.Adapter {

    /**
     * Used as both width and height when building each icon URL.
     */
    private int iconSize = 75;
    private List<ReserveCategory> categories;
    private Context context;

    public SecondCategoryAdapter2(Context context, List<ReserveCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Set while a category lookup is in flight. Cleared after the activity starts or when the
     * lookup fails.
     */
    private boolean requesting;

    private void openCategory(String categoryId) {
        // Taps during a pending lookup are ignored rather than queued, so repeated taps start at
        // most one screen.
        if (requesting) {
            return;
        }

        requesting = true;
        ReserveApi.getInstance().getCategory(categoryId, new ApiCallbacks.ResultCallback<ReserveCategory>() {
            @Override
            public void onSuccess(final ReserveCategory category) {
                // The start is posted through a Handler made on the callback's thread, which
                // therefore must have a Looper.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        // The returned category decides the screen: flag 0 opens the detail
                        // screen, any other value the first-category screen.
                        if (category.getFlag() == 0) {
                            intent = new Intent(context, ReserveCategoryDetailActivity.class);
                        } else {
                            intent = new Intent(context, ReserveFirstCategoryActivity.class);
                        }

                        intent.putExtra("id", category.getId());
                        intent.putExtra("title", category.getName());
                        context.startActivity(intent);
                        // Reset only after startActivity, so further taps stay blocked until the
                        // launch is posted and runs.
                        requesting = false;
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // On failure nothing opens, and the flag is cleared so a later tap can retry.
                requesting = false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty. bindItem still reads the list directly.
        return categories == null ? 0 : categories.size();
    }

    public SecondCategoryAdapter2.SecondCategoryViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.mreserve_item_second_category, parent, false);
        return new SecondCategoryAdapter2.SecondCategoryViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns this holder type.
        SecondCategoryAdapter2.SecondCategoryViewHolder mCategoryViewHolder = (SecondCategoryAdapter2.SecondCategoryViewHolder) holder;
        bindItem(mCategoryViewHolder, position);
    }

    public void bindItem(SecondCategoryAdapter2.SecondCategoryViewHolder holder, int position) {
        final ReserveCategory category = categories.get(position);
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, category.getIcon(), iconSize, iconSize)).centerCrop(true).placeholder(R.mipmap.def_item).into(holder.icon);
        holder.title.setText(category.getName());
        // The listener is replaced on every bind, so a recycled item opens the category it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(category.getId());
            }
        });
    }

    class SecondCategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public SecondCategoryViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.category_icon);
            title = (TextView) itemView.findViewById(R.id.category_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
