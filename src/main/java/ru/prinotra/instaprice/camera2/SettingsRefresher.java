package ru.prinotra.instaprice.camera2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jeremyfeinstein.slidingmenu.lib.q;

import ru.prinotra.instaprice.util.ResourceUtils;

/**
 * Copies stored settings and profile icons onto the settings screen.
 */
final class SettingsRefresher implements q {
    final PhotoFragment fragment;

    private SettingsRefresher(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    SettingsRefresher(PhotoFragment photoFragment, byte b) {
        this(photoFragment);
    }

    @Override // com.jeremyfeinstein.slidingmenu.lib.q
    public final void a() {
        // Each key read here must have a stored value, because the result is used directly. Only
        // "1", with case ignored, counts as on.
        boolean useTwoCurrency = this.fragment.settingsFragment.host.settings.get("twoCurrency").equalsIgnoreCase("1");
        // Views may not be bound yet when this runs. Binding them from S first keeps the switch
        // calls below from getting null.
        if (this.fragment.settingsFragment.twoCurrencySwitch == null) {
            this.fragment.settingsFragment.bindViews(this.fragment.settingsFragment.S);
        }
        SettingsFragment.setSwitchState(this.fragment.settingsFragment.twoCurrencySwitch, useTwoCurrency);
        if (this.fragment.settingsFragment.host.settings.get("currencyRound").equalsIgnoreCase("1")) {
            SettingsFragment.setSwitchState(this.fragment.settingsFragment.roundSwitch, true);
        } else {
            SettingsFragment.setSwitchState(this.fragment.settingsFragment.roundSwitch, false);
        }
        // Icons come from the profile's stored image names, looked up as drawable resources.
        this.fragment.settingsFragment.currencyFromIcon.setImageResource(ResourceUtils.getResourceId(this.fragment.settingsFragment.getAppContext(), "drawable", this.fragment.settingsFragment.host.profile.fromImageUrl));
        this.fragment.settingsFragment.currencyToIcon.setImageResource(ResourceUtils.getResourceId(this.fragment.settingsFragment.getAppContext(), "drawable", this.fragment.settingsFragment.host.profile.toImageUrl));
        try {
            // If the package lookup fails, the error is only logged and the version text stays as
            // it was.
            PackageInfo pInfo = this.fragment.settingsFragment.D.getPackageManager().getPackageInfo(this.fragment.settingsFragment.D.getPackageName(), 0);
            this.fragment.settingsFragment.versionText.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (this.fragment.settingsFragment.host.settings.get("hideLogo").equalsIgnoreCase("1")) {
            SettingsFragment.setSwitchState(this.fragment.settingsFragment.logoSwitch, true);
        } else {
            SettingsFragment.setSwitchState(this.fragment.settingsFragment.logoSwitch, false);
        }
    }
}
