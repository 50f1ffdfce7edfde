/*
 * Stores drawer data and favourite locations in private SharedPreferences using the Activity
 * passed to the constructor. Drawer data is turned into JSON with Gson and saved under one key of
 * the DRAWER_DATA_PREF file, together with the time of saving. getDrawerData and
 * getLastUpdatedDrawerData read those two values back. Favourites live in a separate file named
 * "DRAWER_DATA", one string per FAV_<n> key. addFavorite appends the next number, and
 * removeFavorite rewrites the whole file so the numbering stays consecutive.
 */
package com.lanvolix.kryten.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.lanvolix.kryten.dto.drawer.DrawerData;
import com.lanvolix.kryten.util.MiscUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DrawerDataPreferencesLoader {

    static final String DRAWER_DATA_PREF = "DRAWER_DATA_PREF";
    static final String DRAWER_DATA = "DRAWER_DATA";
    static final String LAST_UPDATED = "LAST_UPDATED";
    private Activity activity;

    public DrawerDataPreferencesLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when no JSON has been saved or the preferences lookup threw
     * Resources.NotFoundException; otherwise Gson rebuilds a DrawerData from the stored string.
     */
    public DrawerData getDrawerData()
    {
        DrawerData retvar;

        String json = getDrawerDataString();
        if (json != null) {
            Gson gson = new Gson();
            retvar = gson.fromJson(json, DrawerData.class);
        } else {
            retvar = null;
        }
        return retvar;
    }

    public void saveDrawerData(DrawerData drawerData) {
        try {
            SharedPreferences drawerDataPrefs =
                                activity.getSharedPreferences(DRAWER_DATA_PREF,
                                                    Context.MODE_PRIVATE);

            SharedPreferences.Editor prefsEditor = drawerDataPrefs.edit();

            String json = toJson(drawerData);
            prefsEditor.putString(DRAWER_DATA, json);
            // The save time is written in the same commit as the JSON, so the timestamp read later
            // always belongs to the stored drawer data.
            prefsEditor.putLong(LAST_UPDATED, new Long(new Date().getTime()));
            prefsEditor.commit();
        }
        catch (Resources.NotFoundException e)
        {
            // ignored
        }
    }

    private String toJson(DrawerData drawerData) {
        Gson gson = new Gson();
        return gson.toJson(drawerData);
    }

    private String getDrawerDataString()
    {
        String jsonStr = null;
        try {

            SharedPreferences drawerDataPrefs
                                = activity.getSharedPreferences(DRAWER_DATA_PREF, Context.MODE_PRIVATE);

            jsonStr = drawerDataPrefs.getString(DRAWER_DATA, null);
        }
        catch (Resources.NotFoundException e)
        {
            // ignored
        }
        return jsonStr;
    }

    /**
     * Yields new Date(0), the epoch, both when no timestamp was ever saved (the 0 default) and
     * when the lookup throws.
     */
    public Date getLastUpdatedDrawerData() {
        Date retvar ;
        try {
            SharedPreferences drawerDataPrefs =
                                    activity.getSharedPreferences(DRAWER_DATA_PREF, Context.MODE_PRIVATE);
            Long lastUpdateMillis = drawerDataPrefs.getLong(LAST_UPDATED, new Long(0));

            retvar = new Date(lastUpdateMillis);
        }
        catch (Resources.NotFoundException e)
        {
            retvar = new Date(0);
        }
        return retvar;
    }

    /**
     * Returns every entry of the favourites file, keyed FAV_<n>, with values typed only as Object.
     */
    public Map<String, ?> getFavouriteLocations() {


        SharedPreferences drawerDataPrefs = activity.getSharedPreferences("DRAWER_DATA",
                                    Context.MODE_PRIVATE);
        Map<String, ?> favPrefs = drawerDataPrefs.getAll();

        return favPrefs;
    }

    public void addFavorite(String newFavorite)
    {
        SharedPreferences drawerDataPrefs = activity.getSharedPreferences("DRAWER_DATA",
                Context.MODE_PRIVATE);
        Map<String, ?> favPrefs = drawerDataPrefs.getAll();

        int nFavs = favPrefs.size();
        // The new key is the entry count plus one: with FAV_1 and FAV_2 stored, the new favourite
        // goes under FAV_3. That key is only free while keys run consecutively from FAV_1.
        int nextFavority = nFavs+1;
        SharedPreferences.Editor favoriteLocationEditor = drawerDataPrefs.edit();
        favoriteLocationEditor.putString("FAV_"+nextFavority, newFavorite);

        MiscUtils.log_debug("favorite", "Added "+newFavorite+" to preferences");
        favoriteLocationEditor.commit();
    }

    public void removeFavorite(String removeFavorite)
    {
        SharedPreferences drawerDataPrefs = activity.getSharedPreferences("DRAWER_DATA",
                Context.MODE_PRIVATE);
        Map<String, ?> favPrefs = drawerDataPrefs.getAll();

        // A set drops duplicate names and any non-String values, and it does not keep the old FAV
        // order.
        Set<String> favoriteSet = new HashSet<>();
        for (Object favAsObject : favPrefs.values() ) {
            if (favAsObject instanceof String) {
                favoriteSet.add((String) favAsObject);
            }
        }

        MiscUtils.log_debug("favorite","Removing "+removeFavorite+" from preferences");

        SharedPreferences.Editor favoriteLocationEditor = drawerDataPrefs.edit();

        // The editor applies clear() before its puts on commit, so the file ends with just the
        // re-added entries.
        favoriteLocationEditor.clear();

        // Re-number the remaining favourites consecutively from FAV_1
        int i = 1;
        for(String savedFavorite: favoriteSet) {
            // Matching ignores case, and i advances only for kept entries. Removing B from A, B
            // and C leaves two entries under FAV_1 and FAV_2, in the set's iteration order.
            if (!savedFavorite.equalsIgnoreCase(removeFavorite)) {
                favoriteLocationEditor.putString("FAV_" + i, savedFavorite);
                MiscUtils.log_debug("favorite",savedFavorite);
                i++;
            }
        }
        favoriteLocationEditor.commit();

    }

}
