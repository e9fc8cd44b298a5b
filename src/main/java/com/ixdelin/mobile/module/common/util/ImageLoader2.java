/*
 * Downloads images at 80 by 80 into the app's private files folder and hands callers a decoded
 * Bitmap. One shared instance keeps a queue of URLs in pendingUrls and a map from URL to waiting
 * callbacks. loadBitmap serves a saved file at once, or queues the URL and its callback and has
 * processNext submit a task to a one-thread executor. Each task downloads the queue head and
 * removes it afterwards, while notifyCallbacks takes that URL's callbacks out of the map and calls
 * them.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 将图标下载到本地并返回bitmap
 */
public class ImageLoader2 {

    private ExecutorService executor;
    private Context context;
    private static ImageLoader2 instance;

    /**
     * Several callers can wait on one URL; the whole list is removed when that URL finishes.
     */
    private Map<String, List<BitmapCallback>> callbacks;
    private List<String> pendingUrls;

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private ImageLoader2() {
        pendingUrls = new ArrayList<>();
        callbacks = new HashMap<>();
    }

    /**
     * The context is stored only on the first call, as an application context, so later contexts
     * are ignored.
     */
    public static ImageLoader2 getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        if (instance.context == null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static File getCachedFile(Context context, String url) {
        String filename = fileNameFromUrl(url);
        return context.getFileStreamPath(filename);
    }

    public static String fileNameFromUrl(String imageUrl) {
        String filename = imageUrl;
        // Example: "a/b/icon.png" gives "icon.png"; with no slash lastIndexOf is -1 and the whole
        // string is kept. URLs ending in the same name share one cached file.
        filename = filename.substring(filename.lastIndexOf("/") + 1);
        return filename;
    }

    /**
     * One task is submitted per loadBitmap call, not per URL; a task that finds the queue empty
     * just returns.
     */
    private void processNext() {
        if (pendingUrls.size() > 0) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String url;
                        synchronized (ImageLoader2.this) {
                            if (pendingUrls.isEmpty()) return;
                            // Example: loadBitmap for A then B queues A and B with two tasks; the
                            // single thread runs the first, which takes A and removes it, then the
                            // second takes B.
                            url = pendingUrls.get(0);
                        }
                        downloadBitmap(url);
                        synchronized (ImageLoader2.this) {
                            // The URL stays queued until here, so a repeat loadBitmap during its
                            // download adds only a callback and no second entry.
                            pendingUrls.remove(url);
                        }
                    }
                });
            } catch (final RejectedExecutionException e) {
                e.printStackTrace();
                ToastUtils.log("thread pool rejected error");
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        FileOutputStream stream = null;
        String filename = fileNameFromUrl(url);
        File file = context.getFileStreamPath(filename);
        try {
            // An existing file means no request, and waiting callbacks are handed null.
            if (file != null && file.exists()) {
                notifyCallbacks(url, null);
                return null;
            }
            final URL urlObject = new URL(ImageUrlUtils.buildImageUrlWithWidth(url, 80, 80));
            urlConnection = (HttpURLConnection) urlObject.openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            int inByte;
            while ((inByte = in.read()) != -1) stream.write(inByte);
            // Callbacks run on the executor thread, not the caller's.
            notifyCallbacks(url, file);
            return filename;
        } catch (final IOException e) {
            ToastUtils.log("download " + url + " error");
            // Removes partial data so it is not later taken as cached.
            if (file.exists()) file.delete();
            notifyCallbacks(url, null);
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    ToastUtils.log("Error in downloadBitmap - " + e);
                }
            }
        }
        return null;
    }

    private void notifyCallbacks(String url, File file) {
        List<BitmapCallback> list;
        synchronized (this) {
            // Taking the list out under the lock makes each callback run once; the callbacks run
            // after the lock is released.
            list = callbacks.remove(url);
        }
        if (list == null) return;
        for (BitmapCallback cb : list)
            cb.onBitmapLoaded(file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public static boolean isCached(Context context, String imageUrl) {
        File f = getCachedFile(context, imageUrl);
        return f != null && f.exists();
    }

    public synchronized void loadBitmap(String imageUrl, BitmapCallback cb) {
        // Cached images are decoded on the calling thread and the callback runs before returning.
        if (isCached(context, imageUrl)) {
            if (cb != null)
                cb.onBitmapLoaded(BitmapFactory.decodeFile(getCachedFile(context, imageUrl).getAbsolutePath()));
            return;
        }
        if (!pendingUrls.contains(imageUrl)) {
            pendingUrls.add(imageUrl);
        }
        if (cb != null) {
            if (callbacks.containsKey(imageUrl)) {
                instance.callbacks.get(imageUrl).add(cb);
            } else {
                List<BitmapCallback> list = new ArrayList<>();
                list.add(cb);
                instance.callbacks.put(imageUrl, list);
            }
        }
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();
        processNext();
    }
}
