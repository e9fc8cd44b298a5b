/*
 * Lists every participant of a group purchase, each row with an avatar, nickname and time, and
 * styles the first row as the group starter. The context is taken from the parent when a holder is
 * created. Each bind then uses it to load images and look up colors and strings.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.GroupPurchase;
import com.ixdelin.mobile.module.common.util.DateFormatter;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class PartakerAdapter extends RecyclerView.Adapter {

    private List<GroupPurchase.Partaker> partakers;
    private Context context;

    /**
     * A null list becomes an empty one, so getItemCount returns 0 instead of throwing. The given
     * list is kept rather than copied, so later changes to it show up after a rebind.
     */
    public PartakerAdapter(List<GroupPurchase.Partaker> partakers) {
        this.partakers = partakers;
        if (this.partakers == null) {
            this.partakers = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return partakers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PartakerViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_group_purchase_people_detail, parent, false);
        return new PartakerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PartakerViewHolder) holder, position);
    }

    public void bindHolder(PartakerViewHolder holder, int position) {
        // The avatar is loaded at 27x27, circle-cropped, with the user icon as placeholder.
        GroupPurchase.Partaker partaker = partakers.get(position);
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, partaker.getMemberIcon(),
                27, 27))
                .circleCrop()
                .useCache(true)
                .placeholder(R.mipmap.ic_user)
                .into(holder.avatarView);
        // Position 0 is the group leader: it gets the main background, the leader label around the
        // nickname and the start-group time. Every other row gets the normal background, the bare
        // nickname and the join-group time. Both times use the pattern yyyy-MM-dd HH:mm:ss. Each
        // branch sets the background and both texts, so a reused holder does not keep the other
        // row's style.
        if (position == 0) {
            holder.layoutView.setBackgroundColor(context.getResources().getColor(R.color.partaker_bg_color_main));
            holder.nameView.setText(String.format(context.getString(R.string.bbc_group_purchase_adapter_leader),
                    partaker.getMemberNick()));
            holder.timeView.setText(String.format(context.getString(R.string.bbc_group_purchase_adapter_start_group),
                    DateFormatter.format(partaker.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        } else {
            holder.layoutView.setBackgroundColor(context.getResources().getColor(R.color.partaker_bg_color_normal));
            holder.nameView.setText(partaker.getMemberNick());
            holder.timeView.setText(String.format(context.getString(R.string.bbc_group_purchase_adapter_attend_group),
                    DateFormatter.format(partaker.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        }
    }

    /**
     * Holds the four views, looked up once for each inflated row.
     */
    public static class PartakerViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        RelativeLayout layoutView;
        ImageView avatarView;
        TextView nameView;
        TextView timeView;


        public PartakerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.people_detail_avatar);
            nameView = (TextView) itemView.findViewById(R.id.people_detail_name);
            timeView = (TextView) itemView.findViewById(R.id.people_detail_time);
            layoutView = (RelativeLayout) itemView.findViewById(R.id.people_detail_layout);
        }
    }
}
