/*
 * Reads a stream fully into a string, and closes streams without throwing.
 */
package com.ixdelin.mobile.module.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * 读出全部 UTF-8 文字并关闭流；读取出错时返回已读到的部分
     */
    public static String readToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // The error is only logged and never rethrown.
            ToastUtils.log("readToString " + e);
        } finally {
            close(in);
        }
        try {
            // UTF-8 is always supported, so the default-charset fallback exists only to satisfy
            // the checked UnsupportedEncodingException.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return out.toString();
        }
    }

    /**
     * Accepts null and swallows close errors; it is package-private and also used by ImageCache.
     */
    static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
