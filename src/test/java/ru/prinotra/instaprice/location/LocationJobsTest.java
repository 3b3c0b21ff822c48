/*
 * Drives MainActivity and LocationActivity under Robolectric. Each test feeds GPS fixes through
 * the shadow LocationManager, then waits until the shared localization model, the photo profile or
 * the places list reflects them. The static helpers here, reset above all, are also pulled into
 * LocationRulesTest by a static import, so both classes begin each test from the same cleared
 * tracker, coordinates and location setting.
 */
package ru.prinotra.instaprice.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.prinotra.instaprice.TestDevice.waitUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ru.prinotra.instaprice.TestDevice;
import ru.prinotra.instaprice.activity.LocationActivity;
import ru.prinotra.instaprice.activity.MainActivity;
import ru.prinotra.instaprice.camera2.PhotoFragment;
import ru.prinotra.instaprice.foursquare.FoursquarePlace;
import ru.prinotra.instaprice.model.LocalizationModel;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instapricepro.R;

/** The location jobs, each through the screens that offer it, against the maps and venue stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * Fetched once when the class loads; tests here and in LocationRulesTest read city, country
     * and coordinates from this one object.
     */
    static final LocalizationModel model = LocalizationRepository.getCurrentModel();

    @Before
    public void fresh() throws Exception {
        reset();
    }

    static void reset() throws Exception {
        TestDevice.setUp();
        // Clears any geocode task from an earlier test, so a wait on geocodeTask.completed sees
        // only this test's task.
        LocationTracker.geocodeTask = null;
        // Static state outlives the Robolectric application of an earlier test: start from none.
        Field service = LocationTracker.class.getDeclaredField("locationService");
        service.setAccessible(true);
        service.set(null, null);
        // Turns tracking back on, since the offline prompt's negative button switches it off.
        LocationTracker.setEnabled(true);
        LocalizationRepository.parseWithModel(null);
        model.latitude = model.longitude = 0;
        // Switched on every time because one test turns location off before starting MainActivity.
        shadowOf(locationManager()).setLocationEnabled(true);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * setup runs create, start, post-create, resume and visible; idling the main looper then runs
     * what those steps posted before the test goes on.
     */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String profileLocation() {
        return PhotoFragment.instance.profile.location;
    }

    @Test
    public void fixFillsModelAndProfile() throws Exception {
        startMain();
        shadowOf(locationManager()).simulateLocation(fix(55.7560, 37.6175));
        // The geocode reply arrives later, so the test waits on the profile text; city Moscow and
        // country Russia join as Moscow, Russia.
        waitUntil(() -> "Moscow, Russia".equals(profileLocation()));
        assertEquals("Moscow", model.city);
        assertEquals("Russia", model.country);
    }

    @Test
    public void placesScreenListsVenuesNearFixAndTapReturnsNameToTag() throws Exception {
        MainActivity main = startMain();
        shadowOf(locationManager()).simulateLocation(fix(55.7558, 37.6173));
        // Waiting for the city ensures the model holds the position before the places screen reads
        // it.
        waitUntil(() -> "Moscow".equals(model.city));
        main.findViewById(R.id.geotag).performClick();
        // Robolectric records the started activity instead of launching it, so the places screen
        // is built by hand from the recorded intent, request code 903.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(903, request.requestCode);
        LocationActivity places = Robolectric.buildActivity(LocationActivity.class, request.intent).setup().get();
        ListView list = places.findViewById(R.id.listFoursquare);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        // Address rows first (country, province, city, street), then the venues, nearest first.
        assertEquals("Russia", ((FoursquarePlace) list.getAdapter().getItem(0)).name);
        FoursquarePlace gum = (FoursquarePlace) list.getAdapter().getItem(4);
        assertEquals("GUM", gum.name);
        // The label ends with the distance in whole metres, so it is matched by pattern rather
        // than by exact text.
        assertTrue(gum.categoryName, gum.categoryName.matches("Department Store, \\d+ m"));
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertTrue(places.isFinishing());
        // receiveResult hands the places screen's result back to MainActivity as the answer to
        // request 903, so the venue name becomes the profile location.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        assertEquals("GUM", profileLocation());
    }

    static LocationActivity openTypedPlaceTab() {
        LocationActivity places = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ((ViewGroup) places.findViewById(R.id.tabs)).getChildAt(1).performClick();
        return places;
    }

    @Test
    public void typedPlaceIsReturnedAndPrefilledNextTime() {
        LocationActivity first = openTypedPlaceTab();
        ((EditText) first.findViewById(R.id.txtPlace)).setText("Corner shop");
        first.findViewById(R.id.btnOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals("Corner shop", shadowOf(first).getResultIntent().getStringExtra("name"));

        // A new activity shows the last typed name, so the name must be kept outside the first
        // activity.
        LocationActivity next = openTypedPlaceTab();
        assertEquals("Corner shop", ((EditText) next.findViewById(R.id.txtPlace)).getText().toString());
    }

    @Test
    public void connectivityBroadcastReachesPhotoFragment() throws Exception {
        startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13)); // the first search ends without a fix
        // Set only after the first search has ended, so nothing reads it until a new search
        // starts.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.5200, 13.4050));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals("", model.city);
        // Back online: PhotoFragment finds its place stale and searches again, taking the last known fix.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        waitUntil(() -> "Berlin".equals(model.city));
    }
}
