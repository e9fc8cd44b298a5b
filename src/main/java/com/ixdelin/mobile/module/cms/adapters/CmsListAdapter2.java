/*
 * Shows Cms items as a single-column RecyclerView list and picks one of four row layouts by Cms
 * type and image count. Each new row is styled as a card or as a plain row when its holder is
 * created. Binding fills the images, title, counts, relative time, top marker and price, and a
 * click opens the item through ArticleAccessHelper. Because cardEnabled is read only in
 * onCreateViewHolder, setCardEnabled must be called before rows are created to take effect on
 * them.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.access.ArticleAccessHelper;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.util.CardViewUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.TimeFormatter;

import java.util.List;

public class CmsListAdapter2 extends RecyclerView.Adapter<CmsListAdapter2.CmsViewHolder> {

    private Context context;
    private List<Cms> items;
    /**
     * Chooses the left-aligned card style; it only changes the style when cards are enabled.
     */
    private boolean alignLeft;
    /**
     * Read only when a holder is created, so changing it later affects newly created rows only.
     */
    private boolean cardEnabled;

    public CmsListAdapter2(Context context, List<Cms> items, boolean alignLeft) {
        this.context = context;
        this.items = items;
        this.alignLeft = alignLeft;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 uses the picture layout (3), type 3 uses the video layout (4), three or more
        // images use the multi-picture layout (2), and anything else, including items with no
        // images, uses the standard layout (0).
        if (items.get(position).getType() == 2) {
            return 3;
        } else if (items.get(position).getType() == 3) {
            return 4;
        } else if (items.get(position).getImages() != null && items.get(position).getImages().size() >= 3) {
            return 2;
        }
        return 0;
    }

    @Override
    public CmsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case 2:
                itemView = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_more_pic, parent, false);
                break;
            case 3:
                itemView = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_pic_type, parent, false);
                break;
            case 4:
                itemView = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_video_type, parent, false);
                break;
            default:
                itemView = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, parent, false);
                break;
        }
        // Every layout must contain a view with id card_view. With cards disabled both branches
        // apply the same plain style, so alignLeft has no effect.
        if (cardEnabled) {
            if (alignLeft) {
                CardViewUtils.applyAlignedCardStyle(itemView.findViewById(R.id.card_view));
            } else {
                CardViewUtils.applyCardStyle(itemView.findViewById(R.id.card_view));
            }
        } else {
            if (alignLeft) {
                CardViewUtils.applyPlainStyle(itemView.findViewById(R.id.card_view));
            } else {
                CardViewUtils.applyPlainStyle(itemView.findViewById(R.id.card_view));
            }
        }
        return new CmsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CmsViewHolder holder, int position) {
        final Cms cms = items.get(position);
        // Without images the cover is hidden, and nothing else about the layout changes.
        if (cms.getImages() != null && cms.getImages().size() > 0) {
            holder.coverImage.setVisibility(View.VISIBLE);
            // Picture and video items load their first image scaled to 150 in height, passing -1
            // as the width.
            if (cms.getType() == 2 || cms.getType() == 3) {
                ImageLoader.with(context)
                        .load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(0), -1, 150))
                        .centerCrop(true)
                        .placeholder(R.drawable.def_item)
                        .into(holder.coverImage);
            } else if (getItemViewType(position) == 2){
                ImageLoader.with(context)
                        .load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(2), 96, 60))
                        .centerCrop(true)
                        .placeholder(R.drawable.def_item)
                        .into(holder.coverImage);
                ImageLoader.with(context)
                        .load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(0), 96, 60))
                        .centerCrop(true)
                        .placeholder(R.drawable.def_item)
                        .into(holder.thumbImage1);
                ImageLoader.with(context)
                        .load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(1), 96, 60))
                        .centerCrop(true)
                        .placeholder(R.drawable.def_item)
                        .into(holder.thumbImage2);
            } else {
                // Standard rows load the first image scaled to 96x60.
                ImageLoader.with(context)
                        .load(ImageUrlUtils.buildScaledImageUrl(context, cms.getImages().get(0), 96, 60))
                        .centerCrop(true)
                        .placeholder(R.drawable.def_item)
                        .into(holder.coverImage);
            }
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }
        holder.titleText.setText(cms.getTitle());
        holder.likeText.setText(String.valueOf(cms.getClickNumber()));
        holder.commentText.setVisibility(View.VISIBLE);
        if (cms.isSupportComment() || cms.getReplyEnableCount() > 0) {
            holder.commentText.setText(String.valueOf(cms.getReplyEnableCount()));
        } else {
            holder.commentText.setVisibility(View.GONE);
        }
        // The time label is relative to the current clock, measured against the item's begin time.
        holder.timeText.setText(TimeFormatter.formatTimeAgo(context, System.currentTimeMillis(), cms.getBegin()));
        if (cms.isTop()) {
            holder.topText.setVisibility(View.VISIBLE);
        } else {
            holder.topText.setVisibility(View.GONE);
        }
        boolean isPay = cms.getIsPay();
        // The price area appears only for unpaid paid items. A positive xIntegral shows the
        // purchase tag and the price row, with yIntegral struck through when positive. A
        // non-positive xIntegral shows the free text and hides the price row.
        if (!cms.getPay() && isPay) {
            long xIntegral = cms.getXIntegral();
            long yIntegral = cms.getYIntegral();
            holder.payBeforeText.setVisibility(View.VISIBLE);
            if (xIntegral > 0) {
                holder.payBeforeText.setText(R.string.cms_purchase_tag);
                holder.integralLayout.setVisibility(View.VISIBLE);
                holder.realIntegralText.setText(String.format(context.getString(R.string.cms_item_pay_integral), xIntegral));
                if (yIntegral > 0) {
                    holder.originalIntegralText.setVisibility(View.VISIBLE);
                    holder.originalIntegralText.setText(String.format(context.getString(R.string.cms_item_pay_integral), yIntegral));
                    // The strike-through flag is OR'd into the existing paint flags.
                    holder.originalIntegralText.setPaintFlags(holder.originalIntegralText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.originalIntegralText.setVisibility(View.GONE);
                }
            } else {
                holder.payBeforeText.setText(R.string.cms_pay_free);
                holder.integralLayout.setVisibility(View.GONE);
            }
        } else {
            holder.payBeforeText.setVisibility(View.GONE);
            holder.integralLayout.setVisibility(View.GONE);
        }

        // Every click goes through ArticleAccessHelper; unlike the double-column adapter, there is
        // no secondary-category branch and no pay callback.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleAccessHelper accessHelper = new ArticleAccessHelper((Activity) context);
                accessHelper.checkAndOpen(cms);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return items.size();
    }

    public void setCardEnabled(boolean cardEnabled) {
        this.cardEnabled = cardEnabled;
    }

    /**
     * findViewById returns null for ids a layout lacks; the thumbnail views are used only for the
     * multi-picture view type.
     */
    public static class CmsViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        ImageView coverImage;
        ImageView thumbImage1;
        ImageView thumbImage2;
        TextView titleText;
        TextView likeText;
        TextView commentText;
        TextView payBeforeText;
        TextView timeText;
        TextView topText;
        View integralLayout;
        TextView realIntegralText;
        TextView originalIntegralText;

        public CmsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.cms_image);
            thumbImage1 = (ImageView) itemView.findViewById(R.id.cms_image1);
            thumbImage2 = (ImageView) itemView.findViewById(R.id.cms_image2);
            titleText = (TextView) itemView.findViewById(R.id.cms_title);
            likeText = (TextView) itemView.findViewById(R.id.cms_like);
            commentText = (TextView) itemView.findViewById(R.id.cms_comment);
            payBeforeText = (TextView) itemView.findViewById(R.id.cms_pay_befor);
            timeText = (TextView) itemView.findViewById(R.id.cms_time);
            topText = (TextView) itemView.findViewById(R.id.cms_top);
            integralLayout = itemView.findViewById(R.id.cms_integral_layout);
            realIntegralText = (TextView) itemView.findViewById(R.id.cms_real_integral);
            originalIntegralText = (TextView) itemView.findViewById(R.id.cms_original_integral);
        }
    }
}
