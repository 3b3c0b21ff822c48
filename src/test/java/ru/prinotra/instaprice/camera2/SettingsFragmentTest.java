/*
 * Tests SettingsFragment, the menu opened from MainActivity's action_menu button: the switch rows,
 * the currency picker dialog, the rate fetch when the menu closes, and the intents its text rows
 * start. openMenu prepares the device through TestDevice.setUp, builds the activity and waits
 * until the startup rate reply has given the profile a rateDate. It then fixes twoCurrency on, and
 * hideLogo and currencyRound off, so every icon assertion starts from a known state. Rate replies
 * are stored asynchronously, so waitUntil polls the database. forgetRate deletes a rate row first,
 * so awaitRate can only succeed once a new fetch has stored it.
 */
package ru.prinotra.instaprice.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.prinotra.instaprice.TestDevice.waitUntil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.prinotra.instaprice.TestDevice;
import ru.prinotra.instaprice.activity.MainActivity;
import ru.prinotra.instaprice.adapter.PhotoPagerAdapter;
import ru.prinotra.instaprice.model.ProductInfo;
import ru.prinotra.instaprice.settings.SettingsCache;
import ru.prinotra.instapricepro.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private MainActivity activity;
    private PhotoFragment photo;
    private SettingsFragment menu;

    @Before
    public void openMenu() {
        TestDevice.setUp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        photo = (PhotoFragment) activity.b.a(R.id.container);
        menu = photo.menuFragment;
        // Waiting here makes sure the startup fetch has finished before the test changes settings
        // or opens the menu.
        waitUntil(() -> photo.database.loadProfile().rateDate != null); // the start's own rate reply
        // Settings are stored as the strings "1" and "0".
        photo.settings.setValue("twoCurrency", "1");
        photo.settings.setValue("hideLogo", "0");
        photo.settings.setValue("currencyRound", "0");
        activity.findViewById(R.id.action_menu).performClick();
        idle();
        assertTrue(activity.n_2.b.a());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        menu.S.findViewById(id).performClick();
        idle();
    }

    private static int image(ImageView view) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons can be
        // compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String stored(String key) {
        // Reads through a new SettingsCache over the activity, not through the fragment's own
        // settings object.
        return new SettingsCache(activity).getValue(key);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private ProductInfo lastCurrency() {
        // The list is raw, so the last entry is cast; tests use it as a currency that differs from
        // the default target.
        java.util.ArrayList currencies = photo.database.loadCurrencies();
        return (ProductInfo) currencies.get(currencies.size() - 1);
    }

    private void forgetRate(int own, int to) {
        // Rate ids are bound as strings in the parameterised delete of the (own, target) row.
        photo.database.getWritableDatabase().execSQL("DELETE FROM rate WHERE rate_own = ? AND rate_out = ?",
                new Object[] {String.valueOf(own), String.valueOf(to)});
    }

    /** The rate reply comes from the stand-in server on another thread and is stored on the main one. */
    private void awaitRate(int own, int to) {
        waitUntil(() -> photo.database.getRateValue(own, to) != null);
    }

    private int drawable(String name) {
        // Turns a drawable name stored in the profile or a currency row into its resource id.
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    @Test
    public void openingMenuShowsStoredSwitchesIconsAndVersion() {
        // A "1" setting shows switch_right_white and a "0" shows switch_left_grey, matching the
        // values fixed in openMenu.
        assertEquals(R.drawable.switch_right_white, image(menu.twoCurrencySwitch));
        assertEquals(R.drawable.switch_left_grey, image(menu.roundSwitch));
        assertEquals(R.drawable.switch_left_grey, image(menu.logoSwitch));
        assertEquals(drawable(photo.profile.imageFrom), image(menu.currencyFromIcon));
        assertEquals(drawable(photo.profile.imageTo), image(menu.currencyToIcon));
        assertEquals("1.0", menu.versionText.getText().toString());
    }

    @Test
    public void switchesFlipStoredSettingsAndIcons() {
        // Each tap flips the stored value and its icon, so a second tap on the round row takes it
        // back from "1" to "0".
        tap(R.id.layoutRound);
        assertEquals("1", stored("currencyRound"));
        assertEquals(R.drawable.switch_right_white, image(menu.roundSwitch));
        tap(R.id.layoutTwoCurrency);
        assertEquals("0", stored("twoCurrency"));
        assertEquals(R.drawable.switch_left_grey, image(menu.twoCurrencySwitch));
        tap(R.id.layoutShowLogo);
        assertEquals("1", stored("hideLogo"));
        assertEquals(R.drawable.switch_right_white, image(menu.logoSwitch));
        tap(R.id.layoutRound);
        assertEquals("0", stored("currencyRound"));
        assertEquals(R.drawable.switch_left_grey, image(menu.roundSwitch));
    }

    @Test
    public void closingMenuRefetchesRateAndRebuildsTagRowsFollowingSwitches() {
        // Points the profile at the last currency and removes that pair's rate, so closing the
        // menu has to fetch it again.
        photo.profile.rateTo = lastCurrency().id;
        photo.database.saveProfile(photo.profile);
        forgetRate(photo.profile.rateOwn, photo.profile.rateTo);
        // With two currencies turned off and the logo hidden, every tag view that has a layoutTo
        // or imgLogo must show it as INVISIBLE.
        tap(R.id.layoutTwoCurrency);
        tap(R.id.layoutShowLogo);
        activity.n_2.a();
        idle();
        assertFalse(activity.n_2.b.a());
        int checked = 0;
        for (View tag : ((PhotoPagerAdapter) photo.photoPager.getAdapter()).views) {
            View to = tag.findViewById(R.id.layoutTo);
            View logo = tag.findViewById(R.id.imgLogo);
            if (to != null) {
                assertEquals(View.INVISIBLE, to.getVisibility());
                checked++;
            }
            if (logo != null) {
                assertEquals(View.INVISIBLE, logo.getVisibility());
                checked++;
            }
        }
        // Ensures at least one tag view had one of these rows, so the loop checked something.
        assertTrue(checked > 0);
        // The deleted rate reappears only if closing the menu started a new fetch.
        awaitRate(photo.profile.rateOwn, photo.profile.rateTo);
    }

    @Test
    public void currencyPickSetsIconAndDismissStoresProfileAndRefetchesRate() {
        tap(R.id.layoutCurrencyTo);
        assertTrue(menu.countryDialog.isShowing());
        ListView list = (ListView) menu.countryDialog.findViewById(R.id.listView);
        // The last currency is chosen, and the test asserts it differs from the current target so
        // that the pick is a real change. Its rate is then removed so it must be fetched.
        int position = list.getCount() - 1;
        ProductInfo pick = (ProductInfo) list.getAdapter().getItem(position);
        assertNotEquals(pick.id, photo.profile.rateTo);
        forgetRate(photo.profile.rateOwn, pick.id);
        // The item click is sent with a null view, the position and the position as id.
        list.performItemClick(null, position, position);
        idle();
        // Picking closes the dialog, sets the target icon and saves the profile; the saved profile
        // is reread from the database.
        assertFalse(menu.countryDialog.isShowing());
        assertEquals(drawable(pick.imageUrl), image(menu.currencyToIcon));
        assertEquals(pick.id, photo.database.loadProfile().rateTo);
        awaitRate(photo.profile.rateOwn, pick.id);
    }

    @Test
    public void rateRecommendAndWriteSendTheirIntents() {
        // The rate row opens a store page directly, while the recommend and write rows wrap their
        // intents in a chooser and are read from EXTRA_INTENT.
        tap(R.id.txtEvaluate);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ru.prinotra.instapricepro", store.getDataString());

        tap(R.id.txtRecommend);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));

        tap(R.id.txtWrite);
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent's data is a mailto URI built from the activity's supportEmail.
        assertEquals("mailto:" + activity.supportEmail, mail.getDataString());
    }

    @Test
    public void saleDialogBuyOpensStorePage() {
        // The sale row stays hidden and gets no click listener: its case in onClick is reached directly.
        View saleRow = menu.S.findViewById(R.id.txtSale);
        assertEquals(View.GONE, saleRow.getVisibility());
        menu.onClick(saleRow);
        AlertDialog sale = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the sale dialog is what starts the store-page intent.
        sale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=ru.prinotra.instapricepro", nextStarted().getDataString());
    }
}
