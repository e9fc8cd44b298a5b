/*
 * Maps each character of a string to a lowercase initial. ASCII passes through unchanged; any
 * other character is encoded in GB2312, and its two-byte code is looked up against ascending range
 * boundaries. getPinyin walks the string, and initial does the per-character work.
 */
package com.ixdelin.mobile.module.common.pinyin;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母（GB2312 一级汉字按拼音排序，由区位码定字母）
 */
public class PinyinUtils {
    private static final Charset GB2312 = Charset.forName("GB2312");
    /**
     * Ascending boundaries with one more entry than LETTERS: letter i covers codes from CODES[i]
     * inclusive up to CODES[i + 1] exclusive, so adding a letter needs a matching boundary.
     */
    private static final int[] CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * i, u and v are absent, so they are never produced.
     */
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    /**
     * 每个一级汉字换成拼音首字母（小写），其它字符不变，例如 中国China -> zgChina
     */
    public static String getPinyin(String text) {
        // text must be non-null, or text.length() throws NullPointerException.
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            builder.append(initial(text.charAt(i)));
        }
        return builder.toString();
    }

    private static char initial(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // Characters that GB2312 cannot encode as exactly two bytes are returned unchanged.
        if (bytes.length != 2) {
            return c;
        }
        // Both bytes are masked to 0..255 because Java bytes are signed, then joined high byte
        // first; bytes 0xB0 and 0xA1 give 0xB0A1, which equals CODES[0], so the result is a. Codes
        // outside every range fall through unchanged.
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= CODES[i] && code < CODES[i + 1]) {
                return LETTERS.charAt(i);
            }
        }
        return c;
    }
}
