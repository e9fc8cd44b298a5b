/*
 * Runs under Robolectric and checks the common helper classes against fixed inputs and expected
 * outputs. The helpers covered are AES round trips, ID card validation, underscore-marked area
 * codes, calendar month lists, a page count label and image URL building. The calendar and image
 * tests depend on the current date and the screen density, so they compute their expected values
 * at run time.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Robolectric supplies the application context that the TextView and the display density need.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void aesEncryptThenDecryptGivesTextBack() {
        String secret = AesUtils.encrypt("13800138000|密码");
        // The cipher text must differ from the input, and decrypting it must give the exact input
        // back.
        assertNotEquals("13800138000|密码", secret);
        assertEquals("13800138000|密码", AesUtils.decrypt(secret));
        // a valid Base64 text that is no cipher text fails the padding check
        assertNull(AesUtils.decrypt("bm90IGEgY2lwaGVyIHRleHQ="));
    }

    @Test
    public void idCardCheck() {
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"));
        // A lower-case x must pass as the check character, just as the upper-case X does.
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002x"));
        // Only the last character differs from the valid number, so only the check digit can fail.
        assertFalse("wrong check digit", IdCardUtils.isValidIdCard("110105194912310021"));
        assertFalse("month 13", IdCardUtils.isValidIdCard("110105194913310029"));
        assertFalse("unknown province", IdCardUtils.isValidIdCard("99010519491231002X"));
        assertFalse("17 digits", IdCardUtils.isValidIdCard("11010519491231002"));
        assertFalse("a dash among the digits", IdCardUtils.isValidIdCard("11010519491231-02X"));
        // Null input must return false rather than throw.
        assertFalse(IdCardUtils.isValidIdCard(null));
    }

    @Test
    public void areaCodes() {
        // All underscores are dropped. Null gives an empty string, not null.
        assertEquals("110105", AreaCodeUtils.removeUnderscoreMarkers("11_0_01_05"));
        assertEquals("", AreaCodeUtils.removeUnderscoreMarkers(null));
        // For "11_0_01_05" the expected result is "1101". Inputs with fewer segments, or with no
        // underscores at all, come back unchanged.
        assertEquals("1101", AreaCodeUtils.leadingAreaCode("11_0_01_05"));
        assertEquals("11_01", AreaCodeUtils.leadingAreaCode("11_01"));
        assertEquals("440305", AreaCodeUtils.leadingAreaCode("440305"));
        // The first three segments and their underscores are removed, so "11_0_01_05_07" leaves
        // "05_07".
        assertEquals("05_07", AreaCodeUtils.stripAreaPrefix("11_0_01_05_07"));
        assertEquals("11_01", AreaCodeUtils.stripAreaPrefix("11_01"));
    }

    @Test
    public void monthCalendarStartsToday() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_MONTH);
        ArrayList<ArrayList<CalendarMonth.CalendarDay>> months = new CalendarMonth().getWeeks();
        // The current month and the same month a year later both appear, unless today is the 1st.
        // On the 15th that makes 13 lists; on the 1st it makes 12.
        assertEquals(today == 1 ? 12 : 13, months.size());
        ArrayList<CalendarMonth.CalendarDay> first = months.get(0);
        assertEquals(now.get(Calendar.MONTH) + 1, first.get(0).getMonth());
        for (CalendarMonth.CalendarDay day : first) {
            // On the 15th, days 1 to 14 of the first month must be flagged as other-month and the
            // rest must not.
            assertEquals(day.getDay() < today, day.isOtherMonth());
        }
        if (today != 1) {
            ArrayList<CalendarMonth.CalendarDay> last = months.get(12);
            assertEquals(first.get(0).getMonth(), last.get(0).getMonth());
            // Element i holds day i+1. On the 15th, index 14 (day 15) is flagged and index 13 (day
            // 14) is not.
            assertTrue(last.get(today - 1).isOtherMonth());
            assertFalse(last.get(today - 2).isOtherMonth());
        }
    }

    @Test
    public void rangeCalendarShowsEveryMonthUpToTheEnd() {
        ArrayList<ArrayList<CalendarMonth.CalendarDay>> months = new CalendarMonth("2030-11-10", "2032-01-05", false).getWeeks();
        // November and December 2030, twelve months of 2031 and January 2032 give 15 lists. The
        // last list starts in month 1.
        assertEquals(15, months.size());
        assertEquals(1, months.get(14).get(0).getMonth());
    }

    @Test
    public void pageCountShowsTheCurrentPageThenTheTotal() {
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        ViewUtils2.setPageCountText(label, 95, 10, 10);
        // The label is expected to show page 1 and a total of 10, with spaces around the bar.
        assertEquals("1   |    10", label.getText().toString());
    }

    @Test
    public void imageUrls() {
        Context context = RuntimeEnvironment.getApplication();
        float density = context.getResources().getDisplayMetrics().density;
        // Dp values are rounded to pixels: at density 1.5, 100 gives 150.5, which truncates to
        // 150.
        int w = (int) (100 * density + 0.5f);
        int h = (int) (50 * density + 0.5f);
        assertEquals("http://img.cn/a.jpg?imageView2/1/w/" + w + "/h/" + h,
                ImageUrlUtils.buildImageUrl(context, "img.cn/a.jpg", 100, 50));
        assertEquals("https://img.cn/a.jpg?imageView2/0/w/" + w,
                ImageUrlUtils.buildImageUrl(context, "https://img.cn/a.jpg", 100, 0));
        assertEquals("http://img.cn/a.jpg?imageView2/0/h/" + h,
                ImageUrlUtils.buildImageUrl(context, "img.cn/a.jpg", 0, 50));
        // With neither size given, no query is appended.
        assertEquals("http://img.cn/a.jpg", ImageUrlUtils.buildImageUrl(context, "img.cn/a.jpg", 0, 0));
        assertEquals("file:///sdcard/a.jpg", ImageUrlUtils.ensureHttpPrefix("file:///sdcard/a.jpg"));
        assertNull(ImageUrlUtils.ensureHttpPrefix(""));
        // Width 300 is expected in the URL as given, with no density scaling.
        assertEquals("http://img.cn/a.jpg?imageView2/1/w/300", ImageUrlUtils.buildImageUrlWithWidth("img.cn/a.jpg", 300, 0));
        assertEquals("http://img.cn/a.jpg?imageView2/0/h/80", ImageUrlUtils.buildImageUrlMode("img.cn/a.jpg", 80, 2));
        assertTrue(ImageUrlUtils.isApkUrl("https://dl.cn/app.apk"));
        // An APK link without a scheme is not recognised.
        assertFalse(ImageUrlUtils.isApkUrl("dl.cn/app.apk"));
        try {
            // A negative height must throw IllegalArgumentException. Returning normally fails the
            // test.
            ImageUrlUtils.buildImageUrl(context, "img.cn/a.jpg", 10, -1);
            throw new AssertionError("negative height accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
