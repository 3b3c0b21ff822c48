package ru.prinotra.instaprice.task;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import ru.prinotra.instaprice.maps.MapUrls;
import ru.prinotra.instaprice.camera2.PhotoFragment;
import ru.prinotra.instaprice.database.InstapriceDatabase;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.service.NetworkService;
import ru.prinotra.instaprice.util.LocaleUtils;

/**
 * Resolves an address for a location. It tries the geocode JSON service first, then the platform
 * Geocoder, and saves the result.
 */
public final class GeocodeTask extends CancellableTask {

	/** Android context. */
	private Context context;

	/** Coordinates for which to load address information. */
	private Location location;

	/**
	 * Never changed after construction, so getJSON always receives true for this argument.
	 */
	private boolean fallbackMode;

	/** Local store for the resolved location. */
	private InstapriceDatabase locationStore;

	@Override
	protected final Object compute() {
		return geocode();
	}

	public GeocodeTask(Context context, Location location) {
		this.context = context;
		this.location = location;
		this.fallbackMode = false;
		locationStore = new InstapriceDatabase(this.context);
	}

	private Boolean geocode() {
		Boolean result = false;

		// A null location returns false without any network request.
		if (location == null) {
			return result;
		}

		double lat = location.getLatitude();
		double lng = location.getLongitude();
		JSONObject json;
		List<Address> addressList = null;

		json = NetworkService.getJSON(MapUrls.geocodeUrl(lat, lng, LocaleUtils.getLanguage()), lat, lng, "maps.google.com/maps/api/geocode/", !fallbackMode, true, -1);
		if (json != null) {
			LocalizationRepository.parseWithModel(json);
		}

		// The Geocoder also runs when the reply had no results (ZERO_RESULTS), not only when the
		// request fails.
		if (json == null || LocalizationRepository.getCurrentModel().hasErrors) {
			/* Fall back to the platform Geocoder. */
			Geocoder geocoder = new Geocoder(this.context);

			try {
				// Asks for at most one address. An IOException leaves the list null, which counts
				// as no address.
				addressList = geocoder.getFromLocation(lat, lng, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}

			Address address;
			if (addressList == null || addressList.size() == 0) {
				address = null;
			} else {
				address = addressList.get(0);
			}

			if (address != null) {
				try {
					LocalizationRepository.applyAddress(address);
				} catch (Exception e) {
					e.printStackTrace();
					// Only a failure while applying an address returns false. Finding no address
					// still ends as success.
					return false;
				}
			}
		} else {
			/* Request elevation and update model */
			JSONObject elevationJson = NetworkService.getJSON(MapUrls.elevationUrl(lat, lng, LocaleUtils.getLanguage()), lat, lng, "maps.google.com/maps/api/elevation/", !fallbackMode, true, -1);

			// Elevation is applied only when the response passes validation.
			if (NetworkService.isValidResponse("maps.google.com/maps/api/elevation/", elevationJson)) {
				LocalizationRepository.getCurrentModel().parseElevation(elevationJson);
			}
			context = null;
			location = null;
		}

		// The location is saved only while no place was picked by hand on the photo screen.
		if (!PhotoFragment.hasLocationChanged()) {
			locationStore.updateLocation(LocalizationRepository.getCurrentModel().currentCity, LocalizationRepository.getCurrentModel().country);
		}

		result = true;

		return result;
	}

	/** Release any external resources when exiting. */
	@Override
	public final void release() {
		super.release();

		context = null;
		location = null;
	}
}
