/*
 * Turns [name] tokens in text into inline emoji pictures loaded from the app's assets. A
 * process-wide singleton holds the application context and an LRU of decoded bitmaps. setText
 * scans the text with a regex, asks getBitmap for each name, and lays a scaled ImageSpan over the
 * token.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情图片缓存：表情 name 对应 assets/emoji/name.png，文字里写作 [name]
 */
public class ImageCache {
    /**
     * Brackets cannot nest: group 1 is the text between one pair, so "hi[smile]" yields "smile".
     */
    private static final Pattern EMOJI = Pattern.compile("\\[([^\\[\\]]+)\\]");
    private static ImageCache instance;

    private Context context;
    /**
     * The default sizeOf counts entries, so the cache holds at most 100 bitmaps whatever their
     * byte size.
     */
    private LruCache<String, Bitmap> cache = new LruCache<>(100);

    private ImageCache(Context context) {
        // The application context is stored so the singleton does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public Bitmap getBitmap(String name) {
        Bitmap bitmap = cache.get(name);
        if (bitmap == null) {
            InputStream in = null;
            try {
                in = context.getAssets().open("emoji/" + name + ".png");
                bitmap = BitmapFactory.decodeStream(in);
                // A failed decode is not cached, so the next call tries the asset again; a missing
                // asset throws IOException and returns null.
                if (bitmap != null) {
                    cache.put(name, bitmap);
                }
            } catch (IOException e) {
                return null;
            } finally {
                StreamUtils.close(in);
            }
        }
        return bitmap;
    }

    /**
     * 显示文字，其中认识的 [name] 换成表情图片；须先 init
     */
    public static void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        Matcher matcher = EMOJI.matcher(text);
        while (matcher.find()) {
            Bitmap bitmap = instance.getBitmap(matcher.group(1));
            if (bitmap != null) {
                // Emoji are drawn at 1.2 times the text size, so 40px text gives 48px squares;
                // tokens without a picture stay as plain text.
                int size = (int) (textView.getTextSize() * 1.2f);
                span.setSpan(new ImageSpan(instance.context, Bitmap.createScaledBitmap(bitmap, size, size, true)),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(span);
    }
}
