/*
 * Parcels a traffic camera entry made of a title, an optional name, a URL and a location, which
 * TrafficCameraImpl stores. writeToParcel and CREATOR.createFromParcel must handle the same fields
 * in the same order: title, a presence flag with the name, URL, then location.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;

import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.module.TrafficModule.TrafficItem;

final class ActionModule extends TrafficCameraImpl {
    public static final Creator<ActionModule> CREATOR = new Creator<ActionModule>() {
        @Override
        public ActionModule createFromParcel(Parcel in) {
            String title = in.readString();
            String name = null;
            // A flag of 0 means a name string follows. A flag of 1 means the name was null and
            // nothing else was written, so name stays null.
            if (in.readInt() == 0) {
                name = in.readString();
            }
            String url = in.readString();
            // The location comes back through readParcelable with TrafficItem's class loader,
            // matching the writeParcelable call at the end of writeToParcel.
            GeoPoint location = in.readParcelable(TrafficItem.class.getClassLoader());
            return new ActionModule(title, name, url, location);
        }

        @Override
        public ActionModule[] newArray(int size) {
            return new ActionModule[size];
        }
    };

    ActionModule(String title, String name, String url, GeoPoint location) {
        super(title, name, url, location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTitle());
        if (getName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getName());
        }
        dest.writeString(getUrl());
        dest.writeParcelable(getLocation(), flags);
    }

}
