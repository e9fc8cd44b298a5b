/*
 * Lists vouchers in a RecyclerView and lets the user claim them. bindVoucher derives each card's
 * value text, threshold text, colours, validity text and labels from the Voucher fields, choosing
 * a grey "fetched" style once the voucher is marked as received. The holder's claim button sends
 * the user to login when needed; otherwise it calls receiveVoucher. On success it marks the
 * voucher as received and refreshes the list. Context is taken from the parent in
 * createVoucherHolder, so binding relies on a holder having been created first.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import okhttp3.ResponseBody;

public class VoucherAdapter2 extends RecyclerView.Adapter {

  private List<Voucher> vouchers;
  private Context context;

  public VoucherAdapter2(List<Voucher> vouchers) {

    this.vouchers = vouchers;
  }

  /**
   * Joins every effective period as "yy/MM/dd - yy/MM/dd," after two leading spaces and inserts
   * the result into the validity string resource.
   */
  private String formatValidTime(Voucher voucher) {
    String validTime = "  ";
    SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
    if (voucher.getEffectiveTimes() != null) {
      for (Voucher.EffectiveTime effectiveTime : voucher.getEffectiveTimes()) {
        validTime += sdf.format(new Date(effectiveTime.getBegin()))
          + " - " + sdf.format(new Date(effectiveTime.getEnd())) + ",";
      }
    }
    // Drops the trailing comma; when there are no periods it drops one of the two leading spaces
    // instead, so the string is never shorter than one character.
    validTime = validTime.substring(0, validTime.length() - 1);
    validTime = String
      .format(context.getString(R.string.pro_activity_order_voucher_valid_time), validTime);
    return validTime;
  }

  @Override public int getItemCount() {
    return vouchers.size();
  }

  public VoucherViewHolder createVoucherHolder(ViewGroup parent, int viewType) {
    context = parent.getContext();
    View v = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.mbusiness_item_detail_get_voucher, parent, false);
    return new VoucherViewHolder(v);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createVoucherHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindVoucher((VoucherViewHolder) holder, position);
  }

  public void bindVoucher(VoucherViewHolder holder, int position) {
    Voucher voucher = vouchers.get(position);
    // Face value is in cents, e.g. 500 becomes 5.0. Any ".00" in the formatted text is then
    // removed, so a two-decimal rendering such as 5.00 shows as 5.
    String value = String.format(context.getString(R.string.pro_activity_order_voucher_value),
      (float) voucher.getFaceValue() / 100);
    value = value.replace(".00", "");
    holder.valueText.setText(value);
    PriceUtils.stylePrice(holder.valueText);

    // Mutating gives this card its own drawable state, so the colour filter set below does not
    // tint other cards that share the same background resource.
    Drawable drawable = holder.leftLayout.getBackground();
    drawable.mutate();

    if (voucher.isManJian()) {
      holder.statusText.setVisibility(View.VISIBLE);
      String status =
        String.format(context.getString(R.string.bbc_voucher_item_reach_money), (float) voucher.getManJianMoney() / 100);
      status = status.replace(".00", "");
      holder.statusText.setText(status);
    } else {
      holder.statusText.setVisibility(View.GONE);
    }

    // Claimed vouchers get the grey style and a disabled button and always show their date ranges.
    // Unclaimed ones are coloured by use type and show either a day count or date ranges.
    if (voucher.isGet()) {
      holder.labelText.setBackgroundResource(R.drawable.bg_voucher_gray);
      holder.buttonText.setText(R.string.pro_activity_detail_voucher_item_fetched);
      holder.buttonText.setEnabled(false);
      drawable.setColorFilter(context.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
      String validTime = formatValidTime(voucher);
      holder.expireText.setText(validTime);
    } else {
      holder.buttonText.setText(R.string.pro_activity_detail_voucher_item_click_fetch);
      holder.buttonText.setEnabled(true);
      // Use type 1 gets yellow, every other use type red; the same value later picks between the
      // two use-range descriptions.
      if (voucher.getUseType() == 1) {
        holder.labelText.setBackgroundResource(R.drawable.bg_voucher_yellow);
        drawable.setColorFilter(context.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
      } else {
        holder.labelText.setBackgroundResource(R.drawable.bg_voucher_red);
        drawable.setColorFilter(context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
      }

      // Date type 1 shows a relative day count; any other type lists the fixed periods.
      if (voucher.getVoucherEffectiveDateType() == 1) {
        String effectiveDays = String.format(context.getString(R.string.text_voucher_get_by_day_range), voucher.getEffectiveDays());
        //截取字符
        int start = effectiveDays.indexOf(String.valueOf(voucher.getEffectiveDays()));
        // Only the first occurrence of the day number in the text is coloured red, e.g. for 7 days
        // the single character "7".
        SpannableString spanText = new SpannableString(effectiveDays);
        spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.voucher_color_red))
          , start, start + String.valueOf(voucher.getEffectiveDays()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.expireText.setText(spanText);
      } else {
        String validTime = formatValidTime(voucher);
        holder.expireText.setText(validTime);
      }

    }
    holder.leftLayout.setBackgroundDrawable(drawable);
    holder.titleText.setText(voucher.getName());
    holder.descText.setText(voucher.getUseType() == 1 ? R.string.pro_activity_voucher_item_use_range_all :
      R.string.pro_activity_voucher_item_use_range_some);
    holder.labelText.setVisibility(View.VISIBLE);
    // Platform vouchers also overwrite the description set just above, choosing it by mall type
    // instead of use type.
    if (voucher.getGiveSource() == 2) { //代金券来源 平台
      holder.labelText.setText(R.string.voucher_label_plat);
      holder.descText.setText(voucher.getMallType() == 1 ? R.string.voucher_use_for_all_store : R.string.voucher_use_for_some_store);
    } else {
      holder.labelText.setText(R.string.voucher_label_store);
    }
  }

  public class VoucherViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout leftLayout;
    private AutofitTextView valueText;
    private AutofitTextView statusText;
    private TextView titleText;
    private TextView descText;
    private TextView expireText;
    private TextView buttonText;
    private TextView labelText;

    public VoucherViewHolder(View itemView) {
      super(itemView);
      leftLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
      valueText = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
      valueText.setSizeToFit();
      statusText = (AutofitTextView) itemView.findViewById(R.id.voucher_status);
      statusText.setSizeToFit();
      titleText = (TextView) itemView.findViewById(R.id.voucher_title);
      descText = (TextView) itemView.findViewById(R.id.voucher_desc);
      expireText = (TextView) itemView.findViewById(R.id.voucher_expire);
      buttonText = (TextView) itemView.findViewById(R.id.voucher_btn);
      labelText = (TextView) itemView.findViewById(R.id.voucher_label);
      // The click looks up the voucher by adapter position at tap time, so it follows the row's
      // current position rather than the one it was bound at.
      buttonText.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // A missing user id or an account that needs login opens the login screen, and no claim
          // request is sent.
          if (AccountManager.getInstance().getUserId(context) == null || AccountManager.getInstance().needsLogin(context)) {
            LoginNavigator.openLogin(context);
            return;
          }
          final Voucher voucher = vouchers.get(getAdapterPosition());
          BusinessApi.getInstance().receiveVoucher(voucher.getObjectId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
              // Day-count vouchers only get concrete effective periods from the claim response, so
              // the body is parsed and its periods copied in; a parse failure is printed and the
              // voucher keeps its old periods.
              if (voucher.getVoucherEffectiveDateType() == 1) {
                String str = "";
                try {
                  str = result.string();
                  Voucher v = new Gson().fromJson(str, Voucher.class);
                  voucher.setEffectiveTimes(v.getEffectiveTimes());
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              statusText.setVisibility(View.VISIBLE);
              statusText.setText(R.string.pro_activity_detail_voucher_item_fetched);
              buttonText.setText(R.string.pro_activity_detail_voucher_item_fetched);
              buttonText.setEnabled(false);
              voucher.setGet(true);
              voucher.setReceived(true);
              // The rebind runs bindVoucher again with isGet now true, which redraws the card in
              // the claimed style with its date ranges.
              notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
              ToastUtils.log("receiveVoucher throwable : " + e.getMessage());
            }
          });
        }
      });
    }
  }
}
