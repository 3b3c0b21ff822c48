/*
 * Inflates one price row from a named layout and fills it from the profile, the activity and the
 * settings. buildRow creates a PriceViewHolder and looks up its optional views by id. When a
 * profile exists it sets texts and visibility, then it clips long texts and applies the four
 * typefaces of the given FontSet. The settings, profile and context are shared by every row one
 * builder makes, and PriceRowFactory creates one builder per batch of ten rows.
 */
package ru.prinotra.instaprice.price;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.prinotra.instaprice.activity.MainActivity;
import ru.prinotra.instaprice.model.Profile;
import ru.prinotra.instaprice.settings.SettingsCache;
import ru.prinotra.instapricepro.R;

public final class PriceRowBuilder
{
	Context context;
	
	Profile profile;
	SettingsCache settings;
	int screenWidth;

	public PriceRowBuilder(Context context, SettingsCache settings, Profile profile, int screenWidth) {
		this.context = context;
		this.settings = settings;
		this.profile = profile;
		this.screenWidth = screenWidth;
	}

	/**
	 * Any view id absent from the layout leaves its field null, and each later step checks only
	 * the container or view it uses. Whenever a profile is present the context must be a
	 * MainActivity, because priceFrom, priceTo and comment are read from it.
	 */
	public final PriceViewHolder buildRow(String layoutName, FontSet fonts) {
		PriceViewHolder holder = new PriceViewHolder(context, settings, layoutName);
		
		try {
			holder.fromLayout = (RelativeLayout) holder.root.findViewById(R.id.layoutFrom);
			holder.toLayout = (RelativeLayout) holder.root.findViewById(R.id.layoutTo);
			
			holder.priceFrom = (TextView) holder.root.findViewById(R.id.txtPriceFrom);
			holder.priceTo = (TextView) holder.root.findViewById(R.id.txtPriceTo);
			holder.currencyFrom = (TextView) holder.root.findViewById(R.id.txtCurrencyFrom);
			holder.currencyTo = (TextView) holder.root.findViewById(R.id.txtCurrencyTo);
			holder.slash = (TextView) holder.root.findViewById(R.id.slash);
			holder.place = (TextView) holder.root.findViewById(R.id.txtPlace);
			holder.comment = (TextView) holder.root.findViewById(R.id.txtComment);
			holder.logo = (ImageView) holder.root.findViewById(R.id.imgLogo);

			boolean showTo = false;
			// Only the value "1", in any letter case, shows the second currency.
			if(this.settings.getValue("twoCurrency").equalsIgnoreCase("1")) {
				showTo = true;
			}
			
			if (profile != null) {
				// The literal text "null" counts as no location, so an empty or missing location
				// keeps the layout's own text.
				if (holder.place != null && profile.location != null && !profile.location.equals("null") && profile.location.length() > 0){
					holder.place.setText(profile.location);	
				}
				 
				// Only the container is checked; when it exists, its price and currency views are
				// expected to exist too.
				if (holder.fromLayout != null) {
					MainActivity activity = (MainActivity) holder.context;			
					holder.priceFrom.setText(activity.priceFrom);
					holder.currencyFrom.setText(profile.abbrFrom);
				}

				if (holder.toLayout != null) {
					MainActivity activity = (MainActivity) holder.context;			
					holder.priceTo.setText(activity.priceTo);
					holder.currencyTo.setText(profile.abbrTo);

					// INVISIBLE, not GONE, so the hidden block still takes up its space and the
					// row keeps its layout.
					if (!showTo) {
						holder.toLayout.setVisibility(View.INVISIBLE);						
						if(holder.slash != null)
							holder.slash.setVisibility(View.INVISIBLE);
					} else {
						holder.toLayout.setVisibility(View.VISIBLE);
						if(holder.slash != null)
							holder.slash.setVisibility(View.VISIBLE);
					}
				}

				if (holder.comment != null) {					
					MainActivity activity = (MainActivity) holder.context;			
					// An empty comment leaves the layout's own text in place.
					if (activity.comment.length() > 0) {
						holder.comment.setText(activity.comment);	
					}
				}

				if (holder.logo != null) {
					if(settings.getValue("hideLogo").equalsIgnoreCase("1")){
						holder.logo.setVisibility(View.INVISIBLE);
					}else{
						holder.logo.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// This runs after the texts are set, so it clips profile values too. It also runs when
			// profile is null.
			PriceViewHolder.truncateText(holder.priceFrom, 10);
			PriceViewHolder.truncateText(holder.priceTo, 10);
			PriceViewHolder.truncateText(holder.place, 120);

			// Fonts are applied even when profile is null.
			Typeface primaryFont = fonts.primaryFont();
			Typeface secondaryFont = fonts.secondaryFont();
			Typeface accentFont = fonts.accentFont();
			Typeface priceFont = fonts.priceFont();
			
			if (holder.fromLayout != null) {
				holder.priceFrom.setTypeface(primaryFont);
				holder.currencyFrom.setTypeface(primaryFont);
			}
						
			if(holder.slash != null) {
				holder.slash.setTypeface(primaryFont);
			}
			
			if (holder.toLayout != null) {
				holder.priceTo.setTypeface(secondaryFont);
				holder.currencyTo.setTypeface(secondaryFont);
			}
			
			if (holder.place != null) {
				holder.place.setTypeface(accentFont);
			}
			
			if (holder.comment != null) {
				holder.comment.setTypeface(priceFont);
			}
			
		} catch (Exception ex) {
			// Any exception stops the remaining steps, so a row can come back with its texts set
			// but no fonts applied; the holder is still returned.
			ex.printStackTrace();
			Log.e("class : ", holder.getClass().getName());
		}
		return holder;
	}
}
