/*
 * Backs a list with one review row per ordered product, where the user sets a star rating, types
 * text and attaches pictures. Ratings and texts live in arrays indexed by row position, and each
 * row also gets its own text watcher and its own PicAdapter, created the first time that row is
 * bound and then kept. Because views are recycled, getView reloads these per-position values into
 * the reused widgets on every bind. buildComments later reads the same arrays and adapters to turn
 * every row into a Comment tagged with the bill number and the current account.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter2 extends BaseAdapter {

    private Context context;

    private List<ProductData> products;
    private String billNum;
    private LruCache<String, Bitmap> imageCache;
    /**
     * Star rating per row, where 0 means not yet rated; sized once from the product list, so that
     * list must not change size afterwards.
     */
    private int[] ratings;
    /**
     * Review text per row; a null entry means the row's text was never edited and is sent as an
     * empty string.
     */
    private String[] contents;
    /**
     * One picture adapter per row, appended the first time a position is bound and reused after
     * that so the picked pictures survive view recycling.
     */
    private List<PicAdapter> picAdapters;
    /**
     * Text watchers that write into contents, appended per position like picAdapters; the whole
     * list is also used to detach any watcher from a recycled EditText.
     */
    private List<TextWatcher> watchers;
    /**
     * Reused between calls, so a list returned earlier is cleared and refilled by the next
     * buildComments call.
     */
    private List<Comment> comments;
    /**
     * Last review EditText that gained focus, set by the focus listener in getView.
     */
    private View focusedView;

    public CommentAdapter2(Context context, List<ProductData> products, String billNum, LruCache<String, Bitmap> imageCache) {
        super();
        this.context = context;
        this.products = products;
        ratings = new int[products.size()];
        contents = new String[products.size()];
        this.billNum = billNum;
        this.imageCache = imageCache;
        picAdapters = new ArrayList<>();
        watchers = new ArrayList<>();
    }

    public View getFocusedView() {
        return focusedView;
    }

    /**
     * Replaces the row's picture list in place and refreshes its grid; the row must already have
     * been bound, otherwise picAdapters has no entry at that index.
     */
    public void setPics(int position, ArrayList<String> pics) {
        picAdapters.get(position).getPics().clear();
        picAdapters.get(position).getPics().addAll(pics);
        picAdapters.get(position).notifyDataSetChanged();
    }

    /**
     * Returns null as soon as any product is still unrated, which leaves comments partly filled;
     * otherwise it returns one Comment per product in row order. Product ids and the user id are
     * parsed as int, so a non-numeric value throws NumberFormatException.
     */
    public List<Comment> buildComments() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.clear();
        for (int i = 0; i < products.size(); i++) {
            // A rating of 0 only happens when the bar was never moved, so the whole submission is
            // refused.
            if (ratings[i] == 0) {
                return null;
            }
            Comment comment = new Comment();
            comment.setBillNum(billNum);
            comment.setScore(ratings[i]);
            comment.setContent(contents[i] == null ? "" : contents[i]);
            comment.setProductId(Integer.parseInt(products.get(i).getId()));
            String userId = AccountManager.getInstance().getUserId(context);
            comment.setUserName(AccountManager.getInstance().getNickName(context));
            comment.setMemId(Integer.parseInt(userId));
            comment.addPics(picAdapters.get(i).getPics());
            comments.add(comment);
        }
        return comments;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentViewHolder holder;
        ToastUtils.log("getView position : " + position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_comment, parent, false);
            holder = new CommentViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_icon);
            holder.title = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_title);
            holder.attr = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_attr);
            holder.label = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.product_label);
            holder.price = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_price);
            holder.productNo = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_no);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_comment_rate);
            holder.editText = (EditText) convertView.findViewById(R.id.item_comment_edit);
            holder.wordCount = (TextView) convertView.findViewById(R.id.item_comment_edit_count);
            holder.picGrid = (NoScrollGridView) convertView.findViewById(R.id.item_comment_pics);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        ProductData productData = products.get(position);

        ImageLoader.with(context)
                .load(ImageUrlUtils.buildScaledImageUrl(context, productData.getImageUrl(), 86, 86))
                .centerCrop(true)
                .placeholder(R.mipmap.def_item)
                .into(holder.image);
        holder.title.setText(productData.getTitle());
        holder.productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no), productData.getCount()));

        // The old listener is removed before setRating so that restoring the stored value does not
        // fire a listener built for a different position on this recycled view.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(ratings[position]);
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ToastUtils.log("position / rating : " + position + " / " + rating);
                // Fractional star values are truncated, e.g. 3.5 is stored as 3.
                ratings[position] = (int) rating;
            }
        });

        holder.label.setVisibility(View.GONE);
        holder.attr.setText(productData.getAttrContent());
        holder.price.setText(String.format(context.getString(R.string.activity_my_order_total),
                PriceUtils.centsToYuan(productData.getPrice())));

        PriceUtils.showIntegralPriceWithColor(holder.price, R.color.r_color_major, productData.isIntegralShopFlag(),
                productData.getIntegralShopAmount(), productData.isIntegralShopFlag() ? productData.getIntegralShopPrice() : productData.getPrice());

        TextWatcher textWatcher;
        // Reuses this position's watcher if it already exists; otherwise a new one is created and
        // appended.
        if (watchers.size() > position) {
            textWatcher = watchers.get(position);
        } else {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ToastUtils.log("position / s : " + position + "  / " + s);
                    contents[position] = s.toString();
                    // The counter shows characters typed out of 140, e.g. "good" shows 4/140.
                    holder.wordCount.setText(String.valueOf(s.toString().length()) + "/140");
                }
            };
            watchers.add(textWatcher);
        }
        // Every known watcher is detached first; otherwise setText below would fire the previous
        // row's watcher and copy this row's text into the wrong slot of contents.
        for (TextWatcher watcher : watchers) {
            holder.editText.removeTextChangedListener(watcher);
        }
        holder.editText.setText(contents[position]);
        holder.editText.addTextChangedListener(textWatcher);

        // Records which row's EditText has focus so callers can reach it through getFocusedView.
        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedView = v;
                }
            }
        });

        PicAdapter picAdapter;
        // Each row keeps its own PicAdapter, so the grid of a recycled view is pointed at the
        // adapter for its current position.
        if (picAdapters.size() > position) {
            picAdapter = picAdapters.get(position);
        } else {
            picAdapter = new PicAdapter(context, imageCache, position);
            picAdapters.add(picAdapter);
        }

        holder.picGrid.setAdapter(picAdapter);

        return convertView;
    }

    static class CommentViewHolder {
        ImageView image;
        TextView title;
        TextView productNo;
        RatingBar ratingBar;
        EditText editText;
        TextView wordCount;
        TextView attr;
        TextView label;
        NoScrollGridView picGrid;
        TextView price;
    }
}
