/*
 * Searches Foursquare venues around the coordinates given to the constructor. A non-empty query is
 * URL-encoded, and the v parameter is today's date. onPreExecute notifies the listener. The
 * request and parsing run in doInBackground through NetworkService.getJSONIfValid and
 * LocalizationRepository.parseVenues. onPostExecute tells the listener that loading ended.
 */
package ru.prinotra.instaprice.service;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import ru.prinotra.instaprice.callback.LoadingCallback;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.util.LocaleUtils;

/**
 * Searches Foursquare venues near a point and passes the JSON to parseVenues. The result is
 * true only if a response arrived and parsing succeeded.
 */
public final class VenueSearchTask extends AsyncTask<Void, Void, Boolean> {

    final String clientId = "YOUR_FOURSQUARE_CLIENT_ID";
    final String clientSecret = "YOUR_FOURSQUARE_CLIENT_SECRET";
    public LoadingCallback listener;
    private String searchQuery = "";
    private double latitude;
    private double longitude;
    private String latLng;
    private String apiVersion = "20140805";

    @Override
    protected Boolean doInBackground(Void... params) {
        // A task cancelled before it starts returns false without sending any request.
        if (isCancelled())
            return false;

        // latLng is plain Double.toString output, for example "55.75,37.62". The radius is 500 m
        // for an empty query and 2000 m otherwise, and at most 30 venues are requested. Only the
        // query is URL-encoded.
        final StringBuilder request = new StringBuilder("https://api.foursquare.com/v2/venues/search?intent=checkin&ll=")
                .append(this.latLng)
                .append("&client_id=")
                .append(this.clientId)
                .append("&client_secret=")
                .append(this.clientSecret)
                .append("&v=")
                .append(apiVersion)
                .append("&locale=")
                .append(LocaleUtils.getLanguage())
                .append("&radius=")
                .append(this.searchQuery.isEmpty() ? 500 : 2000)
                .append("&limit=")
                .append(30)
                .append("&query=")
                .append(this.searchQuery);
        // A null response means false, and parseVenues is never called.
        final JSONObject res = NetworkService.getJSONIfValid(request.toString(), "api.foursquare.com/v2/venues/search?intent=checkin");
        if (res == null)
            return false;

        return LocalizationRepository.parseVenues(res);
    }

    public VenueSearchTask(double lat, double lng, String query) {
        this.latitude = lat;
        this.longitude = lng;
        // The point is stored as "lat,lng" once, so the latitude and longitude fields are not read
        // again in this class.
        this.latLng = Double.toString(this.latitude) + "," + Double.toString(this.longitude);
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        // The v parameter becomes today's date as yyyyMMdd, which replaces the field's initial
        // value.
        this.apiVersion = formatter.format(date);
        try {
            // Spaces become "+", so "coffee shop" is sent as "coffee+shop". If encoding throws,
            // searchQuery stays "" and the 500 m radius applies.
            this.searchQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onLoadingStarted();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        ok = ok && !isCancelled();
        if (listener != null) {
            // onLoaded is called whatever the result value is.
            listener.onLoaded();
        }
    }

}
