/*
 * Fetches JSON over HTTP and keeps a file cache of response bodies, each named by the SHA-1 hex of
 * its URL. getJSON and getJSONIfValid both call fetchBody for the body. They call isValidResponse
 * to decide whether a parsed reply may be saved with BitmapLoader.saveToCache. getCachedJSON reads
 * the files back only while the network is unavailable. The constructor sets a static appContext
 * that the dialog listeners in this package also use.
 */
package ru.prinotra.instaprice.service;

import android.content.Context;
import android.os.StrictMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotra.instaprice.http.HttpRequestHolder;
import ru.prinotra.instaprice.settings.SettingsCache;
import ru.prinotra.instaprice.util.BitmapLoader;
import ru.prinotra.instaprice.util.ConnectionUtils;
import ru.prinotra.instaprice.util.DeviceUtils;
import ru.prinotra.instaprice.util.HashUtils;
import ru.prinotra.instaprice.util.StreamUtils;

public final class NetworkService 
{
	/**
	 * Static, so the most recently constructed instance sets it. GpsSettingsClickListener and
	 * RoamingSettingsClickListener start activities with it.
	 */
	public static Context appContext;
		
	public NetworkService(Context appContext)
	{
	    NetworkService.appContext = appContext;
	}
	
	/**
	 * With the settings cache ready and caching enabled, this reads the cache first, which gives a
	 * copy only while offline. Without a cached copy it fetches and, if isShouldCache, stores a
	 * checked response. A latitude and longitude of -1 mean no GPS fix.
	 */
	public static JSONObject getJSON(String sUrl, double latitude, double longitude, String callerUrlValidationString, boolean isCacheEnabled, boolean isShouldCache, int cacheSessionValidityPeriod) 
	{
        JSONObject json = null;
		
		boolean isCacheValid = false;
		boolean isOnline = ConnectionUtils.isNetworkAvailable();
		
		if((SettingsCache.isReady()==true)&&(isCacheEnabled==true)) 
		{			
			String cacheFileName = HashUtils.sha1Hex(sUrl);
			// When either value is -1, the cache is tried even if no file exists for this URL.
			boolean isGPSOn = (latitude!=-1)&&(longitude!=-1);
			
			isCacheValid = ((cacheFileName!=null)&&(new File(BitmapLoader.getCacheDir(), cacheFileName).exists()==true))||(isGPSOn==false); //don't invalidate cache due to GPS off
	
			if(isCacheValid==true) {
				json = getCachedJSON(sUrl, cacheSessionValidityPeriod);
			}		

			// When the cache gives nothing, the network is tried below.
		} 
		if (json == null) 
		{
			if (isOnline == true) 
			{
				// Reached whenever the cache gave nothing, which includes any time the device is
				// online, because getCachedJSON returns null then.
				String sResponse = fetchBody(sUrl);
				if (sResponse != null) 
				{
					try {
						// A body that is not valid JSON leaves json null. The caller gets null
						// back, and the body is not cached.
						json = new JSONObject(sResponse);
					} 
					catch (JSONException e) {		
						e.printStackTrace();
					}

					// Only responses that parse and pass isValidResponse are written, so error
					// payloads never overwrite a cached copy.
					if(isShouldCache == true) 
					{
						if((json!=null)&&(isValidResponse(callerUrlValidationString, json)==true))
							BitmapLoader.saveToCache(sUrl, sResponse);
					}
				}
			}	
		}	
		
		return json;
	}
	
