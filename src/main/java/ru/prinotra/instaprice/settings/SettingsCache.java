/*
 * Caches settings rows as key/value entries, along with a saved latitude and longitude loaded from
 * the local database. The constructor fills the static database helper and coordinates, so it must
 * run before the static getLocation or setLocation is used. Key lookups ignore case. setValue
 * writes changes through to the settings table, while setLocation writes to the profile table.
 */
package ru.prinotra.instaprice.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.util.ArrayList;

import ru.prinotra.instaprice.database.InstapriceDatabase;

public final class SettingsCache
{
	private static InstapriceDatabase	dbHelper;
	private static Double	latitude;
	private static Double	longitude;
	public ArrayList<SettingEntry>	entries;
	private static boolean ready = false;

	
	public SettingsCache (Context _context)
	{
		dbHelper = new InstapriceDatabase(_context);
		entries = dbHelper.loadSettings();
		latitude = dbHelper.loadProfile().latitude;
		longitude = dbHelper.loadProfile().longitude;
	}
	
	public final String getValue(String _key)
	{
		// Unknown keys are added with an empty value and then looked up again
		do
		{
			for(SettingEntry _entry : entries)
			{
				if(_entry.key.equalsIgnoreCase(_key))
					return _entry.value;
			}
		}
		while(addEntry(_key));
		
		// Reached only if addEntry fails; otherwise a new key returns "" on the second pass.
		return null;
	}
	
	/**
	 * Adds the key in memory only; nothing reaches the database until setValue is called for it.
	 */
	private boolean addEntry(String _key)
	{
		try
		{
			SettingEntry _entry = new SettingEntry();
			_entry.key = _key;
			_entry.value = "";
			entries.add(_entry);
			return true;
		}
		catch(Exception ignored) { }
		return false;
	}
	
	/**
	 * Only keys already in entries are saved, and an unknown key is ignored, so call getValue
	 * first to register it. The row is inserted when missing and then updated, using the entry's
	 * stored key spelling as the database name.
	 */
	public final void setValue(String _key, String _value)
	{
		for(SettingEntry _entry : entries)
		{
			if(_entry.key.equalsIgnoreCase(_key))
			{
				_entry.value = _value;

				SQLiteDatabase _db = dbHelper.getWritableDatabase();
				
				String query = "SELECT id FROM settings WHERE name = ?";
				Cursor cursor = _db.rawQuery(query, new String[] { _entry.key });
				
			    if(!cursor.moveToFirst()) 
					_db.execSQL("INSERT INTO settings (name) VALUES (?)", new Object[] { _entry.key });
			    cursor.close();
			    
			    _db.execSQL("UPDATE settings SET value= ? WHERE name = ?", new Object[] { _entry.value, _entry.key });
				_db.close();				
			}
		}		
	}
	
	public static Location getLocation()
	{
		Location _location = new Location("");
		// Unboxes both coordinates, and either one equal to 0 counts as no location: for example,
		// 51.5 and 0.0 gives null.
		if ((latitude != 0) && (longitude != 0))
		{
			_location.setLatitude(latitude);
			_location.setLongitude(longitude);
		}
		else
		{
			_location = null;
		}
		
		return _location;
	}

	public static void setLocation(Double _latitude, Double _longitude)
	{
		latitude = _latitude;
		longitude = _longitude;
		
		SQLiteDatabase _db = dbHelper.getWritableDatabase();
		// No WHERE clause, so every profile row gets the new coordinates.
		_db.execSQL("update profile set latitude= '" + latitude + "', longitude= '" + longitude + "'");
		_db.close();
	}
	
	public static boolean isReady()
	{
		return ready;
	}
}
