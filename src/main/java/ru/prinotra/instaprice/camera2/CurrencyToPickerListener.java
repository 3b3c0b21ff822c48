/*
 * Handles a pick in the settings country dialog for the target currency. It updates the "to" icon
 * and stores only the item's id in the host profile's rateTo, then closes the dialog. Closing
 * fires CountryDismissListener, which saves the profile and updates the rate.
 */
package ru.prinotra.instaprice.camera2;

import android.view.View;
import android.widget.AdapterView;

import ru.prinotra.instaprice.model.ProductInfo;
import ru.prinotra.instaprice.util.ResourceUtils;

final class CurrencyToPickerListener implements AdapterView.OnItemClickListener {
    final SettingsFragment fragment;

    CurrencyToPickerListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductInfo country = (ProductInfo) parent.getAdapter().getItem(position);
        this.fragment.currencyToIcon.setImageResource(ResourceUtils.getResourceId(this.fragment.getAppContext(), "drawable", country.imageUrl));
        this.fragment.host.profile.rateTo = country.id;
        this.fragment.countryDialog.dismiss();
    }
}
