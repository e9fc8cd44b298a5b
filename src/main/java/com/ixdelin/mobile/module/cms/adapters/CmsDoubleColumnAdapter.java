/*
 * Shows Cms items in a two-column RecyclerView grid, with an optional header view that takes
 * adapter position 0 and shifts every data index by one. The constructor works out one column's
 * pixel width from the screen width. getItemViewType sorts each item into a layout case by its
 * type and image count, and onBindViewHolder uses that case to load the cover. It then fills the
 * title, the counts and the price labels, and attaches a click handler. When both price labels are
 * shown, their widths are fixed only after layout, through a one-shot pre-draw listener.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.access.ArticleAccessHelper;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.CardViewUtils;

import java.util.ArrayList;

public class CmsDoubleColumnAdapter extends RecyclerView.Adapter<CmsDoubleColumnAdapter.DoubleColumnViewHolder> {

    private Context context;
    private View headerView;
    private ArrayList<Cms> cmsList;
    /**
     * Pixel width of one column, used as the requested image width, as the cover width and as the
     * threshold for the price label layout.
     */
    private int itemWidth;

    public CmsDoubleColumnAdapter(Context context, ArrayList<Cms> cmsList) {
        this.context = context;
        this.cmsList = cmsList;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen width minus an 18dp margin; for example, a 1080px screen where 18dp
        // converts to 54px gives 540 - 54 = 486px.
        itemWidth = dm.widthPixels / 2 - PriceUtils.dpToPx(context, 18);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is reserved for the header and occurs only at position 0 when a header is
        // set.
        if (headerView != null && position == 0) {
            return 1;
        }

        // Turns the adapter position into a cmsList index by dropping the header slot.
        position -= headerView == null ? 0 : 1;

        // Cms type 2 maps to 3 and type 3 maps to 4, and these type checks come before the image
        // checks. Otherwise three or more images map to 2, one or two images map to 0, and null or
        // empty images map to 5.
        if (cmsList.get(position).getType() == 2) {
            return 3;
        } else if (cmsList.get(position).getType() == 3) {
            return 4;
        } else if (cmsList.get(position).getImages() != null && cmsList.get(position).getImages().size() >= 3) {
            return 2;
        }else if (cmsList.get(position).getImages() != null && cmsList.get(position).getImages().size() > 0) {
            return 0;
        }
        return 5;
    }

    @Override
    public DoubleColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Every non-header type shares one layout; the header case reuses the supplied headerView
        // instance instead of inflating a new view.
        if (viewType != 1)
            itemView = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_double_column, parent, false);
        else
            itemView = headerView;
        // The plain card style is applied to the header view as well as to the inflated rows.
        CardViewUtils.applyPlainStyle(itemView);
        return new DoubleColumnViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final DoubleColumnViewHolder holder, final int itemPosition) {
        // The view type is worked out again from the position, so it must match what
        // getItemViewType gave when the holder was created.
        final int type = getItemViewType(itemPosition);
        // Header holders have null fields, so nothing can be bound to them.
        if (type == 1) return;
        final Cms cms = cmsList.get(itemPosition - (headerView == null ? 0 : 1));

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items without a secondary category open through ArticleAccessHelper; after a
                // payment, onPaid rebinds every row so the price labels are refreshed.
                if (cms.getCmsSecondary() == null) {
                    ArticleAccessHelper accessHelper = new ArticleAccessHelper((Activity) context);
                    accessHelper.checkAndOpen(cms);
                    accessHelper.setPayCallback(new ArticleAccessHelper.PayCallback() {
                        @Override
                        public void onPaid() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // Items with a secondary category open CmsTypeActivity with that category's
                    // name and id and the is_secondary flag set.
                    Intent intent = new Intent(context, CmsTypeActivity.class);
                    intent.putExtra("title", cms.getCmsSecondary().getName());
                    intent.putExtra("id", cms.getCmsSecondary().getObjectId());
                    intent.putExtra("is_secondary", true);
                    context.startActivity(intent);
                }
            }
        });

        switch (type) {
            case 4:
                holder.videoTag.setVisibility(View.VISIBLE);
                // video items load their cover image as well
            case 0:
            case 2:
            case 3:
                // Types 3 and 4 are chosen by Cms type alone, so they can arrive here with no
                // images; in that case the default drawable is shown and the Glide request is
                // skipped.
                if (cms.getImages() == null || cms.getImages().isEmpty()) {
                    ImageLoader.with(context).load(R.drawable.bg_article_default).centerCrop(true).into(holder.coverImage);
                    break;
                }
                // The image is requested at the column width, and the listener resizes the
                // ImageView once the bitmap's real size is known.
                Glide.with(context).asBitmap()
                        .load(ImageUrlUtils.buildImageUrl(context, cms.getImages().get(0), itemWidth, 0))
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide's usual path
                                // for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The cover height keeps the bitmap's aspect ratio at the column
                                // width. For example, an 800x600 bitmap with itemWidth 486 gives
                                // 486 * 600 / 800 = 364px, using integer arithmetic.
                                int originWidth = resource.getWidth();
                                int originHeight = resource.getHeight();
                                ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
                                layoutParams.width = itemWidth;
                                layoutParams.height = (itemWidth * originHeight) / originWidth;
                                ToastUtils.log("====originWidth:"+originWidth+"=====originHeight:"+originHeight
                                +"=====width_now:"+layoutParams.width+"=====height_now:"+layoutParams.height);
                                holder.coverImage.setLayoutParams(layoutParams);
                                // Returning false lets Glide still place the bitmap into
                                // coverImage after the size change.
                                return false;
                            }
                        }).into(holder.coverImage);
                break;
            // Items with no images and no special type show the default article drawable.
            case 5:
                ImageLoader.with(context).load(R.drawable.bg_article_default).centerCrop(true).into(holder.coverImage);
                break;
            default:
                break;
        }

        holder.titleText.setText(cms.getTitle());
        holder.likeText.setText(String.valueOf(cms.getClickNumber()));
        holder.commentText.setVisibility(View.VISIBLE);
        // The comment count is shown when comments are supported or when there are already
        // replies; otherwise the label is hidden.
        if (cms.isSupportComment() || cms.getReplyEnableCount() > 0) {
            holder.commentText.setText(String.valueOf(cms.getReplyEnableCount()));
        } else {
            holder.commentText.setVisibility(View.GONE);
        }
        boolean isPay = cms.getIsPay();
        // The original price label is reset first because holders are recycled, and it is shown
        // again only below.
        holder.originalIntegralText.setVisibility(View.GONE);
        // The free label is shown when the item is already paid for (getPay) or is not a paid
        // item. Otherwise xIntegral is the price, and a positive yIntegral is shown struck through
        // as the original price.
        if (cms.getPay() || !isPay) {
            holder.realIntegralText.setText(R.string.cms_pay_free);
        } else {
            long xIntegral = cms.getXIntegral();
            long yIntegral = cms.getYIntegral();
            if (xIntegral > 0) {
                holder.realIntegralText.setText(String.format(context.getString(R.string.cms_item_pay_integral), xIntegral));
                if (yIntegral > 0) {
                    holder.originalIntegralText.setVisibility(View.VISIBLE);
                    holder.originalIntegralText.setText(String.format(context.getString(R.string.cms_item_pay_integral), yIntegral));
                    // The strike-through flag is OR'd in so the label's other paint flags are
                    // kept.
                    holder.originalIntegralText.setPaintFlags(holder.originalIntegralText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.originalIntegralText.setVisibility(View.GONE);
                }
            } else {
                holder.realIntegralText.setText(R.string.cms_pay_free);
            }
        }

        ViewTreeObserver vto = holder.realIntegralText.getViewTreeObserver();
        // With only one price label, the real price takes the full row width with no weight and
        // may wrap to two lines.
        if (holder.originalIntegralText.getVisibility() == View.GONE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.realIntegralText.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.weight = 0;
            holder.realIntegralText.setMaxLines(2);
            holder.realIntegralText.setLayoutParams(layoutParams);
        } else {
            // The label widths are only known after layout, so this listener measures them just
            // before drawing and removes itself on the first call, running once per bind.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    holder.realIntegralText.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (holder.originalIntegralText.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams realLayoutParams = (LinearLayout.LayoutParams) holder.realIntegralText.getLayoutParams();
                        LinearLayout.LayoutParams origLayoutParams = (LinearLayout.LayoutParams) holder.originalIntegralText.getLayoutParams();
                        // If the real price is wider than half a column, both labels are fixed to
                        // half width and wrap to two lines; if it is narrower, both wrap their
                        // content on one line. An exact half leaves both unchanged; with itemWidth
                        // 486 the threshold is 243px.
                        if (holder.realIntegralText.getWidth() > (itemWidth / 2)) {
                            holder.realIntegralText.setMaxLines(2);
                            realLayoutParams.width = itemWidth / 2;
                            holder.realIntegralText.setLayoutParams(realLayoutParams);

                            holder.originalIntegralText.setMaxLines(2);
                            origLayoutParams.width = itemWidth / 2;
                            holder.originalIntegralText.setLayoutParams(origLayoutParams);
                        } else if (holder.realIntegralText.getWidth() < (itemWidth / 2)) {
                            holder.realIntegralText.setMaxLines(1);
                            realLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            holder.realIntegralText.setLayoutParams(realLayoutParams);

                            holder.originalIntegralText.setMaxLines(1);
                            origLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            holder.originalIntegralText.setLayoutParams(origLayoutParams);
                        }
                    }
                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and a header adds one position.
        return (cmsList == null ? 0 : cmsList.size()) + (headerView != null ? 1 : 0);
    }

    /**
     * The header is inserted at position 0, which shifts every data row down by one.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    static class DoubleColumnViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView coverImage;
        TextView titleText;
        TextView likeText;
        TextView commentText;
        TextView realIntegralText;
        TextView originalIntegralText;
        View videoTag;

        /**
         * For the header type (1) every field stays null; onBindViewHolder returns before touching
         * them.
         */
        public DoubleColumnViewHolder(View itemView, int type) {
            super(itemView);

            if (type == 1) return;

            rootView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.cms_image);
            titleText = (TextView) itemView.findViewById(R.id.cms_title);
            likeText = (TextView) itemView.findViewById(R.id.cms_like);
            commentText = (TextView) itemView.findViewById(R.id.cms_comment);
            realIntegralText = (TextView) itemView.findViewById(R.id.cms_real_integral);
            originalIntegralText = (TextView) itemView.findViewById(R.id.cms_original_integral);
            videoTag = itemView.findViewById(R.id.cms_image_video_tag);
        }
    }
}
