/*
 * Renders one group purchase as a short list: a product summary row, a participants-and-status
 * row, and a third product-area row only while productArea is non-null. One holder class serves
 * all three layouts, and the context captured when a holder is created is reused by every bind and
 * helper. The status row branches on the purchase status. In status 1 it counts down to the group
 * deadline; when that ends it sets status 3, notifies the listener and rebinds. The expanded flag
 * toggles a nested partaker list driven by a PartakerAdapter built once from the same partaker
 * list.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.helpers.ProductAreaView;
import com.ixdelin.mobile.module.business.helpers.ProductPurchaseHelper;
import com.ixdelin.mobile.module.business.models.GroupPurchase;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.common.models.GroupRule;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.IntentUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;

public class GroupPurchaseAdapter extends RecyclerView.Adapter {

    private GroupPurchase groupPurchase;
    private Context context;
    private boolean expanded;
    private PartakerAdapter partakerAdapter;
    private ProductArea productArea;
    private OnCountdownEndListener listener;

    /**
     * The PartakerAdapter stores the list returned by getPartakers(), so the expanded list shows
     * this purchase's partakers; groupPurchase must be non-null here.
     */
    public GroupPurchaseAdapter(GroupPurchase groupPurchase, OnCountdownEndListener listener) {
        this.groupPurchase = groupPurchase;
        this.listener = listener;
        partakerAdapter = new PartakerAdapter(this.groupPurchase.getPartakers());
    }

    @Override
    public int getItemCount() {
        // Positions 0 and 1 always exist; the third row is counted only while productArea is set.
        return productArea != null ? 3 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // View types are fixed by position: 1 is the product summary, 2 is status and partakers,
        // and 3 is the product area for any later position.
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GroupPurchaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // The parent's context is stored because the bind methods and createAvatarView read this
        // field. RecyclerView creates a holder before binding one, so the field is set before it
        // is used.
        this.context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(viewType == 1 ?
                R.layout.mbusiness_item_group_purchase_product : (viewType == 2 ? R.layout.mbusiness_item_group_purchase_people : R.layout.mbusiness_item_product_area), parent, false);
        return new GroupPurchaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupPurchaseViewHolder) holder, position);
    }

    public void bindHolder(final GroupPurchaseViewHolder holder, int position) {
        if (position == 0) {
            bindTopProduct(holder);
        } else if (position == 1) {
            bindGroupStatus(holder);
            // Without a product area there is no third row, so the groupHotRecommend text in the
            // status row is hidden.
            if (productArea == null) {
                holder.groupHotRecommend.setVisibility(View.GONE);
            }
        } else {
            // A new ProductAreaView is built on every bind and fills the third row from
            // productArea.
            ProductAreaView productAreaView = new ProductAreaView(ProductPurchaseHelper.shouldShowFastCart(context, 5));
            productAreaView.bind(holder.itemView, productArea);
        }
    }

    public void setProductArea(ProductArea productArea) {
        this.productArea = productArea;
    }

    /**
     * Builds one avatar cell. A nonzero defaultImg is shown as a local resource and the url is
     * ignored. Otherwise the url is loaded at 38x38, circle-cropped, with the user icon as
     * placeholder. INVISIBLE keeps the title's space, so cells with and without the title line up.
     * The view is inflated with no parent, and its size comes from the addView call.
     */
    private View createAvatarView(String url, boolean shouldShow, int defaultImg) {
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_group_purchase_people_avatar, null);
        View titleView = view.findViewById(R.id.group_people_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.group_people_avatar);
        if (defaultImg != 0) {
            imageView.setImageResource(defaultImg);
        } else {
            ImageLoader.with(context)
                    .load(ImageUrlUtils.buildScaledImageUrl(context, url, 38, 38))
                    .circleCrop()
                    .useCache(true)
                    .placeholder(R.mipmap.ic_user)
                    .into(imageView);
        }
        titleView.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    private void bindTopProduct(GroupPurchaseViewHolder holder) {
        ImageLoader.with(context).load(ImageUrlUtils.buildScaledImageUrl(context, groupPurchase.getProductIcon(),
                60, 60)).placeholder(R.mipmap.def_item).useCache(true).into(holder.topProductPic);
        holder.topProductTitle.setText(groupPurchase.getProductTitle());
        holder.groupCount.setText(String.format(context.getString(R.string.bbc_group_purchase_adapter_group_total_person), groupPurchase.getCurrentPerson()));
        holder.topProductPrice.setText(String.format(context.getString(R.string.bbc_group_purchase_adapter_product_price),
                PriceUtils.centsToYuan(groupPurchase.getGroupPrice())));
        PriceUtils.stylePrice(holder.topProductPrice);

        // Status 2 shows the success badge and status 3 the failure badge. Any other status hides
        // it, so a reused holder drops an old badge.
        if (groupPurchase.getStatus() == 2) {
            holder.groupResultPic.setVisibility(View.VISIBLE);
            holder.groupResultPic.setImageResource(R.mipmap.ic_group_purchase_success);
        } else if (groupPurchase.getStatus() == 3) {
            holder.groupResultPic.setVisibility(View.VISIBLE);
            holder.groupResultPic.setImageResource(R.mipmap.ic_group_purchase_fail);
        } else {
            holder.groupResultPic.setVisibility(View.GONE);
        }

        holder.productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or starting the detail intent is only printed, and
                // the tap then does nothing.
                try {
                    context.startActivity(IntentUtils.getProductDetailIntent(context, String.valueOf(groupPurchase.getProductId())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the avatar strip with at most six cells. With the add button it shows up to five
     * partaker avatars plus the button; without it, up to six avatars. For example, 8 partakers
     * with needAddButton true gives 5 avatars and the button. Only the first avatar shows its
     * title, and each cell is added at 50x60 dp. A null or empty list leaves the strip as it is.
     */
    private void bindPartakers(GroupPurchaseViewHolder holder, boolean needAddButton) {
        if (groupPurchase.getPartakers() != null && groupPurchase.getPartakers().size() > 0) {
            int count = groupPurchase.getPartakers().size();
            if (needAddButton) {
                count = count > 5 ? 5 : count;
            } else {
                count = count > 6 ? 6 : count;
            }
            holder.groupPicContainer.removeAllViews();
            for (int i = 0; i < count; i++) {
                View view = createAvatarView(groupPurchase.getPartakers().get(i).getMemberIcon(), i == 0, 0);
                holder.groupPicContainer.addView(view, PriceUtils.dpToPx(context, 50), PriceUtils.dpToPx(context, 60));
            }
            if (needAddButton) {
                View view = createAvatarView(null, false, R.mipmap.ic_group_purchase_who);
                holder.groupPicContainer.addView(view, PriceUtils.dpToPx(context, 50), PriceUtils.dpToPx(context, 60));
            }
        }
    }

    private void bindGroupStatus(final GroupPurchaseViewHolder holder) {
        if (groupPurchase.getStatus() == 1) {
            bindPartakers(holder, true);
            // reserve compares the partaker count with the rule's floor. For example, floor 3 with
            // 4 partakers gives 1, so the count text is shown; 2 partakers gives -1 and the
            // remaining-people text instead.
            int reserve = groupPurchase.getPartakers().size() - groupPurchase.getRule().getFloor();
            if (reserve >= 0) {
                String countStr = context.getString(R.string.bbc_group_purchase_adapter_person_count);
                String reserveStr = "";
                // Takes the first price rule whose range holds currentPerson: floor inclusive,
                // ceil exclusive, and ceil -1 meaning no upper limit. If the group price differs
                // from that rule's price, the difference in cents is converted to yuan and
                // appended. For example, group price 1000 and rule price 800 append text built
                // from centsToYuan(200).
                for (int i = 0; i < groupPurchase.getRule().getPriceRules().size(); i++) {
                    GroupRule.PriceRule priceRule = groupPurchase.getRule().getPriceRules().get(i);
                    if (groupPurchase.getCurrentPerson() >= priceRule.getFloor()
                            && (groupPurchase.getCurrentPerson() < priceRule.getCeil() || priceRule.getCeil() == -1)) {
                        if (groupPurchase.getGroupPrice() != priceRule.getPrice()) {
                            reserveStr = String.format(context.getString(R.string.bbc_group_purchase_reserve_return),
                                    PriceUtils.centsToYuan(groupPurchase.getGroupPrice() - priceRule.getPrice()));
                        }
                        break;
                    }
                }
                String groupCountStr = String.format(countStr, groupPurchase.getCurrentPerson());
                groupCountStr += reserveStr;
                SpannableString styledText = new SpannableString(groupCountStr);
                // Colors the opening characters of the text orange. The span length is the digit
                // count of getGroupPerson(); for example, 10 colors 2 characters.
                styledText.setSpan(new ForegroundColorSpan(0xffff7700), 0, String.valueOf(groupPurchase.getGroupPerson()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.groupPicDesc.setText(styledText);
            } else {
                // Remaining people is getGroupPerson() minus the partaker count; for example, 5
                // and 3 give 2. indexOf finds the first place that number's text appears in the
                // formatted string, and that many characters are colored from there.
                int leftCount = groupPurchase.getGroupPerson() - groupPurchase.getPartakers().size();
                String leftCountStr = String.format(context.getString(R.string.bbc_group_purchase_adapter_left_person_count), leftCount);
                SpannableString styledText = new SpannableString(leftCountStr);
                int index = leftCountStr.indexOf("" + leftCount);
                styledText.setSpan(new ForegroundColorSpan(0xffff7700), index, index + String.valueOf(leftCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.groupPicDesc.setText(styledText);
            }

            holder.groupTimerLayout.setVisibility(View.VISIBLE);
            // The orange 0xffff7700 used for the highlighted text is passed to both style objects,
            // which are then applied to the countdown view through a(...).
            cn.iwgang.countdownview.d.b_2 countdownStyle = new cn.iwgang.countdownview.d.b_2();
            cn.iwgang.countdownview.d.a_2 tvStyle2 = new cn.iwgang.countdownview.d.a_2();
            tvStyle2.a(0xffff7700);
            countdownStyle.a(0xffff7700)
                    .a(tvStyle2);
            holder.groupTimerCountdown.a(countdownStyle.a());

            // The deadline is createdAt plus the interval times 60,000, so the interval counts
            // minutes; for example, 30 gives createdAt + 1,800,000 ms. The time left is that
            // deadline minus getCurrentSystemTime(), and the countdown starts only when it is
            // positive.
            if (groupPurchase.getCreatedAt() + groupPurchase.getGroupTimeInterval() * 60 * 1000 - groupPurchase.getCurrentSystemTime() > 0) {
                holder.groupTimerCountdown.start((groupPurchase.getCreatedAt() + groupPurchase.getGroupTimeInterval() * 60 * 1000 - groupPurchase.getCurrentSystemTime()));
                holder.groupTimerCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        groupPurchase.setStatus(3);
                        if (listener != null) {
                            listener.onCountdownEnd();
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            // Shows a separate day label only while the countdown's day count is above zero.
            if (holder.groupTimerCountdown.getDay() > 0) {
                holder.groupTimerDay.setVisibility(View.VISIBLE);
                holder.groupTimerDay.setText(String.format(context.getString(R.string.time_days), holder.groupTimerCountdown.getDay()));
            } else {
                holder.groupTimerDay.setVisibility(View.GONE);
            }
        } else if (groupPurchase.getStatus() == 2) {
            // For status 2 there is no add button, so up to six avatars show, with the count text
            // and no timer.
            bindPartakers(holder, false);
            holder.groupPicDesc.setText(String.format(context.getString(R.string.bbc_group_purchase_adapter_person_count), groupPurchase.getCurrentPerson()));
            holder.groupTimerLayout.setVisibility(View.GONE);
            holder.groupTimerDay.setVisibility(View.GONE);
        } else if (groupPurchase.getStatus() == 3) {
            bindPartakers(holder, true);
            holder.groupPicDesc.setText(R.string.bbc_group_purchase_adapter_fail);
            holder.groupTimerLayout.setVisibility(View.VISIBLE);
            holder.groupTimerDay.setVisibility(View.GONE);
            // For status 3 the countdown starts at 0 and gets the grey 0xff9b9b9b style, so a
            // zeroed grey timer sits beside the failure text.
            holder.groupTimerCountdown.start(0L);

            cn.iwgang.countdownview.d.b_2 countdownStyle = new cn.iwgang.countdownview.d.b_2();
            cn.iwgang.countdownview.d.a_2 tvStyle2 = new cn.iwgang.countdownview.d.a_2();
            tvStyle2.a(0xff9b9b9b);
            countdownStyle.a(0xff9b9b9b)
                    .a(tvStyle2);
            holder.groupTimerCountdown.a(countdownStyle.a());
        }

        // expanded is one field for the whole adapter, so a rebind, such as the one after the
        // countdown ends, restores the open or closed state of the list.
        if (expanded) {
            holder.groupControlArrow.setImageResource(R.mipmap.ic_little_arrow_up);
            showPartakerList(holder);
        } else {
            holder.groupControlArrow.setImageResource(R.mipmap.ic_little_arrow_down);
            holder.groupRecyclerView.setVisibility(View.GONE);
        }

        // The click toggles expanded and updates only this holder's arrow and list, without
        // notifying the adapter.
        holder.groupControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                if (expanded) {
                    holder.groupControlArrow.setImageResource(R.mipmap.ic_little_arrow_up);
                    showPartakerList(holder);
                } else {
                    holder.groupControlArrow.setImageResource(R.mipmap.ic_little_arrow_down);
                    holder.groupRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Attaches the shared partakerAdapter and a new LinearLayoutManager each time the list is
     * shown. The list height is then set to 40 dp per partaker; for example, 4 partakers give 160
     * dp. getPartakers() must be non-null here.
     */
    private void showPartakerList(GroupPurchaseViewHolder holder) {
        holder.groupRecyclerView.setVisibility(View.VISIBLE);
        holder.groupRecyclerView.setAdapter(partakerAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        holder.groupRecyclerView.setLayoutManager(linearLayoutManager);
        holder.groupRecyclerView.getLayoutParams().height = PriceUtils.dpToPx(context, groupPurchase.getPartakers().size() * 40);
    }

    /**
     * Called when the countdown ends, after status is set to 3 and before the rebind.
     */
    public interface OnCountdownEndListener {
        void onCountdownEnd();
    }

    /**
     * Serves all three layouts. A field whose id is absent from the inflated layout stays null, so
     * each field can be used only on the row type whose layout holds it.
     */
    public static class GroupPurchaseViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        View productLayout;
        ImageView topProductPic;
        TextView topProductTitle;
        TextView groupCount;
        TextView topProductPrice;
        ImageView groupResultPic;

        LinearLayout groupPicContainer;
        TextView groupPicDesc;
        LinearLayout groupTimerLayout;
        TextView groupTimerDay;
        CountdownView groupTimerCountdown;
        LinearLayout groupControlLayout;
        ImageView groupControlArrow;
        RecyclerView groupRecyclerView;

        TextView groupHotRecommend;
        ImageView productImage;
        TextView productName;
        TextView productPrice;
        TextView productSellCount;
        TextView limitBuy;

        LinearLayout timerLayout;
        TextView timerLabel;
        CountdownView timerCountdown;
        View groupLayout;
        ImageView groupMember1;
        ImageView groupMember2;
        TextView groupPurchaseGo;


        public GroupPurchaseViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            productLayout = itemView.findViewById(R.id.product_layout);
            topProductPic = (ImageView) itemView.findViewById(R.id.top_product_pic);
            topProductTitle = (TextView) itemView.findViewById(R.id.top_product_title);
            groupCount = (TextView) itemView.findViewById(R.id.group_count);
            topProductPrice = (TextView) itemView.findViewById(R.id.top_product_price);
            groupResultPic = (ImageView) itemView.findViewById(R.id.group_result_pic);

            groupPicContainer = (LinearLayout) itemView.findViewById(R.id.group_pic_container);
            groupPicDesc = (TextView) itemView.findViewById(R.id.group_pic_desc);
            groupTimerLayout = (LinearLayout) itemView.findViewById(R.id.group_timer_layout);
            groupTimerDay = (TextView) itemView.findViewById(R.id.group_timer_day);
            groupTimerCountdown = (CountdownView) itemView.findViewById(R.id.group_timer_countdown);
            groupControlLayout = (LinearLayout) itemView.findViewById(R.id.group_control_layout);
            groupControlArrow = (ImageView) itemView.findViewById(R.id.group_control_arrow);
            groupRecyclerView = (RecyclerView) itemView.findViewById(R.id.group_recycler_view);

            groupHotRecommend = (TextView) itemView.findViewById(R.id.group_hot_recommend);
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            productName = (TextView) itemView.findViewById(R.id.product_title);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            productSellCount = (TextView) itemView.findViewById(R.id.product_sell_count);
            limitBuy = (TextView) itemView.findViewById(R.id.limit_buy);
            timerLayout = (LinearLayout) itemView.findViewById(R.id.timer_layout);
            timerLabel = (TextView) itemView.findViewById(R.id.timer_label);
            timerCountdown = (CountdownView) itemView.findViewById(R.id.timer_countdown);
            groupLayout = itemView.findViewById(R.id.group_layout);
            groupMember1 = (ImageView) itemView.findViewById(R.id.group_member1);
            groupMember2 = (ImageView) itemView.findViewById(R.id.group_member2);
            groupPurchaseGo = (TextView) itemView.findViewById(R.id.group_purchase_go);
        }
    }
}
