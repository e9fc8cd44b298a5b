/*
 * Shows a product's reviews in a RecyclerView as a header row, one row per comment and a footer
 * with a more button. Each position maps to one of three view types: 0 is the header, the last
 * position is the footer, and every position between them is the comment at index position - 1.
 * The header and footer both open ReviewActivity for productId. setCommentCount changes the total
 * shown in the header and rebinds the list.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ReviewActivity;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.adapter.ImageGridAdapter;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.util.NameMaskHelper;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Comment> comments;
    private String productId;
    /**
     * Total shown in the header and the condition for header clicks; it is stored apart from the
     * comment list, so it can differ from comments.size().
     */
    private int commentCount;

    public CommentAdapter(List<Comment> comments, String productId, int commentCount, Context context) {
        this.comments = comments;
        this.productId = productId;
        this.commentCount = commentCount;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With comments the list gains a header and a footer, so 3 comments give 5 rows; with none
        // only the header is shown, and the footer and its more button disappear.
        return comments.size() > 0 ? comments.size() + 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so in an empty list the single row, which is both first and
        // last, is the header and not the footer. With 3 comments, positions 1 to 3 are type 1 and
        // position 4 is type 2.
        if (position == 0)
            return 0;
        else if (position == getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            // The arrow depends on the loaded list, but whether the header reacts to a click
            // depends on commentCount.
            if (comments.size() == 0) {
                ((HeaderViewHolder) holder).arrowView.setVisibility(View.GONE);
            } else {
                ((HeaderViewHolder) holder).arrowView.setVisibility(View.VISIBLE);
            }
            ((HeaderViewHolder) holder).titleView.setText(String.format(context.getString(R.string.activity_detail_review_count), commentCount));
        } else if (type == 2) {
            ((FooterViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The more button opens the full review screen with the product id under the
                    // id extra, as a header click does.
                    Intent intent = new Intent(context, ReviewActivity.class);
                    intent.putExtra("id", productId);
                    context.startActivity(intent);
                }
            });
        } else if (type == 1) {
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            // Offset by one because position 0 is the header.
            final Comment comment = comments.get(position - 1);
            viewHolder.ratingBar.setRating(comment.getScore());
            if (comment.isAnonymous()) {
                // Anonymous reviews show the user name only after NameMaskHelper.maskName has
                // processed it.
                viewHolder.userNameView.setText(NameMaskHelper.maskName(comment.getUserName()));
            } else {
                viewHolder.userNameView.setText(comment.getUserName());
            }

            viewHolder.contentView.setText(comment.getContent());
            // Set on every bind, so the content is cut to two lines and ends in an ellipsis.
            viewHolder.contentView.setMaxLines(2);
            viewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);
            // getCreatedAt is read as milliseconds since the epoch and formatted as year-month-day
            // hour:minute in the device's default time zone.
            Date date = new Date(comment.getCreatedAt());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            viewHolder.reviewTimeView.setText(dateFormat.format(date));
            // Each optional part sets its visibility in both branches because holders are
            // recycled; without the GONE branches a row would keep the previous comment's
            // attribute, pictures or reply.
            if (TextUtils.isEmpty(comment.getProCustomAttrInfo())) {
                viewHolder.customAttrView.setVisibility(View.GONE);
            } else {
                viewHolder.customAttrView.setVisibility(View.VISIBLE);
                viewHolder.customAttrView.setText(comment.getProCustomAttrInfo());
            }
            if (comment.getPics() != null && comment.getPics().size() != 0) {
                viewHolder.picsGrid.setVisibility(View.VISIBLE);
                // A new grid adapter is built on every bind from this comment's picture list.
                viewHolder.picsGrid.setAdapter(new ImageGridAdapter(context, comment.getPics(), 3));
                viewHolder.picsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped grid index becomes the start position in the slide viewer,
                        // which receives the whole comment; comment is final so this listener can
                        // capture it.
                        Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                        intent.putExtra("comment", comment);
                        intent.putExtra("position", i);
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.picsGrid.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(comment.getBusinessReply())) {
                viewHolder.businessReplyView.setVisibility(View.GONE);
            } else {
                viewHolder.businessReplyView.setVisibility(View.VISIBLE);
                // The reply is inserted into the text_business_reply format string.
                viewHolder.businessReplyView.setText(String.format(context.getString(R.string.text_business_reply),
                        comment.getBusinessReply()));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // These types must match those from getItemViewType; any other type leaves the holder null
        // and skips the tag below.
        if (viewType == 0) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.mbusiness_item_product_comment_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == 1) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.mbusiness_item_review, parent, false);
            holder = new CommentViewHolder(view);
        } else if (viewType == 2) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.mbusiness_item_product_comment_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        if (holder != null) {
            view.setTag(holder);
        }
        return holder;
    }

    public void setCommentCount(int count) {
        this.commentCount = count;
        // notifyDataSetChanged rebinds every row, and that rebind is what puts the new total into
        // the header.
        notifyDataSetChanged();
    }

    /**
     * Static, so it holds no reference to the adapter; the adapter reads its private fields
     * directly, which Java allows inside the enclosing class.
     */
    public static class CommentViewHolder
            extends RecyclerView.ViewHolder {
        private RatingBar ratingBar;
        private TextView userNameView;
        private TextView contentView;
        private TextView reviewTimeView;
        private TextView customAttrView;
        private NoScrollGridView picsGrid;
        private TextView businessReplyView;

        public CommentViewHolder(View view) {
            super(view);
            ratingBar = ((RatingBar) view.findViewById(R.id.rating));
            userNameView = ((TextView) view.findViewById(R.id.username));
            contentView = ((TextView) view.findViewById(R.id.content));
            reviewTimeView = ((TextView) view.findViewById(R.id.review_time));
            customAttrView = ((TextView) view.findViewById(R.id.custom_attr));
            picsGrid = ((NoScrollGridView) view.findViewById(R.id.item_comment_pics));
            businessReplyView = ((TextView) view.findViewById(R.id.tv_business_comment));
        }
    }

    /**
     * Not static, because its click listener reads the adapter's context, commentCount and
     * productId at the moment of the click.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        ImageView arrowView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.review_title);
            arrowView = (ImageView) itemView.findViewById(R.id.comment_arrow);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click does nothing while commentCount is 0 or context is null, so the
                    // header of a product without reviews does not react to a tap.
                    if (context != null && commentCount > 0) {
                        Intent intent = new Intent(context, ReviewActivity.class);
                        intent.putExtra("id", productId);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public class FooterViewHolder
            extends RecyclerView.ViewHolder {
        /**
         * Its click listener is attached in onBindViewHolder, not in this constructor.
         */
        private Button moreButton;

        public FooterViewHolder(View view) {
            super(view);
            moreButton = ((Button) view.findViewById(R.id.review_more));
        }
    }
}
