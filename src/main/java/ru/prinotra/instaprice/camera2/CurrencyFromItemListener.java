/*
 * Handles a pick in the photo screen's source-currency list. It shows the chosen item's drawable
 * and name on the "from" controls and hides the hint. It copies the item's id, name and image name
 * into the profile's rateOwn, abbrFrom and imageFrom, and saves the profile. Only after that does
 * it refresh the currency views and request a rate.
 */
package ru.prinotra.instaprice.camera2;

import android.view.View;
import android.widget.AdapterView;

import ru.prinotra.instaprice.model.ProductInfo;
import ru.prinotra.instaprice.util.ResourceUtils;

final class CurrencyFromItemListener implements AdapterView.OnItemClickListener {
    final PhotoFragment fragment;

    CurrencyFromItemListener(PhotoFragment photoFragment) {
        this.fragment = photoFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductInfo country = (ProductInfo) parent.getAdapter().getItem(position);
        // imageUrl is treated as a drawable resource name and looked up with the fragment's app
        // context.
        this.fragment.currencyFromButton.setImageResource(ResourceUtils.getResourceId(this.fragment.getAppContext(), "drawable", country.imageUrl));
        this.fragment.currencyFromText.setText(country.name);
        // INVISIBLE keeps the hint's space in the layout.
        this.fragment.currencyFromHint.setVisibility(View.INVISIBLE);
        this.fragment.profile.rateOwn = country.id;
        this.fragment.profile.abbrFrom = country.name;
        this.fragment.profile.imageFrom = country.imageUrl;
        this.fragment.database.saveProfile(this.fragment.profile);
        this.fragment.updateCurrencyViews();
        // The rate is requested with whatever the rate field shows at this moment, turned into a
        // String.
        this.fragment.requestRate(String.valueOf(this.fragment.rateText.getText()));
    }
}
