package ru.prinotra.instaprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import ru.prinotra.instaprice.ExtendedApplication;
import ru.prinotra.instaprice.util.ConnectionUtils;
import ru.prinotra.instaprice.util.IntentHolder;
import ru.prinotra.instapricepro.R;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void addBackCameraAndStandIns() {
        StandIns.start();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static MainActivity thirdLaunch() {
        assertNull(launch().feedbackDialog);
        assertNull(launch().feedbackDialog);
        MainActivity third = launch();
        assertTrue(third.feedbackDialog.isShowing());
        return third;
    }

    private static int storedCount(MainActivity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE).getInt("startCount", -1);
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean back(MainActivity activity) {
        return activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void splashKeepsSkinIntentAndOpensMain() {
        Intent start = new Intent().putExtra("method", "skinSet").putExtra("skinSet", 3);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, start).setup().get();
        assertEquals(3, IntentHolder.setSkinIntent.getIntExtra("skinSet", 1));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startSendsLaunchEventAndSetsSharedState() {
        MainActivity activity = launch();
        Map<String, String> hit = ((ExtendedApplication) activity.getApplication()).getTracker().hits.get(0);
        assertEquals("start", hit.get("&ea"));
        assertTrue(ConnectionUtils.isNetworkAvailable());
        assertEquals(1, storedCount(activity));
    }

    @Test
    public void loveItCountsPastPromptAndOpensStorePage() {
        MainActivity activity = thirdLaunch();
        click(activity.feedbackDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(100, storedCount(activity));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ru.prinotra.instapricepro", store.getDataString());
        assertNull(launch().feedbackDialog);
    }

    @Test
    public void cancelRestartsCountSoPromptReturnsOnThirdLaunchAgain() {
        MainActivity activity = thirdLaunch();
        click(activity.feedbackDialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, storedCount(activity));
        assertFalse(activity.feedbackDialog.isShowing());
        thirdLaunch();
    }

    @Test
    public void feedbackOpensMailChooser() {
        MainActivity activity = thirdLaunch();
        click(activity.feedbackDialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(100, storedCount(activity));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.supportEmail, mail.getDataString());
    }

    @Test
    public void backWithNoPhotoAsksToQuitAndYesFinishes() {
        MainActivity activity = launch();
        assertTrue(back(activity));
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertEquals(activity.getString(R.string.dialog_quit_body), shadowOf(quit).getMessage().toString());
        click(quit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesOpenMenuFirstAndNoOnlyClosesQuitDialog() {
        MainActivity activity = launch();
        activity.n_2.b.showMenu();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(back(activity));
        assertFalse(activity.n_2.b.a());
        assertSame(before, ShadowDialog.getLatestDialog());

        back(activity);
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, quit);
        click(quit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
    }
}
