/*
 * Lists purchasable point packages, each row showing an icon, a title and a price converted from
 * cents, and opens a payment screen when the price is tapped. A tap stores the row's index in the
 * position field and starts the pay activity for a result with request code 18. exchangePoints
 * later uses that stored index to add the package's integral to the cached account value, then
 * closes the activity. The two methods share position through this field.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.BuyPoint;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.List;
import java.util.UUID;

public class BuyPointAdapter extends BaseAdapter {

    private Activity activity;
    private List<BuyPoint> buyPoints;
    /**
     * Index of the row whose price was tapped most recently. It is written only by the click
     * listener and starts at 0.
     */
    private int position;

    public BuyPointAdapter(Activity activity, List<BuyPoint> buyPoints) {
        this.activity = activity;
        this.buyPoints = buyPoints;
    }

    // adds the points of the last clicked item to the cached account integral
    public void exchangePoints() {
        long points = 0;
        // The cached value may come back as an Integer or a Long; any other type, or null, leaves
        // points at 0. For example, a cached Integer 500 plus an item integral of 100 is written
        // back as the long 600.
        Object object = AccountManager.getInstance().getField(activity, "integral");
        if (object != null) {
            if (object instanceof Integer) {
                points = (int) object;
            } else if (object instanceof Long) {
                points = (long) object;
            }
        }
        points += buyPoints.get(position).getIntegral();
        AccountManager.getInstance().putField(activity, "integral", points);
        // Closes the host activity once the new total has been stored.
        activity.finish();
    }

    @Override
    public int getCount() {
        return buyPoints.size();
    }

    @Override
    public Object getItem(int i) {
        return buyPoints.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View itemView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(activity).inflate(R.layout.maccount_item_buy_points, viewGroup, false);
            holder.iconView = (ImageView) itemView.findViewById(R.id.item_buy_icon);
            holder.numberView = (TextView) itemView.findViewById(R.id.item_buy_point_no);
            holder.priceView = (TextView) itemView.findViewById(R.id.item_buy_point_price);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }
        final BuyPoint buyPoint = buyPoints.get(position);
        // The icon is requested scaled to 40 by 40 and falls back to the coin drawable if loading
        // fails.
        ImageLoader.with(activity)
                .load(ImageUrlUtils.buildScaledImageUrl(activity, buyPoint.getIcon(), 40, 40))
                .useCache(true)
                .error(R.drawable.ic_integral_coins)
                .into(holder.iconView);
        holder.numberView.setText(String.valueOf(buyPoint.getTitle()));
        holder.priceView.setText(String.format("￥%1$.2f", PriceUtils.centsToYuan(buyPoint.getPrice())));
        // The listener is replaced on every bind, so a recycled row captures this call's position
        // and buyPoint instead of the ones it was first built for.
        holder.priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyPointAdapter.this.position = position;
                Intent intent = new Intent(activity, PayActivity.class);
                intent.putExtra("payType", 13);
                // A fresh random id is made on each tap, so two taps on the same package send
                // different bill numbers. order_price is passed in cents, unconverted, unlike the
                // displayed price.
                intent.putExtra("bilNum", UUID.randomUUID().toString());
                intent.putExtra("order_subject", buyPoint.getTitle());
                intent.putExtra("order_price", buyPoint.getPrice());
                intent.putExtra("objectId", buyPoint.getObjectId());
                activity.startActivityForResult(intent, 18);
            }
        });
        return itemView;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView numberView;
        TextView priceView;
    }
}
