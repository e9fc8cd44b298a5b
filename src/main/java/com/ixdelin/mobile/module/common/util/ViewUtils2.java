/*
 * Formats a "current | total" page indicator on a TextView, hiding it when either count is zero,
 * and reports whether a RecyclerView's content exceeds its visible size in either direction. Both
 * are stateless static helpers.
 */
package com.ixdelin.mobile.module.common.util;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 关于界面展示的一些实用类
 */
public class ViewUtils2 {

    public static void setPageCountText(TextView pageCountTextView,
                                        int totalCount, int currentPageCount, int NUM_PAGE_HDPI) {
        int currentPageNum, totalPageNum;

        if (currentPageCount == 0 || totalCount == 0) {
            pageCountTextView.setVisibility(View.GONE);
            return;
        }
        pageCountTextView.setVisibility(View.VISIBLE);

        // Rounds up to whole pages, for example 25 items at 10 per page gives 3 pages and 20 gives
        // 2. A page size of zero throws ArithmeticException.
        if (totalCount % NUM_PAGE_HDPI == 0) {
            totalPageNum = totalCount / NUM_PAGE_HDPI;
        } else {
            totalPageNum = totalCount / NUM_PAGE_HDPI + 1;
        }

        if (currentPageCount % NUM_PAGE_HDPI == 0) {
            currentPageNum = currentPageCount / NUM_PAGE_HDPI;
        } else {
            currentPageNum = currentPageCount / NUM_PAGE_HDPI + 1;
        }

        // Converts the pixel text size to dp because the span below is built with its dip flag
        // set.
        double pageTextSize = pageCountTextView.getTextSize()
                / pageCountTextView.getResources().getDisplayMetrics().density;

        String pagetext = String.valueOf(currentPageNum + "   |    "
                + totalPageNum);
        SpannableString ss = new SpannableString(pagetext);
        int num = pagetext.indexOf("|");
        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(
                (int) (pageTextSize * 0.7), true);
        // The span starts after the bar, so only the spaces and total shrink to 70%, for example
        // 14dp becoming 9dp after truncation.
        ss.setSpan(textSpan, num + 1, pagetext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageCountTextView.setText(ss);

    }

    public static boolean isScrollable(RecyclerView recyclerView) {
        return recyclerView.computeHorizontalScrollRange() > recyclerView.getWidth()
                || recyclerView.computeVerticalScrollRange() > recyclerView.getHeight();
    }
}
