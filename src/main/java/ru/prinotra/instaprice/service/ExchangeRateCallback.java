/*
 * Receives the reply to an exchange-rate request started by ExchangeRateLoader, stores the rate in
 * the saved profile and in the rate table, then refreshes the loader's PhotoFragment. A null reply
 * shows a long toast instead. Every write and view update goes through the loader's shared
 * database and rateFragment fields.
 */
package ru.prinotra.instaprice.service;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotra.instaprice.model.Profile;
import ru.prinotra.instapricepro.R;

final class ExchangeRateCallback extends com.b.b.c
{
    final ExchangeRateLoader loader;

    ExchangeRateCallback(ExchangeRateLoader loader)
    {
        super();
        this.loader = loader;
    }

    @Override
    public final void a(Object obj, com.b.b.d status)
    {
        JSONObject results = (JSONObject)obj;
        // A null reply skips all writes and takes the toast branch below.
        if (results != null)
        {
            try {
                // Walks query.results.rate. If any level is missing, a JSONException skips every
                // write below, so the stored rate stays as it was.
                results = results.getJSONObject("query").getJSONObject("results").getJSONObject("rate");
            
            String value = results.getString("Rate");
            	
            Profile profile = loader.database.loadProfile();
            profile.rateValue = value;
            profile.rateDate = new Date();
            loader.database.saveProfile(profile);
            // The rate table is keyed by the pair rateOwn and rateTo. This lookup decides whether
            // to insert the pair's first row or to update the existing one, so each pair keeps a
            // single row.
            String storedValue = loader.database.getRateValue(profile.rateOwn,profile.rateTo);
            if (storedValue==null){
            	SQLiteDatabase writableDatabase = loader.database.getWritableDatabase();
            	writableDatabase.execSQL("insert into rate (rate_own,rate_out,value,date) values(?,?,?,'')",
            			new Object[] {String.valueOf(profile.rateOwn), String.valueOf(profile.rateTo), value});
            	writableDatabase.close();
            }
            else {
            	SQLiteDatabase writableDatabase = loader.database.getWritableDatabase();
            	writableDatabase.execSQL("UPDATE rate SET value= ?, date= '' WHERE rate_own= ? and rate_out= ?",
            			new Object[] {value, String.valueOf(profile.rateOwn), String.valueOf(profile.rateTo)});
            	writableDatabase.close();
            }
            // Reloads the profile so the fragment shows the value just saved instead of its older
            // copy.
            loader.rateFragment.profile = loader.database.loadProfile();
            loader.rateFragment.updateView();
            } catch (JSONException e) {
				e.printStackTrace();
			}

        } else
        {
	    // The message is rate_error followed by status.a and status.b in parentheses.
	    Toast toast = Toast.makeText(loader.rateFragment == null ? null : loader.rateFragment.D, (loader.rateFragment == null ? null : loader.rateFragment.D).getResources().getText(R.string.rate_error)+String.valueOf(status.a)+"("+status.b+")", Toast.LENGTH_LONG);
	    toast.show();
		}
    }
}
