/*
 * Resolves per-app storage folders by type name and moves, creates and deletes files in them.
 * Every folder getter goes through getDir, which picks a cache subfolder or the app's external
 * files folder. copyFile moves a file by copying and then deleting the source, deleteDirectory and
 * deleteFile clear folders recursively, and copyToRecordFile chains folder setup, naming and the
 * move.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
    public static File getAdvTempDir(Context context) {
        return getDir(context, "advTemp");
    }

    public static File getAdvDir(Context context) {
        return getDir(context, "adv");
    }

    /**
     * Works as a move: the source is deleted only after the copy is written and flushed; on any
     * exception it stays, the target may hold part of the data, and the error is only logged.
     */
    public static void copyFile(File src, File dst) {
        InputStream fins = null;
        FileOutputStream fous = null;
        try {
            fins = new FileInputStream(src);
            byte[] buf = new byte[2048];
            int i;
            fous = new FileOutputStream(dst);
            while ((i = fins.read(buf)) != -1) {
                fous.write(buf, 0, i);
            }
            fous.flush();
            src.delete();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.log("文件移动异常！！");
        } finally {
            if (fins != null) {
                try {
                    fins.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fous != null) {
                try {
                    fous.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除指定文件夹下所有文件
     * param path 文件夹完整绝对路径
     */
    public static boolean deleteDirectory(String path) {
        // Becomes true only when a subdirectory is found and cleared; a folder holding only files
        // has them deleted yet returns false, as does a missing path. The folder itself is kept.
        boolean flag = false;
        File file = new File(path);
        // 判断目录或文件是否存在
        if (!file.exists()) {
            // 不存在返回 false
            return flag;
        } else {
            // 判断是否为目录
            if (file.isDirectory()) {
                // 遍历目录下的文件和子目录
                String[] tempList = file.list();
                File temp = null;
                for (int i = 0; i < tempList.length; i++) {
                    // Avoids a doubled separator when path already ends with one.
                    if (path.endsWith(File.separator)) {
                        temp = new File(path + tempList[i]);
                    } else {
                        temp = new File(path + File.separator + tempList[i]);
                    }
                    if (temp.isFile()) {
                        temp.delete();
                    }
                    if (temp.isDirectory()) {

                        deleteDirectory(path + "/"+ tempList[i]);//先删除文件夹里面的文件
                        deleteFile(path + "/"+ tempList[i]);//再删除空文件夹
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Clears the contents through deleteDirectory, then deletes the path itself; for a plain file
     * the first step does nothing, since deleteDirectory only descends into folders.
     */
    public static void deleteFile(String url) {
        try {
            deleteDirectory(url);

            String _url = url.toString();
            File newPath = new File(_url);

            newPath.delete();
        } catch (Exception e) {
            e.printStackTrace();


        }

    }
    public static File getApkDir(Context context) {
        return getDir(context, "apk");
    }

    public static File createImageTmpFile(Context context) {
        // Names come from the current time in milliseconds, so two calls in the same millisecond
        // give the same file.
        return new File(getDir(context, "image"), "tmp_" + System.currentTimeMillis() + ".jpg");
    }

    public static File createRecordFile(Context context) {
        return new File(getFeedDir(context), System.currentTimeMillis() + "record.mp4");
    }
    public static File createVideoCompressFile(Context context) {
        return new File(getFeedDir(context), System.currentTimeMillis() + "video_compress.mp4");
    }

    public static File copyToRecordFile(Context context, String path) {
        File feed = getFeedDir(context);
        if (!feed.exists()) {
            feed.mkdirs();
        }
        // An older file with that name is removed first, and dist is returned even if the copy
        // failed.
        File dist = createRecordFile(context);
        if (dist.exists()) {
            dist.delete();
        }
        copyFile(new File(path), dist);
        return dist;
    }

    public static File getFeedCacheDir(Context context) {
        return getDir(context, "feedCache");
    }

    public static File getFeedDir(Context context) {
        return getDir(context, "feed");
    }

    public static void clearFeedCache(Context context) {
        deleteDirectory(getFeedCacheDir(context).getPath());
    }

    public static File getDir(Context context, String type) {
        File dir;
        // Uses the internal cache folder only when external storage is unmounted and removable;
        // otherwise getExternalFilesDir, which creates the folder and returns null when storage is
        // unavailable.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            dir = new File(context.getCacheDir(), type);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            dir = context.getExternalFilesDir(type);
        }
        return dir;
    }
}
