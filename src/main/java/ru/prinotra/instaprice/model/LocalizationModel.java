/*
 * Holds one reverse-geocoded location: address strings, coordinates, elevation, a parse timestamp
 * and flags for results and errors. parseGoogleResponse fills the address from a Google geocoding
 * JSON reply, and parseElevation fills the elevation from a separate elevation reply. Both change
 * this instance in place. Instances move between Android components as a Parcelable, where
 * writeToParcel and the Parcel constructor share one field order. copy() gives a detached
 * duplicate with a fresh timestamp, and getLastUpdateTime reads the timestamp of whichever model
 * LocalizationRepository currently selects.
 */
package ru.prinotra.instaprice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalizationModel implements Parcelable {
    
	/**
	 * Android's parceling looks up this static field by name to rebuild instances; the creator
	 * delegates to the Parcel constructor below.
	 */
	public static final Parcelable.Creator CREATOR = new LocalizationModelCreator();
	
	// From Google
	public String province	 	= "";
	public String googleReference 	= "";
	private String googleCity		= "";
	private String googleCountry 	= "";
	private String googleCountryCode = "";
	private double googleLatitude;
	private double googleLongitude;
	public double latitude;
	public double longitude;
	/**
	 * Rounded value set by parseElevation; stays 0 until an elevation reply is parsed.
	 */
	private int elevation		= 0;
	public String city 		= "";
	public String currentCity 	= "";
	public String country 	= "";
	String countryCode		= "";
	public String street 	= "";
	
	public boolean hasResults = false;
	public boolean hasErrors = false;
	
	/**
	 * Epoch milliseconds of the last OK geocoding reply or of a copy; -1 after a reset or when
	 * nothing was ever parsed.
	 */
	private long createdAt = -1;

	public LocalizationModel() { 	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
	 * means changing both. A null parcel, or a leading marker other than 1, leaves every field at
	 * its default.
	 */
	LocalizationModel(Parcel in) {
		if (in != null) {
			int initialized = in.readInt();
			
			if (initialized == 1) {
				province = in.readString();
				googleReference = in.readString();
				googleCity = in.readString();
				googleCountry = in.readString();
				googleCountryCode = in.readString();
				city = in.readString();
				currentCity = in.readString();
				country = in.readString();
				countryCode = in.readString();
				street = in.readString();
				googleLatitude = in.readDouble();
				googleLongitude = in.readDouble();
				latitude = in.readDouble();
				longitude = in.readDouble();
				elevation = in.readInt();
				createdAt = in.readLong();
				hasResults = in.readInt() == 1;
				hasErrors = in.readInt() == 1;
			}
		}
	}

	/**
	 * Duplicates every field except createdAt, which is stamped with the current time. A copy
	 * therefore looks freshly parsed even when the source was parsed long ago or never, with
	 * createdAt -1. String fields share the same immutable instances.
	 */
	public LocalizationModel copy() {
		
		LocalizationModel result = new LocalizationModel();
		
		result.province = this.province;
		result.googleReference = this.googleReference;
		result.googleCity = this.googleCity;
		result.googleCountry = this.googleCountry;
		result.googleCountryCode = this.googleCountryCode;
		result.googleLatitude = this.googleLatitude;
		result.googleLongitude = this.googleLongitude;
		
		result.latitude = this.latitude;
		result.longitude = this.longitude;
		
		result.elevation = this.elevation;
		result.city = this.city;
		result.currentCity = this.currentCity;
		result.country = this.country;
		result.countryCode = this.countryCode;
		result.street = this.street;
		
		result.hasResults = this.hasResults;
		result.hasErrors = this.hasErrors;
		
		result.createdAt = System.currentTimeMillis();
		
		return result;
	}
	
	/**
	 * Goes through copy() rather than super.clone(), so the clone also gets a new createdAt.
	 */
	@Override
	public Object clone() {
		return copy();
	}
	
	/**
	 * Clears all parsed fields first, so a failed or partial parse never keeps values from an
	 * earlier reply. Returns false for null, a missing status, ZERO_RESULTS or any other status
	 * but OK, empty results or a JSON error.
	 */
	public boolean parseGoogleResponse(JSONObject response) {
		
		// The reset runs before the null and status checks, so even a null response wipes the
		// previous address.
		province = "";
		googleReference = "";
		googleCity = "";
		googleCountry = "";
		googleCountryCode = "";
		
		createdAt = -1;
		elevation = 0;
		
		city = "";
		currentCity = "";
		country = "";
		countryCode = "";
		street = "";
		
		hasResults = false;
		hasErrors = false;
		
		createdAt = -1;
		hasResults = false;
		hasErrors = false;
		
		boolean status = false;
		
		if (response == null) {
			status = false;
		} else if (!response.has("status")) {
			hasResults = false;
			hasErrors = false;
			status = false;
			
		} else {
			
			try {
				String value = response.getString("status");
				
				// ZERO_RESULTS and any status but OK set hasErrors, while an OK reply with an empty
				// results array sets neither flag.
				if (value.equals("ZERO_RESULTS")) {
					hasResults = false;
					hasErrors = true;
					return false;
					
				} else if (value.equals("OK")) {
					
					// Stamped as soon as the status is OK, so an OK reply with empty results keeps
					// this time even though it returns false.
					createdAt = System.currentTimeMillis();
					
					JSONArray results = response.getJSONArray("results");
					
					if (results.length() == 0) {
						hasResults = false;	
						hasErrors = false;
						
						return false;
					} else {
					
						if (response.length() <= 0) {
							return false;
						} else {
							
							// Only the first result is read; any further results are ignored.
							JSONObject result = results.getJSONObject(0);
							
							if (result.has("address_components")) {
								
								JSONArray address = result.getJSONArray("address_components");
								
								if (address.length() > 0) {
									
									// Each component is matched on its first type only, and a
									// later component of the same type overwrites an earlier one.
									// City comes from the short_name of
									// administrative_area_level_2, so a reply without that level
									// leaves city empty.
									for (int i = 0; i < address.length(); i++) {
										
										JSONObject jo = address.getJSONObject(i);
										
										if (jo.has("types")) {
											JSONArray types = jo.getJSONArray("types");
											
											if (types.length() > 0) {
												if (types.getString(0).equals("route")) {
													street = jo.getString("long_name");
												}
												
												if (types.getString(0).equals("administrative_area_level_2")) {
													city = jo.getString("short_name");
												}
												
												if (types.getString(0).equals("administrative_area_level_1")) {
													province = jo.getString("long_name");
												}
												
												if (types.getString(0).equals("country")) {
													country = jo.getString("long_name");
													countryCode = jo.getString("short_name");
												}
											}
										}
									}
								}
							}
						}
					}
				} else {
					hasErrors = true;
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
	
			// currentCity is updated only when a city was found; otherwise it stays empty from the
			// reset above.
			if (city != null && !city.equals("")) currentCity = city;
			
			// Reached for any OK reply with at least one result, even when no address component
			// matched.
			hasResults = true;
			status = true;
		}
	
		return status;
	}
	
	/**
	 * Sets elevation from the first result of an elevation reply, rounded half up: 152.5 becomes
	 * 153 and -3.5 becomes -3. Returns false and leaves elevation unchanged on null input, a
	 * non-OK status, empty results, a missing elevation key or a JSON error, which includes a
	 * missing status.
	 */
	public boolean parseElevation(JSONObject response) {
		
		boolean hasElevation = false;
		
		if (response != null) {
			
			try {
				
				JSONArray results = null;
				String status = response.getString("status");
				
				if (status.equals("OK")) {
				
					results = response.getJSONArray("results");
					if (results.length() > 0) {
						JSONObject jResult = results.getJSONObject(0);
						
						if (jResult.has("elevation")) {
							elevation = (int) Math.round(jResult.getDouble("elevation"));
							hasElevation = true;
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return hasElevation;
	}
	
	@Override
	public String toString() {
	    return "LocalizationModel [ " +
	            "province: " + province + 
	            ", googleReference: " + googleReference + 
	            ", googleCity: " + googleCity +
	            ", googleCountry: " + googleCountry + 
	            ", googleCountryCode: " + googleCountryCode +
	            ", googleLatitude: " + googleLatitude +
	            ", googleLongitude: " + googleLongitude + 
	            ", latitude: " + latitude +
	            ", longitude: " + longitude +
	            ", elevation: " + elevation + 
	            ", city: " + city +
	            ", currentCity: " + currentCity + 
	            ", country: " + country + 
	            ", countryCode: " + countryCode + 
	            ", street: " + street + 
	            ", hasResults: " + hasResults + 
	            ", hasErrors: " + hasErrors + 
	            ", createdAt: " + createdAt +
	            " ]";
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so the result is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads this marker first and reads the fields only when it is 1.
		dest.writeInt(1);// initialized
		
		dest.writeString(province);
		dest.writeString(googleReference);
		dest.writeString(googleCity);
		dest.writeString(googleCountry);
		dest.writeString(googleCountryCode);
		
		dest.writeString(city);
		dest.writeString(currentCity);
		dest.writeString(country);
		dest.writeString(countryCode);
		dest.writeString(street);
		
		dest.writeDouble(googleLatitude);
		dest.writeDouble(googleLongitude);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		
		dest.writeInt(elevation);
		dest.writeLong(createdAt);
		dest.writeInt(hasResults ? 1 : 0);
		dest.writeInt(hasErrors ? 1 : 0);
	}
	
	/** When the current model's address was last parsed; -1 if never. */
	public static long getLastUpdateTime() {
		return LocalizationRepository.getCurrentModel().createdAt;
	}

	// Never returns
	public static long blockForever() {
		while (true) { }
	}
}
