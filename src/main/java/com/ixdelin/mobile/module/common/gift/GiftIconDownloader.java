/*
 * Fetches the gift list through ApiClient and saves each gift's icon, resized to 80 by 80, into
 * the app's private files folder. loadGifts has to run first: it creates the single-thread
 * executor and stores the context, and on a non-empty result it fills gifts and calls downloadAll,
 * which queues one downloadIcon task per gift. With one thread, icons download one at a time in
 * list order. Each finished copy raises a counter under lock, and the executor is shut down once
 * that counter equals the gift count.
 */
package com.ixdelin.mobile.module.common.gift;

import android.content.Context;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class GiftIconDownloader {


    private Context context;
    private List<Gift> gifts;
    private ExecutorService executor;
    private Object lock = new Object();
    private int completedCount = 0;
    private DownloadListener listener;

    private String downloadIcon(Gift gift) {
        HttpURLConnection urlConnection = null;
        FileOutputStream stream = null;
        String filename = gift.getIcon();
        // Keeps only the text after the last slash, so "gifts/2/rose.png" becomes "rose.png";
        // icons whose paths end in the same name share one file.
        filename = filename.substring(filename.lastIndexOf("/") + 1);
        File file = context.getFileStreamPath(filename);
        try {
            // An existing file means the icon is already saved, so no request is made and null is
            // returned.
            if (file != null && file.exists()) return null;
            final URL url = new URL(ImageUrlUtils.buildImageUrlWithWidth(gift.getIcon(), 80, 80));
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            // Copies one byte at a time from an 8 KB buffered stream into the file, which
            // MODE_PRIVATE opens for overwriting.
            int inByte;
            while ((inByte = in.read()) != -1) stream.write(inByte);
            onDownloadFinished();
            if (listener != null) listener.onDownloaded(gift.getObjectId(), filename);
            return filename;
        } catch (final IOException e) {
            ToastUtils.log("download " + gift.getIcon() + " error");
            // Removes partly written data so the exists check above won't take it as a saved icon
            // next time.
            if (file.exists()) file.delete();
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

    private void onDownloadFinished() {
        synchronized (lock) {
            completedCount++;
            // Example: with 3 gifts, the third finished copy makes completedCount 3, and
            // shutdownNow stops the pool so any later execute call is rejected.
            if (completedCount == gifts.size()) {
                ToastUtils.log("download finished total " + completedCount);
                executor.shutdownNow();
            }
        }
    }

    public void downloadAll() {
        for (final Gift gift : gifts) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        downloadIcon(gift);
                    }
                });
            } catch (final RejectedExecutionException e) {
                // A shut-down executor rejects new tasks; that gift is skipped with a log line and
                // the loop goes on.
                e.printStackTrace();
                ToastUtils.log("thread pool rejected error");
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadGifts(Context context) {
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();
        this.context = context;
        ApiClient.getInstance().request(new ApiCallbacks.ResultCallback<MaxResponse<Gift>>() {
            @Override
            public void onSuccess(MaxResponse<Gift> result) {
                // A missing or empty result leaves gifts as it was and starts nothing.
                if (result != null && result.getResults() != null && result.getResults().size() > 0) {
                    gifts = new ArrayList<>();
                    gifts.addAll(result.getResults());
                    downloadAll();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    public interface DownloadListener {
        void onDownloaded(String giftId, String filename);
    }
}
