/*
 * Binds Cms entries to RecyclerView rows with the same layouts, click handling and field display
 * as the ListView adapter, plus an optional extra view held in footerView. When that view is set
 * it takes adapter position 0 with view type 1 and every entry moves down one position, so
 * getItemViewType and bindItemHolder subtract one before indexing cmsList. onCreateViewHolder and
 * onBindViewHolder pass straight through to createItemHolder and bindItemHolder, and all view
 * types share one holder class.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.access.ArticleAccessHelper;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.TimeFormatter;
import com.ixdelin.mobile.module.common.util.CardViewUtils;

import java.util.ArrayList;

public class CmsRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Cms> cmsList;
    /**
     * When non-null, shown as the row at position 0 and counted as one extra item.
     */
    private View footerView;

    static class ItemRecyclerHolder extends RecyclerView.ViewHolder{
        /**
         * This field hides the inherited itemView. It is set only for article rows and stays null
         * for view type 1.
         */
        View itemView;
        ImageView cover;
        TextView title;
        TextView likeCount;
        TextView commentCount;
        TextView payTag;
        TextView timeText;
        TextView topTag;
        View integralLayout;
        TextView realIntegral;
        TextView originalIntegral;
        ImageView image1;
        ImageView image2;

        public ItemRecyclerHolder(View view, int viewType) {
            super(view);

            // The footer row has none of the article child views, so the lookups are skipped and
            // every field stays null.
            if (viewType == 1){
                return;
            }

            itemView = view;
            cover = (ImageView) view.findViewById(R.id.cms_image);
            title = (TextView) view.findViewById(R.id.cms_title);
            likeCount = (TextView) view.findViewById(R.id.cms_like);
            commentCount = (TextView) view.findViewById(R.id.cms_comment);
            payTag = (TextView) view.findViewById(R.id.cms_pay_befor);
            timeText = (TextView) view.findViewById(R.id.cms_time);
            topTag = (TextView) view.findViewById(R.id.cms_top);
            integralLayout = view.findViewById(R.id.cms_integral_layout);
            realIntegral = (TextView) view.findViewById(R.id.cms_real_integral);
            originalIntegral = (TextView) view.findViewById(R.id.cms_original_integral);

            // Only the three-image layout has the two extra thumbnails.
            if (viewType == 2){
                image1 = (ImageView)view.findViewById(R.id.cms_image1);
                image2 = (ImageView)view.findViewById(R.id.cms_image2);
            }
        }
    }

    public CmsRecyclerAdapter(Context context, ArrayList<Cms> cmsList) {
        this.context = context;
        this.cmsList = cmsList;
    }

    @Override
    public int getItemCount() {
        // Example: five entries plus a footer give six items.
        return (cmsList == null ? 0 : cmsList.size()) + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView != null && position == 0){
            return 1;
        }
        // Example: with a footer set, adapter position 3 reads cmsList index 2.
        position -= (footerView == null ? 0 : 1);
        boolean hasImages = cmsList.get(position).getImages() != null && cmsList.get(position).getImages().size() > 0;
        // Unlike the ListView adapter, types 2 and 3 get their own layouts only when images exist.
        // Without images they fall through the image-count checks and end at 5.
        if (hasImages && cmsList.get(position).getType() == 2) {
            return 3;
        } else if (hasImages && cmsList.get(position).getType() == 3) {
            return 4;
        } else if (cmsList.get(position).getImages() != null && cmsList.get(position).getImages().size() >= 3) {
            return 2;
        } else if (cmsList.get(position).getImages() != null && cmsList.get(position).getImages().size() > 0) {
            return 0;
        } else {
            return 5;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ItemRecyclerHolder) holder, position);
    }

    public void setFooterView(View view){
        this.footerView = view;
        // Reports the insert at position 0, which is where getItemViewType places the footer.
        notifyItemInserted(0);
    }

    public void bindItemHolder(ItemRecyclerHolder itemHolder, int position){

        int viewType = getItemViewType(position);
        // The footer is left as supplied; its holder has no fields to bind.
        if (viewType == 1){
            return;
        }
        position -= (footerView == null ? 0 : 1);

        final Cms cms = cmsList.get(position);
        // Uses the holder's own itemView field, which the constructor sets for article rows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cms.getCmsSecondary() == null){
                    //文章
                    ArticleAccessHelper articleAccessHelper = new ArticleAccessHelper((Activity)context);
                    articleAccessHelper.checkAndOpen(cms);
                    articleAccessHelper.setPayCallback(new ArticleAccessHelper.PayCallback() {
                        @Override
                        public void onPaid() {
                            notifyDataSetChanged();
                        }
                    });

                } else {
                    //二级分类
                    Intent intent = new Intent(context, CmsTypeActivity.class);
                    // Entries with a secondary category open CmsTypeActivity and pass its name,
                    // its object id and an is_secondary flag.
                    intent.putExtra("title", cms.getCmsSecondary().getName());
                    intent.putExtra("id", cms.getCmsSecondary().getObjectId());
                    intent.putExtra("is_secondary", true);
                    context.startActivity(intent);
                }
            }
        });

        switch (viewType){
            case 3:
            case 4:
                // Here types 3 and 4 are chosen only when there is at least one image, so index 0
                // exists without a check.
                ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(0), -1, 150)).useCache(true).placeholder(R.drawable.def_item).into(itemHolder.cover);
                break;
            case 2:
                ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(2), 96, 60)).useCache(true).placeholder(R.drawable.def_item).into(itemHolder.cover);
                ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(0), 96, 60)).useCache(true).placeholder(R.drawable.def_item).into(itemHolder.image1);
                ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(1), 96, 60)).useCache(true).placeholder(R.drawable.def_item).into(itemHolder.image2);
                break;
            case 0:
                ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(0), 96, 60)).useCache(true).placeholder(R.drawable.def_item).into(itemHolder.cover);
                break;
            default:
                break;
        }

        itemHolder.title.setText(cms.getTitle());
        itemHolder.likeCount.setText(String.valueOf(cms.getClickNumber()));
        itemHolder.commentCount.setVisibility(View.VISIBLE);
        boolean isSupportComment = cms.isSupportComment();
        long commentCount = cms.getReplyEnableCount();
        long now = System.currentTimeMillis();
        // Shows the count when comments are supported or any exist, and hides it otherwise;
        // visibility was reset just above for recycled holders.
        if (isSupportComment || commentCount > 0){
            itemHolder.commentCount.setText(String.valueOf(commentCount));
        } else {
            itemHolder.commentCount.setVisibility(View.GONE);
        }
        itemHolder.timeText.setText(TimeFormatter.formatTimeAgo(context, now, cms.getBegin()));
        if (cms.isTop()){
            itemHolder.topTag.setVisibility(View.VISIBLE);
        } else {
            itemHolder.topTag.setVisibility(View.GONE);
        }

        boolean isPay = cms.getIsPay();
        boolean isPay2 = cms.getPay();
        if (isPay2 || !isPay){
            itemHolder.payTag.setVisibility(View.GONE);
        } else {
            long xIntegral = cms.getXIntegral();
            long yIntegral = cms.getYIntegral();
            itemHolder.payTag.setVisibility(View.VISIBLE);
            if (xIntegral > 0){
                itemHolder.payTag.setText(R.string.cms_purchase_tag);
                itemHolder.integralLayout.setVisibility(View.VISIBLE);
                itemHolder.realIntegral.setText(String.format(context.getString(R.string.cms_item_pay_integral), xIntegral));
                if (yIntegral > 0){
                    itemHolder.originalIntegral.setVisibility(View.VISIBLE);
                    itemHolder.originalIntegral.setText(String.format(context.getString(R.string.cms_item_pay_integral), yIntegral));
                    itemHolder.originalIntegral.setPaintFlags(itemHolder.originalIntegral.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    itemHolder.originalIntegral.setVisibility(View.GONE);
                }
                // Returns early so the integralLayout hide below does not undo the visible price.
                return;
            } else {
                itemHolder.payTag.setText(R.string.cms_pay_free);
            }
        }

        // Hides an integral layout that a recycled holder left visible from an earlier entry.
        itemHolder.integralLayout.setVisibility(View.GONE);
    }

    public ItemRecyclerHolder createItemHolder(ViewGroup parent, int viewType){

        View view;
        switch (viewType){
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_more_pic, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_pic_type, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_video_type, parent, false);
                break;
            case 1:
                // The footer view is used as it is instead of being inflated, and it also gets the
                // card style applied below.
                view = footerView;
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_no_pic, parent, false);
                break;
        }
        CardViewUtils.applyCardStyle(view);
        return new ItemRecyclerHolder(view, viewType);
    }
}
