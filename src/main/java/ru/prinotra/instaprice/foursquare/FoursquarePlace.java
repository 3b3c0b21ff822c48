/*
 * Represents one Foursquare venue for display: its name, its distance, the name of its first
 * category and a local drawable chosen from that category. It is built either from given values or
 * by reading a venue JSON object. In the JSON case the category key is cut out of the first
 * category's icon prefix and matched against nine known keys, with a default drawable for any
 * other key. JSON errors are caught and logged, which can leave the object partly filled.
 */
package ru.prinotra.instaprice.foursquare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotra.instapricepro.R;

public final class FoursquarePlace {
    public String categoryName;

    /**
     * Read from location.distance in the venue JSON; stays 0 when that key is missing.
     */
    public int distance;

    /**
     * Drawable resource id; stays 0 when the venue has no categories or parsing fails before the
     * icon is chosen.
     */
    public int iconRes;

    public String name;

    public FoursquarePlace(String name, String categoryName, int iconRes) {
        this.name = name;
        this.categoryName = categoryName;
        this.iconRes = iconRes;
    }

    public FoursquarePlace(JSONObject jsonObject) {
        // A null object leaves every field at its default: null strings and zero numbers.
        if (jsonObject != null) {
            try {
                this.name = jsonObject.getString("name");
                this.distance = jsonObject.getJSONObject("location").getInt("distance");
                JSONArray categories = jsonObject.getJSONArray("categories");
                // With an empty categories array, categoryName and iconRes stay unset while name
                // and distance are kept.
                if (categories.length() != 0) {
                    JSONObject firstCategory = categories.getJSONObject(0);
                    this.categoryName = firstCategory.getString("name");
                    String iconPrefix = firstCategory.getJSONObject("icon").getString("prefix");
                    // category key is the last path segment before the trailing file name part
                    String categoryKey = iconPrefix.substring(iconPrefix.lastIndexOf("/", iconPrefix.lastIndexOf("/") - 1) + 1, iconPrefix.lastIndexOf("/"));
                    // For a prefix shaped like a/b/food/x_, the outer lastIndexOf finds the slash
                    // after food and the inner one the slash before it, so the key is food and the
                    // index becomes 3.
                    int categoryIndex = -1;
                    if (categoryKey.equals("arts_entertainment"))
                        categoryIndex = 0;
                    if (categoryKey.equals("building"))
                        categoryIndex = 1;
                    if (categoryKey.equals("education"))
                        categoryIndex = 2;
                    if (categoryKey.equals("food"))
                        categoryIndex = 3;
                    if (categoryKey.equals("nightlife"))
                        categoryIndex = 4;
                    if (categoryKey.equals("parks_outdoors"))
                        categoryIndex = 5;
                    if (categoryKey.equals("residences"))
                        categoryIndex = 6;
                    if (categoryKey.equals("shops"))
                        categoryIndex = 7;
                    if (categoryKey.equals("travel"))
                        categoryIndex = 8;
                    int icon;
                    switch (categoryIndex) {
                        case 0:
                            icon = R.drawable.foursquare_arts_entertainment;
                            break;
                        case 1:
                            icon = R.drawable.foursquare_building;
                            break;
                        case 2:
                            icon = R.drawable.foursquare_education;
                            break;
                        case 3:
                            icon = R.drawable.foursquare_food;
                            break;
                        case 4:
                            icon = R.drawable.foursquare_nightlife;
                            break;
                        case 5:
                            icon = R.drawable.foursquare_parks_outdoors;
                            break;
                        case 6:
                            icon = R.drawable.foursquare_residences;
                            break;
                        case 7:
                            icon = R.drawable.foursquare_shops;
                            break;
                        case 8:
                            icon = R.drawable.foursquare_travel;
                            break;
                        default:
                            icon = R.drawable.foursquare_default;
                            break;
                    }
                    this.iconRes = icon;
                }
            } catch (JSONException e) {
                // Fields assigned before the failing key keep their values and the rest stay at
                // their defaults, so a caller may see a name with no category.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final String toString() {
        return "FoursquarePlace{mName='" + this.name + '\'' + ", mCategoryName='" + this.categoryName + '\'' + ", mIcon='" + this.iconRes + '\'' + ", mDistance=" + this.distance + '}';
    }
}
