/*
 * Builds image URLs by appending an "imageView2" query whose path segments carry a mode number and
 * a width and/or height in pixels. Sizes in dp are converted with the screen density, and
 * non-positive sizes fall back to the screen width or height read from a static DisplayMetrics
 * taken from the first Activity context passed in. buildImageUrl chooses between the one-side
 * thumbnail form (mode 0) and the scaled form (mode 1, width plus optional height); the remaining
 * helpers take raw pixel values or only check URL prefixes.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class ImageUrlUtils {
    /**
     * Static cache; it stays null until a thumbnail or scaled URL is built with an Activity
     * context, and later calls reuse it.
     */
    public static DisplayMetrics displayMetrics;
    public static String ensureHttpPrefix(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://") && !imageUrl.startsWith("file://"))
            return "http://" + imageUrl;
        else
            return imageUrl;
    }

    /**
     * width -1 means full screen width and 0 means unset; height 0 means unset. Example: width 0
     * and height 80 give a height-only thumbnail, while width 0 and height 0 only add the prefix.
     */
    public static String buildImageUrl(Context context, String url, int width, int height) {
        if (width < -1 || height < 0)
            throw new IllegalArgumentException("参数非法！");
        if (width > 0) {
            if (height > 0)
                return buildScaledImageUrl(context, url, width, height);
            else
                return buildThumbnailUrl(context, url, width, 1);
        } else if (width == 0) {
            if (height > 0)
                return buildThumbnailUrl(context, url, height, 2);
            else
                return ensureHttpPrefix(url);
        } else if (width == -1) {
            if (height > 0)
                return buildScaledImageUrl(context, url, -1, height);
            else
                return buildThumbnailUrl(context, url, -1, 1);
        }
        return "";
    }

    private static String buildThumbnailUrl(Context context, String url, int size, int mode) {
        // The fallback sizes below read this cache, so a size <= 0 needs an Activity context on
        // the first such call.
        if (displayMetrics == null && (context instanceof Activity)) {
            displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        float density = context.getResources().getDisplayMetrics().density;
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;

        int imageSize = 0;
        String side = "w";
        if (mode == 1) {
            side = "w";
            // 33 dp at density 1.5 gives (int)(49.5 + 0.5) = 50 pixels.
            if (size <= 0) imageSize = displayMetrics.widthPixels;
            else imageSize = (int) (size * density + 0.5f);
        } else if (mode == 2) {
            side = "h";
            if (size <= 0) imageSize = displayMetrics.heightPixels;
            else imageSize = (int) (size * density + 0.5f);
        }
        // A mode other than 1 or 2 leaves side "w" and size 0.
        return url.concat("?imageView2/0/" + side + "/").concat(String.valueOf(imageSize));
    }

    public static String buildScaledImageUrl(Context context, String url, int width, int height) {
        // Full width with a height is served as a width-only thumbnail, so the height is dropped.
        if (width == -1 && height > 0) {
            return buildThumbnailUrl(context, url, -1, 1);
        }
        if (displayMetrics == null && (context instanceof Activity)) {
            displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        float density = context.getResources().getDisplayMetrics().density;
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        int imageSize = 0;
        if (width == -1) {
            imageSize = displayMetrics.widthPixels;
        } else if (width < 0) {
            // A width below -1 means screen width minus that many dp: 1080 pixels and -20 dp at
            // density 2 give 1080 + (int)(-39.5) = 1041.
            imageSize += displayMetrics.widthPixels;
            imageSize += (int) (width * density + 0.5f);
        } else {
            imageSize = (int) (width * density + 0.5f);
        }
        int imageSizeH = (int) (height * density + 0.5f);
        String result = url.concat("?imageView2/1/w/").concat(String.valueOf(imageSize));
        // A zero height leaves out the /h/ segment.
        if (height == 0) {
            return result;
        } else {
            return result.concat("/h/").concat(String.valueOf(imageSizeH));
        }
    }

    /**
     * Unlike buildScaledImageUrl, width and height go into the URL as given, without density
     * conversion.
     */
    public static String buildImageUrlWithWidth(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        String result = url.concat("?imageView2/1/w/").concat(String.valueOf(width));
        if (height == 0) {
            return result;
        } else {
            return result.concat("/h/").concat(String.valueOf(height));
        }
    }

    public static String buildImageUrlMode(String url, int size, int mode) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        String side = "w";
        if (mode == 1) {
            side = "w";
        } else if (mode == 2) {
            side = "h";
        }

        return url.concat("?imageView2/0/" + side + "/").concat(String.valueOf(size));
    }

    public static boolean isApkUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Both the scheme and the ".apk" checks are case-sensitive.
        return ((str.startsWith("http://") || str.startsWith("https://")) && str.endsWith(".apk"));
    }
}
