/*
 * Parcels a spots-and-strings payload by writing the spot list and then the string list with
 * Parcel.writeList. The CREATOR reads both lists back in that order using the class loader of
 * MountainSpots.MountainSpotsData.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class MountainSpotsList extends SpotsNotesValue {
    MountainSpotsList(
            List<MountainSpots.MountainSpot> spots,
            List<String> notes) {
        super(spots, notes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // getSpots goes first and getNames second. The second list read in createFromParcel is
        // passed as the notes argument, so the two writes must not swap.
        out.writeList(getSpots());
        out.writeList(getNames());
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MountainSpotsList> CREATOR = new Parcelable.Creator<MountainSpotsList>() {
        @Override
        public MountainSpotsList createFromParcel(Parcel in) {
            MountainSpotsList result =
                    new MountainSpotsList(
                            in.readArrayList(MountainSpots.MountainSpotsData.class.getClassLoader()),
                            in.readArrayList(MountainSpots.MountainSpotsData.class.getClassLoader()));
            return result;
        }

        @Override
        public MountainSpotsList[] newArray(int size) {
            return new MountainSpotsList[size];
        }
    };

}
