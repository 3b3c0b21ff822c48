/*
 * Settings side menu for the photo screen; all of its state lives in the host PhotoFragment. Three
 * switches (rounding, two currencies, logo hiding) are flipped between "1" and "0" in the host's
 * settings store. One shared country dialog picks either the source or the target currency, and
 * its dismiss listener saves the profile and updates the rate. Other rows start store, share and
 * email intents. SettingsRefresher reads the same settings back to redraw the switches and icons
 * when the menu opens.
 */
package ru.prinotra.instaprice.camera2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.prinotra.instaprice.activity.MainActivity;
import ru.prinotra.instaprice.adapter.CurrencyAdapter;
import ru.prinotra.instaprice.util.DialogFactory;
import ru.prinotra.instaprice.util.ResourcesHolder;
import ru.prinotra.instapricepro.R;

public final class SettingsFragment extends Fragment implements View.OnClickListener {
    ImageView currencyFromIcon;
    private RelativeLayout currencyFromLayout;
    private ListView currencyList;
    ImageView currencyToIcon;
    private RelativeLayout currencyToLayout;
    /**
     * Shared by both currency directions. onClick swaps the list's item listener before each show.
     */
    android.support.v7.a.m countryDialog;
    private RelativeLayout logoLayout;
    private TextView evaluateText;
    private TextView recommendText;
    private TextView writeText;
    private TextView showLogoText;
    private TextView saleText;
    ImageView logoSwitch;
    ImageView twoCurrencySwitch;
    private RelativeLayout twoCurrencyLayout;
    ImageView roundSwitch;
    private RelativeLayout roundLayout;
    /**
     * Must be set by the photo screen. View binding, dialog building and every setting read or
     * written go through it.
     */
    PhotoFragment host;
    private android.support.v7.a.m saleDialog;
    TextView versionText;

    public SettingsFragment() {
        if (this.F != null) {
            throw new IllegalStateException("Can't retain fragements that are nested in other fragments");
        }
        this.L = true;
    }

    /**
     * Returns null when there is no host or the host's D is null. The picker listeners and
     * SettingsRefresher pass this straight to ResourceUtils.getResourceId.
     */
    public final Context getAppContext() {
        android.support.v4.app.l activity = getHostActivity();
        if (activity == null) {
            return null;
        }
        return activity.getApplicationContext();
    }

    /**
     * Uses the host's D, not this fragment's own D. The view setup uses it for the layout
     * inflater, and onClick casts it to MainActivity.
     */
    private android.support.v4.app.l getHostActivity() {
        if (this.host == null) {
            return null;
        }
        return this.host.D;
    }

    @Override // android.support.v4.app.Fragment
    public final void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    @Override // android.support.v4.app.Fragment
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the caller gets
        // the unattached view.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override // android.support.v4.app.Fragment
    public final void a(View view, Bundle savedInstanceState) {
        // Without a host nothing is bound and no dialogs are built, so the click handlers below
        // depend on this having run. A retained menu whose host left with the old activity counts
        // as hostless; the new host puts its own menu in place.
        if (this.host != null && getAppContext() != null) {
            // bindViews runs before the dialogs are built.
            bindViews(view);
            this.saleDialog = DialogFactory.createDialog(this.D, this.f().getString(R.string.settings_optional_pro), this.f().getString(R.string.settings_body_pro), this.f().getString(R.string.action_buy_pro), new BuyProClickListener(this), true);
            // The list rows use row_currency_select_settings and are filled from the host
            // database's currencies when the view is created.
            CurrencyAdapter currencyAdapter = new CurrencyAdapter(getAppContext(), R.layout.row_currency_select_settings, this.host.database.loadCurrencies());
            LayoutInflater layoutInflater = this.getHostActivity().getLayoutInflater();
            // The picker content is inflated with no parent, so it can be handed to the dialog
            // below as its view.
            View pickerView = layoutInflater.inflate(R.layout.fragment_photo_currency, null);
            this.currencyList = (ListView) pickerView.findViewById(R.id.listView);
            this.currencyList.setAdapter(currencyAdapter);
            // The dialog has no message and no button text. Its click listener does nothing, so a
            // pick takes effect only through the list's item listener.
            this.countryDialog = DialogFactory.createDialog(this.D, this.f().getString(R.string.select_country), null, null, new CountryDialogListener(this), true);
            // Every close, including the dismiss() in the picker listeners, saves the host profile
            // and updates the rate.
            this.countryDialog.setOnDismissListener(new CountryDismissListener(this));
            this.countryDialog.a.b(pickerView);
        }
    }

    /**
     * On shows the right, white image and off shows the left,
     * grey one.
     */
    static void setSwitchState(ImageView switchView, boolean checked) {
        if (checked) {
            switchView.setImageResource(R.drawable.switch_right_white);
        } else {
            switchView.setImageResource(R.drawable.switch_left_grey);
        }
    }

