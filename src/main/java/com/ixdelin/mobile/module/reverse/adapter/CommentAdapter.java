/*
 * Lists product reviews in a RecyclerView with a header row showing the total review count, one
 * row per comment, and a footer with a more button. getItemViewType decides the row kind from the
 * position alone, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it,
 * shifting positions by one to skip the header. The header and the footer button both lead to the
 * full review list: moreClickListener takes over when it is set, and otherwise ReviewActivity is
 * started with productId. The header count comes from commentCount, not from the size of the
 * comments list, and setCommentCount refreshes it.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.adapter.ImageGridAdapter;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.util.NameMaskHelper;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.activities.ReviewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Comment> comments;
    /**
     * Total number of reviews shown in the header; it can differ from comments.size(), which only
     * counts the reviews held by this adapter.
     */
    private int commentCount;
    private String productId;
    /**
     * Optional handler for header and footer taps; when it is null, both fall back to opening
     * ReviewActivity.
     */
    private View.OnClickListener moreClickListener;

    public CommentAdapter(List<Comment> comments, String productId, int commentCount, Context context) {
        this.comments = comments;
        this.productId = productId;
        this.commentCount = commentCount;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With n comments the list has n + 2 rows: a header, n reviews and a footer. With no
        // comments it has a single row, the header, and no footer. For example, 3 comments give 5
        // rows.
        return comments.size() > 0 ? comments.size() + 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first so that with an empty list the only row is the header, even
        // though it is also the last position. With 3 comments, position 0 is the header (0),
        // positions 1 to 3 are reviews (1) and position 4 is the footer (2).
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (viewType == 0 || viewType == 2) {
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_product_comment_header, parent, false);
                holder = new HeaderViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_product_comment_footer, parent, false);
                holder = new FooterViewHolder(view);
            }
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_review, parent, false);
            holder = new ReviewViewHolder(view);
        }
        // The holder is also stored as the row view's tag.
        if (view != null)
            view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        if (type == 0) {
            HeaderViewHolder holder1 = (HeaderViewHolder) holder;
            holder1.titleText.setText(String.format(context.getString(R.string.user_comment_count), commentCount));
        } else if (type == 1) {
            ReviewViewHolder holder1 = (ReviewViewHolder) holder;
            // Subtracting one skips the header row; with 3 comments, positions 1, 2 and 3 read
            // comments 0, 1 and 2.
            final Comment comment = comments.get(position - 1);
            holder1.ratingBar.setRating(comment.getScore());
            // Anonymous reviews show the user name after it has passed through
            // NameMaskHelper.maskName instead of the raw name.
            if(comment.isAnonymous()) {
                holder1.usernameText.setText(NameMaskHelper.maskName(comment.getUserName()));
            } else {
                holder1.usernameText.setText(comment.getUserName());
            }
            holder1.contentText.setText(comment.getContent());
            holder1.contentText.setMaxLines(2);
            holder1.contentText.setEllipsize(TextUtils.TruncateAt.END);
            String formatString = "yyyy-MM-dd HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(formatString);
            // Date(long) treats getCreatedAt() as milliseconds since the epoch, and
            // SimpleDateFormat formats it in the device's default time zone and locale.
            Date date = new Date(comment.getCreatedAt());
            holder1.reviewTimeText.setText(sdf.format(date));


            // Every optional part is shown or hidden in both branches, so a recycled row never
            // keeps the attribute text, pictures or reply of an earlier comment.
            if (TextUtils.isEmpty(comment.getProCustomAttrInfo())) {
                holder1.customAttrText.setVisibility(View.GONE);
            } else {
                holder1.customAttrText.setVisibility(View.VISIBLE);
                holder1.customAttrText.setText(comment.getProCustomAttrInfo());
            }

            if (comment.getPics() != null && comment.getPics().size() != 0) {
                holder1.picsGrid.setVisibility(View.VISIBLE);
                holder1.picsGrid.setAdapter(new ImageGridAdapter(context, comment.getPics(), 3));
                // This handler's position parameter is the tapped picture's index within the grid.
                // It is sent with the whole comment so the viewer can open at that picture.
                holder1.picsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                        intent.putExtra("comment", comment);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder1.picsGrid.setVisibility(View.GONE);
            }

            if(TextUtils.isEmpty(comment.getBusinessReply())) {
                holder1.businessReplyText.setVisibility(View.GONE);
            } else {
                holder1.businessReplyText.setVisibility(View.VISIBLE);
                holder1.businessReplyText.setText(String.format(context.getString(R.string.text_business_reply), comment.getBusinessReply()));
            }
        } else if (type == 2) {
            FooterViewHolder holder1 = (FooterViewHolder) holder;
            // The click listener is set again on every bind and reads moreClickListener only at
            // tap time, so a handler set after binding still applies.
            holder1.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        moreClickListener.onClick(v);
                    } else {
                        Intent intent = new Intent(context, ReviewActivity.class);
                        intent.putExtra("id", productId);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Static because it only holds views. The header holder is an inner class so that its click
     * handler can reach the adapter's context, productId and moreClickListener.
     */
    public static class ReviewViewHolder extends RecyclerView.ViewHolder {

        private NoScrollGridView picsGrid;
        private RatingBar ratingBar;
        private TextView usernameText;
        private TextView contentText;
        private TextView reviewTimeText;
        private TextView customAttrText;
        private TextView businessReplyText;

        public ReviewViewHolder(View v) {
            super(v);
            ratingBar = (RatingBar) v.findViewById(R.id.rating);
            usernameText = (TextView) v.findViewById(R.id.username);
            contentText = (TextView) v.findViewById(R.id.content);
            reviewTimeText = (TextView) v.findViewById(R.id.review_time);
            customAttrText = (TextView) v.findViewById(R.id.custom_attr);
            picsGrid = (NoScrollGridView) v.findViewById(R.id.item_comment_pics);
            businessReplyText = (TextView) v.findViewById(R.id.tv_business_comment);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public HeaderViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.review_title);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header taps do nothing while context is null; otherwise they act exactly
                    // like the footer's more button.
                    if (context != null) {
                        if (moreClickListener != null) {
                            moreClickListener.onClick(v);
                        } else {
                            Intent intent = new Intent(context, ReviewActivity.class);
                            intent.putExtra("id", productId);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private Button moreButton;

        public FooterViewHolder(View v) {
            super(v);

            moreButton = (Button) v.findViewById(R.id.review_more);
        }
    }

    public void setCommentCount(int commentCount) {
        // A full refresh, which rebinds the header with the new count.
        this.commentCount = commentCount;
        notifyDataSetChanged();
    }
}
