/*
 * Handles a pick in the settings country dialog for the source currency. It sets the "from" icon
 * and stores only the item's id in the host profile's rateOwn. abbrFrom and imageFrom stay as they
 * were. Dismissing the dialog fires CountryDismissListener, which saves the profile and updates
 * the rate.
 */
package ru.prinotra.instaprice.camera2;

import android.view.View;
import android.widget.AdapterView;

import ru.prinotra.instaprice.model.ProductInfo;
import ru.prinotra.instaprice.util.ResourceUtils;

final class CurrencyFromPickerListener implements AdapterView.OnItemClickListener {
    final SettingsFragment fragment;

    CurrencyFromPickerListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductInfo country = (ProductInfo) parent.getAdapter().getItem(position);
        this.fragment.currencyFromIcon.setImageResource(ResourceUtils.getResourceId(this.fragment.getAppContext(), "drawable", country.imageUrl));
        this.fragment.host.profile.rateOwn = country.id;
        this.fragment.countryDialog.dismiss();
    }
}
