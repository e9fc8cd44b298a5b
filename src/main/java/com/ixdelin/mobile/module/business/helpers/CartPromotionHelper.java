/*
 * Builds the cart's promotion row from a list of promotions and the current cart total.
 * computePromotion folds every promotion into one Active that holds a label, a title text, an
 * action text and a satisfied flag. createPromotionView calls it and copies the label and title
 * into an inflated layout. The Context given to the constructor is used both to inflate views and
 * to look up every string resource, so it must stay valid while views are built.
 */
package com.ixdelin.mobile.module.business.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.Active;
import com.ixdelin.mobile.module.business.models.Promotion;
import com.ixdelin.mobile.module.common.util.NameMaskHelper;

import java.util.List;

public class CartPromotionHelper {

    private Context context;

    public CartPromotionHelper(Context context) {
        this.context = context;
    }

    public View createEmptyView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mbusiness_item_cart_promotion_empty, null);

        return view;
    }

    /**
     * The returned row is set GONE when the folded Active has no label. That happens for a null or
     * empty list, or when no promotion has type 1, 2 or 4. The caller should still add the row,
     * because only its visibility signals the empty case.
     */
    public View createPromotionView(List<Promotion> promotions, long totalValue) {
        Active active = computePromotion(promotions, totalValue);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mbusiness_item_cart_promotion, null);
        TextView label = view.findViewById(R.id.promotion_label);
        TextView content = view.findViewById(R.id.promotion_content);

        view.setVisibility(TextUtils.isEmpty(active.getLabel()) ? View.GONE : View.VISIBLE);

        label.setText(active.getLabel());
        content.setText(active.getTitle());

        return view;
    }

    /**
     * The list is folded in order into one Active, so each later promotion can change what an
     * earlier one wrote. While no promotion is met, the texts of unmet type 1 and type 2
     * promotions are joined into the title. Once one is met, later unmet ones add nothing. Each
     * later met one replaces the title and the preferential. Example: total 15000 with type 1
     * promotions (10000, "1000") then (20000, "3000"). The first is met and writes its satisfied
     * title with 100 and 10. The second is unmet but skipped because satisfied is already true, so
     * the first one's text stays.
     */
    public Active computePromotion(List<Promotion> promotions, long totalValue) {
        Active active = new Active();

        if (promotions != null && !promotions.isEmpty()) {
            for (Promotion promotion : promotions) {
                // Type and id are overwritten on every pass, even for unknown types. The result
                // therefore carries the type and id of the last promotion in the list, not of the
                // one whose text is shown.
                active.setType(promotion.getType());
                active.setId(promotion.getSpecialOfferObjectId());

                switch (promotion.getType()) {
                    case 1:
                        active.setLabel(context.getString(R.string.active_item_label_full_reduction));

                        // The !isSatisfied check stops an unmet promotion from appending "not yet
                        // reached" text after a met one has already set the title.
                        if (totalValue < promotion.getConditionsAmount() && !active.isSatisfied()) {
                            if (TextUtils.isEmpty(active.getTitle())) {
                                // Amounts are divided by 100 with integer division, so 15050 shows
                                // as 150. Preferential is a string parsed by Integer.valueOf,
                                // which throws NumberFormatException unless it holds a whole
                                // number.
                                active.setTitle(String.format(context.getString(R.string.active_item_content_full_reduction),
                                                promotion.getConditionsAmount() / 100, Integer.valueOf(promotion.getPreferential())/100));
                            } else {
                                // A later unmet promotion is appended after a full-width comma, so
                                // several thresholds read as one sentence.
                                active.setTitle(active.getTitle() + "，" + String.format(context.getString(R.string.active_item_content_full_reduction),
                                        promotion.getConditionsAmount() / 100, Integer.valueOf(promotion.getPreferential())/100));
                            }

                            active.setDoWhat("");
                        } else if (totalValue >= promotion.getConditionsAmount()) {
                            // A met condition replaces any title built so far rather than
                            // appending to it.
                            active.setTitle(String.format(context.getString(R.string.cart_promotion_full_minus_satisfy),
                                    promotion.getConditionsAmount() / 100, Integer.valueOf(promotion.getPreferential())/100));
                            active.setDoWhat(context.getString(R.string.cart_promotion_goto_see));
                            active.setSatisfied(true);
                            active.setPreferential(Integer.valueOf(promotion.getPreferential()));
                        }

                        break;

                    case 2:
                        active.setLabel(context.getString(R.string.active_item_label_discount));
                        if (totalValue < promotion.getConditionsAmount() && !active.isSatisfied()) {
                            if (TextUtils.isEmpty(active.getTitle())) {
                                // Unlike type 1, the preferential value goes to the formatter
                                // as-is, neither parsed nor divided by 100. It is parsed only for
                                // setPreferential when the condition is met.
                                active.setTitle(NameMaskHelper.formatString(context, R.string.active_item_content_discount,
                                        promotion.getConditionsAmount() / 100, promotion.getPreferential()));
                            } else {
                                active.setTitle(active.getTitle() + "，"+NameMaskHelper.formatString(context, R.string.active_item_content_discount,
                                        promotion.getConditionsAmount() / 100, promotion.getPreferential()));
                            }
                            active.setDoWhat("");
                        } else if (totalValue >= promotion.getConditionsAmount()) {
                            active.setTitle(NameMaskHelper.formatString(context, R.string.cart_promotion_discount_satisfy,
                                    promotion.getConditionsAmount() / 100, promotion.getPreferential()));
                            active.setDoWhat(context.getString(R.string.cart_promotion_goto_see));
                            active.setSatisfied(true);
                            active.setPreferential(Integer.valueOf(promotion.getPreferential()));
                        }

                        break;

                    case 4:
                        active.setLabel(context.getString(R.string.active_item_label_giveaway));
                        if (totalValue < promotion.getConditionsAmount() && !active.isSatisfied()) {
                            if (TextUtils.isEmpty(active.getTitle())) {
                                // For gifts an unmet condition writes a title only when none
                                // exists yet, so an earlier text is never extended.
                                active.setTitle(String.format(context.getString(R.string.active_item_content_giveaway),
                                        promotion.getConditionsAmount() / 100));
                            }
                            active.setDoWhat("");
                        } else if (totalValue >= promotion.getConditionsAmount()) {
                            active.setTitle(String.format(context.getString(R.string.cart_promotion_gift_satisfy),
                                    promotion.getConditionsAmount() / 100));
                            active.setDoWhat(context.getString(R.string.cart_promotion_goto_fetch_gift));
                            active.setSatisfied(true);
                            active.setPreferential(Integer.valueOf(promotion.getPreferential()));
                        }

                        break;

                    // Other types fall through here with only the type and id set above. Label and
                    // title stay as they were.
                    default:
                        break;
                }
            }
        }

        return active;
    }
}
