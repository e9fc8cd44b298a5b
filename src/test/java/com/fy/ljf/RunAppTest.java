/*
 * Starts the backend through Backend.start, runs MainActivity through its full setup, and records
 * what the first screen shows. Visible texts are printed in tree order and the decor view is saved
 * as a PNG. The run passes only if two expected tab titles are on screen. The server is stopped in
 * finally, even when an assertion or the file write fails.
 */
package com.fy.ljf;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.appmaker.activities.MainActivity;
import com.ixdelin.mobile.module.common.api.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the app (README: "Run the app"): the stand-in backend with its sample data, then MainActivity; prints the
 * texts on screen and writes target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunAppTest {

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so returning here skips
        // whole hidden subtrees. TextViews with empty text are skipped too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void startTheApp() throws Exception {
        BackendServer server = Backend.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();

            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("On screen: " + texts);

            File file = new File("target/screenshots/main.png");
            // mkdirs creates target/screenshots when it is missing, so the output stream can open.
            file.getParentFile().mkdirs();
            // The width and height come from the layout that setup() ran. The qualifiers give a
            // 360dp-wide screen at xhdpi, two pixels per dp, so the screen is 720 pixels across.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + file.getPath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");

            assertTrue(texts.contains("关于我们"));
            assertTrue(texts.contains("更多"));
        } finally {
            server.stop();
        }
    }
}
