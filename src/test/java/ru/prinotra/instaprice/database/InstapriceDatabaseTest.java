/*
 * Checks InstapriceDatabase on Robolectric's application context: the rows a fresh install is
 * seeded with, and the profile round trip through saveProfile and loadProfile. Each test opens its
 * own database object. The round-trip test reads back through a second instance, so the values
 * must come from the stored rows rather than from the object that saved them. The last test covers
 * null dates: a null rateDate stays null, while a null location date comes back as today.
 */
package ru.prinotra.instaprice.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.prinotra.instaprice.model.ProductInfo;
import ru.prinotra.instaprice.model.Profile;
import ru.prinotra.instaprice.price.PriceItem;
import ru.prinotra.instaprice.settings.SettingEntry;
import ru.prinotra.instaprice.util.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class InstapriceDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallAnswersWithTheSeededRows() {
        InstapriceDatabase db = new InstapriceDatabase(context);

        Profile profile = db.loadProfile();
        // The seeded profile has a currency pair with a rate value, cover group 1 and no rate
        // date, because no fetch has run yet.
        assertEquals("USD", profile.abbrFrom);
        assertEquals("EUR", profile.abbrTo);
        assertEquals("0.92", profile.rateValue);
        assertEquals(1, profile.coverGroupId);
        assertNull(profile.rateDate);
        // getResourceId must return a non-zero id, so imageFrom names a real drawable.
        assertNotEquals(0, ResourceUtils.getResourceId(context, "drawable", profile.imageFrom));
        // The seeded pair has a rate row, while a pair with no row (rateTo to currency 7) yields
        // null.
        assertEquals("0.92", db.getRateValue(profile.rateOwn, profile.rateTo));
        assertNull(db.getRateValue(profile.rateTo, 7));

        ArrayList currencies = db.loadCurrencies();
        assertEquals(7, currencies.size());
        String previousCountry = "";
        // Currencies must come back in ascending sku order. Each imageUrl must name a drawable,
        // and that name is the failure message.
        for (Object o : currencies) {
            ProductInfo currency = (ProductInfo) o;
            assertTrue(currency.sku.compareTo(previousCountry) >= 0);
            previousCountry = currency.sku;
            assertNotEquals(currency.imageUrl, 0, ResourceUtils.getResourceId(context, "drawable", currency.imageUrl));
        }

        // Each of groups 1 to 9 has at least ten cover items. Each item's position holds its
        // group, value names a layout and unit names a drawable.
        for (int group = 1; group <= 9; group++) {
            ArrayList items = db.loadCoverItems(group);
            assertTrue(items.size() >= 10);
            for (Object o : items) {
                PriceItem item = (PriceItem) o;
                assertEquals(group, item.position);
                assertTrue(item.symbol.length() > 0);
                assertNotEquals(item.value, 0, ResourceUtils.getResourceId(context, "layout", item.value));
                assertNotEquals(item.unit, 0, ResourceUtils.getResourceId(context, "drawable", item.unit));
            }
        }

        Map<String, String> settings = new HashMap<String, String>();
        // loadSettings returns SettingEntry rows, which are collected by key to check the seeded
        // values.
        for (Object o : db.loadSettings()) {
            settings.put(((SettingEntry) o).key, ((SettingEntry) o).value);
        }
        assertEquals("1", settings.get("twoCurrency"));
        assertEquals("0", settings.get("hideLogo"));
        assertEquals("0", settings.get("allCoverPaid"));
        assertEquals("", settings.get("locationManual"));
    }

    @Test
    public void savedProfileLoadsBackWithItsValues() throws Exception {
        InstapriceDatabase db = new InstapriceDatabase(context);
        Profile profile = db.loadProfile();
        // Cut to whole seconds so that the equality check on the reloaded rateDate holds whatever
        // sub-second precision the storage keeps.
        Date rateDate = new Date((System.currentTimeMillis() / 1000) * 1000);
        // A day-only date in dd.MM.yyyy form, checked for exact equality after reload.
        Date locationDay = new SimpleDateFormat("dd.MM.yyyy").parse("14.02.2015");
        profile.username = "anna";
        // Only the ids 3 and 4 are set. The reloaded RUB, GBP and flag_gbp show that abbreviations
        // and images are looked up from those ids on load.
        profile.rateOwn = 3;
        profile.rateTo = 4;
        profile.rateValue = "0.0125";
        profile.rateDate = rateDate;
        profile.updateDateLocation = locationDay;
        profile.latitude = 55.75;
        profile.longitude = 37.62;
        profile.location = "Moscow, Tverskaya";
        profile.coverGroupId = 5;
        db.saveProfile(profile);

        // A second instance reads the rows, so nothing comes from the first object's memory.
        Profile loaded = new InstapriceDatabase(context).loadProfile();
        assertEquals("anna", loaded.username);
        assertEquals("RUB", loaded.abbrFrom);
        assertEquals("GBP", loaded.abbrTo);
        assertEquals("flag_gbp", loaded.imageTo);
        assertEquals("0.0125", loaded.rateValue);
        assertEquals(rateDate, loaded.rateDate);
        assertEquals(locationDay, loaded.updateDateLocation);
        assertEquals(55.75, loaded.latitude, 1e-9);
        assertEquals(37.62, loaded.longitude, 1e-9);
        assertEquals("Moscow, Tverskaya", loaded.location);
        assertEquals(5, loaded.coverGroupId);
        // coverItemId is never set here; 1 is the value the seeded profile already holds.
        assertEquals(1, loaded.coverItemId);
    }

    @Test
    public void savingWithoutDatesStoresNoRateDateAndTodayAsLocationDate() {
        InstapriceDatabase db = new InstapriceDatabase(context);
        Profile profile = db.loadProfile();
        // Both dates are cleared to check how saveProfile handles null.
        profile.rateDate = null;
        profile.updateDateLocation = null;
        db.saveProfile(profile);

        Profile loaded = db.loadProfile();
        assertNull(loaded.rateDate);
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        // Compared as formatted days, so the time of day at which the save ran does not matter.
        assertEquals(day.format(new Date()), day.format(loaded.updateDateLocation));
    }
}
