/*
 * Bundles a title, a message, a list of hazards and an optional disclaimer, and can render the
 * hazards as one summary line. writeToParcel and CREATOR both delegate to the same private
 * PARCELER. PARCELER writes and reads the title, message, hazard list and disclaimer in that
 * order, so both sides must change together.
 */
package com.lanvolix.kryten.model

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.util2.joinToString
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import java.util.ArrayList

data class HazardInfo constructor(val title: String, val message: String, val hazards: List<Hazard>, val hazardsDisclaimer: String?) : Parcelable {
    /**
     * Computed once at construction. The title and the disclaimer do not count as content.
     */
    val hasContent: Boolean = message.isNotEmpty() || hazards.isNotEmpty()

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        PARCELER.writeInfo(this, out, flags)
    }

    fun getHazardsSummary(res: Resources): String {
        val hazardsCount = hazards.size
        val hazardsSummary: String
        // With no hazards the summary is empty, and with one it is that hazard's title. With
        // three, joinToString joins the first two titles and the third goes in as the second argument
        // of value_amp_value.
        hazardsSummary = when {
            hazardsCount == 0 -> ""
            hazardsCount == 1 -> hazards.first().title
            else -> {
                TextUtils.concat()
                res.getString(R.string.value_amp_value, hazards.joinToString(limit = hazards.size - 1, truncated = "", transform = HazardTitleSelector), hazards.last().title)
            }
        }
        return hazardsSummary
    }

    companion object {

        @JvmField
        val CREATOR = HazardInfoCreator()

        private val PARCELER = HazardInfoParceler()
    }

    private class HazardInfoParceler {

        fun readInfo(parcel: Parcel): HazardInfo {
            val title = parcel.readString()
            val message = parcel.readString()
            val hazards = ArrayList<Hazard>()
            // A failure while reading the list is reported instead of rethrown, so an object is
            // still built from whatever hazards were read before the failure.
            try {
                parcel.readList(hazards, Hazard::class.java.classLoader)
            } catch (ex: Exception) {
                App.requireInstance().ui.report(ex, "Error reading from parcel")
            }

            val disclaimer = parcel.readString()

            // A missing title or message becomes an empty string; the disclaimer stays nullable.
            return HazardInfo(title.orEmpty(), message.orEmpty(), hazards, disclaimer)
        }

        @Suppress("UNUSED_PARAMETER")
        fun writeInfo(info: HazardInfo, parcel: Parcel, flags: Int) {
            parcel.writeString(info.title)
            parcel.writeString(info.message)
            // Each Hazard is written as a Parcelable, which readList restores using Hazard's class
            // loader.
            parcel.writeList(info.hazards)
            parcel.writeString(info.hazardsDisclaimer)
        }
    }

    class HazardInfoCreator : Parcelable.Creator<HazardInfo> {

        override fun createFromParcel(parcel: Parcel) = PARCELER.readInfo(parcel)

        override fun newArray(size: Int): Array<HazardInfo?> {
            return kotlin.arrayOfNulls(size)
        }
    }

}
