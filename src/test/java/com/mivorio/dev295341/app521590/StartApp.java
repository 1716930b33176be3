/*
 * Picks the screen from the position property, then idles the main looper repeatedly so layout and
 * drawing finish. It then draws the window's decor view into an ARGB bitmap and saves it as a PNG
 * under target, named after the activity class.
 */
package com.mivorio.dev295341.app521590;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android does, here under Robolectric, and writes a PNG of its window (see the
 * README): the launcher's photo index, or with -Dposition=N the pager opened by a tap on photo N.
 * Its name matches none of surefire's patterns, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String position = System.getProperty("position");
        // A position that is not an integer makes parseInt throw NumberFormatException, so the run
        // fails before anything is written.
        Activity activity = position == null ? Gallery71330Test.launch() : Gallery71330_ContentTest.openFromIndex(Integer.parseInt(position)).get();
        // Each of the 100 rounds runs all pending main-looper work, then sleeps 20 ms, about two
        // seconds in all, so work posted later is still run by a following idle.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View window = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height, so the window must
        // already be laid out here.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // Activity class X with position 3 gives target/X_3.png; FileOutputStream throws if the
        // target directory does not exist.
        File file = new File("target", activity.getClass().getSimpleName() + (position == null ? "" : "_" + position) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality of 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
