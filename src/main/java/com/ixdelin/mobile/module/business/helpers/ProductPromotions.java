/*
 * Static checks on product fields. One maps categories to their names; the others use the
 * product's panic and group settings and the current clock to decide whether a promotion applies.
 */
package com.ixdelin.mobile.module.business.helpers;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductPromotions {

    /**
     * A null list gives null, and an empty list gives an empty list.
     */
    public static List<String> getCategoryNames(List<Product.Category> categories) {
        if (categories != null) {
            List<String> names = new ArrayList<>();
            for (Product.Category category : categories) {
                names.add(category.getName());
            }
            return names;
        }
        return null;
    }

    public static boolean isPanicAvailable(Product product) {
        long time = System.currentTimeMillis();
        // Sign-up blocks the sale while the sign-up window is still open: for panic type 3 always,
        // and for type 2 only until the sign-up minimum is reached. For example, type 2 with 4 of
        // 10 sign-ups and a future sign-up end gives false.
        boolean signUp = !((product.getPanicType() == 3 && product.getPanicSignUpEnd() > System.currentTimeMillis()) || (product.getPanicType() == 2 && product.getPanicSignUpNumber() < product.getPanicSignUpMinimum() && product.getPanicSignUpEnd() > System.currentTimeMillis()));
        // Both the begin and end times are exclusive bounds.
        boolean promotionT = product.isPanicSwitch() && (product.getPromotionType() == 0 || product.getPromotionType() == 6) && (product.getPanicType() == 1 || signUp) && product.getPanicCount() > 0 && product.getPanicStatus() != 2 && time > product.getPanicBegin() && time < product.getPanicEnd();
        return promotionT;
    }

    public static boolean isPanicOpen(Product product) {
        // Applies the same switch, promotion-type and status checks as isPanicAvailable, but
        // ignores time, stock and sign-up.
        boolean promotionT = product.isPanicSwitch() && (product.getPromotionType() == 0 || product.getPromotionType() == 6) && product.getPanicStatus() != 2;
        return promotionT;
    }

    public static boolean isGroupActive(Product product) {
        long time = System.currentTimeMillis();
        // Requires promotion type 1 or 2 and a current time strictly inside the group window.
        return product.isPanicSwitch() && (product.getPromotionType() == 1 || product.getPromotionType() == 2) && time > product.getGroupBegin() && time < product.getGroupEnd();
    }

}
