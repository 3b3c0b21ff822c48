/*
 * Covers the skin-set list and skin list of SkinsActivity, the round trip from the photo screen
 * through request 905 and back, the "skinSet" launch through the splash screen, and billing
 * results. Static state such as the catalog, the BillingManager flags and owned SKUs outlives each
 * test's application, so @Before clears the catalog and billing and @After drops ownership of set
 * 3. Tests wait with TestDevice.waitUntil because billing work finishes on background threads and
 * posts to the main looper. Many assertions read the shared catalog through set(code) or the
 * cover_group table through paid(code).
 */
package ru.prinotra.instaprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.prinotra.instaprice.TestDevice.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.vending.billing.InAppBillingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.prinotra.instaprice.TestDevice;
import ru.prinotra.instaprice.adapter.PhotoPagerAdapter;
import ru.prinotra.instaprice.billing.BillingManager;
import ru.prinotra.instaprice.camera2.PhotoFragment;
import ru.prinotra.instaprice.database.InstapriceDatabase;
import ru.prinotra.instaprice.iab.BillingHelper;
import ru.prinotra.instaprice.iab.BillingResult;
import ru.prinotra.instaprice.iab.OnPurchaseListener;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.price.PriceItem;
import ru.prinotra.instaprice.price.PriceOffer;
import ru.prinotra.instaprice.util.IntentHolder;
import ru.prinotra.instaprice.util.ResourceUtils;
import ru.prinotra.instapricepro.R;

