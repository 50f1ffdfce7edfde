package com.lanvolix.kryten.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.util.MiscUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Load forecast icon images as preferences based on forecast word
 */
public class ForecastIconImagePreferenceLoader {

    /** Name of the SharedPreferences file holding the forecast icon entries */
    final static String FORECAST_ICON_FAVORITES = "FORECAST_ICON_FAVORITES";
    private Activity activity;

    public ForecastIconImagePreferenceLoader(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Load up defaults icons for all forecast words
     */
    public void loadDefaults() {
        try {
            SharedPreferences settings = activity.getSharedPreferences(FORECAST_ICON_FAVORITES, Context.MODE_PRIVATE);
            // If the array resource is missing, the exception is caught before commit, so no entry
            // is changed.
            String[] defaults = activity.getResources().getStringArray(R.array.defaultFavorites);
            // Defaults are written as FAV_1 to FAV_n in array order, and FAV_0 is removed. FAV_
            // keys above n and all other keys keep their values.
            int index = 1;
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("FAV_" + 0);
            for (String favName : defaults) {
                editor.putString("FAV_" + index, favName);
                index = index + 1;
            }
            editor.commit();
        } catch (Resources.NotFoundException e) {
            // Missing defaults are ignored
        }
    }

    /**
     * Return all available forecast images file names stored as preferences
     */
    public Map<String, ?> getForecastIconImageLocation() {
        SharedPreferences settings = activity.getSharedPreferences(FORECAST_ICON_FAVORITES, Context.MODE_PRIVATE);
        // The map holds both FAV_ and FOR_ entries, since both live in this one preferences file.
        return settings.getAll();
    }

    /**
     * Store file of a forecast image for a given forecast word
     */
    public void addForecastIcon(String forecastName, String imageIcon) {
        SharedPreferences settings = activity.getSharedPreferences(FORECAST_ICON_FAVORITES, Context.MODE_PRIVATE);
        settings.getAll();
        SharedPreferences.Editor editor = settings.edit();
        // The key is "FOR_" plus the name, so a second call for the same word replaces the earlier
        // image.
        editor.putString("FOR_" + forecastName, imageIcon);
        MiscUtils.log_debug("favorite", "Added " + forecastName + " to preferences");
        editor.commit();
    }

    /**
     * Remove a user selected forecast word image
     */
        public void removeFavorite(String locationToRemove) {
            SharedPreferences settings = activity.getSharedPreferences(FORECAST_ICON_FAVORITES, Context.MODE_PRIVATE);
            Set<String> pairs = new HashSet<String>();
            // String values are gathered from every key except FOR_ ones, and the set
            // collapses duplicates. Non-string values are dropped.
            Map<String, ?> old_favorites = settings.getAll();
            for(Map.Entry<String, ?> entry : old_favorites.entrySet()) {
                Object objectVal = entry.getValue();
                if (objectVal instanceof String && !entry.getKey().startsWith("FOR_")) {
                    String strVal = (String) objectVal;
                    pairs.add(strVal);
                }
            }
            MiscUtils.log_debug("favorite", "Removing " + locationToRemove + " from preferences");
            // After clear, only the values re-put below survive: FOR_ entries whose image is not
            // the removed one keep their keys, and the other values go under FAV_ keys.
            SharedPreferences.Editor editor = settings.edit();
            // Remove from preferences
            editor.clear();
            for (Map.Entry<String, ?> entry : old_favorites.entrySet()) {
                if (entry.getKey().startsWith("FOR_") && entry.getValue() instanceof String
                        && !((String) entry.getValue()).equalsIgnoreCase(locationToRemove)) {
                    editor.putString(entry.getKey(), (String) entry.getValue());
                }
            }
            // Now reinsert updated list of favorites
            int i = 1; // Start from 1
            // HashSet order is arbitrary, so the new numbering need not follow the old FAV order.
            // Example: values "A", "B", "A" with "b" removed leave only FAV_1 = "A", since
            // matching ignores case.
            for (String locationETL : pairs) {
                if (!locationETL.equalsIgnoreCase(locationToRemove)) {
                    editor.putString("FAV_" + i, locationETL);
                    MiscUtils.log_debug("favorite", locationETL);
                    i = i + 1;
                }
            }
            editor.commit();
        }
}
