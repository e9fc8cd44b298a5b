/*
 * Binds a list of replies to rows showing an avatar, a nickname, the content, the creation time, a
 * delete button and a like button. Rows are recycled through a holder stored in the view tag. A
 * delete tap is handed to the host activity, which must therefore be a ReplyActivity. Like and
 * unlike taps call ApiManager. Only after the server succeeds do they update the Reply object in
 * place, raise the public changed flag and rebind the list. userId is the current user's id and
 * decides both who sees the delete button and whether liking requires a login.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ReplyActivity;
import com.ixdelin.mobile.module.cms.api.ApiManager;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

public class ReplyAdapter extends BaseAdapter {
    /**
     * Becomes true after any successful like or unlike and is never reset here, so other code can
     * tell that like counts changed.
     */
    public boolean changed;
    private Context context;
    private ArrayList<Reply> replies;
    private SimpleDateFormat dateFormat;
    /**
     * A null value means no signed-in user: like taps go to login and delete buttons appear only
     * on replies without an owner id.
     */
    private String userId;

    public ReplyAdapter(Context context, ArrayList<Reply> replies, String userId) {
        this.context = context;
        this.replies = replies;
        // Uses the device's default locale and time zone. It is only touched from getView, on the
        // thread that builds the list.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.userId = userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when replies are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Reply reply = replies.get(position);
        ReplyViewHolder replyViewHolder;
        // Child views are looked up only when a row is first inflated. Recycled rows reuse the
        // cached references from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcms_item_reply, parent, false);
            replyViewHolder = new ReplyViewHolder();
            replyViewHolder.icon = (ImageView) convertView.findViewById(R.id.reply_item_icon);
            replyViewHolder.name = (TextView) convertView.findViewById(R.id.reply_item_name);
            replyViewHolder.content = (TextView) convertView.findViewById(R.id.reply_item_content);
            replyViewHolder.time = (TextView) convertView.findViewById(R.id.reply_item_time);
            replyViewHolder.delete = (TextView) convertView.findViewById(R.id.reply_item_del);
            replyViewHolder.zan = (TextView) convertView.findViewById(R.id.reply_item_zan);
            convertView.setTag(replyViewHolder);
        } else {
            replyViewHolder = (ReplyViewHolder) convertView.getTag();
        }
        String iconUrl = reply.getIco();
        // Requests a 45 by 45 version of the avatar, crops it to a circle and falls back to the
        // default head icon while loading or on error.
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, iconUrl, 45, 45)).circleCrop().useCache(true)
                .placeholder(R.mipmap.ic_timeline_head).error(R.mipmap.ic_timeline_head).into(replyViewHolder.icon);
        if (TextUtils.isEmpty(reply.getNickname())) {
            replyViewHolder.name.setText(context.getString(R.string.common_no_nickname));
        } else {
            replyViewHolder.name.setText(reply.getNickname());
        }
        replyViewHolder.content.setText(reply.getContent());
        // createdAt is read as epoch milliseconds and shown as, for example, "2020-01-31 14:05" in
        // local time.
        replyViewHolder.time.setText(dateFormat.format(new Date(reply.getCreatedAt())));
        // The delete button shows when the reply has no owner id or its owner is the current user.
        // With no signed-in user, any reply that has an owner hides it.
        if (reply.getUserId() == null || reply.getUserId().equals(userId)) {
            replyViewHolder.delete.setVisibility(View.VISIBLE);
            replyViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReplyActivity) context).deleteReply(position);
                }
            });
        } else {
            replyViewHolder.delete.setVisibility(View.GONE);
        }
        if (reply.isZan()) {
            replyViewHolder.zan.setTextColor(context.getResources().getColor(R.color.bg_btn));
            replyViewHolder.zan.setBackgroundResource(R.drawable.bg_reply_item_zaned);
        } else {
            replyViewHolder.zan.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            replyViewHolder.zan.setBackgroundResource(R.drawable.bg_reply_item_zan);
        }
        // A positive count is prefixed to the label, so 3 likes display as "3" followed by the
        // label; zero shows the label alone.
        if (reply.getZanCount() > 0) {
            replyViewHolder.zan.setText(reply.getZanCount() + context.getString(R.string.cms_reply_item_zan));
        } else {
            replyViewHolder.zan.setText(context.getString(R.string.cms_reply_item_zan));
        }
        replyViewHolder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like state is read at tap time, not at bind time. Unliking needs no login
                // check; liking sends an anonymous user to login without calling the server.
                if (reply.isZan()) {
                    ApiManager.getInstance().unzanReply(reply.getId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showToast(context, R.string.cms_reply_item_unzan_failed);
                        }

                        @Override
                        public void onSuccess(ResponseBody responseBodies) {
                            // State changes only after the server confirms, so a failed request
                            // leaves the count and colours as they were and only shows a toast.
                            changed = true;
                            reply.setIsZan(false);
                            reply.minusZan();
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    if (userId == null) {
                        LoginNavigator.openLogin(context);
                    } else {
                        ApiManager.getInstance().zanReply(reply.getId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
                            @Override
                            public void onError(Throwable throwable) {
                                ToastUtils.showToast(context, R.string.cms_reply_item_zan_failed);
                            }

                            @Override
                            public void onSuccess(ResponseBody responseBodies) {
                                changed = true;
                                reply.setIsZan(true);
                                reply.addZan();
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so rebinding a recycled row skips findViewById.
     */
    static class ReplyViewHolder {
        ImageView icon;
        TextView name;
        TextView time;
        TextView content;
        TextView delete;
        TextView zan;
    }
}
