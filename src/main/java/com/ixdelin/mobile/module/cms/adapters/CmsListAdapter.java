/*
 * Binds a list of Cms entries to ListView rows, choosing one of six row layouts for each entry
 * from its secondary category, its type and its image count. getItemViewType picks the layout, and
 * getView inflates or recycles a row for it, caching the child views it looks up in a holder
 * stored on the row under a tag key for that layout. Article rows show title, click count,
 * comments, age, pinned state and pay state, while secondary category rows show only a title.
 * Tapping an article row passes the entry to ArticleAccessHelper and rebinds the list once that
 * helper reports payment.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.access.ArticleAccessHelper;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.models.CmsSecondary;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.TimeFormatter;
import com.ixdelin.mobile.module.common.util.CardViewUtils;

import java.util.ArrayList;

public class CmsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * When null, getCount reports zero rows. The list is held as passed in, so changes to it
     * appear after notifyDataSetChanged.
     */
    private ArrayList<Cms> cmsList;

    /**
     * Child views of an article row; image1 and image2 are looked up only for the three-image
     * layout and stay null in the other layouts.
     */
    static class ItemViewHolder {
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
    }

    /**
     * Child views of a secondary category title row, stored with the plain setTag instead of a
     * keyed tag.
     */
    static class SecondaryViewHolder {
        ImageView icon;
        TextView title;
    }

    public CmsListAdapter(Context context, ArrayList<Cms> cmsList) {
        this.context = context;
        this.cmsList = cmsList;
    }

    @Override
    public int getCount() {
        return cmsList == null ? 0 : cmsList.size();
    }

    @Override
    public Object getItem(int position) {
        return cmsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The checks run in order and the first match wins. A secondary category gives 1 before type
     * is read, type 2 gives 3 and type 3 gives 4 whatever the images, then three or more images
     * give 2, one or two give 0, and none or a null list give 5. For example, a type 1 entry with
     * four images gets 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (cmsList.get(position).getCmsSecondary() != null) {
            return 1;
        } else if (cmsList.get(position).getType() == 2) {
            return 3;
        } else if (cmsList.get(position).getType() == 3) {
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
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 through 5, so the ListView keeps a
        // separate recycle pool for each layout.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        View view;
        ItemViewHolder itemViewHolder = null;
        SecondaryViewHolder secondaryViewHolder = null;

        int viewType = getItemViewType(position);

        // Every view type except 1 is an article row that uses ItemViewHolder.
        if (viewType != 1){
            if (convertView == null){
                itemViewHolder = new ItemViewHolder();

                switch (viewType){
                    case 0:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, parent, false);
                        break;
                    case 2:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_more_pic, parent, false);
                        itemViewHolder.image1 = (ImageView)view.findViewById(R.id.cms_image1);
                        itemViewHolder.image2 = (ImageView)view.findViewById(R.id.cms_image2);
                        break;
                    case 3:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_pic_type, parent, false);
                        break;
                    case 4:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_video_type, parent, false);
                        break;
                    default:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_no_pic, parent, false);
                        break;
                }
                // Applied once when the row is inflated; a recycled row keeps the card style it
                // got then.
                CardViewUtils.applyCardStyle(view);

                itemViewHolder.cover = (ImageView) view.findViewById(R.id.cms_image);
                itemViewHolder.title = (TextView) view.findViewById(R.id.cms_title);
                itemViewHolder.likeCount = (TextView) view.findViewById(R.id.cms_like);
                itemViewHolder.commentCount = (TextView) view.findViewById(R.id.cms_comment);
                itemViewHolder.payTag = (TextView) view.findViewById(R.id.cms_pay_befor);
                itemViewHolder.timeText = (TextView) view.findViewById(R.id.cms_time);
                itemViewHolder.topTag = (TextView) view.findViewById(R.id.cms_top);
                itemViewHolder.integralLayout = view.findViewById(R.id.cms_integral_layout);
                itemViewHolder.realIntegral = (TextView) view.findViewById(R.id.cms_real_integral);
                itemViewHolder.originalIntegral = (TextView) view.findViewById(R.id.cms_original_integral);

                // Each layout stores its holder under its own resource id key. The recycle branch
                // below must choose the same key for the same view type, or getTag returns null.
                int tag;
                switch (viewType){
                    case 0:
                        tag = R.id.cms_item;
                        break;
                    case 2:
                        tag = R.id.cms_item_more_pic;
                        break;
                    case 3:
                        tag = R.id.cms_item_pic_type;
                        break;
                    case 4:
                        tag = R.id.cms_item_video_type;
                        break;
                    default:
                        tag = R.id.cms_item_no_pic;
                        break;
                }
                view.setTag(tag, itemViewHolder);

            } else {
                int tag;
                switch (viewType){
                    case 0:
                        tag = R.id.cms_item;
                        break;
                    case 2:
                        tag = R.id.cms_item_more_pic;
                        break;
                    case 3:
                        tag = R.id.cms_item_pic_type;
                        break;
                    case 4:
                        tag = R.id.cms_item_video_type;
                        break;
                    default:
                        tag = R.id.cms_item_no_pic;
                        break;
                }
                // The ListView only passes back a row of the same view type, so this key matches
                // the one used when the row was inflated.
                itemViewHolder = (ItemViewHolder) convertView.getTag(tag);
                view = convertView;
            }

            final Cms cms = cmsList.get(position);
            // The listener is replaced on every bind so it captures the entry now shown, not the
            // entry the recycled row held before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cms.getCmsSecondary() == null){
                        //文章
                        ArticleAccessHelper articleAccessHelper = new ArticleAccessHelper((Activity)context);
                        // The helper is built from context cast to Activity, so the adapter must
                        // be given an Activity context or a tap throws ClassCastException.
                        articleAccessHelper.checkAndOpen(cms);
                        // onPaid rebinds all rows, so the paid entry's pay tag and integral
                        // display are redrawn.
                        articleAccessHelper.setPayCallback(new ArticleAccessHelper.PayCallback() {
                            @Override
                            public void onPaid() {
                                notifyDataSetChanged();
                            }
                        });

                    } else {
                        //二级分类
                        Intent intent = new Intent(context, CmsTypeActivity.class);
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
                    // Types 3 and 4 are chosen by type alone and may have no images, so the cover
                    // falls back to the def_item drawable.
                    if (cms.getImages() != null && cms.getImages().size() > 0) {
                        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(0), -1, 150)).useCache(true).placeholder(R.drawable.def_item).into(itemViewHolder.cover);
                    } else {
                        itemViewHolder.cover.setImageResource(R.drawable.def_item);
                    }
                    break;
                case 2:
                    // View type 2 means at least three images, so indices 0 to 2 exist; the third
                    // image goes to the main cover and the first two go to the extra thumbnails.
                    ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(2), 96, 60)).useCache(true).placeholder(R.drawable.def_item).into(itemViewHolder.cover);
                    ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(0), 96, 60)).useCache(true).placeholder(R.drawable.def_item).into(itemViewHolder.image1);
                    ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(1), 96, 60)).useCache(true).placeholder(R.drawable.def_item).into(itemViewHolder.image2);
                    break;
                case 0:
                    // View type 0 means at least one image, so index 0 exists.
                    ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(0), 96, 60)).useCache(true).placeholder(R.drawable.def_item).into(itemViewHolder.cover);
                    break;
                default:
                    break;
            }

            itemViewHolder.title.setText(cms.getTitle());
            itemViewHolder.likeCount.setText(String.valueOf(cms.getClickNumber()));
            // Visibility is reset first because a recycled row may still have the comment count
            // hidden from an earlier entry.
            itemViewHolder.commentCount.setVisibility(View.VISIBLE);
            boolean isSupportComment = cms.isSupportComment();
            long commentCount = cms.getReplyEnableCount();
            long now = System.currentTimeMillis();
            // The count shows when comments are supported, or when any exist even though support
            // is off; otherwise it is hidden.
            if (isSupportComment || commentCount > 0){
                itemViewHolder.commentCount.setText(String.valueOf(commentCount));
            } else {
                itemViewHolder.commentCount.setVisibility(View.GONE);
            }
            itemViewHolder.timeText.setText(TimeFormatter.formatTimeAgo(context, now, cms.getBegin()));
            // Both branches set visibility so a recycled row never keeps another entry's pinned
            // tag.
            if (cms.isTop()){
                itemViewHolder.topTag.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.topTag.setVisibility(View.GONE);
            }

            boolean isPay = cms.getIsPay();
            boolean isPay2 = cms.getPay();
            // The pay tag is hidden when getPay() is true or getIsPay() is false; only getIsPay()
            // true with getPay() false shows it.
            if (isPay2 || !isPay){
                itemViewHolder.payTag.setVisibility(View.GONE);
            } else {
                long xIntegral = cms.getXIntegral();
                long yIntegral = cms.getYIntegral();
                itemViewHolder.payTag.setVisibility(View.VISIBLE);
                // Example: xIntegral 50 and yIntegral 80 show the purchase tag, 50 formatted as
                // the price and 80 struck through; with yIntegral 0 only 50 shows.
                if (xIntegral > 0){
                    itemViewHolder.payTag.setText(R.string.cms_purchase_tag);
                    itemViewHolder.integralLayout.setVisibility(View.VISIBLE);
                    itemViewHolder.realIntegral.setText(String.format(context.getString(R.string.cms_item_pay_integral), xIntegral));
                    if (yIntegral > 0){
                        itemViewHolder.originalIntegral.setVisibility(View.VISIBLE);
                        itemViewHolder.originalIntegral.setText(String.format(context.getString(R.string.cms_item_pay_integral), yIntegral));
                        itemViewHolder.originalIntegral.setPaintFlags(itemViewHolder.originalIntegral.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        itemViewHolder.originalIntegral.setVisibility(View.GONE);
                    }
                    // Returns early so the shared hide of integralLayout below does not undo the
                    // layout just made visible.
                    return view;
                } else {
                    // With an integral price of zero or less the entry is tagged free, and the
                    // code falls through to hide the integral layout.
                    itemViewHolder.payTag.setText(R.string.cms_pay_free);
                }
            }

            // Reached by every row without a positive integral price, and hides an integral layout
            // that a recycled row may still show.
            itemViewHolder.integralLayout.setVisibility(View.GONE);
            return view;

        } else {

            //二级分类标题
            if (convertView == null){
                // Inflated with no parent, unlike the article layouts.
                view = View.inflate(context, R.layout.mcms_item_secondary_title, null);
                secondaryViewHolder = new SecondaryViewHolder();
                secondaryViewHolder.icon = (ImageView)view.findViewById(R.id.iv_icon);
                secondaryViewHolder.title = (TextView)view.findViewById(R.id.tv_secondary_title);
                view.setTag(secondaryViewHolder);
            } else {
                secondaryViewHolder = (SecondaryViewHolder)convertView.getTag();
                view = convertView;
            }

            CmsSecondary cmsSecondary = cmsList.get(position).getCmsSecondary();
            // Only the title is bound. The secondary category here is non-null because view type 1
            // is chosen only in that case.
            secondaryViewHolder.title.setText(cmsSecondary.getName());
            return view;
        }
    }
}
