/*
 * Feeds a RecyclerView with an integral ranking, one row per entry in list order.
 * onCreateViewHolder builds a RankViewHolder from a single row layout, and onBindViewHolder casts
 * the holder back and fills rank number, nickname, integral and avatar. The rank shown is the
 * position plus one, so the order of the list alone decides the ranks.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.IntegralRank;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.List;

/**
 * 积分排行适配器
 */
public class IntegralRankAdapter extends RecyclerView.Adapter {

    private List<IntegralRank> ranks;
    private Context context;

    public IntegralRankAdapter(Context context, List<IntegralRank> ranks) {
        this.ranks = ranks;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ranks.size();
    }

    public RankViewHolder createRankViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_item_integral_ranking, parent, false);
        return new RankViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RankViewHolder.
        bindRank((RankViewHolder) holder, position);
    }


    public void bindRank(RankViewHolder holder, int position) {
        IntegralRank point = ranks.get(position);
        // Ranks count from 1, so position 0 shows "1".
        holder.indexText.setText(String.valueOf(position + 1));
        holder.nameText.setText(point.getNickName());
        holder.integralText.setText(String.valueOf(point.getIntegral()));

        // The avatar is requested at 42x42 with ic_timeline_head as placeholder; no error image is
        // set.
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, point.getIcon(), 42, 42)).useCache(true).placeholder(R.drawable.ic_timeline_head).into(holder.icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankViewHolder(parent, viewType);
    }

    public class RankViewHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private ImageView icon;
        private TextView nameText;
        private TextView integralText;

        /**
         * Looks up the four row views once, so binding does not search the view tree again.
         */
        public RankViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            integralText = (TextView) itemView.findViewById(R.id.tv_integral);
        }
    }
}
