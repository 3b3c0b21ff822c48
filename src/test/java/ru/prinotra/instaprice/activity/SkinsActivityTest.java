package ru.prinotra.instaprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import ru.prinotra.instaprice.billing.BillingManager;
import ru.prinotra.instaprice.camera2.PhotoFragment;
import ru.prinotra.instaprice.database.InstapriceDatabase;
import ru.prinotra.instaprice.iab.BillingHelper;
import ru.prinotra.instaprice.iab.BillingResult;
import ru.prinotra.instaprice.iab.OnPurchaseListener;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.price.PriceOffer;
import ru.prinotra.instapricepro.R;
import standin.StandIns;

/** The skins screens and the in-app purchase of a skin set, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SkinsActivityTest {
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
        ComponentName name = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(BIND));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
                Robolectric.setupService(InAppBillingService.class).onBind(new Intent(BIND)));
    }

    static SkinsActivity startSkins() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinsActivity.class).putExtra("actionbar_height", 40);
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return skins;
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static PriceOffer set(int code) {
        return LocalizationRepository.getCatalog().findByCode(code);
    }

    static void click(ListView list, int position) {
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
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(skins).getResultIntent());
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> startMain() {
        StandIns.start();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // a device with a back camera
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void listsTheNineSets() {
        ListView list = startSkins().findViewById(android.R.id.list);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Basic", ((PriceOffer) list.getAdapter().getItem(0)).title);
        assertTrue(list.getChildCount() > 0);
    }

    @Test
    public void pickedEnabledSetIsShownByThePhotoScreen() {
        ActivityController<MainActivity> main = startMain();
        main.get().findViewById(R.id.action_cover).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(905, request.requestCode);
        // No billing service here: setup fails and every set stays enabled.
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click((ListView) skins.findViewById(android.R.id.list), 2);
        assertEquals(3, shadowOf(skins).getResultIntent().getIntExtra("skin_set", 0));
        assertEquals(0, shadowOf(skins).getResultIntent().getIntExtra("skin_item", -1));
        returnToPhotoScreen(main, request, skins);
        assertEquals(3, PhotoFragment.instance.profile.coverGroupId);
        assertEquals(set(3).items.size(), ((ViewPager) main.get().findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void pickedSkinIsShownByThePhotoScreen() {
        ActivityController<MainActivity> main = startMain();
        main.get().findViewById(R.id.action_cover).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class, request.intent).setup().get();
        // The sets list opens a set's skins list for a set not enabled; an enabled set's list (one
        // bought meanwhile) returns the skin picked there.
        skins.onSkinSetSelected(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = skins.findViewById(android.R.id.list);
        assertEquals(set(2).items.size(), list.getAdapter().getCount());
        click(list, 4);
        assertEquals(2, shadowOf(skins).getResultIntent().getIntExtra("skin_set", 0));
        assertEquals(4, shadowOf(skins).getResultIntent().getIntExtra("skin_item", -1));
        returnToPhotoScreen(main, request, skins);
        assertEquals(2, PhotoFragment.instance.profile.coverGroupId);
        assertEquals(4, ((ViewPager) main.get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void unpaidSetShowsItsPriceAndItsPurchaseEndsUnpaid() throws Exception {
        installBillingStandIn();
        SkinsActivity skins = startSkins();
        waitUntil(() -> set(4).to != null);
        ListView list = skins.findViewById(android.R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(3);
        Button buy = row.findViewById(R.id.btnBuy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals("$0.99", buy.getText().toString());   // "sku_cover_retro"
        assertEquals(View.GONE, row.findViewById(R.id.imgPaid).getVisibility());
        // Set 1 is left out of the query and stays paid.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgPaid).getVisibility());

        buy.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(BillingManager.purchaseInProgress);
        assertFalse(set(4).isEnabled());
        assertEquals("false", paid(4));

        // Picking the set that is not enabled shows its skins under a header row, and back goes back.
        click(list, 3);
        ListView skinsList = skins.findViewById(android.R.id.list);
        assertEquals(set(4).items.size() + 1, skinsList.getAdapter().getCount());
        click(skinsList, 1);
        assertFalse(skins.isFinishing());
        skins.findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, ((ListView) skins.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void purchaseSetByTheTestMarksTheSetPaid() throws Exception {
        InAppBillingService.setOwned("sku_cover_neon", true);
        try {
            installBillingStandIn();
            SkinsActivity skins = startSkins();
            waitUntil(() -> set(5).to != null);
            assertTrue(set(5).isEnabled());
            assertFalse(set(6).isEnabled());
            assertEquals("true", paid(5));
            View row = ((ListView) skins.findViewById(android.R.id.list)).getChildAt(4);
            assertEquals(View.VISIBLE, row.findViewById(R.id.imgPaid).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.btnBuy).getVisibility());
        } finally {
            InAppBillingService.setOwned("sku_cover_neon", false);
        }
    }

    @Test
    public void responseCodesAndPurchaseResults() {
        assertTrue(new BillingResult(0, "Setup successful.").isSuccess());
        assertFalse(new BillingResult(1, "x").isSuccess());
        assertEquals("3:Billing Unavailable", BillingHelper.getResponseDesc(3));
        assertEquals("-1004:Send intent failed", BillingHelper.getResponseDesc(-1004));
        assertEquals("42:Unknown", BillingHelper.getResponseDesc(42));
        assertEquals("-1042:Unknown", BillingHelper.getResponseDesc(-1042));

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
        assertFalse(helper.handleActivityResult(905, Activity.RESULT_OK, new Intent()));
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_CANCELED, null));
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent()));
        Bundle declined = new Bundle();
        declined.putInt("RESPONSE_CODE", 7);
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtras(declined)));
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, null));
        assertEquals(List.of(-1005, 0, 7, -1002), results);
    }
}
