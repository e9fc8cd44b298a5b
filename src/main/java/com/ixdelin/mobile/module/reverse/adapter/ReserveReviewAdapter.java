/*
 * Binds customer comments into a RecyclerView. Each item shows the rating, user name (masked when
 * anonymous), content, creation time, optional custom attribute text, an optional picture grid and
 * an optional business reply. onCreateViewHolder inflates through createItemHolder, and
 * onBindViewHolder casts the holder and hands it to bindItem. Tapping a picture opens
 * ImageSlideViewerActivity with the whole comment and the tapped index.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.adapter.ImageGridAdapter;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.util.NameMaskHelper;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.reverse.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so holders are cast to ReserveReviewViewHolder when
 * bound.
 */
public class ReserveReviewAdapter extends RecyclerView.Adapter {

    private List<Comment> comments;
    private Context context;

    public ReserveReviewAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }


    @Override
    public int getItemCount() {
        // The comment list is read directly, so it must be non-null.
        return comments.size();
    }

    /**
     * Looks up the child views once per inflated item. bindItem then only sets values.
     */
    public static class ReserveReviewViewHolder extends RecyclerView.ViewHolder {
        private RatingBar ratingBar;
        private TextView userName;
        private TextView content;
        private TextView time;
        private TextView customAttr;
        private NoScrollGridView picsGrid;
        private TextView businessReply;

        public ReserveReviewViewHolder(View itemView) {
            super(itemView);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating);
            userName = (TextView) itemView.findViewById(R.id.username);
            content = (TextView) itemView.findViewById(R.id.content);
            time = (TextView) itemView.findViewById(R.id.review_time);
            customAttr = (TextView) itemView.findViewById(R.id.custom_attr);
            picsGrid = (NoScrollGridView) itemView.findViewById(R.id.item_comment_pics);
            businessReply = (TextView) itemView.findViewById(R.id.tv_business_comment);
        }
    }

    /**
     * A single item layout is used, so viewType is ignored.
     */
    public ReserveReviewAdapter.ReserveReviewViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_review, parent, false);
        return new ReserveReviewAdapter.ReserveReviewViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe only because onCreateViewHolder always produces this holder type.
        ReserveReviewAdapter.ReserveReviewViewHolder mReviewHolder = (ReserveReviewAdapter.ReserveReviewViewHolder) holder;
        bindItem(mReviewHolder, position);
    }

    public void bindItem(ReserveReviewAdapter.ReserveReviewViewHolder holder, int position) {
        final Comment comment = comments.get(position);
        holder.ratingBar.setRating(comment.getScore());
        // Anonymous comments show the name as returned by NameMaskHelper.maskName. Others show it
        // unchanged.
        if (comment.isAnonymous()) {
            holder.userName.setText(NameMaskHelper.maskName(comment.getUserName()));
        } else {
            holder.userName.setText(comment.getUserName());
        }
        holder.content.setText(comment.getContent());
        // createdAt is taken as epoch milliseconds and shown as "yyyy-MM-dd HH:mm" in the default
        // time zone.
        Date date = new Date(comment.getCreatedAt());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.time.setText(sdf.format(date));
        // Each optional section below is hidden or shown on every bind. This stops a recycled
        // holder from keeping another comment's content.
        if (TextUtils.isEmpty(comment.getProCustomAttrInfo())) {
            holder.customAttr.setVisibility(View.GONE);
        } else {
            holder.customAttr.setVisibility(View.VISIBLE);
            holder.customAttr.setText(comment.getProCustomAttrInfo());
        }
        // A null or empty picture list hides the grid entirely.
        if (comment.getPics() == null || comment.getPics().size() == 0) {
            holder.picsGrid.setVisibility(View.GONE);
        } else {
            holder.picsGrid.setVisibility(View.VISIBLE);
            // A fresh ImageGridAdapter is attached on every bind, wrapping this comment's picture
            // list.
            holder.picsGrid.setAdapter(new ImageGridAdapter(context, comment.getPics()));
            holder.picsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                    intent.putExtra("comment", comment);
                    // This position is the index of the tapped picture in the grid, not the
                    // adapter position, which it shadows.
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        }

        // An empty or null reply hides the view. Otherwise the reply is put into the
        // text_business_reply format string.
        if (TextUtils.isEmpty(comment.getBusinessReply())) {
            holder.businessReply.setVisibility(View.GONE);
        } else {
            holder.businessReply.setVisibility(View.VISIBLE);
            holder.businessReply.setText(String.format(context.getString(R.string.text_business_reply), comment.getBusinessReply()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createItemHolder so holder creation lives in one place.
        return createItemHolder(parent, viewType);
    }
}
