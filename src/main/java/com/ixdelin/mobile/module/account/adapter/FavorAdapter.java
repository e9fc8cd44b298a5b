/*
 * Feeds a list view with favorites of one kind chosen by the type passed at construction: products
 * with a comment count, or reserves with a subtitle. Each row shows the title, a formatted price
 * or an invalid label depending on isValidate, and an 86x86 image. The holder is stored as the
 * plain view tag, so recycling relies on every row sharing one layout.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.models.Favor;
import com.ixdelin.mobile.module.common.models.FavorProduct;
import com.ixdelin.mobile.module.common.models.FavorReserve;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.List;

public class FavorAdapter extends BaseAdapter {

    private List<Favor> favors;
    private Context context;
    /**
     * Chooses both the layout and the cast applied to each Favor in getView, so list items must be
     * FavorReserve for 0 and 3 and FavorProduct for 1 and 4, or the cast throws
     * ClassCastException.
     */
    private int type;

    public FavorAdapter(Context context, List<Favor> favors, int type) {
        this.context = context;
        this.favors = favors;
        this.type = type;
    }

    @Override
    public int getCount() {
        return favors.size();
    }

    @Override
    public Object getItem(int position) {
        return favors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a null convertView is inflated; because type never changes, any recycled view
        // already has the right layout.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // types 1 and 4 use the product layout, 0 and 3 the reserve layout
            if (type == 1 || type == 4) {
                convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_favor_product, parent, false);
                viewHolder.comment = (TextView) convertView.findViewById(R.id.favor_comment);
            }
            if (type == 0 || type == 3) {
                convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_favor_reserve, parent, false);
                viewHolder.subtitle = (TextView) convertView.findViewById(R.id.favor_subtitle);
            }
            viewHolder.title = (TextView) convertView.findViewById(R.id.favor_title);
            viewHolder.price = (TextView) convertView.findViewById(R.id.favor_price);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.favor_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Favor favor = favors.get(position);
        viewHolder.title.setText(favor.getTitle());
        if (type == 0 || type == 3) {
            // Reserve rows read the subtitle, which only FavorReserve carries.
            FavorReserve favorReserve = (FavorReserve) favor;
            viewHolder.subtitle.setText(favorReserve.getSubTitle());
            // A favorite that is not valid shows the invalid text instead of a price, and
            // stylePrice is applied only to valid prices.
            if (favor.isValidate()) {
                // Reserve prices use their own favor_item_reserve_price pattern, not the product
                // price pattern.
                viewHolder.price.setText(String.format(context.getString(R.string.favor_item_reserve_price),PriceUtils.centsToYuan(favor.getPrice())));
                PriceUtils.stylePrice(viewHolder.price);
            } else {
                viewHolder.price.setText(context.getString(R.string.favor_item_invalid));
            }
        }
        if (type == 1 || type == 4) {
            FavorProduct favorProduct = (FavorProduct) favor;
            // The comment count is put into the favor_item_comment pattern.
            viewHolder.comment.setText(String.format(context.getString(R.string.favor_item_comment), favorProduct.getCommentNum()));
            if (favor.isValidate()) {
                viewHolder.price.setText(String.format(context.getString(R.string.favor_item_product_price),PriceUtils.centsToYuan(favor.getPrice())));
                PriceUtils.stylePrice(viewHolder.price);
            } else {
                viewHolder.price.setText(context.getString(R.string.favor_item_invalid));
            }
        }
        // The image is requested at 86x86, with def_item as placeholder and error image.
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, favor.getPic(), 86, 86)).placeholder(R.drawable.def_item).useCache(true).error(R.drawable.def_item).into(viewHolder.icon);

        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView comment;
        TextView price;
        ImageView icon;
    }
}
