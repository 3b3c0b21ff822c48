/*
 * Lets the user type a place name and returns it with an empty category, the same extras the venue
 * list returns. The last non-empty entry is kept in SettingsCache under "locationManual" and
 * pre-fills the field the next time the view is created.
 */
package ru.prinotra.instaprice.location2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import ru.prinotra.instaprice.settings.SettingsCache;
import ru.prinotra.instapricepro.R;

public final class ManualLocationFragment extends Fragment implements View.OnClickListener {
	private Button okButton;
	private EditText placeInput;
	private SettingsCache settingsCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.location_custom, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		okButton = (Button) view.findViewById(R.id.btnOk);
		okButton.setOnClickListener(this);
		placeInput = (EditText) view.findViewById(R.id.txtPlace);

		// Built from the application context and kept so onClick can save with the same cache.
		settingsCache = new SettingsCache(D.getApplicationContext());
		final String locationManual = settingsCache.getValue("locationManual");
		// A missing or empty saved value leaves the field as the layout defines it.
		if (locationManual != null && locationManual.length() > 0) {
			placeInput.setText(locationManual);
		}

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Only the OK button is handled, even though this class is a general click listener.
		if (id == R.id.btnOk) {
			Intent intent = new Intent();
			intent.putExtra("name", placeInput.getText().toString());
			// An empty category keeps the result shape the same as a venue pick.
			intent.putExtra("category", "");

			// Empty input is still returned but not saved, so the previous saved value stays for
			// next time.
			if (placeInput.getText().toString().length() > 0) {
				settingsCache.setValue("locationManual", placeInput.getText().toString());
			}

			D.setResult(Activity.RESULT_OK, intent);
			D.finish();
		}
	}
}
