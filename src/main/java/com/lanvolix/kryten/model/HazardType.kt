/*
 * Lists five hazard kinds, each tied to a title string and an icon drawable, with JSON names given
 * by @JsonProperty. A parcel carries only the ordinal: writeToParcel goes through
 * HazardTypeParceler, and CREATOR reads the int back and indexes values().
 */
package com.lanvolix.kryten.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonProperty
import com.lanvolix.kryten.R

@Keep
enum class HazardType(@StringRes val titleResId: Int, @DrawableRes val iconResId: Int) : Parcelable {
    /**
     * Parcels hold ordinals, so reordering or inserting constants changes which type a written
     * parcel decodes to.
     */
    @JsonProperty("rain") Rain(R.string.hazard_rain, R.drawable.ic_hazard_rain),
    @JsonProperty("snow") Snow(R.string.hazard_snow,  R.drawable.ic_hazard_snow),
    @JsonProperty("thunderstorm") Thunderstorm(R.string.hazard_thunderstorm,  R.drawable.ic_hazard_thunderstorm),
    @JsonProperty("wind") Wind(R.string.hazard_wind, R.drawable.ic_hazard_wind),
    @JsonProperty("wind_chill") WindChill(R.string.hazard_windchill,  R.drawable.ic_hazard_wind_chill);

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        HazardTypeParceler.writeType(this, out, flags)
    }

    companion object {

        @JvmField
        val CREATOR = HazardTypeCreator()
    }

    private object HazardTypeParceler {

        /**
         * Indexes values() with the stored ordinal; for example, 2 gives Thunderstorm. Any int
         * outside 0..4 throws ArrayIndexOutOfBoundsException.
         */
        fun readType(parcel: Parcel) = HazardType.values()[parcel.readInt()]

        @Suppress("UNUSED_PARAMETER")
        fun writeType(type: HazardType, parcel: Parcel, flags: Int) {
            parcel.writeInt(type.ordinal)
        }
    }

    class HazardTypeCreator : Parcelable.Creator<HazardType> {

        override fun createFromParcel(parcel: Parcel) = HazardTypeParceler.readType(parcel)

        override fun newArray(size: Int): Array<HazardType?> {
            return arrayOfNulls(size)
        }
    }

}
