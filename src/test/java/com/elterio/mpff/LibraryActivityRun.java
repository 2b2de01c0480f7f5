/*
 * Produces a picture of the library screen for a person to look at, without asserting anything.
 * Robolectric builds the activity, then the main looper runs so posted work can happen, such as
 * tips appearing. The decor view is then drawn into a bitmap and saved as a PNG.
 */
package com.elterio.mpff;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elterio.mpff.activity.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: the host's part only. Robolectric launches LibraryActivity, lets its main looper run
 * for 6 seconds and writes what the window shows to target/library.png. Run it with
 * {@code mvn test -Dtest=LibraryActivityRun}; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryActivityRun {
    @Test
    public void run() throws Exception {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Six seconds is enough time for the first tip, which appears half a second after its list
        // is set, and for the following rotation.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        View decor = activity.getWindow().getDecorView();
        // The decor view has its window size once setup has laid it out, so the bitmap matches the
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // An absolute path, so the printed line shows exactly where the file went.
        File file = new File("target/library.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
