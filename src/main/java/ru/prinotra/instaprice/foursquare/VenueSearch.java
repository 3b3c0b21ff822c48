/*
 * Parses a Foursquare venue search response into a list of FoursquarePlace objects after checking
 * the status code in its meta block.
 */
package ru.prinotra.instaprice.foursquare;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VenueSearch {

    public ArrayList venues;

    private boolean loaded = false;
    private boolean error = false;

    /**
     * Returns true only when meta.code is 200 and response.venues is read in full; if the meta
     * block is missing, the error is logged and parsing goes ahead only while error is still false
     * from before.
     */
    public final boolean parseVenues(JSONObject venuesJson) {
        if (venuesJson != null) {
            try { this.error = venuesJson.getJSONObject("meta").getInt("code") != HttpURLConnection.HTTP_OK;
                if (this.error) { this.loaded = false; }
            } catch (JSONException e) { e.printStackTrace(); }
            if (!this.error) {
                // A new list is made on each attempt, so a failure part-way leaves only the venues
                // read so far.
                this.venues = new ArrayList();
                try {
                    JSONArray jsonArray = venuesJson.getJSONObject("response").getJSONArray("venues");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        this.venues.add(new FoursquarePlace(jsonArray.getJSONObject(i)));
                    }
                    return true;
                } catch (JSONException e2) { e2.printStackTrace();
                    this.error = true;
                }
            }
        }
        return false;
    }
}
