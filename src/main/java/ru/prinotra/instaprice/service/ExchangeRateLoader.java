/*
 * Builds a query URL for the profile's currency pair and passes it, with a new
 * ExchangeRateCallback, to httpClient.a. The callback later writes the result back through this
 * object's database and rateFragment. Before the URL is built, any rate already stored in the rate
 * table for the pair is copied into the profile. The URL comes from a template whose four
 * placeholders are then filled one by one.
 */
package ru.prinotra.instaprice.service;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import ru.prinotra.instaprice.activity.MainActivity;
import ru.prinotra.instaprice.camera2.PhotoFragment;
import ru.prinotra.instaprice.database.InstapriceDatabase;
import ru.prinotra.instaprice.model.Profile;

public final class ExchangeRateLoader
{
    private final String yqlUrl = "https://query.yahooapis.com/v1/public/yql";
    private com.b.a_2 httpClient;
    private MainActivity activity;

    /**
     * ExchangeRateCallback puts the refreshed profile into this fragment and calls updateView on
     * it.
     */
    public PhotoFragment rateFragment;

    InstapriceDatabase database;

    public ExchangeRateLoader(Activity activity) 
    {
        this.activity = (MainActivity)activity;
        httpClient = new com.b.a_2(this.activity);
		database = new InstapriceDatabase(this.activity);
    }

    public final void updateRate()
    {            
    	Profile profile = database.loadProfile();
    	String value = database.getRateValue(profile.rateOwn,profile.rateTo);
    	if (value!=null){
		profile.rateValue = value;
		database.saveProfile(profile);
	}
        // The template must exist before the replace steps, because each step substitutes only its
        // own placeholder.
        String currentQuery = yqlUrl;
        currentQuery = buildYqlQuery(currentQuery);
        currentQuery = replaceYqlSelectClause(currentQuery, database.loadProfile());
        currentQuery = replaceYqlQueryParameter(currentQuery);
        Log.d("url", currentQuery);

        httpClient.a(currentQuery, JSONObject.class, new ExchangeRateCallback(this));
    }

    private String buildYqlQuery(String currentQuery)
    {
        return currentQuery
                + "?"
                + "q={placeHolderForSelectClause}"
                + "&format={queryResultFormat}"
                + "&env={queryEnvironmentTablesDef}"
                + "&callback={callbackName}";
    }

    private String replaceYqlSelectClause(String currentQuery, Profile selectedProfile)
    {
        String yqlSelectClause = buildYqlSelectClause(selectedProfile);

    	// For abbrFrom USD and abbrTo EUR this gives
    	// select+*+from+yahoo.finance.xchange+where+pair+=+%22USDEUR%22. It is already
    	// URL-encoded, with + for spaces and %22 for quotes.
    	String clause = "select+*+from+yahoo.finance.xchange+where+pair+=+%22" + yqlSelectClause + "%22";
        
        currentQuery = currentQuery.replace("{placeHolderForSelectClause}", clause);
        return currentQuery;
    }

    private String buildYqlSelectClause(Profile selectedCurrencies)
    {

    	// Falls back to "0" when the profile is null or either abbreviation is missing, so a query
    	// is still built.
    	String query = "0";
    	
    	if (selectedCurrencies != null)
    	{
    		if (selectedCurrencies.abbrFrom == null || selectedCurrencies.abbrTo == null)
    		{
    		} 
    		else
    		{
    			query = selectedCurrencies.abbrFrom + selectedCurrencies.abbrTo;
    		}
    	}    	

    	return query;
    }

    private String replaceYqlQueryParameter(String currentQuery)
    {
        String yqlQueryFormat = "json";
        String environmentTablesDefinition = "store%3A%2F%2Fdatatables.org%2Falltableswithkeys";

        currentQuery = currentQuery.replace("{queryResultFormat}", yqlQueryFormat);
        currentQuery = currentQuery.replace("{queryEnvironmentTablesDef}", environmentTablesDefinition);
        // Leaves callback= empty in the URL.
        currentQuery = currentQuery.replace("{callbackName}", "");
        return currentQuery;
    }
}
