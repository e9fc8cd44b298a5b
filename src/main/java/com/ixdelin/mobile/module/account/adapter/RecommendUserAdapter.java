/*
 * Shows recommended users in a RecyclerView, each row holding a circular avatar, a nickname and a
 * level name. createHolder inflates the row and caches its three views, and bindViewHolder fills
 * them from the list and starts the avatar image load.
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
import com.ixdelin.mobile.module.account.models.RecommendUser;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter {

    private List<RecommendUser> users;

    public RecommendUserAdapter(List<RecommendUser> users) {

        this.users = users;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows and never calls
        // bindViewHolder.
        return users == null ? 0 : users.size();
    }

    public RecommendUserHolder createHolder(ViewGroup parent, int viewType) {
        return new RecommendUserHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.maccount_activity_view_recommend, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        this.bindViewHolder((RecommendUserHolder) holder, pos);
    }

    public void bindViewHolder(RecommendUserHolder holder, int pos) {
        RecommendUser user = users.get(pos);
        holder.nameView.setText(user.getNickName());
        // The view named idView shows the level name, not an id.
        holder.idView.setText(user.getLevelName());
        Context context = holder.avatarView.getContext();
        // The avatar URL is requested at 46 by 46, loaded with caching and circle-cropped. The
        // same head drawable serves as placeholder and as error image.
        ImageLoader.with(context)
                .load(ImageUrlUtils.buildScaledImageUrl(context,user.getIcon(), 46, 46))
                .useCache(true)
                .error(R.drawable.ic_timeline_head)
                .placeholder(R.drawable.ic_timeline_head)
                .circleCrop()
                .into(holder.avatarView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Caches the avatar, name and level views looked up once per inflated row.
     */
    class RecommendUserHolder extends RecyclerView.ViewHolder{

        private ImageView avatarView;
        private TextView nameView, idView;
        public RecommendUserHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            idView = (TextView) itemView.findViewById(R.id.tv_id);
        }
    }
}
