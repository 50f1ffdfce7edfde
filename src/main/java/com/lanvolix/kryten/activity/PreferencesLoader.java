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
 * Keeps favourite location names in the private LOCATION_FAVORITES preferences file under keys
 * FAV_1, FAV_2 and so on. The next key is taken from the entry count, so keys need to stay
 * numbered 1..n.
 */
public class PreferencesLoader {
    static final String LOCATION_FAVORITES = "LOCATION_FAVORITES";
    private Activity activity;

    public PreferencesLoader(Activity activity) {
        this.activity = activity;

        // Defaults are seeded only when the file has no entries. Removing every favourite
        // therefore brings the defaults back the next time this class is constructed.
        Map<String, ?> allFavourites = getFavouriteLocations();

        if (allFavourites == null || allFavourites.isEmpty()) {
            loadDefaults();
        }
    }

    public void loadDefaults() {

        // If the defaultFavorites array is missing, nothing is committed and the file keeps its
        // current entries.
        try {
        SharedPreferences favs = activity.getSharedPreferences(LOCATION_FAVORITES, Context.MODE_PRIVATE);
        String[] deFaults = activity.getResources().getStringArray(R.array.defaultFavorites);
        SharedPreferences.Editor favoriteLocationEditor = favs.edit();
        // Keys start at 1. Defaults overwrite FAV_1..FAV_n, and any higher keys are left in place.
        favoriteLocationEditor.remove("FAV_0");
        for (int i = 0; i < deFaults.length; i++) {
            favoriteLocationEditor.putString("FAV_" + (i + 1), deFaults[i]);
        }
        favoriteLocationEditor.commit();
        } catch (Resources.NotFoundException e) {
            //ignore
        }

    }

    /**
     * Return the name of locations saved as favorites
     */
    public Map<String, ?> getFavouriteLocations() {

        SharedPreferences favs = activity.getSharedPreferences(LOCATION_FAVORITES, Context.MODE_PRIVATE);
        Map<String, ?> allFavourites = favs.getAll();

        return allFavourites;
    }


    /**
     * Store a single location name to the data file as a favorite
     */
    public void addFavorite(String locationNameToAdd) {

        SharedPreferences favs = activity.getSharedPreferences(LOCATION_FAVORITES, Context.MODE_PRIVATE);
        Map<String, ?> allFavourites = favs.getAll();
        // The new key is count + 1: with FAV_1..FAV_3 stored, the name goes to FAV_4. Duplicates
        // are not checked here, so the same name can be stored twice.
        int favCount = allFavourites.size();
        favCount++;
        SharedPreferences.Editor favoriteLocationEditor = favs.edit();
        favoriteLocationEditor.putString("FAV_" + favCount, locationNameToAdd);
        MiscUtils.log_debug("favorite", "Added " + locationNameToAdd + " to preferences");

        favoriteLocationEditor.commit();
    }

    /**
     * Remove a single favorite location instance from the data file
     */
    public void removeFavorite(String locationNameToRemove) {

        SharedPreferences favs = activity.getSharedPreferences(LOCATION_FAVORITES, Context.MODE_PRIVATE);
        // lets use a set to avoid dupes.
        Set<String> allFavourites = new HashSet<String>();

        //extract the favs as placed in the FAV_ nodes
        for (Object fav:favs.getAll().values()) {
            // Only String values are kept; any other value is dropped when the file is rewritten.
            if (fav instanceof String) {
                allFavourites.add((String) fav);
            }
        }

        MiscUtils.log_debug("favorite", "Removing " + locationNameToRemove + " from preferences");

        // now purge the pref file but write back all values except the one we want to remove,
        // numbering the entries from id 1 upwards
        SharedPreferences.Editor favoriteLocationEditor = favs.edit();
        // On commit, an editor applies clear() before its puts, so the entries written below
        // survive.
        favoriteLocationEditor.clear();
        int uniqueIndex = 1;
        // write back the favorites
        for (String fav:allFavourites) {
            // check for name match
            if (!fav.equalsIgnoreCase(locationNameToRemove)) {
                favoriteLocationEditor.putString("FAV_" + uniqueIndex++, fav);
                MiscUtils.log_debug("favorite", fav);
            }

        }

        favoriteLocationEditor.commit();
    }

}
