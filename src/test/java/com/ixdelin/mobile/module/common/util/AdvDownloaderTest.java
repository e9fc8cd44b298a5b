/*
 * Checks the splash ad download: the config fetched from the backend is stored as a string under
 * "advConfig" in the "adv_sp" preferences, the image lands in the ad directory by way of a temp
 * directory, an image already stored is not fetched again, and an empty url served by the backend
 * clears both the stored config and the stored files. The last test serves a rewritten copy of the
 * backend data file to get that empty url.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.AdvConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class AdvDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public Backend.Running backend = new Backend.Running();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file name and mode 0, private, must match those the ad code writes to, or none of the
     * waits on this object can pass.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("adv_sp", 0);

    private void awaitConfigAnswered() {
        // Waiting on the key only shows that an answer was stored, not what it holds; the callers
        // check the content afterwards.
        Backend.await("adv config not stored", new Backend.Condition() {
            @Override
            public boolean met() {
                return prefs.contains("advConfig");
            }
        });
    }

    @Test
    public void splashConfigAndImageAreDownloadedAndStored() throws Exception {
        Backend.Result<ResponseBody> served = new Backend.Result<>();
        ApiClient.getInstance().downloadFile(backend.server().url() + "files/splash.png", served);
        // The reference image is fetched directly from the backend so it can be compared with what
        // the ad code stored.
        byte[] image = served.get().bytes();

        AdvManager.getInstance().init(app);
        final File stored = new File(FileUtils.getAdvDir(app), "splash.png");
        Backend.await("splash image not stored", new Backend.Condition() {
            @Override
            public boolean met() {
                // Both parts must hold: the final file exists and the temp directory is empty,
                // which is taken as the sign that the download finished and was moved into place.
                return stored.exists() && FileUtils.getAdvTempDir(app).listFiles().length == 0;
            }
        });
        assertArrayEquals(image, Files.readAllBytes(stored.toPath()));
        // The stored config string carries the image url it was downloaded from.
        assertTrue(prefs.getString("advConfig", "").contains("files/splash.png"));
        AdvConfig config = AdvManager.getInstance().getCachedConfig(app);
        assertTrue(config.isEnabled());
        // The interval of 3 comes from the backend's data for the splash ad.
        assertEquals(3, config.getInterval());
    }

    @Test
    public void imageAlreadyStoredIsNotDownloadedAgain() throws Exception {
        File stored = new File(FileUtils.getAdvDir(app), "splash.png");
        Files.write(stored.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        AdvDownloader.loadAdv(app);
        // The stored config marks that the server has answered; the image file is read only after
        // that.
        awaitConfigAnswered();
        assertEquals("old", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void adWithdrawnOnTheServerClearsTheStoredOne() throws Exception {
        File data = folder.newFile("data.json");
        // The data file is read relative to the working directory, and the replace must match its
        // text exactly, spaces included; if the file's formatting differs, nothing is replaced and
        // the wait below times out.
        String text = new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), text.replace("\"url\": \"${server}files/splash.png\"", "\"url\": \"\"")
                .getBytes(StandardCharsets.UTF_8));
        backend.restart(data);
        // A file named unlike the configured image is still removed, so the whole directory is
        // emptied, not only the image named in the old config.
        File old = new File(FileUtils.getAdvDir(app), "old.png");
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        AdvDownloader.loadAdv(app);
        Backend.await("adv config not cleared", new Backend.Condition() {
            @Override
            public boolean met() {
                // The null default means a missing key does not count; only an explicitly stored
                // empty string passes.
                return "".equals(prefs.getString("advConfig", null));
            }
        });
        assertEquals(0, FileUtils.getAdvDir(app).listFiles().length);
    }
}
