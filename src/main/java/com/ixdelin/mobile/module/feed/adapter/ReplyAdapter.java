/*
 * Adapts one Comment's reply list to plain TextViews. getCount limits the rows by the comment's
 * showAll flag, and getView fills each row and wires its click to the shared ReplyListener.
 * setComment swaps in a new comment and refreshes the list.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.feed.models.Comment;

/**
 * The replies under a comment: the first two, or all once the comment is expanded.
 */
public class ReplyAdapter extends BaseAdapter {

    private Context context;
    private Comment comment;
    private PostDetailAdapter.ReplyListener replyListener;

    public ReplyAdapter(Context context, Comment comment, PostDetailAdapter.ReplyListener replyListener) {
        this.context = context;
        this.comment = comment;
        this.replyListener = replyListener;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null reply list counts as empty. With 5 replies and showAll false the count is 2; with
        // showAll true it is 5.
        int size = comment.getReplys() == null ? 0 : comment.getReplys().size();
        return comment.isShowAll() ? size : Math.min(size, 2);
    }

    @Override
    public Object getItem(int position) {
        return comment.getReplys().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as TextViews. The click listener is replaced on every bind, so
        // a recycled row reports its current reply along with the parent comment's id.
        TextView textView = convertView == null ? new TextView(context) : (TextView) convertView;
        final Comment reply = comment.getReplys().get(position);
        textView.setText(reply.getCommenterName() + "：" + reply.getContent());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyListener.onReply(comment.getObjectId(), reply.getObjectId());
            }
        });
        return textView;
    }
}
