/*
 * Keeps process-wide static state for location and cover data: two LocalizationModel instances, a
 * flag choosing which one is current, a shared VenueSearch and a shared OfferList catalog.
 * Geocoding input reaches the Google model either as JSON through parseWithModel or as an Android
 * Address through applyAddress, and callers read it back through getCurrentModel. loadCovers fills
 * the catalog from the local database. Every member is static, so all callers see and change the
 * same instances.
 */
package ru.prinotra.instaprice.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;

import java.util.ArrayList;

import org.json.JSONObject;

import ru.prinotra.instaprice.database.InstapriceDatabase;
import ru.prinotra.instaprice.foursquare.VenueSearch;
import ru.prinotra.instaprice.price.OfferList;
import ru.prinotra.instaprice.price.PriceOffer;

public final class LocalizationRepository
{
	private static final OfferList catalog = new OfferList();

	private static LocalizationModel currentModel;
	private static final VenueSearch venueSearch;
	private static final FetchState requestState;
	private static final LocalizationModel googleModel;
	private static final LocalizationModel fallbackModel;

	private static boolean useFallback;

	static
	{
		venueSearch = new VenueSearch();
		requestState = new FetchState();
		googleModel = new LocalizationModel();
		fallbackModel = new LocalizationModel();
		useFallback = false;
	}
	
	/**
	 * Returns the live instance, not a copy, so changes made by a caller are shared. useFallback
	 * starts false, which selects the Google model.
	 */
	public static LocalizationModel getCurrentModel()
	{
		return !useFallback ? googleModel : fallbackModel;
	}
	
	public static void refresh()
	{
		// Snapshots the selected model; copy() gives the snapshot a fresh createdAt.
		currentModel = getCurrentModel().copy();
	}
	
	public static OfferList getCatalog()
	{
		return catalog;
	}
	
	public static VenueSearch getVenueSearch()
	{
		return venueSearch;
	}
	
	public static boolean parseVenues(JSONObject venues)
	{
		return venueSearch.parseVenues(venues);
	}
	
	public static boolean parseWithModel(JSONObject response)
	{
		return googleModel.parseGoogleResponse(response);
	}
	
	/**
	 * Merges into the Google model in place without a reset: a null address changes nothing, and
	 * each null part keeps its previous value. City takes the locality, or the thoroughfare when
	 * locality is null, so a street name can end up as the city.
	 */
	public static void applyAddress(Address address)
	{
		LocalizationModel model = googleModel;
		

		if (address != null) {
			model.hasErrors = false;
			model.hasResults = true;
			
			if (address.getLocality() == null) {
				if (address.getThoroughfare() != null) {
					model.city = address.getThoroughfare();
				}
			} else {
				model.city = address.getLocality();
			}
			
			if (address.getCountryName() != null) {
				model.country = address.getCountryName();
			}
			
			if (address.getCountryCode() != null) {
				model.countryCode = address.getCountryCode();
			}
			if (address.getThoroughfare() != null) {
				model.street = address.getThoroughfare();
			}
			if (address.getAdminArea() != null) {
				model.province = address.getAdminArea();
			}
			// currentCity follows city even when neither source set it, in which case it copies
			// the old city.
			model.currentCity = model.city;
		}
	}

	/**
	 * Builds one PriceOffer per cover_group row and replaces the catalog's offer list with the
	 * result; an empty table gives an empty list. Cover items are loaded for each offer only after
	 * the read database is closed, through loadCoverItems.
	 */
	public static void loadCovers(Context _context)
	{
		InstapriceDatabase dbHelper = new InstapriceDatabase(_context);
		
		SQLiteDatabase _db = dbHelper.getReadableDatabase();
		String query = "SELECT * FROM cover_group";
	    Cursor cursor = _db.rawQuery(query, null);
	    ArrayList _offers = new ArrayList();
	    
	    if(cursor.moveToFirst())
	    {
	        do
	        {

	        	String _paid = cursor.getString(cursor.getColumnIndex("paid"));
	        	boolean _bpaid = false;
	    		// paid counts as true only for "1" or "true", ignoring case; any other text
	    		// disables the offer.
	    		if ((_paid.equalsIgnoreCase("1")) || (_paid.equalsIgnoreCase("true")))
		    	{
	    			_bpaid = true;
		    	}
	    		
	    		PriceOffer _offer = new PriceOffer();
		    
	        	_offer.code = cursor.getInt(cursor.getColumnIndex("id"));
		        _offer.title = cursor.getString(cursor.getColumnIndex("name"));
		        _offer.subtitle = cursor.getString(cursor.getColumnIndex("image"));
		        // Derived from the name, for example name "Classic" gives "sku_cover_classic".
		        _offer.from = "sku_cover_" + _offer.title.toLowerCase();
		        _offer.enabled = _bpaid;
		        _offer.hint = cursor.getString(cursor.getColumnIndex("price"));

		        _offers.add(_offer);
	        } while(cursor.moveToNext());
	    }
	    _db.close();		
	    
	    for(Object offerObject : _offers)
		{
			PriceOffer offer = (PriceOffer) offerObject;
			offer.items = dbHelper.loadCoverItems(offer.code);
		}
	    
	    catalog.offers = _offers;
	}
	
}
