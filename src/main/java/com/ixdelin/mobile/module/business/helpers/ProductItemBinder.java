/*
 * Binds a Product to a RecyclerView row whose holder carries two alternative layouts. Products
 * with a current or upcoming flash sale, an open sign-up, or an unfinished group purchase use the
 * old layout, and every other product uses the custom layout shaped by resource flags.
 * bindProductLayout is the entry point: it picks the layout, toggles the two root views and
 * delegates to bindProductView or bindCustomProductView. Activity states compare the device clock,
 * or the product's server time for group purchases, against begin and end timestamps and start
 * CountdownView timers; when a timer ends, its listener changes the Product and asks the shared
 * adapter to rebind. Quick-cart buttons fetch the product again through BusinessApi and hand it to
 * ProductPurchaseHelper, and one pending flag per action (add, decrease) throttles repeated taps.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.SearchActivity;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.MemberDiscount;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ShareHelper;
import com.ixdelin.mobile.module.common.util.TextSpanUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 将商品数据绑定到列表项（活动商品使用老样式，其余使用自定义样式）
 */
public class ProductItemBinder {

    /**
     * Read once in the constructor from the integer resource show_fast_cart_mall, where 1 means
     * on; quick-cart controls appear in either layout only when this flag and quickCartEnabled are
     * both true.
     */
    private boolean showFastCartMall = false;
    /**
     * Defaults to false, so a binder built with the two-argument constructor shows no cart
     * controls until setQuickCartEnabled(true) or the three-argument constructor turns them on.
     */
    private boolean quickCartEnabled = false;
    /**
     * When true, both layouts force the image height from halfWidth and prefer the product's wide
     * picture when it has one; set through setWideImageMode before binding.
     */
    private boolean wideImageMode = false;
    /**
     * Only read in bindProductLayout, where the values 1 and 3 enable showPanicButton; any other
     * value keeps the activity action button hidden in every state.
     */
    private int displayMode = 1;
    /**
     * Recomputed at the start of every bindProductLayout call, so a change made through
     * setDisplayMode takes effect from the next bound row.
     */
    private boolean showPanicButton = false;
    /**
     * Passed unchanged to ImageUrlUtils for every product picture; it stays 0 until setImageSize
     * is called.
     */
    private int imageSize;
    /**
     * Shared by every row bound through this instance: while an add request is in flight, further
     * add taps on any row are ignored. It is cleared on error, on the closed-shop result, or one
     * second after a successful fetch.
     */
    private boolean cartAddPending = false;
    /**
     * Same throttle for the decrease path; it is kept separate from cartAddPending so a pending
     * add does not block a decrease tap and the reverse.
     */
    private boolean cartChangePending = false;
    private Context context;
    private RecyclerView.Adapter adapter;
    /**
     * Half the screen width in pixels, computed only in the constructor; a 1080-pixel-wide screen
     * gives 540, which wide mode uses as the old layout's image height.
     */
    private int halfWidth;
    /**
     * Used only to read how many of a product are already in the cart for the stepper; the add and
     * decrease requests each create a fresh ProductPurchaseHelper instead.
     */
    private ProductPurchaseHelper cartHelper;

    /**
     * Read once at construction and appended to shared web links as a uid parameter; when it is
     * empty or null, the link carries no uid.
     */
    private String userId = null;

    /**
     * Computes halfWidth, showFastCartMall and userId a single time, so later changes to the
     * screen size, the resource value or the signed-in account are not seen by an existing binder.
     */
    public ProductItemBinder(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.halfWidth = PriceUtils.getScreenWidth(this.context) / 2;
        this.adapter = adapter;
        this.showFastCartMall = this.context.getResources().getInteger(R.integer.show_fast_cart_mall) == 1;
        this.cartHelper = new ProductPurchaseHelper(this.context);
        userId = AccountManager.getInstance().getUserId(this.context);
    }

    /**
     * Runs the two-argument constructor first and then stores the quick-cart switch; the value can
     * still be replaced later through setQuickCartEnabled.
     */
    public ProductItemBinder(Context context, RecyclerView.Adapter adapter, boolean quickCartEnabled) {
        this(context, adapter);
        this.quickCartEnabled = quickCartEnabled;
    }

