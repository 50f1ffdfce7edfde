/*
 * Makes location pages parcelable by writing the location, the current-location flag as an int and
 * the state, and rebuilding a page from them in the same order.
 */
package com.lanvolix.kryten.ui.home.location;

import android.os.Parcel;

import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.ui.home.LocationState;

final class ParcelableLocationPage extends LocationPage {

    public static final Creator<ParcelableLocationPage> CREATOR = new Creator<ParcelableLocationPage>() {
        @Override
        public ParcelableLocationPage createFromParcel(Parcel source) {
            // Reads back in the order writeToParcel writes; an int of 1 becomes true and any other
            // value false, and both nested objects load with the HomeLocationItem class loader.
            return new ParcelableLocationPage(
                    source.readParcelable(HomeLocationItem.class.getClassLoader()),
                    source.readInt() == 1,
                    source.readParcelable(HomeLocationItem.class.getClassLoader()));
        }

        @Override
        public ParcelableLocationPage[] newArray(int size) {
            return new ParcelableLocationPage[size];
        }
    };

    ParcelableLocationPage(Location location, boolean currentLocation, LocationState locationState) {
        super(location, currentLocation, locationState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getLocation(), flags);
        dest.writeInt(isCurrentLocation() ? 1 : 0);
        dest.writeParcelable(getLocationState(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
