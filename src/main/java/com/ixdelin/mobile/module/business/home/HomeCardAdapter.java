/*
 * Base adapter for home-page card rows. Subclasses supply the image, the title and the screen to
 * open for their item type, while this class inflates the card, sizes it, loads the image, sets
 * the title and wires the click. Card width is the screen width divided by perScreen, so a value
 * of 2.5 shows two whole cards and half of a third.
 */
package com.ixdelin.mobile.module.business.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.List;

/**
 * 首页专区的卡片：图片加标题，一屏放 perScreen 张，点开各自的页面
 */
public abstract class HomeCardAdapter<T> extends RecyclerView.Adapter<HomeCardAdapter.CardViewHolder> {

    private float perScreen;
    private List<T> items;

    public HomeCardAdapter(float perScreen, List<T> items) {
        this.perScreen = perScreen;
        this.items = items;
    }

    protected abstract String getImage(T item);

    protected abstract String getTitle(T item);

    protected abstract void open(Context context, T item);

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the row renders no cards instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_home_card, parent, false);
        // Example: a 1080-pixel screen gives 432-pixel cards at 2.5 per screen and 540-pixel cards
        // at 2; the width is set before the holder is returned, so it applies to every card
        // created.
        view.getLayoutParams().width = (int) (PriceUtils.getScreenWidth(parent.getContext()) / perScreen);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int position) {
        // The item and context are captured for the click listener, so a click opens whatever was
        // bound at this position; rebinding replaces the listener.
        final T item = items.get(position);
        final Context context = holder.itemView.getContext();
        ImageLoader.with(context).load(ImageUrlUtils.buildImageUrl(context, getImage(item), 120, 0))
                .placeholder(R.mipmap.def_item).centerCrop(true).into(holder.pic);
        holder.title.setText(getTitle(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(context, item);
            }
        });
    }

    /**
     * Caches the picture and title views so binding does not repeat findViewById.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView title;

        public CardViewHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
