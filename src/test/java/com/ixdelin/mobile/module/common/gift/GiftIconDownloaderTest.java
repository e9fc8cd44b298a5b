/*
 * Checks that the gift icon loader writes each icon served by the local test backend into the
 * app's private files directory, and that it leaves an icon file already there alone. Each test
 * runs the loader and then polls until the file under the app files holds exactly the bytes the
 * backend serves under the same name.
 */
package com.ixdelin.mobile.module.common.gift;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.api.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class GiftIconDownloaderTest {

    @Rule
    public Backend.Running backend = new Backend.Running();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fetches the reference bytes straight from the backend through the same client before
     * polling, so the comparison never depends on hard-coded image content; the condition passes
     * once the app file exists and matches those bytes byte for byte.
     */
    private void awaitIcon(final String name) throws IOException {
        Backend.Result<ResponseBody> served = new Backend.Result<>();
        ApiClient.getInstance().downloadFile(backend.server().url() + "files/" + name, served);
        final byte[] icon = served.get().bytes();
        final File file = context.getFileStreamPath(name);
        Backend.await(name + " not downloaded", new Backend.Condition() {
            @Override
            public boolean met() throws IOException {
                // The existence check comes first because Files.readAllBytes throws
                // NoSuchFileException on a file that is not there yet, which would end the wait
                // instead of retrying.
                return file.exists() && Arrays.equals(icon, Files.readAllBytes(file.toPath()));
            }
        });
    }

    @Test
    public void giftIconsAreDownloadedIntoTheAppFiles() throws IOException {
        new GiftIconDownloader().loadGifts(context);
        awaitIcon("gift-rose.png");
        awaitIcon("gift-star.png");
    }

    @Test
    public void iconAlreadyThereIsKept() throws IOException {
        File rose = context.getFileStreamPath("gift-rose.png");
        // The text "old" cannot equal the served image, so the final assert passes only if the
        // loader skipped this file rather than downloading over it.
        Files.write(rose.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        new GiftIconDownloader().loadGifts(context);
        // The star icon serves as the sign that the loader has run; the rose file is read only
        // after it has arrived.
        awaitIcon("gift-star.png");
        assertEquals("old", new String(Files.readAllBytes(rose.toPath()), StandardCharsets.UTF_8));
    }
}
