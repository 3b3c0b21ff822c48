/*
 * Drives MainActivity through Robolectric to check the rating prompt that appears on the third
 * launch, the start counter it keeps in the activity's preferences, and back-key handling.
 * Launches within one test share the application, so the counter carries over from one launch to
 * the next. Each test starts from TestDevice.setUp().
 */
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
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.prinotra.instaprice.TestDevice;
import ru.prinotra.instaprice.camera2.PhotoFragment;
import ru.prinotra.instapricepro.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void device() {
        TestDevice.setUp();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The first two launches must show no prompt and the third must show it; a test that changes
     * the counter can call this again to see the cycle restart.
     */
    private static MainActivity thirdLaunch() {
        assertNull(launch().feedbackDialog);
        assertNull(launch().feedbackDialog);
        MainActivity third = launch();
        assertTrue(third.feedbackDialog.isShowing());
        return third;
    }

    /**
     * -1 marks a missing key. getPreferences is keyed by activity class, so every MainActivity
     * instance reads the same stored count.
     */
    private static int storedCount(MainActivity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE).getInt("startCount", -1);
    }

    /**
     * The click's effects, such as dismissing the dialog or starting an activity, run on the main
     * looper, so the looper is idled before asserting.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls onKeyUp directly; the result says whether the activity consumed the key.
     */
    private static boolean back(MainActivity activity) {
        return activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loveItCountsPastPromptAndOpensStorePage() {
        MainActivity activity = thirdLaunch();
        // The positive button sets the count to 100, past the third-launch trigger, so the next
        // launch stays quiet, and it opens the store page of the pro package.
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
        // The negative button resets the count to 0, so two silent launches follow and the prompt
        // appears again on the third.
        click(activity.feedbackDialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, storedCount(activity));
        assertFalse(activity.feedbackDialog.isShowing());
        thirdLaunch();
    }

    @Test
    public void feedbackOpensMailChooser() {
        MainActivity activity = thirdLaunch();
        // The neutral button also sets 100 and sends a chooser wrapping a mailto intent addressed
        // to supportEmail.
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
        // With the menu open, the first back is consumed and the latest dialog is still the same
        // object, so no quit dialog appears; only the second back asks to quit.
        activity.n_2.b.showMenu();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(back(activity));
        assertFalse(activity.n_2.b.a());
        assertSame(before, ShadowDialog.getLatestDialog());

        back(activity);
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, quit);
        // No only dismisses the dialog: the activity keeps running, and a menu key-up afterwards
        // is not consumed.
        click(quit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void rotationKeepsOnePhotoFragment() {
        // recreate() destroys the activity and builds a new one from the saved state, restoring
        // its fragments; a count of two would mean the new instance added a PhotoFragment beside
        // the restored one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        assertEquals(1, controller.get().getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PhotoFragment).count());
    }
}
