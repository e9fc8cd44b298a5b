package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.MessageCenterActivity;
import com.ixdelin.mobile.module.account.models.MallInfoByService;
import com.ixdelin.mobile.module.account.models.MessageInfo;
import com.ixdelin.mobile.module.common.util.DateFormatter;
import com.ixdelin.mobile.module.common.util.ImageCache;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.IntentUtils;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.support.activities.ChatActivity;
import com.ixdelin.mobile.module.support.models.CustomerService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageOverviewAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MallInfoByService> mallInfos;
    private List<CustomerService> customerServices;
    private MessageInfo notificationMessage;

    public MessageOverviewAdapter(Context context, List<MallInfoByService> mallInfos, List<CustomerService> customerServices) {
        this.context = context;
        this.mallInfos = mallInfos;
        this.customerServices = customerServices;
    }

    @Override
    public int getItemCount() {
        return mallInfos != null ? notificationMessage != null ? mallInfos.size() + 1 : mallInfos.size() :
                notificationMessage != null ? customerServices.size() + 1 : customerServices.size();
    }

    public OverviewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.maccount_item_message_overview, parent, false);
        return new OverviewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((OverviewHolder) holder, position);
    }

    public void bindHolder(OverviewHolder holder, final int position) {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat mInputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        if (position == 0 && notificationMessage != null) {
            ImageLoader.with(context).load(R.mipmap.ic_message_notification).centerCrop(true)
                    .into(holder.avatar);
            holder.messageText.setText(notificationMessage.getContent());
            holder.nameText.setText(R.string.maccount_notification_message_center);
            if (notificationMessage.isRead()) {
                holder.indicator.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.VISIBLE);
            }
            holder.dateText.setText(DateFormatter.convert(notificationMessage.getCreatedAt(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "yyyy-MM-dd HH:mm:ss"));
            holder.notificationLine.setVisibility(View.VISIBLE);
            holder.messageLine.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MessageCenterActivity.class);
                    context.startActivity(intent);
                }
            });
            return;
        } else {
            holder.indicator.setVisibility(View.VISIBLE);
            holder.messageText.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.VISIBLE);
            holder.notificationLine.setVisibility(View.GONE);
            holder.messageLine.setVisibility(View.VISIBLE);
        }

        if (mallInfos != null) {
            int pos = notificationMessage == null ? position : position - 1;
            final MallInfoByService mallInfoByService = mallInfos.get(pos);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(IntentUtils.getMallIntent(context, mallInfoByService.getMallId()));
                }
            });

            ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, mallInfoByService.getLogo(), 56, 56)).centerCrop(true).useCache(true)
                    .placeholder(R.mipmap.def_item).into(holder.avatar);
            if (mallInfoByService.isRead()) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }
            holder.nameText.setText(mallInfoByService.getName());
            String message = mallInfoByService.getMessage();
            ImageCache.init(context);
            ImageCache.setText(holder.messageText, message);

            if (mallInfoByService.getTime() == 0) {
                String time = mallInfoByService.getStringTime();
                try {
                    Date date = mInputFormat.parse(time);
                    holder.dateText.setText(mSimpleDateFormat.format(date.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.dateText.setVisibility(View.GONE);
                }
            } else {
                holder.dateText.setText(mSimpleDateFormat.format(mallInfoByService.getTime()));
                holder.dateText.setVisibility(View.VISIBLE);
            }
        } else {
            final CustomerService customerService = customerServices.get(notificationMessage == null ? position : position - 1);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("user_id", customerService.getObjectId());
                    context.startActivity(intent);
                }
            });

            ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, customerService.getIcon(), 56, 56)).centerCrop(true).useCache(true)
                    .placeholder(R.mipmap.def_item).into(holder.avatar);
            if (customerService.isHasUnreadMessage()) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }
            holder.nameText.setText(customerService.getName());

            String description = customerService.getDescription();
            ImageCache.init(context);
            ImageCache.setText(holder.messageText, description);

            if (customerService.getLastMessageTs() == 0) {
                String time = customerService.getUpdatedAt();
                try {
                    Date date = mInputFormat.parse(time);
                    holder.dateText.setText(mSimpleDateFormat.format(date.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.dateText.setVisibility(View.GONE);
                }
            } else {
                holder.dateText.setText(mSimpleDateFormat.format(customerService.getLastMessageTs()));
                holder.dateText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setNotificationMessage(MessageInfo notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class OverviewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public ImageView indicator;
        public TextView nameText;
        public TextView messageText;
        public TextView dateText;
        public View itemView;
        public View notificationLine;
        public View messageLine;

        public OverviewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.commu_icon);
            indicator = (ImageView) itemView.findViewById(R.id.commu_indicator);
            nameText = (TextView) itemView.findViewById(R.id.commu_name);
            messageText = (TextView) itemView.findViewById(R.id.commu_message);
            dateText = (TextView) itemView.findViewById(R.id.commu_date);
            notificationLine = itemView.findViewById(R.id.notification_line);
            messageLine = itemView.findViewById(R.id.message_line);
        }
    }
}
