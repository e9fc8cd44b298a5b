/*
 * Binds the items of one order into ListView rows for the order detail screen, showing image,
 * title, quantity, price, attributes, remark, delivery status, and either group or redemption
 * info. getView reuses rows through an OrderDetailViewHolder tag and resets each view's visibility
 * on every bind. Row taps open product detail and the cart icon re-adds the item to the cart. When
 * editable is set, the remark link starts the remark input screen for a result. The order passed
 * to the constructor is read throughout for its status, integral flag and items.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.OrderRemarkInputActivity;
import com.ixdelin.mobile.module.business.helpers.ProductPurchaseHelper;
import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.IntentUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.models.Item;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderDetailAdapter extends BaseAdapter {
    private List<Item> items;
    private Context context;
    private Order order;
    /**
     * Position of the row whose remark link was last tapped, recorded just before the remark
     * screen is started.
     */
    private int clickedPosition;
    /**
     * When true, rows show the remark link and hide the cart icon; otherwise the reverse.
     */
    private boolean editable;

    public OrderDetailAdapter(Context c, Order order) {
        context = c;
        items = order.getItems();
        this.order = order;
    }

    /**
     * Returns true as soon as any item has a deliver status other than 1, and false for an empty
     * list; it rescans all items on every getView call.
     */
    private boolean hasUndeliveredItems() {
        for (Item item : items) {
            if (item.getDeliverStatus() != 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        OrderDetailViewHolder viewHolder;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.item_order_detail_product, parent, false);
            // configure view holder
            viewHolder = new OrderDetailViewHolder();
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.item_order_product_icon);
            viewHolder.title = (TextView) rowView.findViewById(R.id.item_order_product_title);
            viewHolder.no = (TextView) rowView.findViewById(R.id.item_order_product_no);
            viewHolder.price = (TextView) rowView.findViewById(R.id.item_order_product_price);
            viewHolder.priceIntegral = (TextView) rowView.findViewById(R.id.item_order_product_price_integral);
            viewHolder.productLabel = (TextView) rowView.findViewById(R.id.product_label);
            viewHolder.attr = (TextView) rowView.findViewById(R.id.item_order_product_attr);
            viewHolder.groupTag = (ImageView) rowView.findViewById(R.id.item_order_product_group_tag);
            viewHolder.cartImage = (ImageView) rowView.findViewById(R.id.cart_image);
            viewHolder.remarkTxt = (TextView) rowView.findViewById(R.id.item_order_remark_txt);
            viewHolder.remark = (TextView) rowView.findViewById(R.id.item_order_remark);
            viewHolder.otherInfoLayout = rowView.findViewById(R.id.order_other_info_layout);
            viewHolder.checkInfo = (TextView) rowView.findViewById(R.id.item_order_check_info);
            viewHolder.groupInfoDetail = (TextView) rowView.findViewById(R.id.order_group_info_detail);
            viewHolder.deliverStatus = (TextView) rowView.findViewById(R.id.item_order_product_deliver_status);
            // The holder is cached on the row so a recycled convertView skips the findViewById
            // lookups.
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (OrderDetailViewHolder) rowView.getTag();
        }

        final Item item = items.get(position);
        final String coverIcon = item.getCoverIcon();
        final String title = item.getTitle();
        // A positive floating count takes precedence over the integer count, which allows
        // fractional quantities.
        float no = item.getFloatingCount() > 0 ? item.getFloatingCount() : item.getCount();
        final long price = item.getPrice();
        final String customAttrInfo = item.getCustomAttrInfo();
        final int groupId = item.getGroupId();
        final String productLabel = "";
        // The product id is turned into a string for IntentUtils.getProductDetailIntent.
        final String productId = String.valueOf(item.getProductId());

        if (groupId > 0) {
            viewHolder.groupTag.setVisibility(View.GONE);
        } else {
            viewHolder.groupTag.setVisibility(View.GONE);
        }

        // 加载商品图片
        ImageLoader.with(context).load(com.ixdelin.mobile.module.common.util.ImageUrlUtils.buildScaledImageUrl(context, coverIcon, 86, 86)).placeholder(R.mipmap.def_item).centerCrop(true).into(viewHolder.icon);
        viewHolder.title.setText(title);
        // Whole quantities show as "x" plus the integer, e.g. 3.0 gives "x3"; fractional ones such
        // as 2.5 go through the diff-count format string.
        if (Math.round(no) == no) {
            viewHolder.no.setText("x" + String.valueOf((int) no));
        } else {
            viewHolder.no.setText(String.format(context.getString(R.string.activity_my_order_product_diff_count), no));
        }
        if (order.isIntegralShopFlag()) {
            // INVISIBLE keeps the normal price's space in the layout while the integral price is
            // shown.
            viewHolder.price.setVisibility(View.INVISIBLE);
            viewHolder.priceIntegral.setVisibility(View.VISIBLE);
            viewHolder.priceIntegral.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceUtils.centsToYuan(price)));
            PriceUtils.showItemIntegralPrice(viewHolder.priceIntegral, R.color.r_color_major, order.isIntegralShopFlag(), item);
        } else {
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.priceIntegral.setVisibility(View.GONE);
            viewHolder.price.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceUtils.centsToYuan(price)));
            PriceUtils.stylePrice(viewHolder.price);
        }
        viewHolder.attr.setText(customAttrInfo);
        if (TextUtils.isEmpty(productLabel)) {
            viewHolder.productLabel.setVisibility(View.GONE);
        } else {
            viewHolder.productLabel.setVisibility(View.VISIBLE);
            viewHolder.productLabel.setText(productLabel);
        }
        // Per-item delivery states appear only for status-13 orders with at least one item not in
        // deliver status 1; status 2 picks the partial string and any other value the
        // not-delivered string.
        if (hasUndeliveredItems() && order.getOrderStatus() == 13) {
            viewHolder.deliverStatus.setVisibility(View.VISIBLE);
            if (item.getDeliverStatus() == 1) {
                viewHolder.deliverStatus.setText(R.string.activity_reserve_order_state_delivered);
            } else if (item.getDeliverStatus() == 2) {
                viewHolder.deliverStatus.setText(R.string.activity_reserve_order_state_delivered_half);
            } else {
                viewHolder.deliverStatus.setText(R.string.activity_reserve_order_state_not_delivered);
            }
        } else {
            viewHolder.deliverStatus.setVisibility(View.GONE);
        }
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or starting the product intent is printed and the
                // tap is ignored.
                try {
                    Intent intent = IntentUtils.getProductDetailIntent(context, productId);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success toast is shown only when ProductPurchaseHelper calls back
                // onOrderAdded.
                ProductPurchaseHelper.addItemToCart(context, order, item, new ProductPurchaseHelper.OnOrderAddedListener() {
                    @Override
                    public void onOrderAdded() {
                        ToastUtils.showAddToCartSuccess(context);
                    }
                });
            }
        });
        // Remark text is shown only when non-empty, prefixed by the activity_common_remark1
        // string.
        if (TextUtils.isEmpty(item.getRemark())) {
            viewHolder.remarkTxt.setVisibility(View.GONE);
        } else {
            viewHolder.remarkTxt.setText(context.getString(R.string.activity_common_remark1).concat(item.getRemark()));
            viewHolder.remarkTxt.setVisibility(View.VISIBLE);
        }
        if (editable) {
            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before launch; startActivityForResult needs context to be an
                    // Activity, otherwise the cast throws ClassCastException.
                    clickedPosition = position;
                    Intent intent = new Intent(context, OrderRemarkInputActivity.class);
                    intent.putExtra("intent_key_product_item", item);
                    intent.putExtra("intent_key_shop_flag", order.isIntegralShopFlag());
                    ((Activity) context).startActivityForResult(intent, 8);
                }
            });
            // In editable mode the cart icon is hidden, so its add-to-cart listener set above
            // cannot be reached.
            viewHolder.cartImage.setVisibility(View.GONE);
        } else {
            viewHolder.remark.setVisibility(View.GONE);
            viewHolder.cartImage.setVisibility(View.VISIBLE);
        }
        // All three info views are hidden first so a recycled row shows only what the branches
        // below turn on.
        viewHolder.otherInfoLayout.setVisibility(View.GONE);
        viewHolder.groupInfoDetail.setVisibility(View.GONE);
        viewHolder.checkInfo.setVisibility(View.GONE);
        // Group info shows for grouped items unless the order status is 1, 6 or 7, and it takes
        // precedence over redemption info.
        if (groupId > 0 && order.getOrderStatus() != 1 && order.getOrderStatus() != 6 && order.getOrderStatus() != 7) {
            viewHolder.otherInfoLayout.setVisibility(View.VISIBLE);
            viewHolder.groupInfoDetail.setVisibility(View.VISIBLE);
            viewHolder.groupInfoDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The deep-link URI is the app_id string followed by
                    // ://module.business.group.detail, sent with the ixdelin.action.goto action.
                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.group.detail")));
                    intent.setAction("ixdelin.action.goto");
                    // The group and product ids come from the order's first item, not from the
                    // tapped row's item.
                    intent.putExtra("group_id", order.getItems().get(0).getGroupId());
                    intent.putExtra("product_id", order.getItems().get(0).getProductId());
                    context.startActivity(intent);
                }
            });
        } else if (!context.getResources().getBoolean(R.bool.supplyChain)
                && item.getMaxConsumeNum() > 0 && (order.getOrderStatus() == 4
                || order.getOrderStatus() == 5)) {
            // Reached only outside supply-chain mode, for items with a positive max consume count
            // on status 4 or 5 orders.
            viewHolder.otherInfoLayout.setVisibility(View.VISIBLE);
            viewHolder.checkInfo.setVisibility(View.VISIBLE);
            // Format arguments are the consume name (or the default text when it is empty), the
            // maximum, and the remaining count, which is max minus consumed; e.g. max 10 with 3
            // consumed gives 10 and 7.
            String checkInfo = String.format(context.getString(R.string.order_check_info),
                    TextUtils.isEmpty(item.getConsumeName()) ? context.getString(R.string.product_default_check_info) : item.getConsumeName(),
                    item.getMaxConsumeNum(),
                    item.getMaxConsumeNum() - item.getConsumeNum());
            SpannableString ss = new SpannableString(checkInfo);

            // Each number is highlighted by compiling its decimal text as a regex and taking its
            // first match in the formatted string.
            Pattern pattern = Pattern.compile(String.valueOf(item.getMaxConsumeNum()));
            Matcher matcher = pattern.matcher(ss);
            // end stays 0 when the first number is not found, so the second search then starts at
            // the beginning.
            int end = 0;
            if (matcher.find()) {
                int totalNumStart = matcher.start();
                end = matcher.end();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_blue));
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
                // either edge.
                ss.setSpan(foregroundColorSpan, totalNumStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            pattern = Pattern.compile(String.valueOf(item.getMaxConsumeNum() - item.getConsumeNum()));
            matcher = pattern.matcher(ss);
            // Searching from the end of the first match means a remaining 1 with max 10 is found
            // after the "10" rather than inside it.
            if (matcher.find(end)) {
                int usedNumStart = matcher.start();
                end = matcher.end();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_blue));
                ss.setSpan(foregroundColorSpan, usedNumStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.checkInfo.setText(ss);
        }

        return rowView;
    }

    /**
     * Looked up once per inflated row and reused on every later bind.
     */
    static class OrderDetailViewHolder {
        ImageView icon;
        TextView title;
        TextView no;
        TextView price;
        TextView priceIntegral;
        TextView attr;
        TextView productLabel;
        ImageView groupTag;
        ImageView cartImage;
        TextView remarkTxt;
        TextView remark;
        View otherInfoLayout;
        TextView checkInfo;
        TextView groupInfoDetail;
        TextView deliverStatus;
    }
}