    /**
     * Finds every row and switch and makes this fragment the click handler for the rows and text
     * items. The three switch images get no listener here, so taps reach onClick through their row
     * layouts. SettingsRefresher calls this itself when twoCurrencySwitch is still null.
     */
    final void bindViews(View rootView) {
        this.currencyFromLayout = (RelativeLayout) rootView.findViewById(R.id.layoutCurrencyFrom);
        this.currencyFromLayout.setOnClickListener(this);
        this.currencyFromIcon = (ImageView) rootView.findViewById(R.id.btnCurrencyFrom);
        this.currencyFromIcon.setOnClickListener(this);
        this.currencyToLayout = (RelativeLayout) rootView.findViewById(R.id.layoutCurrencyTo);
        this.currencyToLayout.setOnClickListener(this);
        this.currencyToIcon = (ImageView) rootView.findViewById(R.id.btnCurrencyTo);
        this.currencyToIcon.setOnClickListener(this);
        this.twoCurrencyLayout = (RelativeLayout) rootView.findViewById(R.id.layoutTwoCurrency);
        this.twoCurrencyLayout.setOnClickListener(this);
        this.twoCurrencySwitch = (ImageView) rootView.findViewById(R.id.swTwoCurrency);
        this.roundLayout = (RelativeLayout) rootView.findViewById(R.id.layoutRound);
        this.roundLayout.setOnClickListener(this);
        this.roundSwitch = (ImageView) rootView.findViewById(R.id.swRound);
        this.logoLayout = (RelativeLayout) rootView.findViewById(R.id.layoutShowLogo);
        this.logoLayout.setOnClickListener(this);
        this.evaluateText = (TextView) rootView.findViewById(R.id.txtEvaluate);
        this.evaluateText.setOnClickListener(this);
        this.recommendText = (TextView) rootView.findViewById(R.id.txtRecommend);
        this.recommendText.setOnClickListener(this);
        this.writeText = (TextView) rootView.findViewById(R.id.txtWrite);
        this.writeText.setOnClickListener(this);
        this.showLogoText = (TextView) rootView.findViewById(R.id.txtShowLogo);
        this.showLogoText.setOnClickListener(this);
        this.logoSwitch = (ImageView) rootView.findViewById(R.id.swLogo);
        this.saleText = (TextView) rootView.findViewById(R.id.txtSale);
        this.versionText = (TextView) rootView.findViewById(R.id.txtVersionCode);
        // The sale row takes no space.
        this.saleText.setVisibility(View.GONE);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.layoutCurrencyFrom:
            case R.id.btnCurrencyFrom:
                // Setting a new listener before show makes the next pick land in rateOwn (here) or
                // rateTo (below), depending on which row opened the dialog.
                this.currencyList.setOnItemClickListener(new CurrencyFromPickerListener(this));
                this.countryDialog.show();
                return;
            case R.id.layoutCurrencyTo:
            case R.id.btnCurrencyTo:
                this.currencyList.setOnItemClickListener(new CurrencyToPickerListener(this));
                this.countryDialog.show();
                return;
            case R.id.layoutRound:
            case R.id.swRound:
                // A stored "1" in any case turns rounding off. Any other stored value turns it on.
                if (this.host.settings.getValue("currencyRound").equalsIgnoreCase("1")) {
                    this.host.settings.setValue("currencyRound", "0");
                    setSwitchState(this.roundSwitch, false);
                } else {
                    this.host.settings.setValue("currencyRound", "1");
                    setSwitchState(this.roundSwitch, true);
                }
                return;
            case R.id.layoutTwoCurrency:
            case R.id.swTwoCurrency:
                // twoCurrency is parsed as an integer here, while SettingsRefresher compares it as
                // text. A value that is not a number throws NumberFormatException. A stored 1
                // turns it off, and any other number turns it on.
                if (Integer.valueOf(this.host.settings.getValue("twoCurrency")).intValue() == 1) {
                    this.host.settings.setValue("twoCurrency", "0");
                    setSwitchState(this.twoCurrencySwitch, false);
                } else {
                    this.host.settings.setValue("twoCurrency", "1");
                    setSwitchState(this.twoCurrencySwitch, true);
                }
                return;
            case R.id.layoutShowLogo:
            case R.id.txtShowLogo:
                // A switch drawn "on" means the logo is hidden. A stored "1" in any case flips to
                // "0", and anything else flips to "1".
                if (this.host.settings.getValue("hideLogo").equalsIgnoreCase("1")) {
                    this.host.settings.setValue("hideLogo", "0");
                    setSwitchState(this.logoSwitch, false);
                } else {
                    this.host.settings.setValue("hideLogo", "1");
                    setSwitchState(this.logoSwitch, true);
                }
                return;
            default:
                // The inner switch holds the text rows. An id in neither switch falls through and
                // does nothing.
                switch (id) {
                    case R.id.txtEvaluate:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A market: URI is handed to whatever app handles it.
                        // FLAG_ACTIVITY_NEW_TASK puts the started activity in a new task.
                        intent.setData(Uri.parse("market://details?id=ru.prinotra.instapricepro"));
                        a(intent);
                        return;
                    case R.id.txtRecommend:
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ResourcesHolder.resources.getString(R.string.try_app));
                        // The try_app string is both the subject and the first line of the body.
                        // The store link follows on its own line.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, ResourcesHolder.resources.getString(R.string.try_app) + "\nhttps://play.google.com/store/apps/details?id=ru.prinotra.instaprice \n");
                        a(Intent.createChooser(sharingIntent, this.f().getString(R.string.share_to)));
                        return;
                    case R.id.txtWrite:
                        // The address comes from MainActivity.supportEmail, so the host's D must
                        // be a MainActivity or this cast throws ClassCastException.
                        Uri mailUri = Uri.parse("mailto:" + ((MainActivity) this.getHostActivity()).supportEmail);
                        // ACTION_SENDTO with a mailto: URI only matches apps that handle mailto:
                        // links.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, mailUri);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.f().getString(R.string.send_email_subject));
                        a(Intent.createChooser(emailIntent, this.f().getString(R.string.send_email_in)));
                        return;
                    case R.id.txtSale:
                        this.saleDialog.show();
                        return;
                    default:
                        return;
                }
        }
    }
}
