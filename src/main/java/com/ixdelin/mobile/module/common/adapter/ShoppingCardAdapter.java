/*
 * Shows a list of shopping cards with face value, expiry date and remaining balance, styled by use
 * status. Available cards can be toggled as selected by tapping the card, up to a value limit. The
 * selection is stored on each ShoppingCard, and the same list is read here and by whoever holds
 * it. Cards that show the usage icon open a card usage list screen for that card when the icon is
 * tapped.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ShoppingCard;
import com.ixdelin.mobile.module.common.util.DateFormatter;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.List;

public class ShoppingCardAdapter extends RecyclerView.Adapter<ShoppingCardAdapter.ShoppingCardViewHolder> {

    private Context context;
    private List<ShoppingCard> cards;
    /**
     * Value threshold checked before adding a card to the selection, in the same hundredths unit
     * as the card values. The two-argument constructor leaves it at 0, and 0 < 0 is false, so no
     * card can then be selected.
     */
    private long selectLimit;

    public ShoppingCardAdapter(Context context, List<ShoppingCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    public ShoppingCardAdapter(Context context, List<ShoppingCard> cards, long selectLimit) {
        this.context = context;
        this.cards = cards;
        this.selectLimit = selectLimit;
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public ShoppingCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShoppingCardViewHolder viewHolder = new ShoppingCardViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.mcommon_view_shopping_card_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ShoppingCardViewHolder holder, int position) {
        // Amounts are stored in hundredths and divided by 100 for display. Example: a fee value of
        // 5000 is passed to the format string as 50.0.
        ShoppingCard shoppingCard = cards.get(position);
        //面值
        holder.faceValueView.setText(String.format(context.getString(R.string.text_face_value), shoppingCard.getFeeValue() / 100.0F));
        //过期时间
        String timeOutDate = DateFormatter.format(shoppingCard.getExpireAt(), "yyyy.MM.dd");
        holder.timeView.setText(String.format(context.getString(R.string.text_time_out_date), timeOutDate));
        //余额
        holder.balanceView.setText(String.format(context.getString(R.string.text_shopping_card_balance), shoppingCard.getUsableValue() / 100.0F));
        // The extra text, the gray background and the gray text colours are reset here before the
        // status branches. Recycled holders may still carry them from a card with another status.
        holder.extraView.setVisibility(View.GONE);
        //状态
        holder.rootLayout.setBackgroundResource(R.drawable.shape_shopping_card_bg);
        holder.balanceView.setTextColor(context.getResources().getColor(R.color.color_product_area_panic));
        PriceUtils.styleMoneyText(holder.balanceView, 1.5f, true);
        holder.faceValueView.setTextColor(context.getResources().getColor(R.color.color_product_area_panic));
        holder.timeView.setTextColor(context.getResources().getColor(R.color.color_product_area_panic));
        // The branches use the use status codes 1 to 5. A card with any other code keeps the reset
        // styling, and its icon visibility stays as the recycled holder left it.
        if (shoppingCard.getUseStatus() == 1) { //可用
            holder.titleLayout.setBackgroundResource(R.drawable.bg_card_available);
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.useDetailIcon.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            // The tick reflects the flag on the card model, so a selection survives scrolling and
            // rebinding.
            if (shoppingCard.isSelect()) {
                holder.selectIcon.setImageResource(R.drawable.ic_pay_selected);
            } else {
                holder.selectIcon.setImageResource(R.drawable.ic_pay_normal);
            }
        } else if (shoppingCard.getUseStatus() == 2) {//不可用
            holder.titleLayout.setBackgroundResource(R.drawable.bg_card_available);
            holder.selectIcon.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.extraView.setVisibility(View.VISIBLE);
            holder.extraView.setText(shoppingCard.getReason());
            holder.useDetailIcon.setVisibility(View.GONE);
        } else if (shoppingCard.getUseStatus() == 3) {//已使用
            holder.titleLayout.setBackgroundResource(R.drawable.bg_card_available);
            holder.selectIcon.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.useDetailIcon.setVisibility(View.VISIBLE);
        } else if (shoppingCard.getUseStatus() == 4) {
            holder.titleLayout.setBackgroundResource(R.drawable.bg_card_overdue);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.selectIcon.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.ic_card_complete);
            holder.useDetailIcon.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundResource(R.drawable.shape_shopping_card_gray_bg);
            holder.balanceView.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            holder.faceValueView.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            holder.timeView.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
        } else if (shoppingCard.getUseStatus() == 5) {//已过期
            holder.titleLayout.setBackgroundResource(R.drawable.bg_card_overdue);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.selectIcon.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.ic_voucher_past);
            holder.useDetailIcon.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundResource(R.drawable.shape_shopping_card_gray_bg);
            holder.balanceView.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            holder.faceValueView.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            holder.timeView.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
        }
    }

    public class ShoppingCardViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private ImageView useDetailIcon;
        private ImageView statusIcon;
        private ImageView selectIcon;
        private RelativeLayout cardLayout;
        private RelativeLayout titleLayout;
        private TextView balanceView;
        private TextView faceValueView;
        private TextView timeView;
        private TextView extraView;

        public ShoppingCardViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
            useDetailIcon = (ImageView) itemView.findViewById(R.id.iv_use_detail);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            cardLayout = (RelativeLayout) itemView.findViewById(R.id.rl_card);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_title);
            balanceView = (TextView) itemView.findViewById(R.id.tv_balance);
            faceValueView = (TextView) itemView.findViewById(R.id.tv_face_value);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            extraView = (TextView) itemView.findViewById(R.id.tv_extra);

            // Only status 1 cards react. Each tap updates the icon directly and flips the flag on
            // the card model, without a notify call.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    ShoppingCard shoppingCard = cards.get(position);
                    if (shoppingCard.getUseStatus() == 1) {
                        if (shoppingCard.isSelect()) {
                            selectIcon.setImageResource(R.drawable.ic_pay_normal);
                            shoppingCard.setSelect(false);
                        } else {
                            // Adds up the usable value of the cards already selected. The new card
                            // is accepted if that sum is still under the limit, even when the new
                            // total goes past it. Example: with a limit of 10000 and 8000 already
                            // selected, a 5000 card is accepted, giving 13000; any later card is
                            // then refused.
                            long totalUsableValue = 0;
                            for (ShoppingCard shoppingCard1 : cards) {
                                if (shoppingCard1.isSelect()) {
                                    totalUsableValue += shoppingCard1.getUsableValue();
                                }
                            }
                            if (totalUsableValue < selectLimit) {
                                selectIcon.setImageResource(R.drawable.ic_pay_selected);
                                shoppingCard.setSelect(true);
                            }
                        }
                    }
                }
            });

            useDetailIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    ShoppingCard shoppingCard = cards.get(position);
                    Intent intent = new Intent();
                    // The screen is named by a class-name string, so the intent resolves only if
                    // that activity exists in the installed app.
                    intent.setClassName(context, "com.ixdelin.mobile.module.account.activities.ShoppingCardUsedListActivity");
                    intent.putExtra("cardId", shoppingCard.getId());
                    intent.putExtra("cardNo", shoppingCard.getCardNum());
                    context.startActivity(intent);
                }
            });
        }
    }
}
