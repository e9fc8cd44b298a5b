package com.ixdelin.mobile.module.cms.adapters;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * android-gif-drawable decodes in a native library built for Android only; on the test JVM its handle reads the
 * picture size from the GIF header and draws nothing, so that a GifDrawable can be made from real GIF bytes.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /**
     * Handles count up from 1 and are never removed, so size() + 1 always gives a new key.
     */
    private static final Map<Long, int[]> sizes = new HashMap<>();

    /**
     * Left empty so the class loads without its native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized long openByteArray(byte[] bytes) {
        // Ten bytes hold the six-byte signature plus the width and height.
        if (bytes.length < 10 || !new String(bytes, 0, 4).equals("GIF8")) {
            throw new IllegalArgumentException("not a GIF");
        }
        long handle = sizes.size() + 1;
        // GIF stores width and height as little-endian 16-bit values at bytes 6–9; for example
        // 0x40, 0x01 gives 320.
        sizes.put(handle, new int[]{(bytes[6] & 0xff) | (bytes[7] & 0xff) << 8, (bytes[8] & 0xff) | (bytes[9] & 0xff) << 8});
        return handle;
    }

    @Implementation
    protected static synchronized int getWidth(long handle) {
        return sizes.get(handle)[0];
    }

    @Implementation
    protected static synchronized int getHeight(long handle) {
        return sizes.get(handle)[1];
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        // With one frame, nothing animates.
        return 1;
    }
}
