/*
 * Shows a list of shops, optionally preceded by one header row at adapter position 0 that shifts
 * every shop down by one. getItemViewType gives each shop one of two row layouts: a plain row, or
 * a promotion row when the shop has vouchers, reduction vouchers or a first special offer with
 * entries. The header uses its own layout and is never bound. ShopViewHolder fills the shared
 * fields, ShopPromoViewHolder extends it with three promotion lines, and card or plain styling is
 * applied when a row is created.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.business.models.Promotion;
import com.ixdelin.mobile.module.business.models.SpecialOfferEntity;
import com.ixdelin.mobile.module.common.activities.StoreMapActivity;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.util.CardViewUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.TextSpanUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopViewHolder> {
    /**
     * A null or empty list yields no rows at all, not even the header.
     */
    private List<BusinessShop> shops;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    /**
     * When true, adapter position 0 is the header and shop i sits at position i + 1; item count,
     * view type and bind all apply this offset.
     */
    private boolean hasHeader = true;
    private boolean cardStyle = false;

    /**
     * The context must be an Activity, because its window manager supplies the screen width;
     * itemWidth is that width minus 116 dp and itemHeight is 70 dp, both in pixels.
     */
    public ShopListAdapter(List<BusinessShop> list, Context context) {
        this.shops = list;
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        itemWidth = dm.widthPixels - dpToPx(this.context, 116);
        itemHeight = dpToPx(context, 70);
    }

    /**
     * The dp value is truncated to an int before conversion, so 1.5f is converted as 1 dp.
     */
    public static int dpToPx(Context context, float dp) {
        return PriceUtils.dpToPx(context, (int) dp);
    }

    @Override
    public int getItemCount() {
        // E.g. 3 shops give 4 rows with the header and 3 without; an empty list gives 0 either
        // way.
        if (hasHeader) {
            return shops == null || shops.isEmpty() ? 0 : shops.size() + 1;
        } else {
            return shops == null || shops.isEmpty() ? 0 : shops.size();
        }
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShopViewHolder(parent, viewType);
    }

    public ShopViewHolder createShopViewHolder(ViewGroup parent, int viewType) {
        // View types are -1 for the header, 1 for a shop with promotions and anything else for a
        // plain shop; these must match what getItemViewType returns.
        if (viewType == -1) {
            return new ShopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_activity_item_shop_list_head, parent, false));
        } else if (viewType == 1) {//有促销信息的店铺
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_activity_item_shop_list_tag, parent, false);
            if (cardStyle) {
                CardViewUtils.applyCardStyle(v.findViewById(R.id.card_view));
            } else {
                CardViewUtils.applyPlainStyle(v.findViewById(R.id.card_view));
            }
            return new ShopPromoViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_activity_item_shop_list, parent, false);
            if (cardStyle) {
                CardViewUtils.applyCardStyle(v.findViewById(R.id.card_view));
            } else {
                CardViewUtils.applyPlainStyle(v.findViewById(R.id.card_view));
            }
            return new ShopViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        bindShopItem(holder, position);
    }

    /**
     * Takes an adapter position: with the header on, position 0 returns without binding and
     * position p shows shops.get(p - 1); without it, p maps straight to the list.
     */
    public void bindShopItem(ShopViewHolder holder, int position) {
        BusinessShop shop;
        if (hasHeader) {
            if (position <= 0) {
                return;
            } else {
                --position;
                shop = shops.get(position);
                // bind is virtual, so rows created as ShopPromoViewHolder also fill their
                // promotion lines.
                holder.bind(shop, context);
            }
        } else {
            shop = shops.get(position);
            holder.bind(shop, context);
        }
    }

    /**
     * Only stores the flag. Item count, view types and offsets change the next time the
     * RecyclerView queries them, and nothing here notifies it.
     */
    public void setHeaderEnabled(boolean show) {
        this.hasHeader = show;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            if (position == 0) {
                return -1;
            } else {
                // The header offset is removed before indexing the list.
                final BusinessShop shop = shops.get(position - 1);
                // A shop is a plain row (0) only when all three promotion sources are null or
                // empty, and for special offers only the first entity's info list is checked. Any
                // one non-empty source makes it a promotion row (1).
                if ((shop.getVoucher() == null || shop.getVoucher().isEmpty())
                        && (shop.getJianVoucher() == null || shop.getJianVoucher().isEmpty())
                        && (shop.getSpecialOfferEntities() == null || shop.getSpecialOfferEntities().isEmpty() || shop.getSpecialOfferEntities().get(0).getInfo() == null || shop.getSpecialOfferEntities().get(0).getInfo().isEmpty())) {
                    return 0;
                } else {
                    return 1;
                }
            }
        } else {
            // Same test as the header branch, without the offset.
            final BusinessShop shop = shops.get(position);
            if ((shop.getVoucher() == null || shop.getVoucher().isEmpty())
                    && (shop.getJianVoucher() == null || shop.getJianVoucher().isEmpty())
                    && (shop.getSpecialOfferEntities() == null || shop.getSpecialOfferEntities().isEmpty() || shop.getSpecialOfferEntities().get(0).getInfo() == null || shop.getSpecialOfferEntities().get(0).getInfo().isEmpty())) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * The style is read only when a row is inflated, so rows already created keep their old style
     * until the RecyclerView creates new ones.
     */
    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    /**
     * Also used for the header row, whose layout may lack these ids, leaving the fields null;
     * header rows are never bound, so bind never touches them.
     */
    public class ShopViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private RatingBar scoreBar;
        private TextView scoreText;
        private TextView tagView;
        private TextView distanceText;
        private TextView salesView;
        private LinearLayout addressLayout;
        private TextView addressText;
        private LinearLayout deliveryLayout;
        private TextView deliveryFee;
        private TextView deliveryStart;
        private TextView closedLabel;
        private View addressContainer;
        private View mapArea;

        public ShopViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.title = itemView.findViewById(R.id.title);
            this.tagView = itemView.findViewById(R.id.business_shop_tag);
            this.scoreBar = itemView.findViewById(R.id.business_shop_scope);
            this.scoreText = itemView.findViewById(R.id.business_shop_scope_txt);
            this.salesView = itemView.findViewById(R.id.business_shop_sell);
            this.addressLayout = itemView.findViewById(R.id.ll_address);
            this.addressText = itemView.findViewById(R.id.tv_address);
            this.distanceText = itemView.findViewById(R.id.tv_distance);
            this.deliveryLayout = itemView.findViewById(R.id.ll_delivery);
            this.deliveryFee = itemView.findViewById(R.id.tv_delivery);
            this.deliveryStart = itemView.findViewById(R.id.tv_delivery_start);
            this.closedLabel = itemView.findViewById(R.id.waimai_shop_close);

            addressContainer = itemView.findViewById(R.id.business_shop_address);
            mapArea = itemView.findViewById(R.id.business_location_area);
        }

        /**
         * Every view state (listeners, texts, visibilities) is set on each bind, because holders
         * are recycled between shops and would otherwise keep the previous shop's state.
         */
        public void bind(final BusinessShop shop, final Context context) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopActivity.class);
                    intent.putExtra("id", shop.getObjectId());
                    context.startActivity(intent);
                }
            });
            // The logo is requested at 86x86 through the URL helper, with the default drawable as
            // both placeholder and error image.
            String logoUrl = ImageUrlUtils.buildScaledImageUrl(context, shop.getLogo(), 86, 86);
            ImageLoader.with(context)
                    .load(logoUrl)
                    .placeholder(R.drawable.def_item)
                    .centerCrop(true)
                    .error(R.drawable.def_item)
                    .into(icon);

            scoreBar.setRating(shop.getScore());
            scoreText.setText(String.format(context.getString(R.string.bbc_rate_format), shop.getScore()));
            // The separate tag view stays hidden; the tag is drawn inside the title text instead.
            tagView.setVisibility(View.GONE);
            String tag = "";
            ArrayList<String> tags = shop.getTags();
            if (tags != null && !tags.isEmpty()) {
                tag = tags.get(0);
            }
            // With no usable first tag, the label falls back by shop type: type 1 uses
            // R.string.pro_mall_type_self, any other type R.string.pro_mall_type_attend.
            if (TextUtils.isEmpty(tag)) {
                if (shop.getType() == 1) {
                    tag = ShopListAdapter.this.context.getResources().getString(R.string.pro_mall_type_self);
                } else {
                    tag = ShopListAdapter.this.context.getResources().getString(R.string.pro_mall_type_attend);
                }
            }
            // The title is plain only if the chosen fallback string is itself empty.
            if (TextUtils.isEmpty(tag)) {
                title.setText(shop.getName());
            } else {
                // Example: tag "New" becomes " New " (5 chars), the text is " New " plus a space
                // and the name, and the white-on-highlight span covers characters 0 to 5, the
                // padded tag only.
                String highLightTag = " " + tag + " ";
                String str = highLightTag + " " + shop.getName();
                title.setText(TextSpanUtils.highlightWithBackground(ShopListAdapter.this.context, str, R.color.white, R.color.text_color_high_light, 0, highLightTag.length()));
            }

            // Both amounts are in cents and are formatted after dividing by 100, e.g. 1500 is
            // passed as 15.0 before replaceMoneyUnit rewrites the currency unit.
            int beginMoney = shop.getBeginMoney();
            int distMoney = shop.getDistMoney();
            // Shops with delivery enabled show minimum order and delivery fee in place of the
            // address line; others show the address.
            if (shop.isEnableDist()) {
                addressLayout.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.VISIBLE);
                deliveryStart.setText(PriceUtils.replaceMoneyUnit(context, String.format(context.getString(R.string.bbc_shop_list_delivery_start), beginMoney / 100f)));
                deliveryFee.setText(PriceUtils.replaceMoneyUnit(context, String.format(context.getString(R.string.bbc_shop_list_delivery), distMoney / 100f)));
            } else {
                addressLayout.setVisibility(View.VISIBLE);
                deliveryLayout.setVisibility(View.GONE);
                addressText.setText(shop.getAddress());
            }
            distanceText.setText(String.format(context.getString(R.string.bbc_shop_list_distance), shop.getDistance()));
            // A resource flag decides whether the monthly sales count appears at all.
            boolean hideSales = ShopListAdapter.this.context.getResources().getBoolean(R.bool.mall_shop_hide_month_sales_volume);
            //月销量
            if (hideSales) {
                salesView.setVisibility(View.GONE);
            } else {
                salesView.setVisibility(View.VISIBLE);
                salesView.setText(String.format(context.getString(R.string.bbc_waimai_item_sell_count), shop.getMonthSalesVolume()));
            }

            // Only an openUp value of exactly 1 shows the closed label.
            if (shop.getOpenUp() == 1) {
                closedLabel.setVisibility(View.VISIBLE);
            } else {
                closedLabel.setVisibility(View.GONE);
            }

            // Coordinates of exactly (0, 0) count as no location, which hides the distance text
            // even though it was filled above.
            if (shop.getLatitude() == 0 && shop.getLongitude() == 0) {
                distanceText.setVisibility(View.GONE);
            } else {
                distanceText.setVisibility(View.VISIBLE);
            }

            // The address block and map link need both the resource flag and a location. The else
            // branch clears the listener so a recycled row cannot open the previous shop's map.
            boolean showAddress = ShopListAdapter.this.context.getResources().getBoolean(R.bool.addressDisplay);
            if (showAddress && !(shop.getLatitude() == 0 && shop.getLongitude() == 0)) {
                addressContainer.setVisibility(View.VISIBLE);
                mapArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(ShopListAdapter.this.context, StoreMapActivity.class);
                        i.putExtra("intent_key_name", shop.getName());
                        i.putExtra("intent_key_address", shop.getAddress());
                        i.putExtra("intent_key_latitude", shop.getLatitude());
                        i.putExtra("intent_key_longitude", shop.getLongitude());
                        i.putExtra("intent_key_show_address", true);
                        ShopListAdapter.this.context.startActivity(i);
                    }
                });
            } else {
                addressContainer.setVisibility(View.GONE);
                mapArea.setOnClickListener(null);
            }
        }
    }

    /**
     * Row holder for shops with any promotion. Each of the three lines is shown or hidden on its
     * own test, so a promotion row may show only one of them.
     */
    public class ShopPromoViewHolder extends ShopViewHolder {
        private LinearLayout saleLayout;
        private TextView saleInfo;

        private LinearLayout voucherLayout;
        private TextView voucherInfo;

        private LinearLayout fullMinusLayout;
        private TextView fullMinusInfo;

        public ShopPromoViewHolder(View itemView) {
            super(itemView);
            saleLayout = itemView.findViewById(R.id.ll_sale);
            saleInfo = itemView.findViewById(R.id.tv_sale_info);
            voucherLayout = itemView.findViewById(R.id.ll_voucher);
            voucherInfo = itemView.findViewById(R.id.tv_voucher_info);
            fullMinusLayout = itemView.findViewById(R.id.ll_full_minus);
            fullMinusInfo = itemView.findViewById(R.id.tv_full_minus_info);
            itemView.findViewById(R.id.line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        public void bind(BusinessShop shop, Context context) {
            // Fills the shared fields first, then the promotion lines.
            super.bind(shop, context);
            List<Voucher> voucher = shop.getVoucher();
            if (voucher != null && !voucher.isEmpty()) {
                voucherLayout.setVisibility(View.VISIBLE);
                String voucherStr = "";
                // Each face value in cents is converted to yuan and formatted, then every literal
                // ".00" is removed, so 10.00 becomes 10 while 10.50 stays. The entries are joined
                // and the final character of the whole text is cut off before display.
                for (Voucher vch : voucher) {
                    voucherStr += String.format(context.getString(R.string.bbc_shop_list_voucher), PriceUtils.centsToYuan(vch.getFaceValue())).replaceAll("\\.00", "");
                }
                voucherInfo.setText(voucherStr.substring(0, voucherStr.length() - 1));
            } else {
                voucherLayout.setVisibility(View.GONE);
                voucherInfo.setText("");
            }

            List<Voucher> jianVoucher = shop.getJianVoucher();
            if (jianVoucher != null && !jianVoucher.isEmpty()) {
                saleLayout.setVisibility(View.VISIBLE);
                String voucherStr = "";
                for (Voucher vch : jianVoucher) {
                    // Each reduction voucher formats its threshold from getManJianMoney and its
                    // face value, both converted from cents to yuan, with the same ".00" stripping
                    // and final-character trim.
                    voucherStr += String.format(context.getString(R.string.bbc_shop_list_voucher_jian), PriceUtils.centsToYuan(vch.getManJianMoney()), PriceUtils.centsToYuan(vch.getFaceValue())).replaceAll("\\.00", "");
                }
                saleInfo.setText(voucherStr.substring(0, voucherStr.length() - 1));
            } else {
                saleLayout.setVisibility(View.GONE);
                saleInfo.setText("");
            }

            // Only the first special-offer entity is read. Each of its promotions contributes a
            // condition amount and a preferential amount, the latter passed through
            // Integer.valueOf before the yuan conversion.
            List<SpecialOfferEntity> specialOfferEntities = shop.getSpecialOfferEntities();
            if (specialOfferEntities != null && !specialOfferEntities.isEmpty()
                    && specialOfferEntities.get(0).getInfo() != null && !specialOfferEntities.get(0).getInfo().isEmpty()) {
                fullMinusLayout.setVisibility(View.VISIBLE);
                ArrayList<Promotion> promotionss = specialOfferEntities.get(0).getInfo();
                String voucherStr = "";
                for (int i = 0; i < promotionss.size(); i++) {
                    voucherStr += String.format(context.getString(R.string.bbc_shop_list_voucher_jian), PriceUtils.centsToYuan(promotionss.get(i).getConditionsAmount()), PriceUtils.centsToYuan(Integer.valueOf(promotionss.get(i).getPreferential()))).replaceAll("\\.00", "");
                }
                fullMinusInfo.setText(voucherStr.substring(0, voucherStr.length() - 1));
            } else {
                fullMinusLayout.setVisibility(View.GONE);
                fullMinusInfo.setText("");
            }
        }
    }
}
