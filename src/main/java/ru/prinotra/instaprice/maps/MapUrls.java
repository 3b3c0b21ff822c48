/*
 * Builds Google Maps elevation and reverse-geocoding request URLs for a latitude and longitude
 * with a response language; only the geocode URL adds an API key, read from the app's string
 * resources.
 */
package ru.prinotra.instaprice.maps;

import ru.prinotra.instaprice.util.ResourcesHolder;
import ru.prinotra.instapricepro.R;

public final class MapUrls
{

    public static String elevationUrl(double lat, double lng, String lang)
    {
        return "https://maps.googleapis.com/maps/api/elevation/json?locations=" + lat + "," + lng + "&sensor=false&language=" + lang;
    }

    public static String geocodeUrl(double lat, double lng, String lang)
    {
        return "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&key=" + ResourcesHolder.resources.getString(R.string.google_maps_key) + "&sensor=false&language=" + lang;
    }
}
