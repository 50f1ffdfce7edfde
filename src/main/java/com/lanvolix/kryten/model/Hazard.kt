/*
 * Holds a hazard's optional type, title and description and parcels them. A 0 or 1 flag is written
 * before the type so that a null type survives the round trip.
 */
package com.lanvolix.kryten.model

import android.os.Parcel
import android.os.Parcelable

data class Hazard constructor(val type: HazardType?, val title: String, val description: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            type.writeToParcel(out, flags)
        }
        out.writeString(title)
        out.writeString(description)
    }

    companion object {

        @JvmField
        val CREATOR = HazardCreator()
    }

    class HazardCreator : Parcelable.Creator<Hazard> {

        /**
         * Reads the flag first; a non-zero flag means a HazardType follows, as written by
         * type.writeToParcel. Title and description are asserted non-null with !!, so a null
         * string in the parcel throws.
         */
        override fun createFromParcel(parcel: Parcel): Hazard {
            val type: HazardType?
            if (parcel.readInt() == 0) {
                type = null
            } else {
                type = HazardType.CREATOR.createFromParcel(parcel)
            }
            return Hazard(type, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Hazard?> {
            return arrayOfNulls(size)
        }
    }


}
