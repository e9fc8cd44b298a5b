/*
 * Makes fixed-size thumbnails in two ways: from a file decoded at a reduced sample size, or from a
 * bitmap already loaded and turned upright using the media store's orientation. Both end in the
 * platform extractThumbnail, which centre-crops and scales to width×height.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

public class ThumbnailUtils {

    public static Bitmap createThumbnailFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode; an unreadable file leaves outWidth at -1, so the loop is skipped and
        // the full decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while one more halving still covers the target on both sides;
        // 4000×3000 to 500×500 stops at 4, which decodes 1000×750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : android.media.ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    /**
     * origin 为 uri 指向的原图；按图库记录的方向转正后取缩略图
     */
    public static Bitmap createThumbnailFromUri(Context context, Uri uri, Bitmap origin, int width, int height) {
        if (origin == null) {
            return null;
        }
        int orientation = 0;
        try {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    orientation = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A failed query, like a missing row, counts as no rotation.
            orientation = 0;
        }
        Bitmap bitmap = origin;
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // Rotates by the stored degrees, for example 90, with filtering; the rotated copy is
            // what gets cropped.
            bitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        }
        return android.media.ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }
}
