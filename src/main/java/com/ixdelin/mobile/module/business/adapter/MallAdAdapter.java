/*
 * RecyclerView adapter that shows up to nine shop ad images, each sized to a fixed card height,
 * and opens the shop screen when one is tapped. onCreateViewHolder captures the context and
 * computes cardHeight once a parent is known. onBindViewHolder then reuses both, so binding
 * depends on a holder having been created first. Each image falls back to the shop background when
 * no ad icon is set.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.common.util.CardViewUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.List;

public class MallAdAdapter extends RecyclerView.Adapter<MallAdAdapter.MallAdViewHolder> {

    private Context context;
    private List<BusinessShop> shops;
    private int cardHeight;

    public MallAdAdapter(List<BusinessShop> shops) {
        // Lists longer than nine are cut to their first nine entries; subList returns a view
        // backed by the caller's list rather than a copy.
        this.shops = shops.size() > 9 ? shops.subList(0, 9) : shops;
    }

    @Override
    public MallAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Height is a third of the screen width left after four 8dp gaps, scaled by 64/94 with
        // integer division; e.g. 1080px wide at 3x density gives (1080 - 96) / 3 = 328, then 328 *
        // 64 / 94 = 223.
        cardHeight = ((PriceUtils.getScreenWidth(context) - PriceUtils.dpToPx(context, 8) * 4) / 3) * 64 / 94;
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_area_mall_ad, parent, false);
        View cardView = view.findViewById(R.id.card_view);
        CardViewUtils.applyCardStyle(cardView);
        return new MallAdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MallAdViewHolder holder, int position) {
        final BusinessShop shop = shops.get(position);
        String mallAdsIcon = shop.getMallAdsIcon();
        if (TextUtils.isEmpty(mallAdsIcon)) {
            mallAdsIcon = shop.getBackground();
        }
        // Set on every bind so each image view takes the computed card height before the image
        // loads.
        holder.adImage.getLayoutParams().height = cardHeight;
        ImageLoader.with(context).load(ImageUrlUtils.buildImageUrl(context, mallAdsIcon, 120, 0)).placeholder(R.mipmap.bg_b2b2c_shop).centerCrop(true).into(holder.adImage);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ShopActivity.class);
                i.putExtra("id", shop.getObjectId());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    public static class MallAdViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView adImage;

        public MallAdViewHolder(View itemView) {
            super(itemView);
            // The whole item view is kept as the click target for opening the shop.
            rootView = itemView;
            adImage = (ImageView) itemView.findViewById(R.id.pic);
        }
    }
}
