/*
 * Lists messages, each with a type label, formatted creation time, content and an unread dot, and
 * opens a detail screen when a row is tapped. bindHolder fills each row from the messages list.
 * The click handler in MessageHolder passes the tapped MessageInfo to MessageDetailActivity
 * through the hosting activity, so that activity's onActivityResult receives the result for
 * request code 1.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.MessageDetailActivity;
import com.ixdelin.mobile.module.account.models.MessageInfo;
import com.ixdelin.mobile.module.common.util.DateFormatter;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<MessageInfo> messages;

    public MessageAdapter(Activity activity, List<MessageInfo> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public MessageHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_ attributes are not applied;
        // the RecyclerView supplies default layout params instead.
        return new MessageHolder(LayoutInflater.from(activity).inflate(R.layout.maccount_message_item_view, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((MessageHolder) holder, position);
    }

    public void bindHolder(MessageHolder holder, final int position) {
        MessageInfo messageInfo = messages.get(position);
        int type = messageInfo.getType();
        // Type 1 maps to the system label and 2 to the sale label. Every other value, including 0
        // and negatives, maps to the order label.
        if (type == 1) {
            holder.typeText.setText(activity.getResources().getString(R.string.maccount_message_type_system));
        } else if (type == 2) {
            holder.typeText.setText(activity.getResources().getString(R.string.maccount_message_type_sale));
        } else {
            holder.typeText.setText(activity.getResources().getString(R.string.maccount_message_type_order));
        }
        // createdAt is parsed with the millisecond timestamp pattern and reformatted to second
        // precision, with a space in place of the T separator.
        holder.timeText.setText(DateFormatter.convert(messageInfo.getCreatedAt(),
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd HH:mm:ss"));
        holder.messageText.setText(messageInfo.getContent());
        // Read messages hide the dot with GONE; unread ones show it.
        if (messageInfo.isRead()) {
            holder.redPoint.setVisibility(View.GONE);
        } else {
            holder.redPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView timeText;
        TextView typeText;
        View redPoint;

        public MessageHolder(View view) {
            super(view);
            messageText = (TextView)view.findViewById(R.id.tv_msg);
            timeText = (TextView)view.findViewById(R.id.tv_msg_time);
            typeText = (TextView)view.findViewById(R.id.tv_msg_type);
            redPoint = view.findViewById(R.id.view_red_point);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time, so the right message opens even
                    // after rows move.
                    MessageInfo messageInfo = messages.get(getAdapterPosition());
                    Intent intent = new Intent(v.getContext(), MessageDetailActivity.class);
                    // The MessageInfo goes in as an extra under "msg", which requires it to be
                    // Parcelable or Serializable.
                    intent.putExtra("msg", messageInfo);
                    // It is started from the stored activity rather than v.getContext, so the
                    // result returns to that activity.
                    activity.startActivityForResult(intent, 1);
                }
            });
        }
    }
}