/** The skins screens and the in-app purchase of a skin set, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SkinsActivityTest {
    /**
     * Action under which the service component is registered below, so an implicit bind intent
     * with this action resolves to it.
     */
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    @Before
    public void fresh() {
        // Static state outlives an earlier test's application: start with no catalog and no billing.
        LocalizationRepository.getCatalog().offers = null;
        BillingManager.iabHelper = null;
        BillingManager.iabSupported = false;
        BillingManager.purchaseInProgress = false;
    }

    /** Makes the stand-in the Play Store's billing service that the app binds. */
    static void installBillingStandIn() {
        Context app = RuntimeEnvironment.getApplication();
        // Three steps: register the component, attach the BIND filter so queries for that action
        // find it, and tell the shadow application to hand back this service's onBind binder when
        // something binds to that component.
        ComponentName name = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(BIND));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
                Robolectric.setupService(InAppBillingService.class).onBind(new Intent(BIND)));
    }

    static SkinsActivity startSkins() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinsActivity.class).putExtra("actionbar_height", 40);
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class, intent).setup().get();
        // Idling after setup runs work posted during creation before the list is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return skins;
    }

    static PriceOffer set(int code) {
        // Looks the offer up in the static catalog, which billing results also update, so later
        // calls see sets turn enabled.
        return LocalizationRepository.getCatalog().findByCode(code);
    }

    static void click(ListView list, int position) {
        // getChildAt indexes visible rows, so a position matches the adapter position only while
        // the list is scrolled to the top; the id passed is the position too.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String paid(int code) {
        Cursor cursor = new InstapriceDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT paid FROM cover_group WHERE id = ?", new String[]{String.valueOf(code)});
        cursor.moveToFirst();
        String paid = cursor.getString(0);
        cursor.close();
        return paid;
    }

    /** The photo screen opens the skins screen (request 905) and gets back what was picked there. */
    static void returnToPhotoScreen(ActivityController<MainActivity> main, ShadowActivity.IntentForResult request, SkinsActivity skins) {
        assertTrue(skins.isFinishing());
        // Delivers the picked result to the photo screen as the answer to the original request;
        // the pause and resume that follow let it apply the result as it would when the skins
        // screen closes.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(skins).getResultIntent());
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Set 3 ("sku_cover_market") is bought through the test's own call; the billing stand-in owns nothing else. */
    static void buySetThree() {
        // Ownership is kept statically by the service class and survives the test, which is why
        // forgetPurchase clears it.
        InAppBillingService.setOwned("sku_cover_market", true);
        installBillingStandIn();
    }

    @After
    public void forgetPurchase() {
        InAppBillingService.setOwned("sku_cover_market", false);
    }

    /**
     * Kept by openSkinsWithSetThreeBought so returnToPhotoScreen can answer the exact request that
     * opened the skins screen.
     */
    private ShadowActivity.IntentForResult request;

    /** The photo screen opens the skins screen (request 905); its billing setup finds set 3 bought. */
    SkinsActivity openSkinsWithSetThreeBought(ActivityController<MainActivity> main) {
        // Clicking the cover action only records a start-for-result; the test checks its request
        // code and builds SkinsActivity from that intent itself.
        main.get().findViewById(R.id.action_cover).performClick();
        request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(905, request.requestCode);
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class, request.intent).setup().get();
        // Billing setup finishes off the main thread; set 3 turning enabled shows the owned
        // purchase has reached the catalog.
        waitUntil(() -> set(3).isEnabled());
        return skins;
    }

    static ActivityController<MainActivity> startMain() {
        // The device and the owned set 3 are put in place before MainActivity is created, so
        // whatever it sets up finds them.
        TestDevice.setUp();
        buySetThree();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void listsTheNineSets() {
        ListView list = startSkins().findViewById(android.R.id.list);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Basic", ((PriceOffer) list.getAdapter().getItem(0)).title);
        assertEquals("sku_cover_retro", set(4).from);
        assertTrue(list.getChildCount() > 0);
    }

    @Test
    public void pickedEnabledSetIsShownByThePhotoScreenInItsOwnLayouts() {
        ActivityController<MainActivity> main = startMain();
        SkinsActivity skins = openSkinsWithSetThreeBought(main);
        // Row 2 is set 3; because it is bought, one click on the set list picks it outright and
        // returns skin_item 0 without opening its skins list.
        click((ListView) skins.findViewById(android.R.id.list), 2);
        assertEquals(3, shadowOf(skins).getResultIntent().getIntExtra("skin_set", 0));
        assertEquals(0, shadowOf(skins).getResultIntent().getIntExtra("skin_item", -1));
        returnToPhotoScreen(main, request, skins);
        assertEquals(3, PhotoFragment.instance.profile.coverGroupId);
        PhotoPagerAdapter pages = (PhotoPagerAdapter) ((ViewPager) main.get().findViewById(R.id.pager)).getAdapter();
        // Set 3 has ten items, one pager page each; each page must have the same shape as a fresh
        // inflation of the layout its item's value names.
        assertEquals(10, pages.getCount());
        for (int i = 0; i < 10; i++) {
            String layout = ((PriceItem) set(3).items.get(i)).value;
            View expected = LayoutInflater.from(skins).inflate(ResourceUtils.getResourceId(skins, "layout", layout), null);
            assertEquals("row " + i, shape(expected), shape(pages.views.get(i)));
        }
        // Shows the comparison can fail: page 0 of set 3 differs from tag_classic, so the equal
        // shapes above are not an accident of shape() ignoring differences.
        assertNotEquals(shape(pages.views.get(0)), shape(LayoutInflater.from(skins).inflate(R.layout.tag_classic, null)));
    }

    /** Children's classes, ids and RelativeLayout rules: tells the tag layouts apart. */
    static String shape(View v) {
        // Starts with the class name and id, adds the rule array when the view has RelativeLayout
        // params, and recurses into the children in parentheses. For example, a FrameLayout with
        // no id (View.NO_ID is -1) and no layout params, holding one TextView with id 5 and plain
        // params, gives "FrameLayout-1(TextView5)".
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName()).append(v.getId());
        if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams)
            s.append(Arrays.toString(((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append('(').append(shape(((ViewGroup) v).getChildAt(i))).append(')');
        return s.toString();
    }

    @Test
    public void pickedSkinIsShownByThePhotoScreen() {
        ActivityController<MainActivity> main = startMain();
        SkinsActivity skins = openSkinsWithSetThreeBought(main);
        // A bought set's skins list has no header row and returns the skin picked there.
        skins.onSkinSetSelected(3);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = skins.findViewById(android.R.id.list);
        assertEquals(set(3).items.size(), list.getAdapter().getCount());
        // Index 4 in a list without a header is skin 4, and the photo screen then shows page 4.
        click(list, 4);
        assertEquals(3, shadowOf(skins).getResultIntent().getIntExtra("skin_set", 0));
        assertEquals(4, shadowOf(skins).getResultIntent().getIntExtra("skin_item", -1));
        returnToPhotoScreen(main, request, skins);
        assertEquals(3, PhotoFragment.instance.profile.coverGroupId);
        assertEquals(4, ((ViewPager) main.get().findViewById(R.id.pager)).getCurrentItem());
    }

    static MainActivity launchThroughSplash(Intent launch) {
        // The splash starts the next activity only after looper time passes; idling one second
        // releases that start, and the splash must finish itself.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static Intent skinSetLaunch(int skinSet, int skin) {
        // The launch extras: method names the action, followed by the set code and the skin index
        // within that set.
        return new Intent().putExtra("method", "skinSet").putExtra("skinSet", skinSet).putExtra("skin", skin);
    }

    /** The splash screen keeps a "skinSet" launch; the photo screen applies it once, to a bought set only. */
    @Test
    public void skinSetLaunchOpensABoughtSetOnItsSkinOnce() {
        TestDevice.setUp();
        buySetThree();
        // Set 4 is not bought, so the kept intent is dropped and the profile keeps set 1 on page
        // 0.
        MainActivity unpaid = launchThroughSplash(skinSetLaunch(4, 2));
        assertNull(IntentHolder.setSkinIntent);
        assertEquals(1, PhotoFragment.instance.profile.coverGroupId);
        assertEquals(0, ((ViewPager) unpaid.findViewById(R.id.pager)).getCurrentItem());

        // Opening the skins screen runs the billing query that marks set 3 enabled, so the next
        // launch asks for a set already known to be bought.
        startSkins();
        waitUntil(() -> set(3).isEnabled());
        // With set 3 bought, the launch switches the profile both in memory and in the database,
        // and skin 2 lands on pager page 1.
        MainActivity bought = launchThroughSplash(skinSetLaunch(3, 2));
        assertEquals(3, PhotoFragment.instance.profile.coverGroupId);
        assertEquals(3, new InstapriceDatabase(bought).loadProfile().coverGroupId);
        assertEquals(1, ((ViewPager) bought.findViewById(R.id.pager)).getCurrentItem());

        // A launch without extras keeps the stored set 3 but starts on page 0, so the earlier skin
        // was applied once and not kept.
        MainActivity plain = launchThroughSplash(new Intent());
        assertEquals(3, PhotoFragment.instance.profile.coverGroupId);
        assertEquals(0, ((ViewPager) plain.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void unpaidSetShowsItsPriceAndItsPurchaseEndsUnpaid() {
        installBillingStandIn();
        SkinsActivity skins = startSkins();
        // Waits for set(4).to to be filled by work from background threads before the rows are
        // checked.
        waitUntil(() -> set(4).to != null);
        ListView list = skins.findViewById(android.R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3 is set 4, which the installed service does not own.
        View row = list.getChildAt(3);
        Button buy = row.findViewById(R.id.btnBuy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals("$0.99", buy.getText().toString());   // "sku_cover_retro"
        assertEquals(View.GONE, row.findViewById(R.id.imgPaid).getVisibility());
        // Set 1 is left out of the query and stays paid.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgPaid).getVisibility());

        // The buy click shows a dialog but completes nothing: no purchase is in progress, set 4
        // stays disabled and its stored paid flag stays "false".
        buy.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(BillingManager.purchaseInProgress);
        assertFalse(set(4).isEnabled());
        assertEquals("false", paid(4));

        // Picking the set that is not enabled shows its skins under a header row, and back goes back.
        click(list, 3);
        ListView skinsList = skins.findViewById(android.R.id.list);
        // The count is the set's items plus the header row, so item 1 is its first skin; clicking
        // it must not finish the screen, because the set is not bought.
        assertEquals(set(4).items.size() + 1, skinsList.getAdapter().getCount());
        click(skinsList, 1);
        assertFalse(skins.isFinishing());
        skins.findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, ((ListView) skins.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void purchaseSetByTheTestMarksTheSetPaid() {
        // Set 3 is owned, so it turns enabled and "true" in the table, while set 2 stays unpaid.
        buySetThree();
        SkinsActivity skins = startSkins();
        waitUntil(() -> set(3).to != null);
        assertTrue(set(3).isEnabled());
        assertFalse(set(2).isEnabled());
        assertEquals("true", paid(3));
        assertEquals("false", paid(2));
        View row = ((ListView) skins.findViewById(android.R.id.list)).getChildAt(2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgPaid).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btnBuy).getVisibility());
    }

    @Test
    public void purchaseResultsReachThePurchaseListener() {
        // The fields set below replace a real setup and purchase start, so handleActivityResult
        // can be called directly.
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), "key");
        final List<Integer> results = new ArrayList<Integer>();
        helper.purchaseListener = new OnPurchaseListener() {
            @Override
            public void onPurchaseFinished(BillingResult result) {
                results.add(result.responseCode);
            }
        };
        helper.setupDone = true;
        helper.requestCode = 10001;
        // A request code other than the helper's is not handled and reaches no listener.
        assertFalse(helper.handleActivityResult(905, Activity.RESULT_OK, new Intent()));
        // Each matching result is handled and reported in order: a cancel without data gives
        // -1005, OK with no RESPONSE_CODE gives 0, an explicit code 7 passes through, and OK
        // without data gives -1002.
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_CANCELED, null));
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent()));
        Bundle declined = new Bundle();
        declined.putInt("RESPONSE_CODE", 7);
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtras(declined)));
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, null));
        assertEquals(List.of(-1005, 0, 7, -1002), results);
    }
}
