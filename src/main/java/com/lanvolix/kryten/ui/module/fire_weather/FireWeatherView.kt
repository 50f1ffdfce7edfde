/*
 * Declares the setters that the fire weather presenter drives, plus three enums that turn raw
 * module values into drawable, colour and dimension resources. FireDangerLevel maps a 1-based
 * index and falls back to FALLBACK. FireRestriction maps a season title and AttributionImage maps
 * an area name, both comparing without regard to case and returning null when nothing matches.
 * Callers use that null to leave a colour unchanged or to hide the attribution.
 */
package com.lanvolix.kryten.ui.module.fire_weather

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.lanvolix.kryten.R
import app.util2.isValidIndex
import mvp.MvpView

/**
 * This interface defines the method that a View implementation needs to perform on a Fire Weather module
 */
interface FireWeatherView : MvpView<FireWeatherPresenter> {

    fun setSeasonRestriction(title: String?, @ColorRes colorRes: Int?)
    fun setDangerIndicator(@DrawableRes iconRes: Int, @ColorRes colorRes: Int)
    fun setAttributionText(text: String?)
    fun setAttributionImages(images: List<AttributionImage?>)
    fun setAttributionUrls(urls: List<String?>)
    fun setSeasonVisible(visible: Boolean)
    fun setDangerVisible(visible: Boolean)
    fun setDate(date: String)
    fun setFireDangerFooterText(footer: String)
    fun setDangerBody(text: String?)
    fun setDangerObservationText(text: String)
    fun setPeriods(text: String?)
    fun setSeasonBody(text: String?)

    /**
     * Each level carries a blue icon, a white icon and a text colour. VERY_HIGH uses yellow, and
     * EXTREME and FALLBACK use red.
     */
    enum class FireDangerLevel(@DrawableRes val blueIconRes: Int, @DrawableRes val whiteIconRes: Int, @ColorRes val colorRes: Int) {
        LOW(R.drawable.ic_fire_danger_low_blue, R.drawable.ic_fire_danger_low_white, R.color.blueBlack),
        MODERATE(R.drawable.ic_fire_danger_moderate_blue, R.drawable.ic_fire_danger_moderate_white, R.color.blueBlack),
        HIGH(R.drawable.ic_fire_danger_high_blue, R.drawable.ic_fire_danger_high_white, R.color.blueBlack),
        VERY_HIGH(R.drawable.ic_fire_danger_very_high_blue, R.drawable.ic_fire_danger_very_high_white, R.color.fireDanger_yellow),
        EXTREME(R.drawable.ic_fire_danger_extreme_red, R.drawable.ic_fire_danger_extreme_white, R.color.fireDanger_red),
        FALLBACK(R.drawable.ic_fire_danger_fallback_blue, R.drawable.ic_fire_danger_fallback_white, R.color.fireDanger_red);

        companion object {
            // Levels are numbered from 1; anything out of range maps to FALLBACK
            @JvmStatic
            fun fromValue(value: Int?): FireDangerLevel {
                if (value != null) {
                    // The declaration order is the mapping, so reordering constants changes
                    // results. For example, 1 gives LOW, 5 gives EXTREME, and 6 gives index 5,
                    // which is FALLBACK itself. Values 0, 7 or null fall through to the default
                    // below.
                    val index = value - 1
                    if (values().isValidIndex(index)) {
                        return values()[index]
                    }
                }
                return FALLBACK
            }
        }
    }

    enum class FireRestriction(val label: String, @ColorRes val colorRes: Int) {
        OPEN("open", R.color.fireDanger_green),
        RESTRICTED("restricted", R.color.fireDanger_yellow),
        PROHIBITED("prohibited", R.color.fireDanger_red);

        companion object {
            /**
             * Comparison ignores case, so "Restricted" matches RESTRICTED. Null or any unlisted
             * label returns null.
             */
            fun fromLabel(label: String?): FireRestriction? {
                if (label != null) {
                    values().forEach {
                        if (label.equals(it.label, ignoreCase = true)) {
                            return it
                        }
                    }
                }
                return null
            }
        }
    }

    /**
     * All images share the default height resource, and only the width differs per constant.
     */
    enum class AttributionImage(@DrawableRes val drawableRes: Int, @DimenRes val widthRes: Int, @DimenRes val heightRes: Int = R.dimen.attribution_image_height) {
        NIWA(R.drawable.ic_niwa, R.dimen.attribution_niwa_image_width),
        FENZ(R.drawable.ic_fenz, R.dimen.attribution_fenz_image_width);

        companion object {
            /**
             * Matches against the enum constant's own name, so "niwa" gives NIWA. Null or an
             * unknown name gives null, which makes the widget hide the attribution group.
             */
            fun fromName(name: String?): AttributionImage? {
                if (name != null) {
                    values().forEach {
                        if (name.equals(it.name, ignoreCase = true)) {
                            return it
                        }
                    }
                }
                return null
            }
        }
    }
}
