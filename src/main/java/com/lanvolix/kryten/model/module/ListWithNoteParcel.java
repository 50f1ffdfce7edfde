/*
 * Parcels a fire-weather region as its areas list followed by a nullable region name written as a
 * marker int, 0 then the string or 1 alone; CREATOR reads the same order back and passes both
 * values to FireWeatherAttribution.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherArea;
import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherRegion;

import java.util.List;

final class ListWithNoteParcel extends FireWeatherAttribution {

    public static final Parcelable.Creator<ListWithNoteParcel> CREATOR = new Parcelable.Creator<ListWithNoteParcel>() {

        @Override
        public ListWithNoteParcel createFromParcel(Parcel in) {
            // Items are loaded with FireWeatherRegion's class loader, and the untyped list is
            // assigned to List<FireWeatherArea> without a check.
            List<FireWeatherArea> list = in.readArrayList(FireWeatherRegion.class.getClassLoader());
            String text = in.readInt() == 0 ? in.readString() : null;
            return new ListWithNoteParcel(list, text);
        }

        @Override
        public ListWithNoteParcel[] newArray(int size) {
            return new ListWithNoteParcel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(getAreas());
        if (getRegionName() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(getRegionName());
        }
    }

    /**
     * images and text become the areas and the region name.
     */
    ListWithNoteParcel(List<FireWeatherArea> images, String text) {
        super(images, text);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
