/*
 * Checks the price tag on MainActivity's photo pager: typed prices, the converted amount and its
 * rounding, a change of target currency, a comment, one-currency mode and unusable input. Each
 * test starts MainActivity and waits until the profile has a rate date, so the rate requested at
 * start has arrived before the price controls are touched. Values are read either from the tag
 * views in the pager or from priceFrom and priceTo on the activity, which updatePrice fills.
 */
package ru.prinotra.instaprice.price;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.prinotra.instaprice.TestDevice.waitUntil;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.prinotra.instaprice.TestDevice;
import ru.prinotra.instaprice.activity.MainActivity;
import ru.prinotra.instaprice.adapter.PhotoPagerAdapter;
import ru.prinotra.instaprice.camera2.PhotoFragment;
import ru.prinotra.instaprice.database.InstapriceDatabase;
import ru.prinotra.instaprice.model.ProductInfo;
import ru.prinotra.instapricepro.R;

@RunWith(RobolectricTestRunner.class)
public class PriceTagTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PhotoFragment fragment;

    @Before
    public void startWithRate() {
        TestDevice.setUp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        fragment = PhotoFragment.instance;
        // the rate asked for at start has come back from the stand-in
        waitUntil(() -> fragment.profile.rateDate != null);
    }

    /**
     * Idles the main looper after the click so work the click posted has run.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View currentTag() {
        return ((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(0);
    }

    private String tagText(int id) {
        return ((TextView) currentTag().findViewById(id)).getText().toString();
    }

    /**
     * Opens the price editor through the money button and types the text; callers click money
     * again to apply it.
     */
    private void typePrice(String price) {
        click(R.id.money);
        ((TextView) activity.findViewById(R.id.editRateValue)).setText(price);
    }

    @Test
    public void typedPriceAndConvertedAmountShowOnTag() {
        typePrice("10");
        click(R.id.money);
        // 10 at the 0.92 rate gives 9.2, shown without a trailing zero.
        assertEquals("10", tagText(R.id.txtPriceFrom));
        assertEquals("USD", tagText(R.id.txtCurrencyFrom));
        assertEquals("9.2", tagText(R.id.txtPriceTo)); // stand-in USD->EUR 0.92
        assertEquals("EUR", tagText(R.id.txtCurrencyTo));
    }

    @Test
    public void pickingCurrencyRefetchesRate() {
        typePrice("10");
        ListView toList = (ListView) activity.findViewById(R.id.lvCurrencyTo);
        int rub = 0;
        while (!((ProductInfo) toList.getAdapter().getItem(rub)).name.equals("RUB")) rub++;
        toList.performItemClick(null, rub, rub);
        // The new rate arrives asynchronously, so the test waits for both the target currency and
        // the rate of 90.
        waitUntil(() -> "RUB".equals(fragment.profile.abbrTo) && Double.parseDouble(fragment.profile.rateValue) == 90.0);
        // The fetched rate is also stored in the database with four decimals, in place of the
        // seeded value.
        assertEquals("90.0000", new InstapriceDatabase(activity).getRateValue(1, 3)); // seed was 92.5
        assertEquals("900", tagText(R.id.txtPriceTo));
        assertEquals("RUB", tagText(R.id.txtCurrencyTo));
    }

    @Test
    public void commentShowsOnTag() {
        click(R.id.comment_photo);
        ((TextView) activity.findViewById(R.id.editCommentValue)).setText("Fresh fish");
        click(R.id.btnComment);
        assertEquals("Fresh fish", tagText(R.id.txtComment));
    }

    @Test
    public void twoCurrencySwitchHidesSecondPrice() {
        typePrice("10");
        // The switch hides the converted price and its slash; switching again after a new price
        // shows them once more.
        click(R.id.btnChgCurrencyCount);
        click(R.id.money);
        assertEquals(View.INVISIBLE, currentTag().findViewById(R.id.layoutTo).getVisibility());
        assertEquals(View.INVISIBLE, currentTag().findViewById(R.id.slash).getVisibility());
        assertEquals("10", tagText(R.id.txtPriceFrom));
        typePrice("10");
        click(R.id.btnChgCurrencyCount);
        click(R.id.money);
        assertEquals(View.VISIBLE, currentTag().findViewById(R.id.layoutTo).getVisibility());
    }

    @Test
    public void skinSetWithoutItemsBuildsNoRows() {
        // An adapter with no items must give no rows even when buildRows is asked for 10.
        assertEquals(0, new PriceRowFactory(activity, new PhotoPagerAdapter(activity), 480).buildRows(10).getCount());
    }

    @Test
    public void convertedPriceRounding() {
        // 10 × 1.2345 = 12.345, which rounds half up to 12.35 at two decimals.
        fragment.profile.rateValue = "1.2345";
        fragment.updatePrice("10");
        assertEquals("10", activity.priceFrom);
        assertEquals("12.35", activity.priceTo); // two decimals, half up
        // A currencyRound of 1 rounds to whole numbers, so 12.345 becomes 12.
        fragment.settings.setValue("currencyRound", "1");
        fragment.updatePrice("10");
        assertEquals("12", activity.priceTo);
    }

    @Test
    public void unusableRateGivesZero() {
        // A rate that doesn't parse gives 0 as the converted price and is itself replaced by 0 in
        // the profile.
        fragment.profile.rateValue = "n/a";
        fragment.updatePrice("10");
        assertEquals("0", activity.priceTo);
        assertEquals("0", fragment.profile.rateValue);
        fragment.updatePrice("");
        assertEquals("0", activity.priceFrom);
        assertEquals("0", activity.priceTo);
        typePrice("."); // a lone separator is no price
        click(R.id.money);
        assertEquals("0", activity.priceFrom);
        assertEquals("0", tagText(R.id.txtPriceFrom));
    }
}