    /**
     * Shows one label per set flag in activeType, in the fixed order full reduction, discount,
     * voucher, gift. A value of 0 only clears the container and returns, leaving its visibility to
     * the caller.
     */
    private void bindActiveLabels(LinearLayout labelsContainer, int activeType) {
        labelsContainer.removeAllViews();

        if (activeType == 0) {
            return;
        }

        // toBinaryString has no leading zeros, so the loop pads the string to four characters; for
        // example 5 gives "101", then "0101", which shows the discount and gift labels.
        String bin = Integer.toBinaryString(activeType);
        int binLen = bin.length();
        if (binLen < 4) {
            for (int i = 0; i < 4 - binLen; i++) {
                bin = "0" + bin;
            }
        }
        labelsContainer.removeAllViews();

        // Characters are read from left to right, so for values below 16 the weights are 8 for
        // full reduction, 4 for discount, 2 for voucher and 1 for gift; 12 ("1100") shows full
        // reduction and discount.
        ArrayList<String> mLabels = new ArrayList<>();
        if (bin.substring(0, 1).equals("1")) {
            mLabels.add(context.getString(R.string.active_item_label_full_reduction));
        }
        if (bin.substring(1, 2).equals("1")) {
            mLabels.add(context.getString(R.string.active_item_label_discount));
        }
        if (bin.substring(2, 3).equals("1")) {
            mLabels.add(context.getString(R.string.active_label_voucher));
        }
        if (bin.substring(3, 4).equals("1")) {
            mLabels.add(context.getString(R.string.active_label_gift));
        }

        // Each label inflates its own view with attachToRoot false, so it gets layout params from
        // the container, and is then added explicitly in list order.
        for (String label : mLabels) {
            TextView textView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.mcommon_view_active, labelsContainer, false);
            textView.setText(label);
            labelsContainer.addView(textView);
        }
    }

    /**
     * Clears any tags left by a recycled row, hides the container for a null or empty list, and
     * otherwise adds one view per entry, duplicates included, in list order.
     */
    private void bindTagViews(LinearLayout tagLayout, List<String> tagList) {
        tagLayout.removeAllViews();

        if (null == tagList || tagList.isEmpty()) {
            tagLayout.setVisibility(View.GONE);
            return;
        } else {
            tagLayout.setVisibility(View.VISIBLE);
        }

        for (String tagText : tagList) {
            TextView textView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.mcommon_view_tag, tagLayout, false);
            textView.setText(tagText);
            textView.setTextColor(context.getResources().getColor(R.color.r_color_minor));

            tagLayout.addView(textView);
        }
    }

    /**
     * Binds the old layout used for activity products. It first resets widgets that earlier binds
     * may have changed, then handles flash sale and sign-up (promotion types 0 and 6) and group
     * purchase (types 1 and 2). Each activity branch that renders returns early; anything else
     * reaches the normal-price section at the end. With fromSearch, a tap reports the product to
     * SearchActivity instead of opening the detail screen.
     */
    private void bindProductView(final ProductViewHolder holder, final Product product, final boolean fromSearch) {
        if (wideImageMode) {
            // The height is only written when wide mode is on; with wide mode off, whatever height
            // the layout or an earlier bind left on the params stays in place.
            holder.productImage.getLayoutParams().height = halfWidth;
        }

        // The wide picture is used only when wide mode is on and the product has one; otherwise
        // the cover icon is loaded, and the same default image serves as placeholder and error
        // fallback.
        if (wideImageMode && !TextUtils.isEmpty(product.getWidePic())) {
            ImageLoader.with(context)
                    .load(ImageUrlUtils.buildImageUrl(context,product.getWidePic(), imageSize, 0))
                    .placeholder(R.mipmap.def_item)
                    .crossFade(true)
                    .error(R.mipmap.def_item)
                    .into(holder.productImage);
        } else {
            ImageLoader.with(context)
                    .load(ImageUrlUtils.buildImageUrl(context,product.getCoverIcon(), imageSize, 0))
                    .placeholder(R.mipmap.def_item)
                    .crossFade(true)
                    .error(R.mipmap.def_item)
                    .into(holder.productImage);
        }

        // 在这里显示铺建标签
        String mallText = "";
        // The mall tag needs both a non-empty tag on the product and the showMallShopTag resource;
        // otherwise mallText stays empty and the plain title is shown.
        if (!TextUtils.isEmpty(product.getMallTags()) && context.getResources().getBoolean(R.bool.showMallShopTag)) {
            mallText = product.getMallTags();
        }
        if (TextUtils.isEmpty(mallText)) {
            holder.productTitle.setText(product.getTitle());
        } else {
            // Padding gives the highlighted background a space on each side. For the tag "AB",
            // mallText becomes " AB " (length 4), the text is " AB  title", and the span covers
            // characters 0 to 4, so the extra separating space stays unhighlighted.
            mallText = " " + mallText + " ";
            holder.productTitle.setText(TextSpanUtils.highlightWithBackground(context, mallText + " " + product.getTitle(),
                    R.color.white, R.color.text_color_high_light, 0, mallText.length()));
        }

        // A new listener is set on every bind so that a recycled row always opens the product it
        // currently shows rather than the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fromSearch is honoured only when the context really is a SearchActivity; in any
                // other context, the tap opens ProductDetailActivity with the product id under the
                // extra key "id".
                if (fromSearch && context instanceof SearchActivity) {
                    ((SearchActivity) context).onProductSelected(product);
                } else {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    context.startActivity(intent);
                }
            }
        });

        // Activity branches hide the sales count and cart container, so both are made visible
        // again here before the state is decided for this product.
        holder.sellCount.setVisibility(View.VISIBLE);
        if (holder.fastCartContainer != null) {
            holder.fastCartContainer.setVisibility(View.VISIBLE);
        }
        // 角标
        holder.subscriptLabel.setVisibility(View.VISIBLE);
        // Subscript codes 1 to 5 pick a label text and background color; any other value, 0
        // included, takes the default case and hides the label that was made visible just above.
        switch (product.getSubscript()) {
            case 1:
                holder.subscriptLabel.setText(R.string.product_subscript_hot);
                holder.subscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;
            case 2:
                holder.subscriptLabel.setText(R.string.product_subscript_panic);
                holder.subscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;
            case 3:
                holder.subscriptLabel.setText(R.string.product_subscript_recommend);
                holder.subscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;
            case 4:
                holder.subscriptLabel.setText(R.string.product_subscript_special);
                holder.subscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;
            case 5:
                holder.subscriptLabel.setText(R.string.product_prepare_stock);
                holder.subscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                break;
            default:
                holder.subscriptLabel.setVisibility(View.GONE);
                break;
        }

        // Reset on every bind because bindPanicState may have hidden-then-shown this button or
        // given it the disabled background for a sold-out flash sale on the product previously
        // shown in this row.
        holder.panicAttendButton.setVisibility(View.GONE);
        holder.panicAttendButton.setBackgroundResource(R.drawable.btn_normal_panic);
        // When the activity switch is off, the whole switch is skipped and the row goes straight
        // to the member-discounted normal price.
        if (product.isPanicSwitch()) {
            switch (product.getPromotionType()) {
                case 6:
                case 0:
                    // A flash sale (panic type 1) returns when bindPanicState has rendered it;
                    // when the sale has ended or its status is 2, the method returns false and the
                    // break below leads to the normal price.
                    if (product.getPanicType() == 1) {
                        // 秒杀
                        if (bindPanicState(holder, product)) return;
                    } else if ((product.getPanicType() == 3 && product.getPanicSignUpEnd() > System.currentTimeMillis())
                            || (product.getPanicType() == 2 && product.getPanicSignUpNumber() < product.getPanicSignUpMinimum() && product.getPanicSignUpEnd() > System.currentTimeMillis())) {
                        // 显示预告
                        // 秒杀预热和报名均显示此布局
                        holder.sellCount.setVisibility(View.GONE);
                        // findViewById returns null when the inflated row layout has no such view,
                        // so every use of the cart container is guarded.
                        if (holder.fastCartContainer != null) {
                            holder.fastCartContainer.setVisibility(View.GONE);
                        }
                        // The sign-up preview covers panic type 3 while sign-up has not ended, and
                        // type 2 while sign-up has not ended and fewer than the minimum have
                        // signed up; the panic price replaces the normal price and the sales count
                        // and cart are hidden.
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getPanicPrice())));
                        PriceUtils.stylePriceWithBold(holder.productPrice, true);
                        holder.timerLayout.setVisibility(View.VISIBLE);
                        holder.groupLayout.setVisibility(View.GONE);
                        holder.limitBuyLabel.setVisibility(View.VISIBLE);
                        // Before sign-up opens, the row shows a "will sign up" label and the time
                        // left until the sign-up begin time.
                        if (System.currentTimeMillis() < product.getPanicSignUpBegin()) {
                            if (showPanicButton) {
                                holder.panicAttendButton.setVisibility(View.VISIBLE);
                                holder.panicAttendButton.setText(R.string.bbc_panic_go_attend);
                            }
                            holder.limitBuyLabel.setText(R.string.pro_product_adapter_will_sign_up);
                            // More than one day (86,400,000 ms) away shows whole days rounded up,
                            // with no ticking timer. With 1.5 days left, 129,600,000 / 1000 / 60 /
                            // 60 / 24 = 1.5 and ceil gives 2; this branch therefore always shows
                            // at least 2.
                            if (product.getPanicSignUpBegin() - System.currentTimeMillis() > 24 * 60 * 60 * 1000) {
                                // 倒计时显示整数天
                                int days = (int) Math.ceil((product.getPanicSignUpBegin() - System.currentTimeMillis()) / 1000.0 / 60 / 60 / 24);
                                String text = String.format(context.getString(R.string.bbc_product_adapter_wait_sign_up_by_day), days);
                                // The highlight span starts at the first place the digits of days
                                // appear in the formatted text and covers as many characters as
                                // the number has.
                                int indexOfStart = text.indexOf(String.valueOf(days));
                                holder.timerLabel.setText(TextSpanUtils.highlight(context, text, R.color.panic_color, indexOfStart, indexOfStart + String.valueOf(days).length()));
                                holder.countdown.setVisibility(View.GONE);
                            } else {
                                // 开始显示时间
                                holder.timerLabel.setText(R.string.bbc_product_adapter_wait_sign_up);
                                holder.countdown.setVisibility(View.VISIBLE);
                                // Within a day, the CountdownView runs for the remaining
                                // milliseconds, measured against the device clock at bind time.
                                holder.countdown.start(product.getPanicSignUpBegin() - System.currentTimeMillis());
                                // When the timer runs out, the listener rewrites the product's
                                // sign-up begin time to two seconds after the current time and
                                // calls notifyDataSetChanged, so every row is rebound and this one
                                // recomputes its state from that time.
                                holder.countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        product.setPanicSignUpBegin(System.currentTimeMillis() + 2000);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else if ((product.getPanicType() == 2 && product.getPanicSignUpNumber() < product.getPanicSignUpMinimum())
                                || (product.getPanicType() == 3 && product.getPanicSignUpEnd() > System.currentTimeMillis())) {
                            // 立即参与
                            if (showPanicButton) {
                                holder.panicAttendButton.setVisibility(View.VISIBLE);
                                holder.panicAttendButton.setText(R.string.bbc_panic_go_attend);
                            }

                            // Sign-up is open: the same panic-price presentation is used, but the
                            // timer label shows how many have signed up instead of a countdown.
                            holder.sellCount.setVisibility(View.GONE);
                            holder.countdown.setVisibility(View.GONE);
                            if (holder.fastCartContainer != null) {
                                holder.fastCartContainer.setVisibility(View.GONE);
                            }
                            holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getPanicPrice())));
                            PriceUtils.stylePriceWithBold(holder.productPrice, true);
                            holder.timerLayout.setVisibility(View.VISIBLE);
                            holder.groupLayout.setVisibility(View.GONE);
                            holder.limitBuyLabel.setVisibility(View.VISIBLE);
                            holder.limitBuyLabel.setText(R.string.pro_product_adapter_limit_buy);
                            // The attend-number string is formatted three times with the same
                            // argument, so all three copies are identical; the span covers the
                            // first occurrence of the sign-up count's digits within it.
                            holder.timerLabel.setText(TextSpanUtils.highlight(context, String.format(context.getString(R.string.bbc_product_adapter_attend_number), product.getPanicSignUpNumber()), R.color.panic_color, String.format(context.getString(R.string.bbc_product_adapter_attend_number), product.getPanicSignUpNumber()).indexOf(String.valueOf(product.getPanicSignUpNumber())), String.format(context.getString(R.string.bbc_product_adapter_attend_number), product.getPanicSignUpNumber()).indexOf(String.valueOf(product.getPanicSignUpNumber())) + String.valueOf(product.getPanicSignUpNumber()).length()));

                            // Attending happens on the detail screen: the button only opens
                            // ProductDetailActivity for this product.
                            holder.panicAttendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ProductDetailActivity.class);
                                    intent.putExtra("id", product.getId());
                                    context.startActivity(intent);
                                }
                            });

                        } else {
                            //如果以上状态都不满足，则更改为秒杀状态
                            product.setPanicType(1);
                            // This fallback changes the panic type stored on the Product itself to
                            // 1, so later binds of the same object take the flash-sale path
                            // directly.
                            if (bindPanicState(holder, product)) return;
                        }
                        // Every sign-up branch ends here, so the normal-price section below is
                        // never reached for a product that matched the sign-up condition.
                        return;
                    } else {
                        // Other panic types that are not in sign-up are still tried as a flash
                        // sale; a false result falls to the break and the normal price.
                        if (bindPanicState(holder, product)) return;
                    }
                    break;
                // Group purchase timing compares against the product's own server time field
                // rather than the device clock, so it does not move while the row is on screen
                // unless a timer listener changes that field.
                case 1:
                case 2:
                    // 显示拼购信息
                    if (product.getServerTime() < product.getGroupEnd()) {
                        holder.sellCount.setVisibility(View.GONE);
                        if (holder.fastCartContainer != null) {
                            holder.fastCartContainer.setVisibility(View.GONE);
                        }

                        // The group price replaces the normal price for as long as the group has
                        // not ended, both before and after it starts.
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getGroupPrice())));
                        PriceUtils.stylePriceWithBold(holder.productPrice, true);
                        holder.limitBuyLabel.setVisibility(View.GONE);
                        // Once the group has started, the member avatars and the join button
                        // replace the timer; before that, a countdown to the group's begin time is
                        // shown.
                        if (product.getGroupBegin() < product.getServerTime()) {
                            // 拼购独有的时间和拼团成员显示
                            holder.timerLayout.setVisibility(View.GONE);
                            holder.groupLayout.setVisibility(View.VISIBLE);
                            holder.groupMember1.setVisibility(View.GONE);
                            holder.groupMember2.setVisibility(View.GONE);
                            // At most two member avatars are shown. A null or empty member list
                            // leaves both hidden, and members after the second are not displayed.
                            if (product.getGroupMems() != null) {
                                if (product.getGroupMems().size() > 0) {
                                    holder.groupMember1.setVisibility(View.VISIBLE);
                                    ImageLoader.with(context)
                                            .load(ImageUrlUtils.buildScaledImageUrl(context,product.getGroupMems().get(0).getIcon(), 40, 40))
                                            .placeholder(R.mipmap.ic_user)
                                            .crossFade(true)
                                            .circleCrop()
                                            .into(holder.groupMember1);
                                }
                                if (product.getGroupMems().size() > 1) {
                                    holder.groupMember2.setVisibility(View.VISIBLE);
                                    ImageLoader.with(context)
                                            .load(ImageUrlUtils.buildScaledImageUrl(context,product.getGroupMems().get(1).getIcon(), 40, 40))
                                            .placeholder(R.mipmap.ic_user)
                                            .crossFade(true)
                                            .circleCrop()
                                            .into(holder.groupMember2);
                                }
                            }
                            // Joining a group happens on the detail screen; this button only opens
                            // ProductDetailActivity with the product id.
                            holder.groupPurchaseButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ProductDetailActivity.class);
                                    intent.putExtra("id", product.getId());
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            holder.timerLayout.setVisibility(View.VISIBLE);
                            holder.groupLayout.setVisibility(View.GONE);
                            // The same whole-days rule as for flash sales applies, measured from
                            // server time: 36 hours before the group begins shows 2 days, and
                            // anything within 24 hours shows the ticking countdown.
                            if (product.getGroupBegin() - product.getServerTime() > 24 * 60 * 60 * 1000) {
                                // 倒计时显示整数天
                                int days = (int) Math.ceil((product.getGroupBegin() - product.getServerTime()) / 1000.0 / 60 / 60 / 24);
                                String text = String.format(context.getString(R.string.pro_product_adapter_wait_start_group_by_day), days);
                                int indexOfStart = text.indexOf(String.valueOf(days));
                                holder.timerLabel.setText(TextSpanUtils.highlight(context, text, R.color.text_color_high_light, indexOfStart, indexOfStart + String.valueOf(days).length()));
                                holder.countdown.setVisibility(View.GONE);
                            } else {
                                // 开始显示时间
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_group_start);
                                holder.countdown.setVisibility(View.VISIBLE);
                                holder.countdown.start(product.getGroupBegin() - product.getServerTime());
                                holder.countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        // Moving server time 1000 ms past the group begin makes
                                        // the rebind take the started branch, which shows the
                                        // members; nothing else here advances server time, so the
                                        // comparison with the group end also uses this value.
                                        product.setServerTime(product.getGroupBegin() + 1000);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                        // The group layout is complete, so the normal-price section is skipped.
                        return;
                    }

                // When a group purchase has ended (server time at or after the group end), cases 1
                // and 2 fall through into this default and the row continues to the normal-price
                // section.
                default:
                    break;
            }
        }
        // The normal price is the member-discounted value of product.getPrice(), converted from
        // cents to yuan; PriceUtils.showProductPrice then receives the view and the whole product.
        holder.productPrice.setText(String.format(context.getString(R.string.product_price),
                PriceUtils.centsToYuan(MemberDiscount.applyMemberDiscount(context
                        , product.getMemberPriceMap(), product.getPrice()))));
        PriceUtils.showProductPrice(holder.productPrice, product);

        // All activity widgets are hidden again so that a recycled row does not keep a timer,
        // group members or the limit-buy label from another product.
        holder.timerLayout.setVisibility(View.GONE);
        holder.groupLayout.setVisibility(View.GONE);
        holder.limitBuyLabel.setVisibility(View.GONE);
        // The displayed sales count is the sum of the base sales count and the real sales count,
        // formatted by PriceUtils.formatCount.
        holder.sellCount.setText(String.format(context.getString(R.string.product_sell_count),
                PriceUtils.formatCount(product.getBaseSaleCount() + product.getSaleCount())));

        // The old layout's cart icon exists only in some row layouts; when it does, it and
        // viewCart share one listener that adds the product with no completion callback, and both
        // are hidden when quick cart is off.
        if (holder.fastCartIcon != null) {
            if (showFastCartMall && quickCartEnabled) {
                View.OnClickListener cartListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToCart(product.getId(), null);
                    }
                };
                holder.fastCartIcon.setOnClickListener(cartListener);
                holder.viewCart.setOnClickListener(cartListener);
                holder.fastCartIcon.setVisibility(View.VISIBLE);
                holder.viewCart.setVisibility(View.VISIBLE);
            } else {
                holder.fastCartIcon.setVisibility(View.GONE);
                holder.viewCart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the latest product data before adding it to the cart, so the closed-shop check uses
     * the server's answer rather than the list item. With a listener, the helper reports
     * completion through bindProductWithListener; without one, bindProduct is used. A tap made
     * while another add is pending is dropped silently.
     */
    private void addToCart(String id, final ProductPurchaseHelper.OnCartAddedListener listener) {
        if (cartAddPending) {
            return;
        }
        cartAddPending = true;
        BusinessApi.getInstance().getProduct(id, new ApiCallbacks.ResultCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                // A mall whose open-up value is 1 gets a toast instead of a cart action, and the
                // flag is released at once so a later tap can try again.
                if (product.getMall() != null && product.getMall().getOpenUp() == 1) {
                    ToastUtils.showToast(context, R.string.bbc_waimai_shop_close);
                    cartAddPending = false;
                    return;
                }
                ProductPurchaseHelper.OnCartAddedListener onCartAddedListener = listener;
                ProductPurchaseHelper purchaseHelper = new ProductPurchaseHelper(context);
                if (onCartAddedListener == null) {
                    purchaseHelper.bindProduct(product);
                } else {
                    purchaseHelper.bindProductWithListener(product, onCartAddedListener);
                }
                // The flag is held for one more second after success, so a quick second tap does
                // not start another fetch while the helper handles the first one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cartAddPending = false;
                    }
                }, 1000);
            }

            @Override
            public void onError(Throwable e) {
                // On a failed fetch, the flag is released at once so the user can retry.
                cartAddPending = false;
            }
        });
    }

    /**
     * Fetches the product and, when a listener is given, asks a fresh ProductPurchaseHelper to
     * decrease its cart item, which the listener hears about through onItemChanged. It uses
     * cartChangePending as its own throttle, with the same closed-shop check and one-second hold
     * as addToCart.
     */
    private void addToCartWithListener(String id, final ProductPurchaseHelper.OnItemChangedListener listener) {
        if (cartChangePending) {
            return;
        }
        cartChangePending = true;
        BusinessApi.getInstance().getProduct(id, new ApiCallbacks.ResultCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                if (product.getMall() != null && product.getMall().getOpenUp() == 1) {
                    ToastUtils.showToast(context, R.string.bbc_waimai_shop_close);
                    cartChangePending = false;
                    return;
                }
                ProductPurchaseHelper purchaseHelper = new ProductPurchaseHelper(context);
                // With a null listener, no cart change is made, yet the pending flag is still held
                // for a second after the fetch succeeds.
                if (listener != null) {
                    purchaseHelper.decreaseCartItem(product, listener);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cartChangePending = false;
                    }
                }, 1000);
            }

            @Override
            public void onError(Throwable e) {
                cartChangePending = false;
            }
        });
    }

    /**
     * Returns false without touching any view when the flash sale has status 2 or the device clock
     * has reached its end time, so the caller can fall back to another display. Otherwise it shows
     * the panic price, a preheat or in-progress label and a countdown to the next boundary, and
     * returns true.
     */
    private boolean bindPanicState(ProductViewHolder holder, Product product) {
        if (2 == product.getPanicStatus() || System.currentTimeMillis() >= product.getPanicEnd()) {
            return false;
        }

        holder.sellCount.setVisibility(View.GONE);
        // In flash-sale mode, the action button reads "go buy" instead of "go attend", but it is
        // only shown when displayMode enabled it.
        if (showPanicButton) {
            holder.panicAttendButton.setVisibility(View.VISIBLE);
            holder.panicAttendButton.setText(R.string.bbc_panic_go_buy);
        }

        if (holder.fastCartContainer != null) {
            holder.fastCartContainer.setVisibility(View.GONE);
        }
        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.centsToYuan(product.getPanicPrice())));
        PriceUtils.stylePriceWithBold(holder.productPrice, true);
        holder.timerLayout.setVisibility(View.VISIBLE);
        holder.groupLayout.setVisibility(View.GONE);
        holder.limitBuyLabel.setVisibility(View.VISIBLE);
        // Before the begin time, the row counts down to the start; from the begin time on, it
        // counts down to the end.
        if (System.currentTimeMillis() < product.getPanicBegin()) {
            // 秒杀预热
            holder.limitBuyLabel.setText(R.string.pro_product_adapter_will_start);
            // The whole-days rule again: with 50 hours to the start, the value is 50 / 24 ≈ 2.08
            // days, which rounds up to 3 days with no ticking timer.
            if (product.getPanicBegin() - System.currentTimeMillis() > 24 * 60 * 60 * 1000) {
                // 倒计时显示整数天
                int days = (int) Math.ceil((product.getPanicBegin() - System.currentTimeMillis()) / 1000.0 / 60 / 60 / 24);
                String text = String.format(context.getString(R.string.pro_product_adapter_wait_start_by_day), days);
                int indexOfStart = text.indexOf(String.valueOf(days));
                holder.timerLabel.setText(TextSpanUtils.highlight(context, text, R.color.panic_color, indexOfStart, indexOfStart + String.valueOf(days).length()));
                holder.countdown.setVisibility(View.GONE);
            } else {
                // 开始显示时间
                holder.timerLabel.setText(R.string.pro_product_adapter_wait_start);
                holder.countdown.setVisibility(View.VISIBLE);
                holder.countdown.start(product.getPanicBegin() - System.currentTimeMillis());
                holder.countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        // Setting status 1 and rebinding makes this row take the in-progress
                        // branch, because the device clock is now past the begin time.
                        product.setPanicStatus(1);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            // 秒杀进行中
            holder.limitBuyLabel.setText(R.string.pro_product_adapter_limit_buy);
            // Over a day before the end shows whole days, rounded up; within a day, the ticking
            // countdown runs to the panic end time.
            if (product.getPanicEnd() - System.currentTimeMillis() > 24 * 60 * 60 * 1000) {
                // 倒计时显示整数天
                int days = (int) Math.ceil((product.getPanicEnd() - System.currentTimeMillis()) / 1000.0 / 60 / 60 / 24);
                String text = String.format(context.getString(R.string.pro_product_adapter_wait_end_by_day), days);
                int indexOfStart = text.indexOf(String.valueOf(days));
                holder.timerLabel.setText(TextSpanUtils.highlight(context, text, R.color.panic_color, indexOfStart, indexOfStart + String.valueOf(days).length()));
                holder.countdown.setVisibility(View.GONE);
            } else {
                // 开始显示时间
                holder.timerLabel.setText(R.string.pro_product_adapter_wait_end);
                holder.countdown.setVisibility(View.VISIBLE);
                holder.countdown.start(product.getPanicEnd() - System.currentTimeMillis());
                holder.countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        // Status 2 makes the next bind return false here, and in bindProductLayout
                        // it makes the flash sale count as not running, so the row moves to the
                        // normal display unless the sign-up condition still holds.
                        product.setPanicStatus(2);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            // A zero stock count greys the action button and changes its text to "no stock", only
            // while the sale is in progress; the button still appears only if showPanicButton is
            // set.
            if (product.getPanicCount() == 0) {
                holder.panicAttendButton.setBackgroundResource(R.drawable.btn_disable);
                holder.panicAttendButton.setText(R.string.product_list_panic_btn_no_stock);
            }
        }
        return true;
    }

    /**
     * Binds the custom layout used for products without an active activity, with most parts
     * switched by boolean or integer resources. Every optional view is either set visible with
     * content or hidden on each bind, so recycled rows carry nothing over. The price shown is
     * member-discounted, and the point deduction is computed from it. position is stored as a tag
     * on the stepper buttons to refresh the row after cart changes.
     */
    private void bindCustomProductView(ProductViewHolder holder, final Product product, final boolean fromSearch, int position) {
        if (wideImageMode) {
            // In wide mode, the custom image is 10 dp shorter than half the screen width; outside
            // wide mode, its height is left as it was.
            holder.customProductImage.getLayoutParams().height = halfWidth - PriceUtils.dpToPx(context, 10);
        }

        if (wideImageMode && !TextUtils.isEmpty(product.getWidePic())) {
            ImageLoader.with(context)
                    .load(ImageUrlUtils.buildScaledImageUrl(context, product.getWidePic(), imageSize, 150))
                    .placeholder(R.mipmap.def_item)
                    .crossFade(true)
                    .error(R.mipmap.def_item)
                    .into(holder.customProductImage);
        } else {
            ImageLoader.with(context)
                    .load(ImageUrlUtils.buildScaledImageUrl(context, product.getCoverIcon(), imageSize, 0))
                    .placeholder(R.mipmap.def_item)
                    .error(R.mipmap.def_item)
                    .crossFade(true)
                    .into(holder.customProductImage);
        }

        // 在这里显示铺建标签
        String mallText = "";
        // Same mall-tag rule and highlight span as the old layout: the tag needs showMallShopTag
        // and a non-empty value, and it is padded with a space on each side.
        if (!TextUtils.isEmpty(product.getMallTags()) && context.getResources().getBoolean(R.bool.showMallShopTag)) {
            mallText = product.getMallTags();
        }
        if (TextUtils.isEmpty(mallText)) {
            holder.customProductTitle.setText(product.getTitle());
        } else {
            mallText = " " + mallText + " ";
            holder.customProductTitle.setText(TextSpanUtils.highlightWithBackground(context, mallText + " " + product.getTitle(),
                    R.color.white, R.color.text_color_high_light, 0, mallText.length()));
        }

        // Product tags are shown only when the showProductTag resource is true; bindTagViews then
        // hides the container itself when the product has no tags.
        if (!context.getResources().getBoolean(R.bool.showProductTag)) {
            holder.customTagLayout.setVisibility(View.GONE);
        } else {
            bindTagViews(holder.customTagLayout, product.getTag());
        }

        // The discounted price is kept in a local so that the point deduction below is based on
        // the same member price the row displays.
        long displayPrice = MemberDiscount.applyMemberDiscount(context
                , product.getMemberPriceMap(), product.getPrice());
        holder.customPrice.setText(String.format(context.getString(R.string.product_price),
                PriceUtils.centsToYuan(displayPrice)));
        PriceUtils.showProductPrice(holder.customPrice, product);

        // 清除积分/分销摸板的状态，避免被Recycler Reuse
        holder.customEarning.setVisibility(View.GONE);
        holder.customUnit.setVisibility(View.GONE);
        holder.customActiveContainer.setVisibility(View.GONE);
        // 积分商城不显示
        if (!product.isIntegralShopFlag()) {
            // The afterPrice resource picks what follows the price: 1 shows activity labels, 2
            // shows earnings, 3 shows the unit. Any other value leaves all three hidden, and so
            // does an integral-shop product, because the switch is skipped.
            switch (context.getResources().getInteger(R.integer.afterPrice)) {
                case 1:
                    // 显示活动标签
                    holder.customActiveContainer.setVisibility(View.VISIBLE);
                    // Marketing labels come only from activity products of promotion type 3; for
                    // all others, passing 0 clears the labels while the container stays visible
                    // but empty.
                    if (product.isPanicSwitch() && product.getPromotionType() == 3) {
                        bindActiveLabels(holder.customActiveContainer, product.getMarketingType());
                    } else {
                        bindActiveLabels(holder.customActiveContainer, 0);
                    }
                    break;
                case 2:
                    // customEarning was hidden above and is not made visible here; whether it
                    // appears is left to PriceUtils.showEarning.
                    PriceUtils.showEarning(holder.customEarning, product.getDistributionBenefits());
                    break;
                case 3:
                    if (TextUtils.isEmpty(product.getUnit())) {
                        holder.customUnit.setVisibility(View.GONE);
                    } else {
                        holder.customUnit.setVisibility(View.VISIBLE);
                        // The unit is shown after a slash, for example " / kg" for the unit "kg";
                        // String.valueOf on a String returns the same text.
                        holder.customUnit.setText(String.valueOf(" / " + product.getUnit()));
                    }
                    break;
            }
        }

        // The original price is struck through by OR-ing the flag into the existing paint flags,
        // so other flags already on the view are kept.
        if (context.getResources().getBoolean(R.bool.showOriginPrice)) {
            holder.customOriginalPrice.setVisibility(View.VISIBLE);
            holder.customOriginalPrice.setText(String.format(context.getString(R.string.product_price),
                    PriceUtils.centsToYuan(product.getOriginalPrice())));
            holder.customOriginalPrice.setPaintFlags(holder.customOriginalPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            PriceUtils.stylePrice(holder.customOriginalPrice);
        } else {
            holder.customOriginalPrice.setVisibility(View.GONE);
        }

        if (context.getResources().getBoolean(R.bool.showPointDeduction)) {
            // The deduction is the displayed price times the exchange scale, divided by 100 in
            // integer arithmetic. For 1999 cents and a scale of 15, 29985 / 100 gives 299 cents,
            // so any fraction of a cent is dropped.
            if (product.isIntegralExchangePermit() && product.getIntegralExchangeScale() > 0) {
                holder.customPrivilege.setVisibility(View.VISIBLE);
                holder.customPrivilege.setText(String.format(context.getString(R.string.product_item_custom_deduction),
                        PriceUtils.centsToYuan(displayPrice * product.getIntegralExchangeScale() / 100)));
                PriceUtils.setMoneyUnit(holder.customPrivilege);
            } else {
                holder.customPrivilege.setVisibility(View.GONE);
            }
        } else {
            holder.customPrivilege.setVisibility(View.GONE);
        }

        // Comments are shown only when showCommentStyle is 1; the good-rate scale is multiplied by
        // 100 and truncated, so 0.987 shows as "98%".
        if (context.getResources().getInteger(R.integer.showCommentStyle) == 1) {
            holder.customComment.setVisibility(View.VISIBLE);
            int rate = (int) (product.getGoodScale() * 100);
            holder.customComment.setText(String.format(context.getString(R.string.product_item_custom_comment),
                    product.getCommentNum(), rate + "%"));
        } else {
            holder.customComment.setVisibility(View.GONE);
        }

        // When sales are not hidden, the figure is again the base count plus the real count.
        if (context.getResources().getBoolean(R.bool.hideProductSales)) {
            holder.customSellCount.setVisibility(View.GONE);
        } else {
            holder.customSellCount.setVisibility(View.VISIBLE);
            holder.customSellCount.setText(String.format(context.getString(R.string.product_sell_count),
                    PriceUtils.formatCount(product.getBaseSaleCount() + product.getSaleCount())));
        }

        // Same tap rule as the old layout: with fromSearch and a SearchActivity context the
        // product is handed back to the search screen; otherwise the detail screen opens.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromSearch && context instanceof SearchActivity) {
                    ((SearchActivity) context).onProductSelected(product);
                } else {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    context.startActivity(intent);
                }
            }
        };
        holder.itemView.setOnClickListener(onClickListener);

        // 显示产品角标
        holder.customSubscriptLabel.setVisibility(View.VISIBLE);
        // Same subscript mapping as the old layout: codes 1 to 5 set text and color, and any other
        // code hides the label.
        switch (product.getSubscript()) {
            case 1:
                holder.customSubscriptLabel.setText(R.string.product_subscript_hot);
                holder.customSubscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;
            case 2:
                holder.customSubscriptLabel.setText(R.string.product_subscript_panic);
                holder.customSubscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;
            case 3:
                holder.customSubscriptLabel.setText(R.string.product_subscript_recommend);
                holder.customSubscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;
            case 4:
                holder.customSubscriptLabel.setText(R.string.product_subscript_special);
                holder.customSubscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;
            case 5:
                holder.customSubscriptLabel.setText(R.string.product_prepare_stock);
                holder.customSubscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                break;
            default:
                holder.customSubscriptLabel.setVisibility(View.GONE);
                break;
        }

        // 显示分润按钮或购物车按钮
        if (context.getResources().getBoolean(R.bool.showShareProfitsButton) && product.getDistributionBenefits() >= 1) {
            // 显示分润按钮
            holder.shareEarnButton.setVisibility(View.VISIBLE);
            // The share button replaces both cart controls when the showShareProfitsButton
            // resource is on and the product's distribution benefit is at least 1.
            holder.customFastCartIcon.setVisibility(View.GONE);
            holder.productCountLayout.setVisibility(View.GONE);
            holder.shareEarnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = product.getTitle();

                    // Two links are built for sharing: a mini-program path through ShareHelper,
                    // and a web link made from the default share URL plus "/mall/product/" and the
                    // product id.
                    String shareMiniPath = ShareHelper.buildShareUrl(context, "/pages/b2b2c/product/detail/index", "mall/product/" + product.getId());
                    String shareWebPath = ShareHelper.getDefaultShareUrl(context) + "/mall/product/" + product.getId();
                    // The user id captured at construction is appended as the only query
                    // parameter, for example "?uid=42" when the id is 42.
                    if (!TextUtils.isEmpty(userId)) {
                        shareWebPath = shareWebPath + "?uid=" + userId;
                    }
                    // An empty cover icon is passed as null for the picture URL; the earning,
                    // moments-share settings and copy option are taken from this product.
                    ShareHelper.share(context, new ShareContent.Builder()
                            .title(title)
                            .desc(product.getDescription())
                            .earning(product.getDistributionBenefits())
                            .picUrl(TextUtils.isEmpty(product.getCoverIcon()) ? null : product.getCoverIcon())
                            .shareUrl(shareWebPath)
                            .circleShare(true)
                            .circleShareType(4)
                            .circleShareId(product.getId())
                            .copyToShare(true)
                            .miniProgramPath(shareMiniPath)
                            .build());
                }
            });
        } else {
            // 隐藏分润按钮
            holder.shareEarnButton.setVisibility(View.GONE);
            // Cart controls need both the resource switch read in the constructor and
            // quickCartEnabled; otherwise both the icon and the stepper are hidden.
            if (showFastCartMall && quickCartEnabled) {
                // 加入购物车按钮显示逻辑
                if (context.getResources().getInteger(R.integer.mallQuickCartStyle) == 0) {
                    // 单一加入购物车按钮
                    holder.productCountLayout.setVisibility(View.GONE);
                    // Style 0 shows a single cart icon that adds the product without a completion
                    // callback, so this row is not refreshed after the add.
                    if (holder.customFastCartIcon != null) {
                        View.OnClickListener cartListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addToCart(product.getId(), null);
                            }
                        };
                        holder.customFastCartIcon.setOnClickListener(cartListener);
                        holder.customFastCartIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 加、减、加入购物车
                    holder.customFastCartIcon.setVisibility(View.GONE);
                    holder.productCountLayout.setVisibility(View.VISIBLE);
                    // The stepper reads the current cart count from the shared cartHelper on each
                    // bind; at 0, the minus button and the number are hidden and only the plus
                    // button shows.
                    int count = cartHelper.countInCart(product.getId());
                    if (count > 0) {
                        holder.productCountMinus.setVisibility(View.VISIBLE);
                        holder.productCountNumber.setVisibility(View.VISIBLE);
                        holder.productCountNumber.setText(String.valueOf(count));
                    } else {
                        holder.productCountMinus.setVisibility(View.GONE);
                        holder.productCountNumber.setVisibility(View.GONE);
                    }

                    // The position is stored on the button as a tag and read back when the cart
                    // call completes, so the refresh targets the position this button was last
                    // bound to.
                    holder.productCountAdd.setTag(Integer.valueOf(position));
                    holder.productCountAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addToCart(product.getId(), new ProductPurchaseHelper.OnCartAddedListener() {
                                @Override
                                public void onCartAdded() {
                                    // After a successful add, only this row is rebound, which
                                    // rereads the count from cartHelper.
                                    adapter.notifyItemChanged(((Integer) v.getTag()));
                                }
                            });
                        }
                    });

                    holder.productCountMinus.setTag(Integer.valueOf(position));
                    holder.productCountMinus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The minus button goes through the decrease path, which has its own
                            // pending flag, and refreshes this row once the helper reports the
                            // change.
                            addToCartWithListener(product.getId(), new ProductPurchaseHelper.OnItemChangedListener() {
                                @Override
                                public void onItemChanged() {
                                    adapter.notifyItemChanged(((Integer) v.getTag()));
                                }
                            });
                        }
                    });
                }
            } else {
                // 购物车全局隐藏
                holder.customFastCartIcon.setVisibility(View.GONE);
                // Cart controls are turned off, so both the icon and the stepper are hidden for
                // this row.
                holder.productCountLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their image URLs until
     * they are rebound.
     */
    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Entry point for ordinary lists: fromSearch is false, so a tap always opens the detail
     * screen.
     */
    public void bindProduct(ProductViewHolder holder, Product product, int position) {
        bindProductLayout(holder, product, false, position);
    }

    /**
     * Decides between the two layouts with the same conditions that bindProductView renders, shows
     * one root and hides the other, then delegates. A product takes the old layout only with its
     * activity switch on and either a current or upcoming flash sale or open sign-up (types 0 and
     * 6), or an unfinished group purchase (types 1 and 2). If these conditions and the branches in
     * bindProductView drift apart, an activity product could land in the old layout showing only
     * the normal price.
     */
    public void bindProductLayout(ProductViewHolder holder, final Product product, final boolean fromSearch, int position) {
        showPanicButton = displayMode == 1 || displayMode == 3;
        final boolean useOldLayout;
        if (product.isPanicSwitch()) {
            // Matches the test at the top of bindPanicState: status not 2 and the device clock
            // before the end, which also covers sales that have not started yet.
            boolean isPanicIng = (2 != product.getPanicStatus()
                    && System.currentTimeMillis() < product.getPanicEnd());
            // Matches the sign-up condition in bindProductView: type 3 before sign-up ends, or
            // type 2 before sign-up ends while signed-up numbers are below the minimum.
            boolean isPanicAttend = (product.getPanicType() == 3 && product.getPanicSignUpEnd() > System.currentTimeMillis())
                    || (product.getPanicType() == 2 && product.getPanicSignUpNumber() < product.getPanicSignUpMinimum() && product.getPanicSignUpEnd() > System.currentTimeMillis());
            boolean isPanic = (product.getPromotionType() == 6 ||
                    product.getPromotionType() == 0) && (isPanicIng || isPanicAttend);
            // The group part compares server time with the group end, as the case 1 and 2 branch
            // does; a group that has not started yet still uses the old layout, which shows its
            // countdown.
            useOldLayout = isPanic || ((product.getPromotionType() == 1 ||
                    product.getPromotionType() == 2) && product.getServerTime() < product.getGroupEnd());
        } else {
            useOldLayout = false;
        }
        if (useOldLayout) {
            holder.oldLayout.setVisibility(View.VISIBLE);
            holder.customLayout.setVisibility(View.GONE);
            bindProductView(holder, product, fromSearch);
        } else {
            holder.oldLayout.setVisibility(View.GONE);
            holder.customLayout.setVisibility(View.VISIBLE);
            bindCustomProductView(holder, product, fromSearch, position);
        }
    }

    /**
     * Read on each bind, so changing it affects only rows bound afterwards.
     */
    public void setQuickCartEnabled(boolean quickCartEnabled) {
        this.quickCartEnabled = quickCartEnabled;
    }

    /**
     * Only 1 and 3 enable the activity action button; the new value applies from the next
     * bindProductLayout call.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Rows already on screen keep their image heights and pictures until they are rebound.
     */
    public void setWideImageMode(boolean isWide) {
        this.wideImageMode = isWide;
    }

    /**
     * Holds the views of both layouts in one row, since bindProductLayout switches between them by
     * visibility rather than by view type.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field hides the public itemView inherited from RecyclerView.ViewHolder; the
         * constructor sets both to the same view.
         */
        public View itemView;

        // 老样式，用于活动商品
        View oldLayout;
        ImageView productImage;
        TextView subscriptLabel;
        TextView productTitle;
        TextView productPrice;
        TextView sellCount;
        RelativeLayout fastCartContainer;
        ImageView fastCartIcon;
        TextView limitBuyLabel;
        LinearLayout timerLayout;
        TextView timerLabel;
        CountdownView countdown;
        View groupLayout;
        ImageView groupMember1;
        ImageView groupMember2;
        TextView groupPurchaseButton;
        TextView panicAttendButton;
        View viewCart;

        // 新样式，正常显示优惠、分润、积分等
        View customLayout;
        ImageView customProductImage;
        TextView customProductTitle;
        LinearLayout customTagLayout;
        TextView customPrice;
        TextView customEarning;
        TextView customUnit;
        LinearLayout customActiveContainer;
        TextView customOriginalPrice;
        TextView customPrivilege;
        TextView customComment;
        TextView customSellCount;
        ImageView customFastCartIcon;
        TextView customSubscriptLabel;
        View clickLayout;

        TextView shareEarnButton;
        View productCountLayout;
        TextView productCountNumber;
        ImageButton productCountMinus;
        ImageButton productCountAdd;

        /**
         * Looks up every view of both layouts once. A view missing from the inflated layout is
         * stored as null, which is why the cart container and cart icons are null-checked before
         * use.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            // 老样式
            oldLayout = itemView.findViewById(R.id.layout_old);
            // 正常样式
            customLayout = itemView.findViewById(R.id.layout_custom);

            // 旧样式作为活动商品显示
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            subscriptLabel = (TextView) itemView.findViewById(R.id.product_label);
            productTitle = (TextView) itemView.findViewById(R.id.product_title);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            sellCount = (TextView) itemView.findViewById(R.id.product_sell_count);
            fastCartContainer = (RelativeLayout) itemView.findViewById(R.id.rl_sell_cart);
            fastCartIcon = (ImageView) itemView.findViewById(R.id.iv_fast_cart);
            limitBuyLabel = (TextView) itemView.findViewById(R.id.limit_buy);
            timerLayout = (LinearLayout) itemView.findViewById(R.id.timer_layout);
            timerLabel = (TextView) itemView.findViewById(R.id.timer_label);
            countdown = (CountdownView) itemView.findViewById(R.id.timer_countdown);
            groupLayout = itemView.findViewById(R.id.group_layout);
            groupMember1 = (ImageView) itemView.findViewById(R.id.group_member1);
            groupMember2 = (ImageView) itemView.findViewById(R.id.group_member2);
            groupPurchaseButton = (TextView) itemView.findViewById(R.id.group_purchase_go);
            panicAttendButton = (TextView) itemView.findViewById(R.id.panic_attend);
            viewCart = itemView.findViewById(R.id.view_cart);

            // 新模板的面板
            customProductImage = (ImageView) itemView.findViewById(R.id.product_image_custom);
            customProductTitle = (TextView) itemView.findViewById(R.id.product_title_custom);
            customTagLayout = (LinearLayout) itemView.findViewById(R.id.tag_layout_custom);
            customPrice = (TextView) itemView.findViewById(R.id.product_price_custom);
            customEarning = (TextView) itemView.findViewById(R.id.product_earning_custom);
            customUnit = (TextView) itemView.findViewById(R.id.product_unit_custom);
            customActiveContainer = (LinearLayout) itemView.findViewById(R.id.active_container_custom);
            customOriginalPrice = (TextView) itemView.findViewById(R.id.product_original_price_custom);
            customPrivilege = (TextView) itemView.findViewById(R.id.product_privilege_custom);
            customComment = (TextView) itemView.findViewById(R.id.product_comment_custom);
            customSellCount = (TextView) itemView.findViewById(R.id.product_sell_count_custom);
            customFastCartIcon = (ImageView) itemView.findViewById(R.id.iv_fast_cart_custom);
            customSubscriptLabel = (TextView) itemView.findViewById(R.id.product_label_custom);
            clickLayout = itemView.findViewById(R.id.click_layout);

            shareEarnButton = (TextView) itemView.findViewById(R.id.share_earn_btn);
            productCountLayout = itemView.findViewById(R.id.product_count_layout);
            productCountNumber = (TextView) itemView.findViewById(R.id.product_count_number);
            productCountMinus = (ImageButton) itemView.findViewById(R.id.product_count_minus);
            productCountAdd = (ImageButton) itemView.findViewById(R.id.product_count_add);
        }
    }
}
