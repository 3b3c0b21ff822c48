package ru.prinotra.instaprice.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ResourceUtils
{
	/**
	 * Resource id of the named resource in the app's package, 0 when there is none.
	 */
	public static int getResourceId(Context context, String type, String name)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Reads a date as Date.toString() writes it, or as dd.MM.yyyy; null for "null" or anything else.
	 */
	public static Date parseDate(String value)
	{
		String[] patterns = { "EEE MMM dd HH:mm:ss zzz yyyy", "dd.MM.yyyy" };
		for (String pattern : patterns)
		{
			try
			{
				return new SimpleDateFormat(pattern, Locale.US).parse(value);
			}
			catch (ParseException ignored) { }
		}
		return null;
	}
}
