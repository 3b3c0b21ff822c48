/*
 * Runs the launch path end to end under Robolectric with native graphics, so drawing the decor
 * view produces real pixels. The launcher class comes from the package manager rather than being
 * named, so the test follows whatever the manifest declares. The activity the splash starts is
 * likewise read from its recorded intent.
 */
package ru.prinotra.instaprice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host does: the manifest's launcher activity, the splash delay, then
 * MainActivity driven to resumed; writes a PNG of the screen to target/ and prints its path.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The device: one back camera; the remote services are the stand-ins.
        TestDevice.setUp();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume on the splash activity.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // The main looper is paused, so the splash's delayed start fires only when looper time is
        // advanced; two seconds has to cover that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Robolectric records started activities instead of launching them, so the test builds the
        // next one itself from the recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash screen started nothing", next);
        Class<? extends Activity> main =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give a 360×640 dp screen at xhdpi, two pixels per dp, so the window is
        // laid out on a 720×1280 px screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the module root; it
        // is made absolute so the printed path can be opened directly.
        File png = new File("target", "start-screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + png);
    }
}
