package com.lanvolix.kryten.ui.home.location;

import android.os.Parcelable;

import app.util.ObjectUtils;

import com.brightcove.player.data.Optional;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.ui.home.LocationState;

import io.reactivex.rxjava3.core.Observable;

/**
 * The page item for an individual location. The {@link Location} can be null in the case of current location.
 */
public abstract class HomeLocationItem implements Parcelable {

    /**
     * @return location if it is present, else null
     */
    public abstract Location getLocation();

    /**
     * @return {@code true} if this instance is to be used as the current location page
     */
    public abstract boolean isCurrentLocation();

    /**
     * @return the location state
     */
    public abstract LocationState getLocationState();

    /**
     * @return a builder for a non current location page with a disabled location state
     */
    public static Builder builder() {
        // Defaults give a saved-location page in the Disabled state. A current-location page must
        // call setCurrentLocation(true). The location stays unset, so build() yields a null
        // location unless setLocation is called.
        return new LocationPage.LocationPageBuilder()
                .setCurrentLocation(false)
                .setLocationState(LocationState.Disabled.INSTANCE);
    }

    /**
     * @return string representation of the location name.
     * <p>
     * This can be null if there is no location when the location is a current location item.
     */
    public String getForecastName() {
        // The location takes priority over the flag. A current-location item that already has a
        // resolved location reports that location's name.
        if (getLocation() != null) {
            return getLocation().getForecastName();
        }
        if (isCurrentLocation()) {
            return null;
        }
        // A saved (non-current) item must carry a location. Reaching this line means it was built
        // without setLocation.
        throw new IllegalStateException("Location is null on a saved location");
    }

    /**
     * @return observable string representation of the location name.
     * <p>
     * This emits an empty name if there is no location when the location is a current location item.
     */
    public Observable<Optional<String>> getForecastNameObservable() {
        if (getLocation() != null) {
            return getLocation().getForecastNameObservable();
        }
        if (isCurrentLocation()) {
            // Emits one Optional holding an empty string rather than an empty Optional, so
            // subscribers always get a value.
            return Observable.just(Optional.from(""));
        }
        throw new IllegalStateException("Location is null on a saved location");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof HomeLocationItem) {
            HomeLocationItem other = (HomeLocationItem) obj;
            boolean currentLocation = this.isCurrentLocation();
            // Two current-location items are equal whatever their locations, so a resolved and an
            // unresolved current page compare equal. Saved items compare by location only.
            return currentLocation == other.isCurrentLocation() &&
                    (currentLocation || ObjectUtils.equal(this.getLocation(), other.getLocation()));
        } else if (obj instanceof Location) {
            // Lets an item match a bare Location. A current-location item with no location never
            // matches here, because obj is known to be non-null.
            return ObjectUtils.equal(this.getLocation(), obj);
        }
        return false;
    }

    /**
     * @return display string representation of the location name.
     * <p>
     * This falls back to the current location label if there is no location when the location is a current
     * location item.
     */
    public CharSequence getNiceName() {
        if (getLocation() != null) {
            return getLocation().getNiceName();
        }
        if (isCurrentLocation()) {
            // Read through the App singleton, so App must be initialised before this is called.
            return App.requireInstance().getString(R.string.current_location);
        }
        throw new IllegalStateException("Location is null on a saved location");
    }

    /**
     * Obtain this through builder() so the required properties start with defaults.
     */
    public abstract static class Builder {
        public abstract Builder setLocationState(LocationState warningState);

        public abstract Builder setCurrentLocation(boolean currentLocation);

        public abstract Builder setLocation(Location location);

        public abstract HomeLocationItem build();
    }

}
