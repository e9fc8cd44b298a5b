/*
 * Downloads the current advertisement image and keeps it as the single file in the ad directory
 * that AdvManager checks before showing an ad. loadAdv fetches the ad config, stores it through
 * AdvManager, and compares the image name in the config URL with the file already on disk. When
 * the names differ, downloadAdv streams the image into the temp directory, empties the ad
 * directory and moves the file there with moveFile. A static flag allows one download at a time,
 * and an empty URL wipes the stored config and both directories.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.AdvConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class AdvDownloader {

    /**
     * Set while a download request is in flight so that later loadAdv calls return early instead
     * of starting a second download; it is cleared on error and in the success path's finally
     * block.
     */
    private static boolean downloading;

    public static void loadAdv(final Context context) {
        ApiClient.getInstance().getAdvConfig(new ApiCallbacks.ResultCallback<AdvConfig>() {
            @Override
            public void onSuccess(AdvConfig advConfig) {
                if (advConfig == null){
                    return;
                }
                File advDir = FileUtils.getAdvDir(context);
                File tempDir = FileUtils.getAdvTempDir(context);
                String url = advConfig.getUrl();
                // The config is stored before the URL check, so the interval and enabled values
                // are kept even when the image itself does not change.
                AdvManager.getInstance().saveConfig(context, advConfig);
                if (!TextUtils.isEmpty(url)) {
                    File cfile = null;
                    // The file name is the last path segment of the URL; for a URL ending in
                    // /img/ad1.png it is ad1.png, and that name is what the next comparison
                    // matches against.
                    String imgName = url.substring(url.lastIndexOf("/") + 1, url.length());
                    File[] files = advDir.listFiles();
                    if (files != null && files.length > 0) {
                        // Only the first entry is checked because the download path clears the ad
                        // directory before moving a new file in, which leaves at most one image
                        // there; a matching name means the image is already on disk and nothing is
                        // downloaded.
                        if (files[0].getName().equals(imgName)) {
                            return;
                        } else {
                            // Leftover partial files from an earlier failed download are removed
                            // so the temp directory holds only the file about to be written.
                            clearDirectory(tempDir);
                            cfile = new File(tempDir, imgName);
                        }
                    } else {
                        clearDirectory(tempDir);
                        cfile = new File(tempDir, imgName);
                    }
                    downloadAdv(context, url, cfile);
                } else {
                    // An empty URL means there is no ad, so the config saved just above is
                    // replaced by null and both directories are emptied; AdvManager then finds no
                    // config and no file and shows nothing.
                    AdvManager.getInstance().saveConfig(context, null);
                    clearDirectory(advDir);
                    clearDirectory(tempDir);
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * Copies the source into the target in 2048-byte chunks and deletes the source only after both
     * streams are closed. Any exception is printed and swallowed, so callers cannot tell whether
     * the move succeeded.
     */
    public static void moveFile(File sourceFile, File targetFile) {
        InputStream inputStream;
        FileOutputStream fileOutputStream;
        try {
            inputStream = new FileInputStream(sourceFile);
            fileOutputStream = new FileOutputStream(targetFile);
            byte[] b = new byte[2048];
            int j;
            while ((j = inputStream.read(b)) != -1) {
                fileOutputStream.write(b, 0, j);
            }
            inputStream.close();
            fileOutputStream.close();
            sourceFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void downloadAdv(final Context context, String url, final File file) {
        // Drops the request if a download is already running; the file argument of the dropped
        // call is never written.
        if (downloading) {
            return;
        }

        downloading = true;

        ApiClient.getInstance().downloadFile(url, new ApiCallbacks.ResultCallback<ResponseBody>() {
            @Override
            public void onError(Throwable t) {
                downloading = false;
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = responseBody.byteStream();
                    // An existing file with the same name in the temp directory is removed before
                    // the new stream writes over it.
                    if (file.exists()) {
                        file.delete();
                    }

                    fos = new FileOutputStream(file);

                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }

                    fos.flush();

                    // The ad directory is emptied only after the whole body has been written to
                    // the temp file, so a failed or interrupted download leaves the previous ad
                    // image in place.
                    File advDir = FileUtils.getAdvDir(context);
                    clearDirectory(advDir);
                    File targetFile = new File(advDir, file.getName());
                    moveFile(file, targetFile);

                } catch (Exception e) {
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }

                    // Runs after success or any swallowed exception, so a failure inside the copy
                    // still lets the next loadAdv start a new download.
                    downloading = false;
                }
            }
        });
    }

    /**
     * Deletes only the direct children of the directory; a null or missing directory is ignored,
     * and the directory itself is kept.
     */
    private static void clearDirectory(File dir) {
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

}
