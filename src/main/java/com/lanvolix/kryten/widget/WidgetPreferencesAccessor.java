package com.lanvolix.kryten.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * Preference accessor for accessing and editing the preferences of the widget.
 * 
 */
public class WidgetPreferencesAccessor {
    private Context theContext;
    private static final String WIDGET_PREFS = "WIDGET_PREFERENCES";
    private static final String AUTOLOCATE_PREFIX = "autolocateid-";
    private static final String TYPE_OF_WIDGET_PREFIX = "typeid-";
    /**
     * The empty prefix makes the location key the bare id, e.g. "42", beside "autolocateid-42" and
     * "typeid-42".
     */
    private static final String FIXED_LOCATION_PREFIX = "";
    public static final int ONE_FOUR_WIDGET_TYPE = 14;
    public static final int TWO_FOUR_WIDGET_TYPE = 24;
    /**
     * Stored in place of a location name for autolocating widgets, so location reads can return
     * it.
     */
    public static final String AUTO_LOCATE = "auto_locate";
    
    
    
    /**
     * @param aContext
     *            Context required for preferences management.
     */
    public WidgetPreferencesAccessor(Context aContext) {
        theContext = aContext;
    }

    /**
     * Retrieves location from preferences. 
     * 
     * @return Returns the last used location
     */
    public String getFixedLocation(int anId) {
        SharedPreferences prefs;
        String theRetVal = null;

        prefs = theContext.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        // For an autolocating widget this returns AUTO_LOCATE, not a place name. It returns null
        // when nothing is stored.
        theRetVal = prefs.getString(FIXED_LOCATION_PREFIX + anId, null);
        return theRetVal;
    }

    /**
     * Retrieve the autolocation enabled state. This denotes whether or not the
     * widget should use location services to retrieve weather information.
     * 
     * @return boolean value indicating if Autolocation should be used
     */
    public boolean isAutoLocateEnabled(int anId) {
        SharedPreferences prefs;
        boolean theRetVal = false;

        prefs = theContext.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        // True if either the location holds AUTO_LOCATE or the autolocate flag is set.
        theRetVal = prefs.getString(FIXED_LOCATION_PREFIX + anId, "").equals(AUTO_LOCATE)
                || prefs.getBoolean(AUTOLOCATE_PREFIX + anId, false);
        return theRetVal;
    }
    
    /**
     * Verify whether the widget has been arranged. This is done by checking if a location exists in preferences.
     */
    public boolean isInitialised(int anId) {
        SharedPreferences prefs;
        boolean theRetVal = false;

        prefs = theContext.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        // Any stored location counts, AUTO_LOCATE included.
        if (prefs.getString(FIXED_LOCATION_PREFIX + anId, null) != null) {
            theRetVal = true;
        }
        return theRetVal;
    }

    /**
     * Retrieve the type of widget.
     */
    public int getType(int anId) {
        SharedPreferences prefs;
        prefs = theContext.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        // A missing type reads as TWO_FOUR_WIDGET_TYPE.
        return prefs.getInt(TYPE_OF_WIDGET_PREFIX + anId, TWO_FOUR_WIDGET_TYPE);
    }
    
    /**
     * Add new widget.
     * 
     * If a previous entry exists it will be updated with the new locations.
     * 
     * @param anId ID for specified id.
     * @param aLocation
     *            Name of the location. Set to blank if using autolocate
     * @param aTypeOfWidget The type of widget to add to preferences.
     * @param anAutoLocateEnabledFlag Flag to indicate whether autolocation must be used
     */
    public void addWidgetPreferences(int anId, boolean anAutoLocateEnabledFlag, String aLocation, int aTypeOfWidget) {
        SharedPreferences prefs;
        SharedPreferences.Editor favoriteLocationEditor;

        prefs = theContext.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        favoriteLocationEditor = prefs.edit();
        // SharedPreferences treats a null string as a removal, so a null location with
        // autolocation off leaves the widget reading as uninitialised.
        favoriteLocationEditor.putString(FIXED_LOCATION_PREFIX + anId, anAutoLocateEnabledFlag ? AUTO_LOCATE : aLocation);
        favoriteLocationEditor.putBoolean(AUTOLOCATE_PREFIX + anId, anAutoLocateEnabledFlag);
        favoriteLocationEditor.putInt(TYPE_OF_WIDGET_PREFIX + anId, aTypeOfWidget);
        // apply updates the in-memory values at once and writes them to disk in the background.
        favoriteLocationEditor.apply();
    }

    /**
     * This method will remove a location from the preference list.
     * @param widgetToRemove ID of the widget to remove from the list
     */
    public void removeFavorite(int widgetToRemove) {
        SharedPreferences prefs;
        SharedPreferences.Editor favoriteLocationEditor;

        prefs = theContext.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        favoriteLocationEditor = prefs.edit();
        favoriteLocationEditor.remove(FIXED_LOCATION_PREFIX + widgetToRemove);
        favoriteLocationEditor.remove(TYPE_OF_WIDGET_PREFIX + widgetToRemove);
        favoriteLocationEditor.remove(AUTOLOCATE_PREFIX + widgetToRemove);
        favoriteLocationEditor.apply();        
    }
}
