// Stand-in for the prebuilt-database helper library: an SQLiteOpenHelper that builds the database from an SQL script in the app's assets.
package com.dbhelper.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class DatabaseOpenHelper extends SQLiteOpenHelper
{
	private final Context context;
	private final String script;

	/** Runs assets/&lt;name without ".db"&gt;.sql when the database is first created. */
	public DatabaseOpenHelper(Context context, String name, byte unused)
	{
		super(context, name, null, 1);
		this.context = context;
		this.script = name.replace(".db", ".sql");
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try (InputStream in = context.getAssets().open(script))
		{
			String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			for (String statement : sql.split(";\\s*\n"))
			{
				if (statement.trim().length() > 0)
				{
					db.execSQL(statement);
				}
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read " + script, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