	/**
	 * Online, it fetches and returns the parsed reply even when isValidResponse rejects it;
	 * validity only decides whether the body is cached. Offline, it returns the cached copy.
	 */
	public static JSONObject getJSONIfValid(String sUrl, String callerUrlValidationString) 
	{
		JSONObject json = null;
		
		if(ConnectionUtils.isNetworkAvailable() == false) 
		{
			json = getCachedJSON(sUrl, -1);
		} 
		else 
		{
			if(ConnectionUtils.isNetworkAvailable() == false) 
				return null;
			
			String sResponse = fetchBody(sUrl);
			
			// Null covers a failed connection, an exception, or any status outside 200 to 299.
			if(sResponse==null) 
			{
				return null;
			} 
			else 
			{
				try {
					json = new JSONObject(sResponse);
					boolean isValid = isValidResponse(callerUrlValidationString, json);			
					if(isValid==true) 
					{					
						BitmapLoader.saveToCache(sUrl, sResponse);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Clearing json means unparsable text is neither cached nor returned.
					json=null;
				}
			}
		}
		
		return json;
	}
	
	private static String fetchBody(String sUrl) 
	{
		if(ConnectionUtils.isNetworkAvailable() == false) {
			return null;
		}
		
		String body = null;
		// The holder collects the status, body and error flag from whichever client runs. At the
		// end, only hasError and body decide the result.
		HttpRequestHolder holder = new HttpRequestHolder(sUrl);
		
		try {	
			
            if(DeviceUtils.isHttpUrlConnectionSupported()==true) 
            {            
            	//network activity on UI thread
    			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    			StrictMode.setThreadPolicy(policy); 

    			// These starting values matter when an IOException is thrown before a status is
    			// read: hasError stays false and body stays null, so null is returned.
    			holder.hasError = false;
    			holder.body = null;	
    			holder.statusCode = -1;
    			
    			HttpURLConnection connection = null;
    			
    			try 
    			{
    				
    				connection = (HttpURLConnection)new URL(holder.url).openConnection(); 
	                // Both timeouts are 30,000 ms (30*1000), the same values the other client
	                // branch uses.
	                connection.setReadTimeout(30*1000);
	                connection.setConnectTimeout(30*1000);
	                connection.setDoInput(true);
	                connection.setRequestMethod("GET");
	                connection.setRequestProperty("Accept-Charset", "UTF-8");
	                if(holder.acceptGzip==true) {
	                	connection.setRequestProperty("Accept-Encoding", "gzip");
	                }
	                
	                // getResponseCode sends the request. For example, a 200 leads to the body
	                // being read, while a 404 sets hasError and leaves body null.
	                holder.statusCode = connection.getResponseCode();
	                
	    			InputStream inStream = null;
	    			String contentEncoding = connection.getHeaderField("Content-Encoding");
	    			
	    			if ( holder.statusCode >= 200 && holder.statusCode < 300 ) 
	    			{		
	    				inStream = connection.getInputStream();
	    				
	    				// The body is unzipped only when the response's Content-Encoding says
	    				// gzip, whatever was sent in Accept-Encoding.
	    				if (contentEncoding != null && contentEncoding.contains("gzip")) {
	    					inStream = new GZIPInputStream(inStream);
	    				}	            	

	    				holder.body = StreamUtils.readStream(inStream);
	    			}
	    			else 
	    			{
	    				holder.hasError = true;	   				
	    			}
	    			
	    			if (inStream != null) {
		    			try { 
		    				inStream.close(); 
		    			} catch (IOException e) { 
		    				e.printStackTrace();
		    			}
	    			}
	    			
    				// The connection is disconnected both here and in the catch below, so it is
    				// released on either path.
    				if (connection != null) {
    					connection.disconnect();
    				}
				}
				catch (IOException e) 
				{
					e.printStackTrace();		
					if (connection != null) {
						connection.disconnect();
					}
				}	
            }
            else 
            {   
        		HttpParams httpParams = new BasicHttpParams();
        		HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
        		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);

    			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
    			HttpGet request = new HttpGet(holder.url);
    			
    			request.setHeader("Accept-Charset", "UTF-8");
    			if(holder.acceptGzip==true) {
    				request.setHeader("Accept-Encoding", "gzip");
    			}
    			
    			try 
    			{
    				HttpResponse response = httpClient.execute(request);
    		        String responseEncoding = null;
    		        // Scans every header, so the last Content-Encoding wins; the name match is
    		        // case-sensitive.
    		        for (Header header : response.getAllHeaders()) 
    		        {
    		        	if (header.getName().equals("Content-Encoding")) 
    		        	{
    		        		responseEncoding = header.getValue();        		        
    		        	}
    		        }	
    		        		
    		        InputStream inStream = null;
    		        holder.statusCode = response.getStatusLine().getStatusCode();
    		        		
    		    	if (holder.statusCode >= 200 && holder.statusCode < 300) 
    		    	{
    		    		inStream = response.getEntity().getContent();
    		
    		    		if (responseEncoding != null && responseEncoding.contains("gzip")) {
    		    			inStream = new GZIPInputStream(inStream);
    		    		}	            	
    		
    		    		holder.body = StreamUtils.readStream(inStream);
    		    	}
    		    	else 
    		    	{
    		    		holder.hasError = true;	   				
    		    	}
    		    			
    		    	if (inStream != null) {
    		    		inStream.close(); 
    		    	}    		        		
    			}
    			catch (IOException e) 
    			{
    				e.printStackTrace();			
    			} 
            }
		} 
		catch (Exception e) 
		{
			// Catches errors from either branch that the inner handlers do not, such as an invalid
			// URL passed to HttpGet.
			e.printStackTrace();
		}
		
		// An error status returns null even if a body had been set.
		if (holder.hasError == false) {
			body = holder.body;
		}	
		
		return body;
	}
	
