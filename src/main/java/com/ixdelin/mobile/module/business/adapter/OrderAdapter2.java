/*
 * Renders each order as a card in a RecyclerView list and turns taps on the card's buttons into
 * either a phone dialer or a numeric action code for an OrderActionListener. For each row,
 * bindOrder sets the header, then the state label. It then shows either the leader view (a receive
 * button or the earnings) or the buyer view (remark and up to three action buttons). After that it
 * fills the product rows and the count/price summary. Each button's action is worked out from its
 * current label text, so the labels set while binding decide what a click does. enableLeaderMode
 * and setListener should both be called before rows are bound or clicked.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.helpers.OrderActionListener;
import com.ixdelin.mobile.module.business.helpers.OrderLogisticsUtil;
import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.common.util.DateFormatter;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.models.Item;

import java.util.List;

public class OrderAdapter2 extends RecyclerView.Adapter<OrderAdapter2.OrderViewHolder> {

    /**
     * Backing list, used directly by position; the adapter never copies it, so changes made by the
     * caller only show after a notify call.
     */
    private List<Order> orders;
    private Context context;
    private OrderActionListener listener;
    /**
     * True only when the integer resource equals 1; it gates the buyer-remark block, together with
     * the order status.
     */
    private boolean remarkEnabled;
    /**
     * Switched on by enableLeaderMode and never switched off; it picks the leader layout in
     * bindOrder and is passed to the detail screen.
     */
    private boolean leaderMode = false;
    /**
     * Read once from a boolean resource; when set, cards show the bill number instead of the shop
     * header.
     */
    private boolean supplyChain = false;

    /**
     * Both flags are read from resources once here, so changing them later means building a new
     * adapter.
     */
    public OrderAdapter2(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        remarkEnabled = 1 == context.getResources().getInteger(R.integer.bbc_order_is_remark_available);
        supplyChain = context.getResources().getBoolean(R.bool.supplyChain);
    }

    /**
     * Must be set before any button whose label maps to an action code is clicked, since
     * dispatchButtonAction calls it without a check.
     */
    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public OrderAdapter2.OrderViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    /**
     * Every row uses the same complex order layout; viewType is ignored.
     */
    public OrderViewHolder createOrderViewHolder(android.view.ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.mbusiness_item_order_complex, null));
    }

    @Override
    public void onBindViewHolder(OrderAdapter2.OrderViewHolder holder, int position) {
        bindOrder(holder, position);
    }

    /**
     * Rows are recycled, so each branch below sets the visibility of every view it touches rather
     * than relying on defaults.
     */
    public void bindOrder(OrderViewHolder holder, int position) {
        Order order = orders.get(position);

        // The header shows either the bill number or the shop title, and the one not used is
        // hidden.
        if (supplyChain) {
            holder.mallHeader.setVisibility(View.GONE);
            holder.orderNumber.setVisibility(View.VISIBLE);
            holder.orderNumber.setText(String.format(context.getString(R.string.morder_activity_my_order_no), order.getBillNum()));
        } else {
            holder.mallHeader.setVisibility(View.VISIBLE);
            holder.orderNumber.setVisibility(View.GONE);
            holder.mallTitle.setText(order.getMallTitle());
        }

        bindOrderState(holder, order);

        // Hidden first so that a recycled row never keeps earnings from an earlier order; only the
        // leader branch turns it back on.
        holder.earnContainer.setVisibility(View.GONE);

        if (leaderMode) {
            holder.buttonContainer.setVisibility(View.GONE);
            holder.remarkContainer.setVisibility(View.GONE);

            // The leader sees a receive button only for delivery-type 3 orders with shipping type
            // 2 in status 11 or 16, or for delivery-type 5 orders in status 3. For example,
            // express 5 with status 3 shows only the third button labelled as received, and a
            // click maps to action code 9.
            boolean showReceive = false;
            if ((order.getExpress() == 3 && order.getShippingType() == 2 && (order.getOrderStatus() == 11 || order.getOrderStatus() == 16))
                    || (order.getExpress() == 5 && order.getOrderStatus() == 3)) {
                showReceive = true;
            }

            if (showReceive) {
                holder.buttonContainer.setVisibility(View.VISIBLE);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.community_order_manager_received);
            } else if (order.getOrderStatus() == 4 || order.getOrderStatus() == 12 || order.getOrderStatus() == 5) {
                holder.earnContainer.setVisibility(View.VISIBLE);
                holder.earnText.setText(String.format(context.getString(R.string.activity_my_order_total), PriceUtils.centsToYuan((long) order.getLeaderIncome())));
                PriceUtils.stylePrice(holder.earnText);
            }

        } else {
            // The buyer branch shows the button bar again, because the leader branch may have
            // hidden it on this recycled view.
            holder.buttonContainer.setVisibility(View.VISIBLE);

            bindBuyerRemark(holder, order);

            bindActionButtons(holder, order);
        }

        // Creation time is shown with seconds precision through the shared DateFormatter.
        holder.orderTimeText.setText(String.format(context.getString(R.string.activity_my_order_order_time),
                DateFormatter.format(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));

        bindProducts(holder, order);

        // Adds the count of every item, so items with counts 2 and 3 give 5 pieces in the summary.
        int totalNum = 0;
        for (Item item : order.getItems()) {
            totalNum += item.getCount();
        }
        // Delivery-type 3 orders use their own summary text. The freight fee is turned from cents
        // to a float, so 1250 becomes 12.5, while the real price goes through centsToYuan.
        int summaryInfo = order.getExpress() == 3 ? R.string.morder_summary_info_delivery : R.string.morder_summary_info;
        holder.summaryText.setText(String.format(
                context.getString(summaryInfo),
                totalNum,
                PriceUtils.centsToYuan(order.getRealPrice()),
                (float) order.getFreightFee() / 100));
        PriceUtils.stylePrice(holder.summaryText);
        PriceUtils.setProductUnit(holder.summaryText, context.getString(R.string.productUnit));
    }

    /**
     * Only affects rows bound after the call, because bindOrder reads the flag while binding.
     */
    public void enableLeaderMode() {
        this.leaderMode = true;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Holds the card's views and wires the click handlers once per holder; the handlers look up
     * the order by adapter position at click time, not at bind time.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderNumber;
        View mallHeader;
        TextView mallTitle;
        TextView stateText;
        LinearLayout productContainer;
        LinearLayout remarkContainer;
        TextView remarkText;
        TextView summaryText;
        TextView orderTimeText;
        View buttonContainer;
        Button firstButton, secondButton, thirdButton;
        LinearLayout earnContainer;
        TextView earnText;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderNumber = (TextView) itemView.findViewById(R.id.item_order_no);
            mallHeader = itemView.findViewById(R.id.mall_head);
            mallTitle = (TextView) itemView.findViewById(R.id.mall_title);
            stateText = (TextView) itemView.findViewById(R.id.item_order_state);
            productContainer = (LinearLayout) itemView.findViewById(R.id.item_order_products);
            remarkContainer = (LinearLayout) itemView.findViewById(R.id.ll_buyer_remark);
            remarkText = (TextView) itemView.findViewById(R.id.tv_remark_content);
            summaryText = (TextView) itemView.findViewById(R.id.order_detail_info);
            orderTimeText = (TextView) itemView.findViewById(R.id.order_ts);
            buttonContainer = itemView.findViewById(R.id.btn_layout);
            firstButton = (Button) itemView.findViewById(R.id.order_btn_1);
            secondButton = (Button) itemView.findViewById(R.id.order_btn_2);
            thirdButton = (Button) itemView.findViewById(R.id.order_btn_3);
            earnContainer = (LinearLayout) itemView.findViewById(R.id.manager_earn_layout);
            earnText = (TextView) itemView.findViewById(R.id.manager_earn_money);

            // Tapping the product area or the state label opens the order detail with request code
            // 11. The context is cast to Activity here, so the adapter must be built with an
            // Activity for these taps to work.
            productContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderAdapter2.this.context, OrderDetailActivity.class);
                    intent.putExtra("id", getOrder().getId());
                    // Tells the detail screen whether it was opened from the leader view.
                    intent.putExtra("check_by_leader", leaderMode);
                    ((Activity) context).startActivityForResult(intent, 11);
                }
            });
            // Each of the three buttons passes its current label to the same dispatcher, so
            // relabelling a button in bindActionButtons changes what it does.
            firstButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    String action = firstButton.getText().toString();
                    dispatchButtonAction(getAdapterPosition(), action);
                }
            });
            secondButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    String action = secondButton.getText().toString();
                    dispatchButtonAction(getAdapterPosition(), action);
                }
            });
            thirdButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    String action = thirdButton.getText().toString();
                    dispatchButtonAction(getAdapterPosition(), action);
                }
            });
            // Opens the shop screen for the order's mall; the title is only visible when
            // supplyChain is off.
            mallTitle.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Intent intent = new Intent(context, ShopActivity.class);
                    intent.putExtra("id", getOrder().getMallId());
                    context.startActivity(intent);
                }
            });
            stateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id", getOrder().getId());
                    intent.putExtra("check_by_leader", leaderMode);
                    ((Activity) context).startActivityForResult(intent, 11);
                }
            });
        }

        /**
         * Uses the holder's current adapter position, so it reads the order that is at that
         * position when the click happens.
         */
        private Order getOrder() {
            return orders.get(getAdapterPosition());
        }
    }

    /**
     * Picks the action by comparing the button label with localized strings, so two actions must
     * never share the same text. The two contact labels dial a phone from the order's distribution
     * info, and every other label becomes a listener code. For example, the cancel label gives 2,
     * pay gives 1 and see express gives 8.
     */
    private void dispatchButtonAction(int position, String action) {
        if (action.equals(context.getString(R.string.bbc_activity_order_detail_ship_contact))) { //联系骑手
            dialPhone(orders.get(position).getDistInfo().getShipperPhone());
        } else if (action.equals(context.getString(R.string.bbc_activity_order_detail_shop_contact))) {
            dialPhone(orders.get(position).getDistInfo().getMallPhone());
        } else {
            // action codes passed to the listener; buy again is also the fallback
            listener.onOrderAction(position,
                    action.equals(context.getString(R.string.morder_cancel_order)) ? 2 :
                            action.equals(context.getString(R.string.morder_buy_again)) ? 4 :
                            action.equals(context.getString(R.string.morder_group_join_again)) ? 4 :
                            action.equals(context.getString(R.string.morder_review_order)) ? 3 :
                            action.equals(context.getString(R.string.morder_received_confirm)) ? 5 :
                            action.equals(context.getString(R.string.pay_button_title)) ? 1 :
                            action.equals(context.getString(R.string.morder_delete_order)) ? 0 :
                            action.equals(context.getString(R.string.morder_group_detail)) ? 6 :
                            action.equals(context.getString(R.string.morder_group_invite)) ? 7 :
                            action.equals(context.getString(R.string.morder_see_express)) ? 8 :
                            action.equals(context.getString(R.string.community_order_manager_received)) ? 9 : 4);
        }
    }

    /**
     * Reuses the product rows already in the container and inflates only the extra ones it needs.
     * Going from 4 old rows to 2 new ones, rows 0 and 1 are reused and rows 2 and 3 are hidden.
     */
    private void bindProducts(OrderViewHolder holder, Order order) {
        int newSize = order.getItems().size();
        int oldSize = holder.productContainer.getChildCount();

        for (int i = 0; i < newSize; i++) {
            final Item item = order.getItems().get(i);
            View productItem;
            // A reused child may have been hidden by an earlier bind, so it is made visible again.
            if (i < oldSize) {
                productItem = holder.productContainer.getChildAt(i);
                productItem.setVisibility(View.VISIBLE);
            } else {
                // New rows are added at the end, so child index i always matches item index i.
                productItem = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_order_product_simple, null);
                holder.productContainer.addView(productItem);
            }

            ImageView coverIcon = (ImageView) productItem.findViewById(R.id.item_order_product_icon);
            // Asks for an 86 by 86 scaled image, center-cropped, with a default picture shown
            // while it loads.
            ImageLoader.with(context)
                    .load(ImageUrlUtils.buildScaledImageUrl(context, item.getCoverIcon(), 86, 86))
                    .centerCrop(true)
                    .placeholder(R.mipmap.def_item)
                    .into(coverIcon);

            TextView title = (TextView) productItem.findViewById(R.id.item_order_product_title);
            title.setText(item.getTitle());

            TextView price = (TextView) productItem.findViewById(R.id.item_order_product_price);
            TextView integralPrice = (TextView) productItem.findViewById(R.id.item_order_product_price_integral);
            // Integral-shop orders hide the normal price and show the integral price view, which
            // PriceUtils then styles based on the item.
            if (order.isIntegralShopFlag()) {
                price.setVisibility(View.GONE);
                integralPrice.setVisibility(View.VISIBLE);
                integralPrice.setText(String.format(
                        context.getString(R.string.activity_my_order_total),
                        PriceUtils.centsToYuan(item.getPrice())));
                PriceUtils.showItemIntegralPrice(integralPrice, R.color.r_color_major, order.isIntegralShopFlag(), item);
            } else {
                price.setVisibility(View.VISIBLE);
                integralPrice.setVisibility(View.GONE);
                price.setText(String.format(
                        context.getString(R.string.activity_my_order_total),
                        PriceUtils.centsToYuan(item.getPrice())));
                PriceUtils.stylePrice(price);
            }

            ((TextView) productItem.findViewById(R.id.item_order_product_no)).setText(
                    String.format(
                            context.getString(R.string.activity_my_order_product_no),
                            item.getCount()));

            TextView productDeliverStatusTV = (TextView) productItem.findViewById(R.id.product_deliver_status);
            // The per-item delivery label only appears for status 13 orders that still have at
            // least one item not fully delivered. An item with status 1 shows delivered, 2 shows
            // half delivered, and any other value shows not delivered.
            if (hasUndeliveredItems(order.getItems()) && order.getOrderStatus() == 13) {
                productDeliverStatusTV.setVisibility(View.VISIBLE);
                productDeliverStatusTV.setText(item.getDeliverStatus() == 1
                        ? R.string.activity_reserve_order_state_delivered
                        : item.getDeliverStatus() == 2 ?
                        R.string.activity_reserve_order_state_delivered_half : R.string.activity_reserve_order_state_not_delivered);
            } else {
                productDeliverStatusTV.setVisibility(View.GONE);
            }
            // The label and divider in the shared product layout are never used on this card.
            productItem.findViewById(R.id.product_label).setVisibility(View.GONE);
            productItem.findViewById(R.id.product_item_line).setVisibility(View.GONE);

            TextView itemAttr = (TextView) productItem.findViewById(R.id.item_order_product_attr);
            itemAttr.setText(item.getCustomAttrInfo());

            // A positive group id marks the item as a group purchase and shows the group tag.
            if (item.getGroupId() > 0) {
                productItem.findViewById(R.id.item_order_product_group_tag).setVisibility(View.VISIBLE);
            } else {
                productItem.findViewById(R.id.item_order_product_group_tag).setVisibility(View.GONE);
            }

            // On the last item, any leftover older rows from a longer earlier order are hidden
            // instead of removed, so they can be reused later.
            if (i + 1 == newSize) {
                for (int j = i + 1; j < oldSize; j++) {
                    holder.productContainer.getChildAt(j).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     * Errors, such as having no dialer app, are printed and ignored.
     */
    private void dialPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any item's deliver status is not 1, and false for an empty list.
     */
    private boolean hasUndeliveredItems(List<Item> items) {
        boolean rs = false;
        for (Item item : items) {
            if (item.getDeliverStatus() != 1) {
                rs = true;
                break;
            }
        }
        return rs;
    }

    /**
     * Maps each status code to its label text; statuses 2 and 17 share a branch that depends on
     * the delivery type.
     */
    private void bindOrderState(OrderViewHolder holder, Order order) {
        switch (order.getOrderStatus()) {
            case 1:
                holder.stateText.setText(R.string.morder_activity_my_order_state_need_pay);
                break;
            case 2:
            case 17:
                // For delivery-type 3 orders, status 17 replaces the status-2 label with the
                // waiting-for-merchant text; other delivery types show the plain to-be-shipped
                // text for both statuses.
                if (order.getExpress() == 3) {
                    holder.stateText.setText(R.string.bbc_activity_order_detail_state_2);
                    if (17 == order.getOrderStatus()) {
                        holder.stateText.setText(R.string.bbc_order_wait_merchant_receive);
                    }
                } else {
                    holder.stateText.setText(R.string.morder_activity_my_order_state_deliver);
                }
                break;
            case 3:
                holder.stateText.setText(R.string.morder_activity_my_order_state_delivered);
                break;
            case 4:
            case 5:
                holder.stateText.setText(R.string.morder_activity_my_order_state_commented);
                break;
            case 6:
            case 7:
                holder.stateText.setText(R.string.morder_activity_my_order_state_canceled_self);
                break;
            case 8:
                holder.stateText.setText(R.string.morder_activity_my_order_state_wait_group);
                break;
            case 9:
                holder.stateText.setText(R.string.morder_activity_my_order_state_canceled);
                break;
            case 10:
                holder.stateText.setText(R.string.bbc_activity_order_detail_state_10);
                break;
            case 11:
                holder.stateText.setText(R.string.bbc_activity_order_detail_state_11);
                break;
            case 12:
                holder.stateText.setText(R.string.bbc_activity_order_detail_state_12);
                break;
            case 13:
                holder.stateText.setText(R.string.morder_activity_my_order_state_half_shipped);
                break;
            case 14:
                holder.stateText.setText(R.string.community_order_tab_title_wait_fetch);
                break;
            case 16:
                holder.stateText.setText(R.string.community_order_tab_title_wait_admin_confirm);
                break;
        }
    }

    /**
     * Remarks are shown only when the feature resource is on, the status is 4 or 5, and the remark
     * is not empty; otherwise the block is hidden.
     */
    private void bindBuyerRemark(OrderViewHolder holder,  Order order) {
        String remark = order.getBuyerRemarks();
        if (remarkEnabled && (order.getOrderStatus() == 4 || order.getOrderStatus() == 5)
                && !TextUtils.isEmpty(remark)) {
            holder.remarkContainer.setVisibility(View.VISIBLE);
            holder.remarkText.setText(remark);
        } else {
            holder.remarkContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text and visibility of all three buttons for each status that is handled. The
     * labels chosen here are what dispatchButtonAction later matches to work out the action.
     */
    private void bindActionButtons(OrderViewHolder holder,  Order order) {
        switch (order.getOrderStatus()) {
            case 1:
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(R.string.morder_cancel_order);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.pay_button_title);
                break;
            case 2:
            case 17:
                // The second button is set to buy again first; the non-group delivery-type 3
                // branch below relabels it as the shop contact.
                holder.secondButton.setText(R.string.morder_buy_again);
                holder.secondButton.setVisibility(View.VISIBLE);
                // Reads only the first item's group id to decide whether the whole order is a
                // group order.
                if (order.getItems().get(0).getGroupId() > 0) {
                    if (order.getExpress() == 3) {
                        holder.firstButton.setVisibility(View.VISIBLE);
                        holder.firstButton.setText(R.string.bbc_activity_order_detail_shop_contact);
                        holder.thirdButton.setVisibility(View.VISIBLE);
                        holder.thirdButton.setText(R.string.morder_group_detail);
                    } else {
                        holder.firstButton.setVisibility(View.GONE);
                        holder.thirdButton.setVisibility(View.VISIBLE);
                        holder.thirdButton.setText(R.string.morder_group_detail);
                    }
                } else {
                    // Non-group delivery-type 3 orders show cancel, shop contact and buy again.
                    // Other non-group orders show only buy again, in the second button.
                    if (order.getExpress() == 3) {
                        holder.firstButton.setVisibility(View.VISIBLE);
                        holder.firstButton.setText(R.string.morder_cancel_order);
                        holder.secondButton.setText(R.string.bbc_activity_order_detail_shop_contact);
                        holder.thirdButton.setVisibility(View.VISIBLE);
                        holder.thirdButton.setText(R.string.morder_buy_again);
                    } else {
                        holder.firstButton.setVisibility(View.GONE);
                        holder.thirdButton.setVisibility(View.GONE);
                    }
                }
                break;
            case 11:
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(R.string.bbc_activity_order_detail_ship_contact);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.morder_buy_again);
                break;
            case 3:
                // Tracking is offered when OrderLogisticsUtil reports logistics or the order split
                // type is 1; the same check is repeated for statuses 4, 5 and 13.
                if (OrderLogisticsUtil.hasLogistics(order) || order.getOrderSplitType() == 1) {
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.firstButton.setText(R.string.morder_see_express);
                } else {
                    holder.firstButton.setVisibility(View.GONE);
                }
                holder.secondButton.setVisibility(View.VISIBLE);
                holder.secondButton.setText(R.string.morder_buy_again);

                // Delivery-type 5 community orders get no confirm-receipt button in the buyer
                // view.
                if (order.getExpress() == 5 && order.isCommunityOrderFlag()) {
                    holder.thirdButton.setVisibility(View.GONE);
                } else {
                    holder.thirdButton.setVisibility(View.VISIBLE);
                    holder.thirdButton.setText(R.string.morder_received_confirm);
                }
                break;
            case 4:
                if (OrderLogisticsUtil.hasLogistics(order) || order.getOrderSplitType() == 1) {
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.firstButton.setText(R.string.morder_see_express);
                } else {
                    holder.firstButton.setVisibility(View.GONE);
                }
                holder.secondButton.setVisibility(View.VISIBLE);
                holder.secondButton.setText(R.string.morder_buy_again);
                // The review button depends on an integer resource being 1, which is read on every
                // bind; status 12 uses the same check.
                if (context.getResources().getInteger(R.integer.business_order_is_comment_available) == 1) {
                    holder.thirdButton.setVisibility(View.VISIBLE);
                    holder.thirdButton.setText(R.string.morder_review_order);
                } else {
                    holder.thirdButton.setVisibility(View.GONE);
                }
                break;
            case 10:
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(R.string.bbc_activity_order_detail_ship_contact);
                // A group order in status 10 adds a group-detail button next to buy again, while a
                // non-group order moves buy again to the third button.
                if (order.getItems().get(0).getGroupId() > 0) {
                    holder.secondButton.setVisibility(View.VISIBLE);
                    holder.secondButton.setText(R.string.morder_buy_again);
                    holder.thirdButton.setVisibility(View.VISIBLE);
                    holder.thirdButton.setText(R.string.morder_group_detail);
                } else {
                    holder.secondButton.setVisibility(View.GONE);
                    holder.thirdButton.setVisibility(View.VISIBLE);
                    holder.thirdButton.setText(R.string.morder_buy_again);
                }

                break;
            case 12:
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.VISIBLE);
                holder.secondButton.setText(R.string.morder_buy_again);
                if (context.getResources().getInteger(R.integer.business_order_is_comment_available) == 1) {
                    holder.thirdButton.setVisibility(View.VISIBLE);
                    holder.thirdButton.setText(R.string.morder_review_order);
                } else {
                    holder.thirdButton.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (OrderLogisticsUtil.hasLogistics(order) || order.getOrderSplitType() == 1) {
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.firstButton.setText(R.string.morder_see_express);
                } else {
                    holder.firstButton.setVisibility(View.GONE);
                }
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.morder_buy_again);
                break;
            // Statuses 6, 7 and 9 offer only the join-again label, which the dispatcher maps to
            // code 4, the same as buy again.
            case 6:
            case 7:
            case 9:
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.morder_group_join_again);
                break;
            // Group orders waiting for members show group detail (code 6) and invite (code 7).
            case 8:
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(R.string.morder_group_detail);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.morder_group_invite);
                break;
            case 13:
                if (OrderLogisticsUtil.hasLogistics(order) || order.getOrderSplitType() == 1) {
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.firstButton.setText(R.string.morder_see_express);
                } else {
                    holder.firstButton.setVisibility(View.GONE);
                }
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.morder_buy_again);
                break;
            // Statuses 14 and 16 show only buy again, in the third button.
            case 14:
            case 16:
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.morder_buy_again);
                break;
        }
    }
}
