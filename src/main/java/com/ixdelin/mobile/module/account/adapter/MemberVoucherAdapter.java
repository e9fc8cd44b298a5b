/*
 * Binds a list of member vouchers into RecyclerView rows, choosing the value text, colours, status
 * text, icon and transfer button from each voucher's type and status code. onCreateViewHolder
 * inflates a row and VoucherHolder looks up its views once. onBindViewHolder then fills them for a
 * position and sets a row click that opens VoucherDetailActivity with that voucher as an extra.
 * The transfer button's listener is set once per holder; it finds the voucher by the holder's
 * current adapter position and hands a built ShareContent to ShareHelper. The list and activity
 * given to the constructor are shared by the adapter and its holders.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.VoucherDetailActivity;
import com.ixdelin.mobile.module.common.models.MemberVoucher;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.util.NameMaskHelper;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ShareHelper;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class MemberVoucherAdapter extends RecyclerView.Adapter<MemberVoucherAdapter.VoucherHolder> {

    /**
     * Kept by reference, not copied. Changes the caller makes to this list reach the rows only
     * once the adapter is notified, and the transfer button reads it at click time.
     */
    private List<MemberVoucher> vouchers;
    /**
     * Supplies strings, colours and resources while binding, and is the context for starting the
     * detail screen and for sharing.
     */
    private Activity activity;
    /**
     * When false, the label view is hidden on every row. When true, it shows a platform or store
     * label, and for platform vouchers it also replaces the usage description.
     */
    boolean showLabel;

    public MemberVoucherAdapter(boolean showLabel, Activity activity, List<MemberVoucher> vouchers) {
        this.activity = activity;
        this.vouchers = vouchers;
        this.showLabel = showLabel;
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    @Override
    public VoucherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_item_member_voucher, parent, false);
        return new VoucherHolder(view);
    }

    @Override
    public void onBindViewHolder(VoucherHolder holder, int position) {
        // Final so the row click listener below can capture it. Each bind replaces that listener,
        // so a recycled row opens the voucher it now shows.
        final MemberVoucher voucher = vouchers.get(position);
        // Type 0 shows a money amount; any other type shows a discount text built from
        // getDiscountStr. The face value is divided by 100, so 1500 becomes 15.0. The replace call
        // then strips every ".00" in the formatted text, turning "15.00" into "15" but leaving
        // "15.50" as it is.
        if (voucher.getVoucherType() == 0) {
            String value = String.format(activity.getString(R.string.acc_activity_my_voucher_value),
                    voucher.getVoucherFaceValue() / 100f).replace(".00", "");
            holder.valueView.setText(value);
            PriceUtils.stylePrice(holder.valueView);
        } else {
            String value = NameMaskHelper.formatString(activity, R.string.text_voucher_discount, voucher.getDiscountStr());
            holder.valueView.setText(value);
        }
        // mutate() gives this row's background its own drawable state, so the colour filter set
        // below does not spread to other views that loaded the same resource.
        Drawable bgDrawable = holder.leftLayout.getBackground();
        bgDrawable.mutate();
        // Holders are reused, so the button and icon are hidden first. Only the branches below
        // show them again, which keeps a row from carrying the icon or button of an earlier
        // voucher.
        holder.btnView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        if (voucher.getStatus() == 1) {
            holder.labelView.setBackgroundResource(R.drawable.bg_voucher_gray);
            holder.statusView.setVisibility(View.GONE);
            holder.statusView.setText(R.string.acc_activity_my_voucher_used);
            bgDrawable.setColorFilter(activity.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.mipmap.ic_voucher_use);
        } else if (voucher.getStatus() == 30 || voucher.getStatus() == 3) {
            holder.labelView.setBackgroundResource(R.drawable.bg_voucher_gray);
            holder.statusView.setVisibility(View.GONE);
            holder.statusView.setText(R.string.acc_activity_my_voucher_expired);
            bgDrawable.setColorFilter(activity.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.mipmap.ic_voucher_past);
            if (voucher.getStatus() == 3) {
                holder.statusView.setText(R.string.acc_activity_my_voucher_rescind);
                holder.iconView.setImageResource(R.mipmap.ic_voucher_withdraw);
            }
        } else if (voucher.getStatus() == 2) {
            // The threshold amount uses the same divide by 100 and ".00" stripping as the face
            // value, so 10000 gives 100.0, and a formatted "100.00" becomes "100".
            if (voucher.isManJian()) {
                holder.statusView.setVisibility(View.VISIBLE);
                String statusText = String.format(activity.getString(R.string.acc_voucher_item_reach_money),
                        voucher.getManJianMoney() / 100f).replace(".00", "");
                holder.statusView.setText(statusText);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            if (voucher.getVoucherUseType() == 1) {
                bgDrawable.setColorFilter(activity.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
                holder.labelView.setBackgroundResource(R.drawable.bg_voucher_yellow);
            } else {
                bgDrawable.setColorFilter(activity.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
                holder.labelView.setBackgroundResource(R.drawable.bg_voucher_red);
            }
            // The transfer button is made visible only here. Its click is handled in
            // VoucherHolder.
            if (voucher.isShareType()) {
                holder.btnView.setText(R.string.text_voucher_transfer);
                holder.btnView.setVisibility(View.VISIBLE);
            }
        } else if (voucher.getStatus() == 4) {
            holder.labelView.setBackgroundResource(R.drawable.bg_voucher_gray);
            holder.statusView.setVisibility(View.GONE);
            holder.statusView.setText(R.string.acc_activity_my_voucher_used);
            bgDrawable.setColorFilter(activity.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.mipmap.ic_voucher_give);
        }
        // Puts the mutated, filtered drawable back on the layout.
        holder.leftLayout.setBackgroundDrawable(bgDrawable);
        holder.titleView.setText(voucher.getVoucherName());
        // Give item type 2 picks the reserve range strings and other types pick the account ones.
        // Either may be overwritten further down when showLabel is set and the give source is 2.
        if (voucher.getGiveItemType() == 2) {
            if (voucher.getVoucherUseType() == 1) {
                holder.descView.setText(R.string.activity_reserve_voucher_item_use_range_all);
            } else {
                holder.descView.setText(R.string.activity_reserve_voucher_item_use_range_some);
            }
        } else {
            if (voucher.getVoucherUseType() == 1) {
                holder.descView.setText(R.string.acc_activity_voucher_item_use_range_all);
            } else {
                holder.descView.setText(R.string.acc_activity_voucher_item_use_range_some);
            }
        }
        // Each effective range is appended as "yy/MM/dd - yy/MM/dd," after two leading spaces, and
        // the last character is then cut. With two ranges the text becomes "  A - B,C - D". With a
        // null or empty list the two spaces shrink to one. Begin and end are read by Date as epoch
        // milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yy/MM/dd");
        String timeRange = "  ";
        if (voucher.getVoucherEffectiveTimes() != null) {
            for (MemberVoucher.VoucherEffectiveTime time : voucher.getVoucherEffectiveTimes()) {
                timeRange += formatter.format(new Date(time.getBegin())) + " - " + formatter.format(new Date(time.getEnd())) + ",";
            }
        }
        // Drop the last character (the trailing separator)
        timeRange = timeRange.substring(0, timeRange.length() - 1);
        holder.expireView.setText(String.format(activity.getString(R.string.pro_activity_order_voucher_valid_time), timeRange));

        // putExtra accepts objects only as Serializable or Parcelable, so MemberVoucher must be
        // one of these for the voucher to reach VoucherDetailActivity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VoucherDetailActivity.class);
                intent.putExtra("voucher", voucher);
                activity.startActivity(intent);
            }
        });
        // For give source 2, the platform label also replaces the description set above with the
        // all-store or some-store text, chosen by whether mall type is 1. Store vouchers keep the
        // earlier description.
        if (showLabel) {
            holder.labelView.setVisibility(View.VISIBLE);
            if (voucher.getGiveSource() == 2) {
                holder.labelView.setText(R.string.voucher_label_plat);
                if (voucher.getMallType() == 1) {
                    holder.descView.setText(R.string.voucher_use_for_all_store);
                } else {
                    holder.descView.setText(R.string.voucher_use_for_some_store);
                }
            } else {
                holder.labelView.setText(R.string.voucher_label_store);
            }
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
    }

    /**
     * Not static, so the button listener can read the adapter's vouchers list and activity.
     */
    public class VoucherHolder extends RecyclerView.ViewHolder {

        private RelativeLayout leftLayout;
        private AutofitTextView valueView;
        private AutofitTextView statusView;
        private TextView titleView;
        private TextView descView;
        private TextView expireView;
        private TextView btnView;
        private TextView labelView;
        private ImageView iconView;

        public VoucherHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
            valueView = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
            // setSizeToFit lets the value and status text shrink to fit their views.
            valueView.setSizeToFit();
            statusView = (AutofitTextView) itemView.findViewById(R.id.voucher_status);
            statusView.setSizeToFit();
            titleView = (TextView) itemView.findViewById(R.id.voucher_title);
            btnView = (TextView) itemView.findViewById(R.id.voucher_btn);
            descView = (TextView) itemView.findViewById(R.id.voucher_desc);
            expireView = (TextView) itemView.findViewById(R.id.voucher_expire);
            labelView = (TextView) itemView.findViewById(R.id.voucher_label);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);

            // Set once per holder rather than on every bind, so it finds the voucher through
            // getAdapterPosition at click time instead of capturing one.
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    final MemberVoucher voucher = vouchers.get(position);

                    // The share link adds the voucher's giving code as a query parameter to the
                    // default share URL. The same link is wrapped into a mini-program path, and
                    // both are logged before sharing.
                    String shareUrl = ShareHelper.getDefaultShareUrl(activity) + "/voucher/receive/bycode?code=" + voucher.getGivingCode();
                    String miniPath = ShareHelper.buildShareUrl(activity, "/pages/member/common/index", shareUrl);
                    ToastUtils.log("shareUrl:" + shareUrl);
                    ToastUtils.log("miniPath:" + miniPath);

                    // The share content carries fixed title, description and image resources. It
                    // asks for circle sharing with type 11 and the voucher id, and it turns on
                    // copy-to-share.
                    ShareHelper.share(activity, new ShareContent.Builder()
                            .title(activity.getString(R.string.text_transfer_voucher_title))
                            .desc(activity.getString(R.string.text_transfer_voucher_desc))
                            .picUrl(null)
                            .imageRes(R.mipmap.ic_voucher_given)
                            .shareUrl(shareUrl)
                            .circleShare(true)
                            .circleShareType(11)
                            .circleShareId(voucher.getVoucherId())
                            .miniProgramPath(miniPath)
                            .copyToShare(true)
                            .build());
                }
            });
        }
    }

}
