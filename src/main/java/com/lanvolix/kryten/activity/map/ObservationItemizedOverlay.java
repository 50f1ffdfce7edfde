/*
 * Holds the observation pins in a list that the ItemizedOverlay base reads through size and
 * createItem, calling populate after each change so the base picks up the new items. A tap closes
 * every other balloon, toggles the tapped pin's balloon and reports the pin to the activity.
 * Drawing always skips the shadow pass and logs any drawing exception instead of throwing it.
 */
package com.lanvolix.kryten.activity.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Iterator;

public class ObservationItemizedOverlay extends ItemizedOverlay<ObsOverlayItem> {

    private static final String TAG = "ObsItemizedOverlay";

    /**
     * Index i here is the index the base class passes to createItem.
     */
    private ArrayList<ObsOverlayItem> overlayItems = new ArrayList<ObsOverlayItem>();

    private LocalTempActivity activity;

    /**
     * Leaves the activity unset, and onTap reports taps to it.
     */
    public ObservationItemizedOverlay(Drawable awsMarker) {
        super(ObservationItemizedOverlay.boundCenterBottom(awsMarker));
        // Populating the empty list lets the base overlay start with a size of zero before
        // anything is drawn.
        populate();
    }

    public ObservationItemizedOverlay(Drawable awsMarker, LocalTempActivity activity) {
        super(ObservationItemizedOverlay.boundCenterBottom(awsMarker));
        this.activity = activity;
        populate();
    }

    @Override
    protected ObsOverlayItem createItem(int i) {
        return overlayItems.get(i);
    }

    @Override
    public int size() {
        return overlayItems.size();
    }

    public void addOverlayItem(ObsOverlayItem overlay) {
        overlayItems.add(overlay);
        // Without this call the base overlay would keep its old item count and not draw the new
        // pin.
        populate();
    }
    
    @Override
    public void draw(Canvas canvas, MapView mapView,boolean shadow) {
        try {
            // Shadow is always passed as false; a failure is logged and only this overlay's
            // drawing is skipped.
            super.draw(canvas, mapView, false);
        } catch (Exception e) {
         Log.e(TAG,"Failed to draw canvas on map",e);
        }
    }

    @Override
    protected boolean onTap(int index) {
        ObsOverlayItem newItem = getItem(index);
        turnOffBalloonsExcept(newItem);
        activity.tapped(newItem);
        return true;
    }
    
    private void turnOffBalloonsExcept(ObsOverlayItem newItem) {
        Iterator<ObsOverlayItem> oIt = overlayItems.iterator();
        while(oIt.hasNext()) {
            ObsOverlayItem item = oIt.next();
            // Matched by equals, that is by observation, so tapping a pin with an open balloon
            // closes it.
            if(item.equals(newItem)) {
                newItem.toggleBalloon();
            } else {
                item.setBalloonOff();
            }
        }
    }
    
}
