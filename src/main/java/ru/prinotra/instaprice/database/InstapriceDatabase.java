/*
 * Stores and reads the app's SQLite data: one profile row joined to its two currencies, visible
 * currencies, exchange rates per currency pair, cover items with their group names, and settings.
 * Each method opens its own readable or writable handle, runs one raw query or update, copies rows
 * into model objects, then closes the cursor and the handle before returning, so no connection is
 * kept between calls. Callers get plain lists or objects, or null when a lookup finds nothing.
 * When the schema version changes, the whole database file is deleted and the app's launch
 * activity is started again instead of migrating the data.
 */
package ru.prinotra.instaprice.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dbhelper.base.DatabaseOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ru.prinotra.instaprice.model.ProductInfo;
import ru.prinotra.instaprice.model.Profile;
import ru.prinotra.instaprice.price.PriceItem;
import ru.prinotra.instaprice.settings.SettingEntry;
import ru.prinotra.instaprice.util.ResourceUtils;

public final class InstapriceDatabase extends DatabaseOpenHelper
{

    /**
     * Kept so onUpgrade can delete the database file, build a new helper and start the launch
     * activity.
     */
    private Context context;

    public InstapriceDatabase(Context context)
    {
        // This file name must match the one deleted in onUpgrade, or an upgrade would remove a
        // different file.
        super(context, "instaprice.db", (byte)0);
        this.context = context;
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change wipes all stored data rather than migrating it; equal versions fall
        // through to the base helper.
        if (oldVersion != newVersion)
        {
            context.deleteDatabase("instaprice.db");
            new InstapriceDatabase(context);
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // FLAG_ACTIVITY_CLEAR_TOP closes activities stacked above an existing instance of the
            // launch activity when it is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else
        {
            super.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Returns the first profile row with the name and image of its own and target currencies, or
     * null when there is no row or when rate_own or rate_to has no matching currency, because both
     * joins are inner joins.
     */
    public final Profile loadProfile()
    {
        Profile profile = null;
        SQLiteDatabase sqlitedatabase = getReadableDatabase();
        Cursor cursor = sqlitedatabase.rawQuery("SELECT p.* , c1.image as image_from, c1.name as abbr_from, c2.image as image_to, c2.name as abbr_to FROM profile p JOIN currency c1 on c1._id = p.rate_own JOIN currency c2 on c2._id = p.rate_to", null);
        if (cursor.moveToFirst())
        {
            profile = new Profile();
            profile.username = cursor.getString(cursor.getColumnIndex("username"));
            profile.coverGroupId = cursor.getInt(cursor.getColumnIndex("cover_group_id"));
            profile.coverItemId = cursor.getInt(cursor.getColumnIndex("cover_item_id"));
            profile.rateOwn = cursor.getInt(cursor.getColumnIndex("rate_own"));
            profile.abbrFrom = cursor.getString(cursor.getColumnIndex("abbr_from"));
            profile.imageFrom = cursor.getString(cursor.getColumnIndex("image_from"));
            profile.rateValue = cursor.getString(cursor.getColumnIndex("rate_value"));
            // Dates are parsed only when stored; otherwise this method leaves rateDate and
            // updateDateLocation unset.
            if (cursor.getString(cursor.getColumnIndex("rate_date")) != null)
            {
                profile.rateDate = ResourceUtils.parseDate(cursor.getString(cursor.getColumnIndex("rate_date")));
            }
            profile.rateTo = cursor.getInt(cursor.getColumnIndex("rate_to"));
            profile.abbrTo = cursor.getString(cursor.getColumnIndex("abbr_to"));
            profile.imageTo = cursor.getString(cursor.getColumnIndex("image_to"));
            profile.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            profile.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            profile.location = cursor.getString(cursor.getColumnIndex("location"));
            if (cursor.getString(cursor.getColumnIndex("update_date_location")) != null)
            {
                profile.updateDateLocation = ResourceUtils.parseDate(cursor.getString(cursor.getColumnIndex("update_date_location")));
            }
        }
        cursor.close();
        sqlitedatabase.close();
        return profile;
    }

    /**
     * Writes the profile fields to every row of profile, since the update has no WHERE clause;
     * each value is passed as text, and coverItemId and the currency names and images are not
     * written.
     */
    public final void saveProfile(Profile profile)
    {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        Date locationDate;
        // An unset location date is saved as the current day, formatted as day.month.four-digit
        // year.
        if (profile.updateDateLocation == null)
        {
            locationDate = new Date();
        } else
        {
            locationDate = profile.updateDateLocation;
        }
        sqlitedatabase.execSQL("update profile set username = ?, latitude= ?, rate_own = ?,rate_to = ?,rate_value = ?,rate_date = ?,longitude= ?, location= ?, cover_group_id = ?, update_date_location= ?",
                new Object[] {
                        String.valueOf(profile.username), String.valueOf(profile.latitude), String.valueOf(profile.rateOwn),
                        String.valueOf(profile.rateTo), String.valueOf(profile.rateValue), String.valueOf(profile.rateDate),
                        String.valueOf(profile.longitude), String.valueOf(profile.location), String.valueOf(profile.coverGroupId),
                        new SimpleDateFormat("dd.MM.yyyy").format(locationDate)
                });
        sqlitedatabase.close();
    }

    /**
     * Writes "city, country" to location when both are non-empty, otherwise whichever one is
     * non-empty, or "" when both are missing. For example, ("Berlin", "Germany") gives
     * "Berlin, Germany".
     */
    public final void updateLocation(String city, String country)
    {
        SQLiteDatabase sqlitedatabase = getWritableDatabase();
        String cityText = "";
        if (city != null && !city.equals(""))
        {
            cityText = city;
        }
        if (country != null && !country.equals(""))
        {
            if (cityText != null && !cityText.equals(""))
            {
                country = cityText + ", " + country;
            }
        } else
        {
            country = cityText;
        }
        // No WHERE clause, so every profile row gets the same location text.
        sqlitedatabase.execSQL("UPDATE profile SET location= ?", new Object[] { country });
        sqlitedatabase.close();
    }

    /**
     * Returns visible currencies ordered by country as ProductInfo objects, reusing its fields:
     * description holds abbr, sku holds country and price holds desc; the list is empty when no
     * currency is visible.
     */
    public final ArrayList loadCurrencies()
    {
        SQLiteDatabase sqlitedatabase = getReadableDatabase();
        Cursor cursor = sqlitedatabase.rawQuery("SELECT * FROM currency WHERE visible = 1 ORDER BY country", null);
        ArrayList arraylist = new ArrayList();
        if (cursor.moveToFirst())
        {
            do
            {
                ProductInfo productinfo = new ProductInfo();
                productinfo.id = cursor.getInt(cursor.getColumnIndex("_id"));
                productinfo.name = cursor.getString(cursor.getColumnIndex("name"));
                productinfo.imageUrl = cursor.getString(cursor.getColumnIndex("image"));
                productinfo.description = cursor.getString(cursor.getColumnIndex("abbr"));
                productinfo.sku = cursor.getString(cursor.getColumnIndex("country"));
                productinfo.price = cursor.getString(cursor.getColumnIndex("desc"));
                arraylist.add(productinfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqlitedatabase.close();
        return arraylist;
    }

    /**
     * Returns null when no row matches the pair; the order of the arguments matters.
     */
    public final String getRateValue(int rateOwn, int rateOut)
    {
        String value = null;
        SQLiteDatabase sqlitedatabase = getReadableDatabase();
        Cursor cursor = sqlitedatabase.rawQuery("SELECT * FROM rate WHERE rate_own= '" + rateOwn + "' and " + "rate_out= '" + rateOut + "'", null);
        // Only the first matching row is read; arguments (1, 2) match rate_own 1 with rate_out 2,
        // not the reverse pair.
        if (cursor.moveToFirst())
        {
            value = cursor.getString(cursor.getColumnIndex("value"));
        }
        cursor.close();
        sqlitedatabase.close();
        return value;
    }

    /**
     * Returns the items of cover group groupId. Because of the LEFT JOIN, parentName is null when the
     * group row is missing. Columns map as: kind is id, position is group_id, unit is image, value
     * is layout, symbol is parentName.
     */
    public final ArrayList loadCoverItems(int groupId)
    {
        SQLiteDatabase sqlitedatabase = getReadableDatabase();
        // The group id is written into the SQL string as a quoted text literal.
        Cursor cursor = sqlitedatabase.rawQuery((new StringBuilder("SELECT t.*, p.name as parentName FROM cover_item t LEFT JOIN cover_group ")).append("p ON p.id = t.group_id WHERE group_id='").append(String.valueOf(groupId)).append("'").toString(), null);
        ArrayList arraylist = new ArrayList();
        if (cursor.moveToFirst())
        {
            do
            {
                PriceItem priceitem = new PriceItem();
                priceitem.kind = cursor.getInt(cursor.getColumnIndex("id"));
                priceitem.position = cursor.getInt(cursor.getColumnIndex("group_id"));
                priceitem.name = cursor.getString(cursor.getColumnIndex("name"));
                priceitem.unit = cursor.getString(cursor.getColumnIndex("image"));
                priceitem.value = cursor.getString(cursor.getColumnIndex("layout"));
                priceitem.symbol = cursor.getString(cursor.getColumnIndex("parentName"));
                arraylist.add(priceitem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqlitedatabase.close();
        return arraylist;
    }

    /**
     * Returns every settings row as a SettingEntry whose key comes from the name column; with no
     * ORDER BY the list follows the query's result order, and it is empty for an empty table.
     */
    public final ArrayList loadSettings()
    {
        SQLiteDatabase sqlitedatabase = getReadableDatabase();
        Cursor cursor = sqlitedatabase.rawQuery("SELECT * FROM settings", null);
        ArrayList arraylist = new ArrayList();
        if (cursor.moveToFirst())
        {
            do
            {
                SettingEntry settingentry = new SettingEntry();
                settingentry.id = cursor.getInt(cursor.getColumnIndex("id"));
                settingentry.key = cursor.getString(cursor.getColumnIndex("name"));
                settingentry.value = cursor.getString(cursor.getColumnIndex("value"));
                arraylist.add(settingentry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqlitedatabase.close();
        return arraylist;
    }
}
