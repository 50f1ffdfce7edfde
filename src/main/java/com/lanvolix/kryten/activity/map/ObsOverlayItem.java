/*
 * A map pin for one observation that draws either a small marker or a balloon from BalloonFactory,
 * depending on a flag that ObservationItemizedOverlay switches on tap. Its title and snippet are
 * both the observation's name. Equality and hash code depend only on the observation, so two pins
 * for equal observations count as the same item.
 */
package com.lanvolix.kryten.activity.map;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.maps.OverlayItem;
import com.lanvolix.kryten.dto.map.Observation;

public class ObsOverlayItem extends OverlayItem {

    private Observation observation;
    private BalloonFactory balloonFactory;
    private boolean showingBalloon;
    private BitmapDrawable awsLocationMarker;

    public ObsOverlayItem(Observation observation, Resources resources, BitmapDrawable awsLocationMarker) {
        super(observation.getGeoPoint(), observation.getName(), observation.getName());
        this.observation = observation;
        this.awsLocationMarker = awsLocationMarker;
        this.balloonFactory = new BalloonFactory(resources, observation, awsLocationMarker);
    }

    @Override
    public Drawable getMarker(int stateBitset) {
        // Called by the overlay when it draws, so flipping the flag changes the drawn image at the
        // next redraw.
        return showingBalloon ? balloonFactory.getBalloon() : setBoundsCenterBottom(awsLocationMarker);
    }

    private Drawable setBoundsCenterBottom(Drawable drawable) {
        // Puts the bottom center on the geo point, e.g. a 20x30 marker gets bounds (-10, -30, 10,
        // 0). The drawable is the one passed in, so these bounds are set on that same object each
        // time.
        drawable.setBounds(-(drawable.getIntrinsicWidth() / 2), -drawable.getIntrinsicHeight(), drawable
                .getIntrinsicWidth() / 2, 0);

        return drawable;
    }

    public void toggleBalloon() {
        showingBalloon = !showingBalloon;
    }

    public boolean isShowingBalloon() {
        return showingBalloon;
    }

    /**
     * Uses only the observation, keeping it consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((observation == null) ? 0 : observation.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ObsOverlayItem other = (ObsOverlayItem) obj;
        if (observation == null) {
            if (other.observation != null) {
                return false;
            }
        } else if (!observation.equals(other.observation)) {
            return false;
        }
        return true;
    }

    public Observation getObservation() {
        return observation;
    }

    /**
     * Lets the overlay close this balloon without toggling it.
     */
    public void setBalloonOff() {
        this.showingBalloon = false;
    }
}
