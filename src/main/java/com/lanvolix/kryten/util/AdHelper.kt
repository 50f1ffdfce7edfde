/*
 * Turns ad configuration into Google Mobile Ads objects. parseAdSizes maps a comma-separated list
 * of size names or WxH strings to AdSize values. buildTargeting copies a key/value map into an ad
 * manager request builder. Open members let subclasses change failure logging, ad unit id handling
 * and the enabled check.
 */
package com.lanvolix.kryten.util

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.lanvolix.kryten.App
import app.util.TextUtils2
import java.util.Locale

open class AdHelper {

    private var enabled = false

    open fun logAdFailure(adId: String, error: LoadAdError) {
        logging.Logger.debug(null, "Failed to load ad (id: $adId): $error")
    }

    /**
     * Normalize the ad unit id. Returns it unchanged by default.
     */
    open fun normalizeAdUnitId(adUnitId: String) = adUnitId

    fun parseAdSizes(adSizes: String): Array<AdSize> {
        // A blank string gives an empty array. Names are matched exactly and case-sensitively
        // against sizesByName, and anything else is parsed as WxH, so "BANNER,300x250" yields
        // [BANNER, AdSize(300, 250)].
        val sizeNames = if (!TextUtils2.isBlank(adSizes)) adSizes.split(",").toTypedArray() else emptyArray()
        val sizes = arrayOfNulls<AdSize>(sizeNames.size)
        for (i in sizeNames.indices.reversed()) {
            val sizeName = sizeNames[i]
            sizes[i] = sizesByName[sizeName] ?: parseSize(sizeName)
        }
        // Every slot is filled above
        @Suppress("UNCHECKED_CAST")
        return sizes as Array<AdSize>
    }

    private fun parseSize(sizeName: String): AdSize {
        // The split on x ignores case, so "320X50" becomes ["320", "50"]. Anything that doesn't
        // give exactly two parts throws, and non-numeric parts throw NumberFormatException from
        // toInt.
        val xy = sizeName.lowercase(Locale.ENGLISH).split("x")
        if (xy.size != 2) {
            throw IllegalArgumentException(
                "Ad size \"$sizeName\" not in list of standard sizes, and doesn't have valid X Y size"
            )
        }

        val x = xy[0].trim { it <= ' ' }.toInt()
        val y = xy[1].trim { it <= ' ' }.toInt()
        return AdSize(x, y)
    }

    /**
     * Returns the builder unbuilt so callers can add more before build(); an empty map adds no
     * targeting.
     */
    open fun buildTargeting(customTargeting: Map<String, String>): AdManagerAdRequest.Builder {
        val builder = AdManagerAdRequest.Builder()
        for ((key, value) in customTargeting.entries) {
            builder.addCustomTargeting(key, value)
        }

        return builder
    }

    open fun isEnabled() = enabled

    companion object {
        private val sizesByName: Map<String, AdSize> = mapOf(
            "BANNER" to AdSize.BANNER,
            "FULL_BANNER" to AdSize.FULL_BANNER,
            "LARGE_BANNER" to AdSize.LARGE_BANNER,
            "LEADERBOARD" to AdSize.LEADERBOARD,
            "MEDIUM_RECTANGLE" to AdSize.MEDIUM_RECTANGLE,
            "WIDE_SKYSCRAPER" to AdSize.WIDE_SKYSCRAPER,
            "FLUID" to AdSize.FLUID,
            "SEARCH" to AdSize.SEARCH
        )
    }

}