	/**
	 * Matches callerUrlValidationString exactly against three groups. The first four prefixes need
	 * status "OK", the next four must not have response.error, and the last one needs meta.code
	 * equal to 200. A missing field counts as invalid.
	 */
	public static boolean isValidResponse(String callerUrlValidationString, JSONObject json) 
	{
		if(json == null) 
			return false;
		
		if(callerUrlValidationString.equals("maps.google.com/maps/api/elevation/")||callerUrlValidationString.equals("maps.google.com/maps/api/geocode/")||callerUrlValidationString.equals("maps.googleapis.com/maps/api/place/autocomplete")||callerUrlValidationString.equals("maps.googleapis.com/maps/api/place/details")) 
		{
			try {				
				if (json.getString("status").equals("OK")==false) {
					return false;
				}
			} 	catch (JSONException e) {
				return false;	    		
			}			
		}
		
		if(callerUrlValidationString.equals("api.wunderground.com/api/alerts/forecast/forecast10day/conditions/astronomy/hourly/geolookup/")||callerUrlValidationString.equals("api.wunderground.com/api/conditions")||callerUrlValidationString.equals("api.wunderground.com/api/forecast/")||callerUrlValidationString.equals("api.wunderground.com/api/conditions/forecast10day/")) 
		{
			try {		
				if(json.getJSONObject("response").has("error")==true) {
					return false;		
				}
			} 	catch (JSONException e) {
				return false;
			}	 
		}
		
		if(callerUrlValidationString.equals("api.foursquare.com/v2/venues/search?intent=checkin")) 
		{
			try {
				if(json.getJSONObject("meta").getInt("code")==HttpURLConnection.HTTP_OK) 
				{
					return true;
				}
				else 
				{
					return false;
				}
			} catch (JSONException e) {
				return false;
			}		
		}
		
		// Reached for any caller string not listed above, and for listed ones whose check passed.
		return true;
	}
	
	/**
	 * Online, returns null at once. Offline, it reads the file whatever isCacheSessionExpired
	 * says, because the expiry is only consulted if the network has come back between the two
	 * checks.
	 */
	private static JSONObject getCachedJSON(String sURL, int currentCacheSessionValidityPeriod) 
	{
		if(ConnectionUtils.isNetworkAvailable() == false) 
		{
			boolean isExpired = BitmapLoader.isCacheSessionExpired(sURL, currentCacheSessionValidityPeriod);
			
			if ((ConnectionUtils.isNetworkAvailable() == false)||(isExpired == false)) 
			{
				String sResponse = null;
				String cacheFileName = HashUtils.sha1Hex(sURL);
				// If sha1Hex gives null, there is no file to read and null is returned.
				if (cacheFileName != null) 
				{
					File cacheFile = new File(BitmapLoader.getCacheDir(), cacheFileName);
					sResponse = BitmapLoader.readFromCache(cacheFile);
				}
				
				JSONObject json = null;
				
				if (sResponse != null) 
				{			
					try {
						// Unparsable cached text is treated like a missing file.
						json = new JSONObject(sResponse);		
					} catch (JSONException e) {}
				}
				
				return json;
			}	
		}
		
		return null;
	}
}
