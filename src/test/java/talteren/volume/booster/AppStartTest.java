/*
 * Runs the launch path the way Android does. Building SplashScreenActivity must record a billing
 * answer and mark an open-app action as needed. Three seconds of main-looper time must then let it
 * start MainActivity and finish itself. The intent it started is used to build MainActivity, whose
 * drawn window is saved as a PNG by the screenshot helper that other tests in the package also
 * call.
 */
package talteren.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.core.AppPreferences;
import app.core.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as Android runs it: App, then the launcher SplashScreenActivity, whose
 * animations and billing check run until it opens MainActivity. Writes a screenshot of the main
 * screen to target/screenshots/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestBase {

    @Test
    public void splashOpensMainScreen() throws Exception {
        // setup() takes the activity through create, start and resume, so everything the splash
        // does up to being shown has run before the asserts.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue("billing was asked", subsPrefs().contains("IsSubsActive"));
        assertFalse("billing answers unpaid", AppUtils.isSubsActive(splash));
        assertTrue(new AppPreferences(splash).prefs.getBoolean("isOpenAppActionNeededKey", false));
        // Whatever the splash schedules on the main looper within three seconds runs here; the
        // started-activity checks below depend on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("splashScreenActivityDataKey"));
        assertTrue(splash.isFinishing());

        // Building from the splash's own intent keeps its extra, so MainActivity takes its
        // opened-from-splash path.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(main.getWindow().getDecorView(), "main");
    }

    /**
     * The view must already be laid out, since Bitmap.createBitmap rejects a zero width or height,
     * and NATIVE graphics mode is what makes draw() produce real pixels. The path is relative to
     * the working directory, and an existing file of the same name is overwritten.
     */
    static void screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
