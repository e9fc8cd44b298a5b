/*
 * Fills a list with one row per reservation order. Each row shows the bill number, title,
 * subtitle, a time line, the price and an image. The order's status picks the state text and which
 * action buttons are visible. Rows reuse a ReserveOrderViewHolder stored in the row's tag. Tapping
 * a row opens ReserveOrderDetailActivity with a shared-element transition on the picture. Tapping
 * a button sends the row position and a fixed action code to the listener registered through
 * setActionListener.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.activities.ReserveOrderDetailActivity;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.model.ReserveOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReserveOrderAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read resources, start the detail screen and serve as the transition
     * source.
     */
    private Activity activity;
    /**
     * May be null, in which case getCount reports an empty list. getView and getItem then must not
     * be called.
     */
    private List<ReserveOrder> orders;
    /**
     * Optional. Button taps are dropped while it is null.
     */
    private OnItemSelectedListener listener;

    public ReserveOrderAdapter(Activity activity, List<ReserveOrder> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    /**
     * The only path from the buttons to the listener, so every button goes through the null check.
     */
    private void notifyAction(int position, int action) {
        if (listener != null) {
            listener.onAction(position, action);
        }
    }

    /**
     * May be called at any time. Each click reads the current listener rather than the one set
     * when the row was bound.
     */
    public void setActionListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id does not follow an order if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ReserveOrderViewHolder holder;
        // First use of this row view: inflate it and look up every child once. Later binds take
        // the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.maccount_item_reserve_order, parent, false);
            holder = new ReserveOrderViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_order);
            holder.orderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.state = (TextView) convertView.findViewById(R.id.tv_order_state);
            holder.title = (TextView) convertView.findViewById(R.id.item_order_title);
            holder.address = (TextView) convertView.findViewById(R.id.tv_order_address);
            holder.time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.price = (TextView) convertView.findViewById(R.id.reserve_price);
            holder.unitName = (TextView) convertView.findViewById(R.id.tv_unit_name);
            // Captures the layout's own unit label before any bind changes it. Recycled rows can
            // then restore it when an order has no deposit alias.
            holder.defaultUnitName = holder.unitName.getText();

            holder.btnPay = (Button) convertView.findViewById(R.id.order_btn_1);
            holder.btnSecond = (Button) convertView.findViewById(R.id.order_btn_2);
            holder.btnThird = (Button) convertView.findViewById(R.id.order_btn_3);
            holder.btnThirdAlt = (Button) convertView.findViewById(R.id.order_btn_3_1);
            holder.btnFourth = (Button) convertView.findViewById(R.id.order_btn_4);
            holder.btnContact = (Button) convertView.findViewById(R.id.order_btn_contact);
            holder.picture = (ImageView) convertView.findViewById(R.id.iv_order_icon);
            convertView.setTag(holder);
        } else {
            holder = (ReserveOrderViewHolder) convertView.getTag();
        }

        // From here to the end, every visible field and every listener is reset on each bind.
        // Without that, a recycled row would keep the previous order's values.
        final ReserveOrder order = orders.get(position);
        holder.orderNo.setText(String.format(activity.getString(R.string.re_fragment_reserve_order_number), order.getBillNum()));
        holder.title.setText(order.getReserveName());
        holder.address.setText(order.getReserveSubTitle());
        // With no duration date, the row shows the expire timestamp after the order-time label.
        // Otherwise it shows the duration. That is the duration date plus a space plus the
        // duration time, or the formatted duration date alone when the time is empty.
        if (TextUtils.isEmpty(order.getDurationDate())) {
            //显示保留时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The expire date is taken as epoch milliseconds. It is formatted in the device's
            // default time zone, for example "2020-01-02 09:30".
            String reserveDate = sdf.format(new Date(order.getExpireDate()));
            holder.time.setText(activity.getString(R.string.activity_reserve_order_time) + reserveDate);
        } else {
            //显示具体时间
            holder.time.setText(String.format(activity.getString(R.string.re_fragment_reserve_order_time),
                    TextUtils.isEmpty(order.getDurationTime()) ? order.getFormattedDurationDate(activity) :
                            order.getDurationDate().concat(" ").concat(order.getDurationTime())));
        }
        // The pay money goes through PriceUtils.centsToYuan into the money-unit format string. The
        // text view is then styled by PriceUtils.stylePrice.
        holder.price.setText(String.format(activity.getString(R.string.re_fragment_reserve_money_unit), PriceUtils.centsToYuan(order.getPayMoney())));
        PriceUtils.stylePrice(holder.price);

        // A non-empty deposit alias replaces the unit label, with a colon appended. For example
        // "Deposit" becomes "Deposit:".
        String aliasForDeposit = order.getAliasForDeposit();
        if (!TextUtils.isEmpty(aliasForDeposit)) {
            holder.unitName.setText(aliasForDeposit + ":");
        } else {
            holder.unitName.setText(holder.defaultUnitName);
        }
        String orderState = "";
        // All buttons start hidden. The switch below shows only the ones a status needs, so
        // recycled rows never show stale buttons.
        holder.btnPay.setVisibility(View.GONE);
        holder.btnSecond.setVisibility(View.GONE);
        holder.btnThird.setVisibility(View.GONE);
        holder.btnThirdAlt.setVisibility(View.GONE);
        holder.btnFourth.setVisibility(View.GONE);

        holder.btnContact.setVisibility(View.GONE);

        // Status 1 shows btnPay and btnSecond. Status 2 shows btnFourth, and sometimes btnPay.
        // Status 4 shows btnFourth plus btnThird or btnThirdAlt. Statuses 5, 6 and 7 show btnThird
        // and btnFourth. Statuses 9 and 10 show btnFourth, and sometimes btnPay. Any other status
        // leaves every button hidden and the state text empty.
        switch (order.getStatus()) {
            case 1:
                orderState = activity.getString(R.string.activity_reserve_order_state_need_pay);
                holder.btnPay.setVisibility(View.VISIBLE);
                holder.btnSecond.setVisibility(View.VISIBLE);
                break;
            case 2:
                orderState = activity.getString(R.string.activity_reserve_order_payed);
                holder.btnFourth.setVisibility(View.VISIBLE);
                //发布预约不可变，并且已支付的才显示
                if (order.getImmutablePayType() == 1 || order.getImmutablePayType() == 2) {
                    // Only reached when immutablePayType is 1 or 2. btnPay then also needs
                    // isImmutablePayStatus to be true.
                    if (order.isImmutablePayStatus()) {
                        holder.btnPay.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                orderState = activity.getString(R.string.activity_reserve_order_reserved);
                // The two halves test an empty and a non-empty token, so the token never changes
                // the result. Only reserve_is_comment_available decides: 1 shows btnThirdAlt,
                // anything else shows btnThird.
                if (!TextUtils.isEmpty(ReserveApi.getInstance().getToken()) && activity.getResources().getInteger(R.integer.reserve_is_comment_available) == 1 ||
                        TextUtils.isEmpty(ReserveApi.getInstance().getToken()) && activity.getResources().getInteger(R.integer.reserve_is_comment_available) == 1) {
                    holder.btnThirdAlt.setVisibility(View.VISIBLE);
                } else {
                    holder.btnThird.setVisibility(View.VISIBLE);
                }
                holder.btnFourth.setVisibility(View.VISIBLE);
                break;
            case 5:
                // Uses the same state text as status 4, but always shows btnThird and never
                // btnThirdAlt.
                orderState = activity.getString(R.string.activity_reserve_order_reserved);
                holder.btnThird.setVisibility(View.VISIBLE);
                holder.btnFourth.setVisibility(View.VISIBLE);
                break;
            case 6:
            case 7:
                orderState = activity.getString(R.string.activity_reserve_order_cancel);
                holder.btnThird.setVisibility(View.VISIBLE);
                holder.btnFourth.setVisibility(View.VISIBLE);
                break;

            case 9:
                orderState = activity.getString(R.string.activity_reserve_order_wait_for_assignment);
                // btnFourth is shown on both branches. btnPay is added only when immutablePayType
                // is 1 or 2 and isImmutablePayStatus is true.
                if ((order.getImmutablePayType() == 1 || order.getImmutablePayType() == 2) && order.isImmutablePayStatus()) {
                    holder.btnPay.setVisibility(View.VISIBLE);
                    holder.btnFourth.setVisibility(View.VISIBLE);
                } else {
                    holder.btnFourth.setVisibility(View.VISIBLE);
                }
                break;
            case 10:
                orderState = activity.getString(R.string.activity_reserve_order_assigned);
                // Same button rule as status 9, with the assigned state text.
                if ((order.getImmutablePayType() == 1 || order.getImmutablePayType() == 2) && order.isImmutablePayStatus()) {
                    holder.btnPay.setVisibility(View.VISIBLE);
                    holder.btnFourth.setVisibility(View.VISIBLE);
                } else {
                    holder.btnFourth.setVisibility(View.VISIBLE);
                }
                break;
        }
        holder.state.setText(orderState);

        // The picture URL is built for an 86 by 86 size and center-cropped. def_item shows while
        // loading and when loading fails.
        ImageLoader.with(activity).load(
                ImageUrlUtils.buildScaledImageUrl(activity, order.getReservePic(), 86, 86))
                .placeholder(R.mipmap.def_item)
                .error(R.mipmap.def_item)
                .centerCrop(true)
                .into(holder.picture);

        // A new listener is set on every bind, so the click always refers to the order bound last.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ReserveOrderDetailActivity.class);
                // The detail screen receives both the whole order object and its id as separate
                // extras.
                intent.putExtra("reserve_order_intent_key", order);
                intent.putExtra("id", order.getId());

                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                                                    activity,
                                                                    holder.picture,
                                                                    activity.getString(R.string.reserve_transition_name));
                // Started for result with request code 31, so the hosting activity's
                // onActivityResult sees the return. The picture is the shared element, named by
                // reserve_transition_name.
                ActivityCompat.startActivityForResult(activity, intent, 31, compat.toBundle());
            }
        });
        // Action codes: btnPay sends 2, btnSecond 1, btnThird 0, btnThirdAlt 3 and btnFourth 4.
        // The position comes from this bind.
        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAction(position, 2);
            }
        });

        holder.btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAction(position, 1);
            }
        });

        holder.btnThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAction(position, 0);
            }
        });

        holder.btnThirdAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAction(position, 3);
            }
        });

        holder.btnFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAction(position, 4);
            }
        });


        return convertView;
    }

    /**
     * Holds the child views of one row, plus the unit label text the layout had when first
     * inflated.
     */
    static class ReserveOrderViewHolder {
        RelativeLayout layout;
        TextView orderNo;
        TextView state;
        TextView title;
        TextView address;
        TextView time;
        TextView price;
        TextView unitName;
        CharSequence defaultUnitName;

        Button btnPay;
        Button btnSecond;
        Button btnThird;
        Button btnThirdAlt;
        Button btnFourth;
        Button btnContact;
        ImageView picture;
    }
}
