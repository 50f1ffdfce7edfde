/*
 * Holds an icon resource, a heading and a text as both a list item and a Parcelable. writeToParcel
 * and the creator must keep the same order: int, string, string.
 */
package com.lanvolix.kryten.model

import app.list.ListItem
import android.os.Parcel
import android.os.Parcelable
import com.lanvolix.kryten.R

data class ForecastAdditional constructor(val iconResId: Int, val heading: String?, val text: String?) : ListItem, Parcelable {
    override val viewType: Int = R.id.viewType_additional_forecast

    companion object {

        @JvmField
        val CREATOR = ForecastAdditionalCreator()
    }

    class ForecastAdditionalCreator : Parcelable.Creator<ForecastAdditional> {
        /**
         * Reads the fields in the order writeToParcel wrote them. Heading and text may come back
         * null.
         */
        override fun createFromParcel(parcel: Parcel) = ForecastAdditional(parcel.readInt(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<ForecastAdditional>(size)

    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(iconResId)
        out.writeString(heading)
        out.writeString(text)
    }
}
