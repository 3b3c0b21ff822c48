/*
 * Checks the rules under the location features: the prompts shown when the device is offline or
 * location is off, and which venue-search replies NetworkService caches and serves offline. It
 * also covers geocode error handling, the places screen with no position, hand-picked places
 * staying put, and the fused location service on large screens. It reuses reset, startMain, fix,
 * locationManager and model from LocationJobsTest through a static import, so each test starts
 * from the same cleared tracker and model.
 */
package ru.prinotra.instaprice.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.prinotra.instaprice.TestDevice.waitUntil;
import static ru.prinotra.instaprice.location.LocationJobsTest.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import ru.prinotra.instaprice.activity.LocationActivity;
import ru.prinotra.instaprice.camera2.PhotoFragment;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.service.FusedLocationService;
import ru.prinotra.instaprice.service.NetworkService;
import ru.prinotra.instapricepro.R;

/** Rules the location jobs rest on: prompts, the response cache, places screen states, tablets. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {
    @Before
    public void fresh() throws Exception {
        reset();
    }

    static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Idles the main looper after the click, so work the click posted, such as starting an
     * activity, has run before the assertions.
     */
    static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextStartedAction() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction();
    }

    @Test
    public void offlinePromptOpensRoamingSettingsOrCancelsTracking() {
        goOffline();
        startMain();
        Dialog prompt = ShadowDialog.getLatestDialog();
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, nextStartedAction());
        // The same prompt's negative button dismisses it and switches tracking off; reset turns
        // tracking on again for the next test.
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertFalse(LocationTracker.enabled);
    }

    @Test
    public void locationOffPromptOpensLocationSettings() {
        shadowOf(locationManager()).setLocationEnabled(false);
        // With location switched off, starting MainActivity shows the location-settings prompt
        // rather than the offline one.
        startMain();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedAction());
    }

    @Test
    public void onlyValidResponsesAreCachedAndServedOffline() {
        String valid = "https://api.foursquare.com/v2/venues/search?intent=checkin&ll=55.7558,37.6173&radius=500";
        String invalid = "https://api.foursquare.com/v2/venues/search?intent=checkin&radius=500";
        String check = "api.foursquare.com/v2/venues/search?intent=checkin";
        assertNotNull(NetworkService.getJSONIfValid(valid, check));
        assertNotNull(NetworkService.getJSONIfValid(invalid, check)); // parsed, but meta.code 400
        // Offline, the valid URL is answered from the reply fetched above, whose first venue is
        // GUM, while the invalid URL gives null because its reply was not kept.
        goOffline();
        assertEquals("GUM", NetworkService.getJSONIfValid(valid, check).optJSONObject("response")
                .optJSONArray("venues").optJSONObject(0).optString("name"));
        assertNull(NetworkService.getJSONIfValid(invalid, check));
    }

    @Test
    public void oldDeviceReadsReplyWithoutContentEncoding() {
        // SDK_INT is a static field, so ReflectionHelpers writes it directly and NetworkService
        // takes its old-release branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8); // no HttpURLConnection
        String url = "http://127.0.0.1:" + System.getProperty("standin.port") + "/maps/api/geocode/json?latlng=55.7558,37.6173";
        assertEquals("OK", NetworkService.getJSONIfValid(url, "maps.google.com/maps/api/geocode/").optString("status"));
    }

    @Test
    public void deniedGeocodeReplyIsAnError() throws Exception {
        // A denied status with no results must be reported both by the false return and by
        // hasErrors on the shared model.
        assertFalse(model.parseGoogleResponse(new JSONObject("{\"results\":[],\"status\":\"REQUEST_DENIED\"}")));
        assertTrue(model.hasErrors);
    }

    @Test
    public void placesScreenWithoutFixShowsNoticeAndTabsFollowPager() {
        // Built right after reset, with no coordinates in the model, so the screen shows its
        // no-location notice and hides the venue list.
        LocationActivity places = Robolectric.buildActivity(LocationActivity.class).setup().get();
        assertEquals(View.VISIBLE, places.findViewById(R.id.txtNoLocation).getVisibility());
        assertEquals(View.GONE, places.findViewById(R.id.listFoursquare).getVisibility());
        ViewGroup tabs = places.findViewById(R.id.tabs);
        assertEquals(2, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        ((android.support.v4.view.ViewPager) places.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void placePickedByHandIsNotOverwrittenByLaterFixes() throws Exception {
        startMain();
        // Calls the fragment's result hook directly, as if the places screen had returned a typed
        // name for request 903.
        PhotoFragment.instance.a(903, android.app.Activity.RESULT_OK, new Intent().putExtra("name", "Corner shop"));
        shadowOf(locationManager()).simulateLocation(fix(52.5200, 13.4050));
        // Waits for the geocode task to finish, so the profile is checked after the new position
        // has been fully handled.
        waitUntil(() -> LocationTracker.geocodeTask != null && LocationTracker.geocodeTask.completed);
        assertEquals("Berlin", LocalizationRepository.getCurrentModel().city);
        assertEquals("Corner shop", profileLocation());
    }

    @Test
    @Config(qualifiers = "large")
    public void onTabletsFirstFixStartsFusedServiceWhoseFixReachesTracker() {
        // A package named com.google.android.gms makes the app find Google Play services
        // installed.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        startMain();
        shadowOf(locationManager()).simulateLocation(fix(55.7558, 37.6173));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the service start instead of running it, so the test creates and
        // starts the service from that intent itself.
        Intent fused = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FusedLocationService.class.getName(), fused.getComponent().getClassName());
        Robolectric.buildService(FusedLocationService.class, fused).create().startCommand(0, 1);
        shadowOf(locationManager()).simulateLocation(fix(52.5200, 13.4050));
        shadowOf(Looper.getMainLooper()).idle();
        // The service's broadcast reached the tracker's receiver, which stops the service.
        assertEquals(fused.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
    }
}
