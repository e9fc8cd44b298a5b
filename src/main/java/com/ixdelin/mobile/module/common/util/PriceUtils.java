/*
 * Formats counts, file sizes and money for display and styles prices inside TextViews. The styling
 * methods first swap a halfwidth or fullwidth yen sign for the money_unit string, then build a
 * SpannableString in which the unit and the decimals shrink to 70% of the view's text size (taken
 * in dp) while integer parts turn bold. showIntegralPriceWithColor handles integral prices by
 * rewriting each decimal number in the current text as a money amount, a count followed by the
 * product_integral_mall_txt string, or both, then sizing, bolding and colouring those parts; other
 * prices fall through to stylePriceWithBold. Amounts arrive in cents and become yuan by BigDecimal
 * division by 100.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.Product;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class PriceUtils {

    /**
     * dp转px
     */
    public static int dpToPx(Context context, int dpValue) {
        Resources r = context.getResources();
        // applyDimension returns a float that the cast truncates: 3 dp at density 1.5 is 4.5,
        // giving 4.
        int pxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
        return pxValue;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 将整数格式化为带中文单位的格式
     * <p>
     * i < 10000 直接返回值 i；i < 100000000 以万为单位；否则以亿为单位
     *
     * @param i 要格式化的数
     */
    public static String formatCount(int i) {
        String cou;
        // Negative values also take this branch and come back unchanged.
        if (i < 10000) {
            cou = String.valueOf(i);
        } else {
            NumberFormat nf = NumberFormat.getInstance();
            // With at most one fraction digit, 12345 gives 1.2345 shown as "1.2万" and 150000000
            // gives "1.5亿"; NumberFormat.getInstance follows the default locale, so separators
            // depend on it.
            nf.setMaximumFractionDigits(1);
            if (i < 100000000) {
                cou = nf.format(i / 10000f) + "万";
            } else {
                cou = nf.format(i / 100000000f) + "亿";
            }
        }

        return cou;
    }

    /**
     * 将整数格式化为带W的方式
     * <p>
     * i < 10000 直接返回值 i；否则以万(W)为单位
     *
     * @param i 要格式化的数
     */
    public static String formatCountTenThousand(int i) {
        if (i < 10000) {
            return String.valueOf(i);
        } else {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(1);
            // 25000 becomes 2.5, shown as "2.5W".
            return nf.format(i / 10000f) + "W";
        }
    }

    public static String formatFileSize(long fileSize) {
        // The pattern keeps at most two decimals and drops trailing zeros.
        DecimalFormat df = new DecimalFormat("###.##");
        float size = fileSize;
        // 0x100000 is 1048576 bytes. 512000 bytes is below that, so it is shown as 512000 / 1024 =
        // "500KB"; 1572864 bytes gives "1.5M".
        float file = size / 0x100000;
        if (file < 1) {
            float KBFile = size / 1024;
            return df.format(new Float(KBFile).doubleValue()) + "KB";
        } else {
            return df.format(new Float(file).doubleValue()) + "M";
        }
    }

    /**
     * Does nothing when the unit is empty; otherwise swaps every occurrence of the
     * product_unit_text string in the view's current text and writes it back as plain text, so
     * spans the view held are lost.
     */
    public static void setProductUnit(TextView textView, String productUnit) {
        if (TextUtils.isEmpty(productUnit)) return;
        String text = textView.getText().toString();
        String unit = textView.getResources().getString(R.string.product_unit_text);
        if (text.contains(unit)) {
            text = text.replace(unit, productUnit);
        }

        textView.setText(text);
    }

    public static String replaceMoneyUnit(Context context, String text) {
        String moneyUnit = context.getResources().getString(R.string.money_unit);
        String oldUnit;
        // Only one form is replaced: if the halfwidth ¥ is present, any fullwidth ￥ stays.
        if (text.contains("¥")) {
            oldUnit = "¥";
        } else {
            oldUnit = "￥";
        }
        return text.replace(oldUnit, moneyUnit);
    }

    public static String replaceProductUnit(Context context, String text, String productUnit) {
        // A null or empty unit returns the text unchanged.
        if (TextUtils.isEmpty(productUnit)) return text;
        String unit = context.getResources().getString(R.string.product_unit_text);
        return text.contains(unit) ? text.replace(unit, productUnit) : text;
    }

    public static String trimTrailingZeros(String price) {
        if (TextUtils.isEmpty(price)) return "";
        // replace drops every ".00", not just the last: "12.00" becomes "12", and "1.00-2.00"
        // becomes "1-2".
        if (price.endsWith(".00")) {
            price = price.replace(".00", "");
        }
        // A single trailing zero after a dot is cut once: "12.50" gives "12.5", "1.500" gives
        // "1.50", and "10" stays as it is.
        return price.contains(".") && price.endsWith("0") ? price.substring(0, price.length() - 1) : price;
    }

    public static BigDecimal centsToYuan(long priceInCents) {
        BigDecimal priceBd = new BigDecimal(priceInCents);
        BigDecimal perHundredBd = new BigDecimal(100);
        // Division by 100 always gives a terminating decimal, so BigDecimal.divide never throws
        // here: 1999 becomes 19.99.
        return priceBd.divide(perHundredBd);
    }

    /**
     * 分转元
     *
     * @param priceInYuan 以分为单位的金额
     * @return 以元为单位的金额
     */
    public static BigDecimal centsToYuanDouble(double priceInYuan) {
        // new BigDecimal(double) keeps the double's exact binary value, so 0.1 carries many
        // digits; dividing that by 100 still terminates.
        BigDecimal priceBd = new BigDecimal(priceInYuan);
        BigDecimal perHundredBd = new BigDecimal(100);
        return priceBd.divide(perHundredBd);
    }

    /**
     * Same swap as replaceMoneyUnit, written back into the view as plain text.
     */
    public static void setMoneyUnit(TextView textView) {
        String text = textView.getText().toString();
        String unit = textView.getResources().getString(R.string.money_unit);
        if (text.contains("¥")) {
            text = text.replace("¥", unit);
        } else {
            text = text.replace("￥", unit);
        }

        textView.setText(text);
    }

    public static void stylePrice(TextView textView) {
        stylePriceWithBold(textView, false);
    }

    public static void maskPriceIfNotLoggedIn(TextView textView) {
        Context context = textView.getContext();
        // Masking applies only when the not_login_hide_price integer resource is 1 and
        // AccountManager reports that login is needed.
        boolean hidePrice = context.getResources().getInteger(R.integer.not_login_hide_price) == 1;
        if (hidePrice && AccountManager.getInstance().needsLogin(context)) {
            textView.setText("***");
        }
    }

    public static void showEarning(TextView tvEarning, double money) {
        Context context = tvEarning.getContext();

        Object level = AccountManager.getInstance().getNestedValue(context, "level", "id");
        // A missing or non-Integer level id counts as -1, which hides the earning.
        int levelId = level instanceof Integer ? (int) level : -1;

        // Hidden for amounts below 1 cent, when the show_distribution_profits resource is 0, or
        // when the level id is not positive.
        if (money < 1 || context.getResources().getInteger(R.integer.show_distribution_profits) == 0 || levelId <= 0) {
            tvEarning.setVisibility(View.GONE);
        } else {
            tvEarning.setVisibility(View.VISIBLE);
            ToastUtils.info("setEarning : " + money);
            int textColor = context.getResources().getColor(R.color.color_limit_buy);
            tvEarning.setTextColor(textColor);
            // money is divided by 100 before formatting, so 1250 enters the product_share_earning
            // format as 12.5.
            String moneyStr = String.format(context.getString(R.string.product_share_earning), PriceUtils.centsToYuanDouble(money));
            // Drops a trailing ".00", otherwise one trailing "0".
            moneyStr = moneyStr.endsWith(".00") ? moneyStr.replace(".00", "") : (moneyStr.endsWith("0") ? moneyStr.substring(0, moneyStr.length() - 1) : moneyStr);
            String s_product_share_earning_pre = context.getString(R.string.product_share_earning_pre);

            String result = s_product_share_earning_pre + moneyStr;

            float textSize = tvEarning.getTextSize();
            DisplayMetrics displayMetrics = tvEarning.getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            // textSize is in pixels; dividing by density gives dp, which AbsoluteSizeSpan with
            // dip=true expects: 42 px at density 3 is 14 dp, so the prefix is drawn at (int)9.8 =
            // 9 dp.
            double moneyUnitSize = (textSize / density) * 0.7;

            SpannableString spannableString = new SpannableString(result);
            int start = 0;
            int end = s_product_share_earning_pre.length();
            spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The amount after the prefix is bold.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), end, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvEarning.setText(spannableString);

        }
    }

    /**
     * Text that already holds the money_unit string is styled the same way, since the swap leaves
     * it unchanged.
     */
    public static void stylePriceWithBold(TextView textView, boolean hasBold) {
        String content = textView.getText().toString();
        String moneyUnit = textView.getResources().getString(R.string.money_unit);
        String replaceUnit;
        if (content.contains("¥")) {
            replaceUnit = content.replace("¥", moneyUnit);
        } else {
            replaceUnit = content.replace("￥", moneyUnit);
        }

        float textSize = textView.getTextSize();
        DisplayMetrics displayMetrics = textView.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        double moneyUnitSize = (textSize / density) * 0.7;


        SpannableString spannableString = new SpannableString(replaceUnit);

        ToastUtils.log("replaceUnit content : " + replaceUnit);

        int fromIndex = 0;
        // The emptiness guard matters: indexOf of an empty string matches at every position and
        // even past the end, so the loop would never stop. fromIndex = start + 1 moves past each
        // match so every occurrence gets its own span.
        while (!TextUtils.isEmpty(moneyUnit) && replaceUnit.indexOf(moneyUnit, fromIndex) > -1) {
            int start = replaceUnit.indexOf(moneyUnit, fromIndex);
            fromIndex = start + 1;
            int end = start + moneyUnit.length();
            if (start >= 0 && end <= spannableString.length() && start < end) {
                spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }


        fromIndex = 0;
        while (replaceUnit.indexOf(".", fromIndex) > -1) {
            int start = replaceUnit.indexOf(".", fromIndex);
            fromIndex = start + 1;

            // Covers the dot and up to two following characters; if those two are not all digits,
            // only one is kept. For "¥12.5元" the dot at 3 would span to 6, but "5元" is not all
            // digits, so the span is ".5".
            int end = start + 3;
            end = end > replaceUnit.length() ? replaceUnit.length() : end;
            if (fromIndex < end && !TextUtils.isDigitsOnly(replaceUnit.substring(fromIndex, end))) {
                end -= 1;
            }
            if (start >= 0 && end <= spannableString.length() && start < end) {
                spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        //设置整数部分加粗显示
        if (hasBold) {
            // Each run of digits ending in a dot, such as "12." in "¥12.50", is bolded; a number
            // without a dot gets no bold.
            Matcher matcher = Pattern.compile("(\\d+\\.)").matcher(replaceUnit);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            }

        }

        textView.setText(spannableString);
    }

    /**
     * Unlike stylePriceWithBold, ratio scales the integer part rather than the unit and decimals,
     * and only the first unit and the first dot count.
     */
    public static void styleMoneyText(TextView textView, float ratio, boolean hasBold) {
        String content = textView.getText().toString();
        String moneyUnit = textView.getResources().getString(R.string.money_unit);
        String replaceUnit;
        if (content.contains("¥")) {
            replaceUnit = content.replace("¥", moneyUnit);
        } else {
            replaceUnit = content.replace("￥", moneyUnit);
        }

        float textSize = textView.getTextSize();
        DisplayMetrics displayMetrics = textView.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        float moneyUnitSize = (textSize / density) * ratio;


        SpannableString spannableString = new SpannableString(replaceUnit);

        // 货币符号之后到小数点之前的整数部分
        int unitIndex = replaceUnit.indexOf(moneyUnit);
        int dotIndex = replaceUnit.indexOf(".");
        if (unitIndex >= 0 && unitIndex < replaceUnit.length() && dotIndex >= 0 && dotIndex < replaceUnit.length()) {
            // start is one past the unit's first character, so it sits right after the unit only
            // for a single-character unit. For "¥12.50" the span covers "12" (indexes 1 to 3). The
            // unit must come before the first dot, since setSpan rejects an end before its start.
            int start = unitIndex + 1;
            spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), start, dotIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (hasBold) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, dotIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Applies the same unit and decimal shrinking as stylePriceWithBold to a caller-built
     * SpannableString, without swapping symbols or bolding; spans are added to the given object,
     * so any it already carries stay.
     */
    public static void stylePriceSpans(TextView textView, SpannableString spannableString) {
        String content = spannableString.toString();
        String moneyUnit = textView.getResources().getString(R.string.money_unit);

        float textSize = textView.getTextSize();
        DisplayMetrics displayMetrics = textView.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        double moneyUnitSize = (textSize / density) * 0.7;

        int fromIndex = 0;
        while (!TextUtils.isEmpty(moneyUnit) && content.indexOf(moneyUnit, fromIndex) > -1) {
            int start = content.indexOf(moneyUnit, fromIndex);
            fromIndex = start + 1;
            int end = start + moneyUnit.length();
            if (start >= 0 && end <= spannableString.length() && start < end) {
                spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }


        fromIndex = 0;
        while (content.indexOf(".", fromIndex) > -1) {
            int start = content.indexOf(".", fromIndex);
            fromIndex = start + 1;

            int end = start + 3;
            end = end > content.length() ? content.length() : end;
            if (fromIndex < end && !TextUtils.isDigitsOnly(content.substring(fromIndex, end))) {
                end -= 1;
            }
            if (start >= 0 && end <= spannableString.length() && start < end) {
                spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Uses the text_color_high_light colour for the highlighted part.
     */
    public static void showIntegralPrice(TextView textView, boolean isIntegral, int integralCount, long price) {
        showIntegralPriceWithColor(textView, R.color.text_color_high_light, isIntegral, integralCount, price);
    }

    public static void showItemIntegralPrice(TextView textView,int colorResId,boolean isIntegral,Item item) {
        showIntegralPriceWithColor(textView, colorResId, isIntegral, item.getIntegralShopAmount(), item.getPrice());
    }

    public static void showProductPrice(TextView textView,Product product){
        final boolean isIntegral = product.isIntegralShopFlag();
        final int amount = product.getIntegralShopAmount();
        // An integral product shows its integral shop price and any other its regular price, both
        // in cents.
        final long price = isIntegral ? product.getIntegralShopPrice() : product.getPrice();
        PriceUtils.showIntegralPrice(textView, isIntegral, amount, price);
    }
    /**
     * The view's text acts as a template: every decimal number in it is rewritten, so it must
     * already hold one, as in "¥0.00". Three layouts follow: price and count as "19.90+50" plus
     * the integral unit, the price alone when the count is not positive, or, when the price is 0
     * or less, the count and unit with the money unit removed.
     */
    public static void showIntegralPriceWithColor(TextView textView, int colorResId, boolean isIntegral, int integralCount, long price) {
        if (isIntegral) {
            String content = textView.getText().toString();
            String integralUnit = textView.getResources().getString(R.string.product_integral_mall_txt);
            String moneyUnit = textView.getResources().getString(R.string.money_unit);
            String replaceUnit;
            if (content.contains("¥")) {
                replaceUnit = content.replace("¥", moneyUnit);
            } else {
                replaceUnit = content.replace("￥", moneyUnit);
            }

            ToastUtils.log("unit.length : " + moneyUnit.length());
            int hightColorStart, hightColorEnd;
            int moneyValueStart;
            int moneyValueEnd;
            int integralValueStart;
            int integralValueEnd;
            final int integralStartColor = textView.getResources().getColor(colorResId);

            SpannableString spannableString;
            float textSize = textView.getTextSize();
            DisplayMetrics displayMetrics = textView.getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            // 70% for units and decimals and 120% for the integral count, both in dp from the
            // pixel text size.
            double moneyUnitSize = (textSize / density) * 0.7;
            double integralPriceSize = (textSize / density) * 1.2;
            // Locale.US keeps the decimal separator a dot, which the decimal regex and the
            // indexOf(".") lookups depend on; 1990 cents becomes "19.90".
            String realPrice = String.format(Locale.US, "%1$.2f", PriceUtils.centsToYuan(price));
            if (price > 0) {

                if (integralCount > 0) {

                    // With price 1990 and count 50, "¥0.00" becomes "¥19.90+50" followed by the
                    // integral unit.
                    String new_content = replaceUnit.replaceAll("(\\d+\\.\\d+)", realPrice + "+" + integralCount + integralUnit);

                    ToastUtils.log("content : " + new_content);
                    spannableString = new SpannableString(new_content);
                    // Index of the first dot in the rewritten text; it is the price's dot only
                    // when no earlier dot precedes it.
                    int moneyUnitEndIndex = new_content.indexOf(".");


                    //设置金钱数字大小加粗显示
                    Matcher matcher = Pattern.compile("(\\d+\\.\\d+)").matcher(new_content);

                    if (matcher.find()) {
                        moneyValueStart = matcher.start();
                        moneyValueEnd = matcher.end();
                        ToastUtils.log("moneyValueStart : " + moneyValueStart);
                        ToastUtils.log("moneyValueEnd : " + moneyValueEnd);
                        // Shrinks from the first money unit up to the number; in the example that
                        // is index 0 to 1, and "19.90" (1 to 6) is then bolded.
                        if (moneyValueStart > 0 && !TextUtils.isEmpty(moneyUnit) && new_content.indexOf(moneyUnit) >= 0) {
                            spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), new_content.indexOf(moneyUnit), moneyValueStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), moneyValueStart, moneyValueEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        moneyValueStart = 0;
                    }

                    matcher = Pattern.compile("\\+(\\d+)").matcher(new_content);
                    if (matcher.find()) {
                        integralValueStart = matcher.start() + 1;
                        integralValueEnd = matcher.end();
                        ToastUtils.log("integralValueStart : " + integralValueStart);
                        ToastUtils.log("integralValueEnd : " + integralValueEnd);

                        // In the example ".90+" (3 to 7) shrinks, "50" (7 to 9) grows to 120% and
                        // turns bold, and everything after it, the integral unit, shrinks.
                        spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), moneyUnitEndIndex, integralValueStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan((int) integralPriceSize, true), integralValueStart, integralValueEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), integralValueStart, integralValueEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), integralValueEnd, new_content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        integralValueStart = 0;
                        integralValueEnd = 0;
                    }

                    // Counts on the unit sitting right before the number; the colour then runs
                    // from the unit to the end of the integral unit, which in the example is 0 to
                    // the end of the text.
                    hightColorStart = moneyValueStart - moneyUnit.length(); //将￥的位置加上
                    hightColorEnd = integralValueEnd + integralUnit.length();

                    ToastUtils.log("hightColorStart : " + hightColorStart);
                    ToastUtils.log("hightColorEnd : " + hightColorEnd);

                    // The colour span is set only when the computed range lies inside the text.
                    if (hightColorStart >= 0 && hightColorEnd > hightColorStart && hightColorEnd <= new_content.length())
                        spannableString.setSpan(new ForegroundColorSpan(integralStartColor), hightColorStart, hightColorEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {

                    // Without a count, only the price replaces each decimal number.
                    String new_content = replaceUnit.replaceAll("(\\d+\\.\\d+)", realPrice);

                    ToastUtils.log("content : " + new_content);
                    spannableString = new SpannableString(new_content);
                    int moneyUnitEndIndex = new_content.indexOf(".");

                    Matcher matcher = Pattern.compile("(\\d+\\.\\d+)").matcher(new_content);

                    if (matcher.find()) {
                        moneyValueStart = matcher.start();
                        moneyValueEnd = matcher.end();
                        ToastUtils.log("moneyValueStart : " + moneyValueStart);
                        ToastUtils.log("moneyValueEnd : " + moneyValueEnd);
                        // The unit span counts on the unit directly preceding the number; for
                        // "¥19.90" it covers index 0 to 1.
                        if (moneyValueStart > 0 && !TextUtils.isEmpty(moneyUnit)) {
                            spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), moneyValueStart - moneyUnit.length(), moneyValueStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), moneyValueStart, moneyValueEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // From the first dot to the end shrinks, so in "¥19.90" the bold ".90" is
                        // drawn smaller while "19" keeps the full size.
                        spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), moneyUnitEndIndex, new_content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        hightColorStart = moneyValueStart - moneyUnit.length(); //将￥的位置加上
                        hightColorEnd = moneyValueEnd;

                        ToastUtils.log("hightColorStart : " + hightColorStart);
                        ToastUtils.log("hightColorEnd : " + hightColorEnd);

                        if (hightColorStart >= 0 && hightColorEnd > hightColorStart && hightColorEnd <= new_content.length())
                            spannableString.setSpan(new ForegroundColorSpan(integralStartColor), hightColorStart, hightColorEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                }
            } else {
                //免费
                String new_content = replaceUnit.replaceAll("(\\d+\\.\\d+)", integralCount + integralUnit).replace(moneyUnit, "");

                // Free item: "¥0.00" with count 50 becomes "50" plus the integral unit, since the
                // decimal number is replaced first and every money unit is removed afterwards.
                ToastUtils.log("content : " + new_content);
                spannableString = new SpannableString(new_content);

                //设置积分大小加粗显示
                Matcher matcher = Pattern.compile("(\\d+)").matcher(new_content);

                // The first digit run is taken as the count, which holds only when no other digits
                // come before it.
                if (matcher.find()) {
                    integralValueStart = matcher.start();
                    integralValueEnd = matcher.end();
                    ToastUtils.log("integralValueStart : " + integralValueStart);
                    ToastUtils.log("integralValueEnd : " + integralValueEnd);
                    spannableString.setSpan(new AbsoluteSizeSpan((int) integralPriceSize, true), integralValueStart, integralValueEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), integralValueStart, integralValueEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The integral unit after the count shrinks to 70%, and the colour covers
                    // count and unit together.
                    spannableString.setSpan(new AbsoluteSizeSpan((int) moneyUnitSize, true), integralValueEnd, new_content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    hightColorStart = integralValueStart;
                    hightColorEnd = integralValueEnd + integralUnit.length();

                    ToastUtils.log("hightColorStart : " + hightColorStart);
                    ToastUtils.log("hightColorEnd : " + hightColorEnd);

                    if (hightColorStart >= 0 && hightColorEnd > hightColorStart && hightColorEnd <= new_content.length())
                        spannableString.setSpan(new ForegroundColorSpan(integralStartColor), hightColorStart, hightColorEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            textView.setText(spannableString);
        } else {
            // Non-integral prices get the regular styling with bold integer parts.
            PriceUtils.stylePriceWithBold(textView, true);
        }
    }
}
