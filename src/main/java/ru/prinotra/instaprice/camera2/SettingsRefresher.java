/*
 * Redraws the settings menu from stored state when the sliding menu fires its q callback. It sets
 * the two-currency, rounding and logo switches from the host's settings and shows the profile's
 * "from" and "to" drawables. It also writes this app's versionName into the version text. If the
 * menu's views were never bound, it first binds them from menuFragment.S.
 */
package ru.prinotra.instaprice.camera2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jeremyfeinstein.slidingmenu.lib.q;

import ru.prinotra.instaprice.util.ResourceUtils;

final class SettingsRefresher implements q {
    final PhotoFragment fragment;

    SettingsRefresher(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    @Override // com.jeremyfeinstein.slidingmenu.lib.q
    public final void a() {
        // Unlike onClick in SettingsFragment, this compares twoCurrency as text. Only "1" in any
        // case counts as on, and a non-number value simply shows off.
        boolean useTwoCurrency = this.fragment.menuFragment.host.settings.getValue("twoCurrency").equalsIgnoreCase("1");
        // twoCurrencySwitch stands for all bound views. Null means bindViews has not run, for
        // example because the menu had no host when its view was created.
        if (this.fragment.menuFragment.twoCurrencySwitch == null) {
            this.fragment.menuFragment.bindViews(this.fragment.menuFragment.S);
        }
        SettingsFragment.setSwitchState(this.fragment.menuFragment.twoCurrencySwitch, useTwoCurrency);
        if (this.fragment.menuFragment.host.settings.getValue("currencyRound").equalsIgnoreCase("1")) {
            SettingsFragment.setSwitchState(this.fragment.menuFragment.roundSwitch, true);
        } else {
            SettingsFragment.setSwitchState(this.fragment.menuFragment.roundSwitch, false);
        }
        // imageFrom and imageTo are drawable names resolved with the menu's app context.
        this.fragment.menuFragment.currencyFromIcon.setImageResource(ResourceUtils.getResourceId(this.fragment.menuFragment.getAppContext(), "drawable", this.fragment.menuFragment.host.profile.imageFrom));
        this.fragment.menuFragment.currencyToIcon.setImageResource(ResourceUtils.getResourceId(this.fragment.menuFragment.getAppContext(), "drawable", this.fragment.menuFragment.host.profile.imageTo));
        try {
            // The version is read for this app's own package. If the lookup fails, it is printed
            // and the version text keeps its earlier value.
            PackageInfo pInfo = this.fragment.menuFragment.D.getPackageManager().getPackageInfo(this.fragment.menuFragment.D.getPackageName(), 0);
            this.fragment.menuFragment.versionText.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Drawn "on" means the logo is hidden, matching the hideLogo toggle in SettingsFragment.
        if (this.fragment.menuFragment.host.settings.getValue("hideLogo").equalsIgnoreCase("1")) {
            SettingsFragment.setSwitchState(this.fragment.menuFragment.logoSwitch, true);
        } else {
            SettingsFragment.setSwitchState(this.fragment.menuFragment.logoSwitch, false);
        }
    }
}
