/*
 * Defines the four warning levels, each tying a level name from warning data to its colours, a
 * drawable per hazard and app widget backgrounds. findByName turns a name into a level, ignoring
 * case and falling back to NOT_BLUE. iconResIdFor maps icon keys straight to hazard drawables,
 * independently of the levels. isRedWarning and isWatch group the levels, with YELLOW and NOT_BLUE
 * both counted as watches.
 */
package com.lanvolix.kryten.ui.warning

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.lanvolix.kryten.R
import java.util.Locale

/**
 * Each constant passes fifteen positional arguments, so their order must match the constructor
 * exactly. Otherwise a drawable ends up on the wrong hazard without any compile error.
 */
@Keep
enum class WeatherWarnLevel(
        val warnLevelName: String,
        @field:ColorRes val colourResId: Int,
        @field:ColorRes val foregroundColourResId: Int,
        @field:DrawableRes val colouredIconResId: Int,
        @field:DrawableRes val rainIconResId: Int,
        @field:DrawableRes val snowIconResId: Int,
        @field:DrawableRes val thunderStormIconResId: Int,
        @field:DrawableRes val windIconResId: Int,
        @field:DrawableRes val iceIconResId: Int,
        @field:DrawableRes val snowfallIconResId: Int,
        @field:DrawableRes val strongWindIconResId: Int,
        @field:DrawableRes val stormIconResId: Int,
        @field:DrawableRes val cycloneIconResId: Int,
        @field:DrawableRes val appWidgetBackgroundResId: Int,
        @field:DrawableRes val appWidgetBackgroundFlushResId: Int
) {

    /**
     * RED has its own icons only for rain, snow, thunderstorm and wind. The ice, snowfall, strong
     * wind, storm and cyclone slots reuse the generic red icon.
     */
    RED("red",
        R.color.warningRed,
        R.color.white,
        R.drawable.ic_red_warning,
        R.drawable.ic_heavy_rain_red_warning,
        R.drawable.ic_heavy_snow_red_warning,
        R.drawable.ic_thunderstorm_red_warning,
        R.drawable.ic_strong_wind_red_warning,
        R.drawable.ic_red_warning,
        R.drawable.ic_red_warning,
        R.drawable.ic_red_warning,
        R.drawable.ic_red_warning,
        R.drawable.ic_red_warning,
        R.drawable.bg_appwidget_warning_red,
        R.drawable.bg_appwidget_warning_flush_red),

    /**
     * ORANGE is the only level with a dedicated icon in every hazard slot.
     */
    ORANGE("orange",
        R.color.warningOrange,
        R.color.white,
        R.drawable.ic_orange_warning,
        R.drawable.ic_heavy_rain_orange_warning,
        R.drawable.ic_heavy_snow_orange_warning,
        R.drawable.ic_thunderstorm_orange_warning,
        R.drawable.ic_strong_wind_orange_warning,
        R.drawable.ic_ice_accretion_warning,
        R.drawable.ic_road_snowfall_warning,
        R.drawable.ic_strong_wind_warning,
        R.drawable.ic_storm_warning,
        R.drawable.ic_tropical_cyclone_warning,
        R.drawable.bg_appwidget_warning_orange,
        R.drawable.bg_appwidget_warning_flush_orange),

    /**
     * YELLOW pairs the yellow background with dark foreground text instead of the white used by
     * RED and ORANGE.
     */
    YELLOW("yellow",
            R.color.warningYellow,
            R.color.warningDarkText,
            R.drawable.ic_yellow_watch,
            R.drawable.ic_heavy_rain_yellow_watch,
            R.drawable.ic_heavy_snow_yellow_watch,
            R.drawable.ic_thunderstorm_yellow_watch,
            R.drawable.ic_strong_wind_yellow_watch,
            R.drawable.ic_yellow_watch,
            R.drawable.ic_yellow_watch,
            R.drawable.ic_yellow_watch,
            R.drawable.ic_yellow_watch,
            R.drawable.ic_yellow_watch,
            R.drawable.bg_appwidget_warning_yellow,
            R.drawable.bg_appwidget_warning_flush_yellow),

    /**
     * NOT_BLUE matches the name "blue" but uses white colours and the white icon in every slot. It
     * is also what findByName returns for null or unknown names.
     */
    NOT_BLUE("blue",
            R.color.white,
            R.color.warningDarkText,
            R.drawable.ic_white_warning,
            R.drawable.ic_white_warning,
            R.drawable.ic_white_warning,
            R.drawable.ic_white_warning,
            R.drawable.ic_white_warning,
            R.drawable.ic_white_warning,
            R.drawable.ic_white_warning,
            R.drawable.ic_white_warning,
            R.drawable.ic_white_warning,
            R.drawable.ic_white_warning,
            R.drawable.bg_appwidget_warning_white,
            R.drawable.bg_appwidget_warning_flush_white);

    val isRedWarning: Boolean
        get() = this == RED

    val isWatch: Boolean
        get() = this == YELLOW || this == NOT_BLUE

    companion object {

        @JvmStatic
        fun findByName(warnLevelName: String?): WeatherWarnLevel {
            if (warnLevelName != null) {
                for (level in values()) {
                    if (warnLevelName.equals(level.warnLevelName, ignoreCase = true)) {
                        return level
                    }
                }
            }
            return NOT_BLUE
        }

        @DrawableRes
        fun iconResIdFor(icon: String): Int? {
            return when (icon.lowercase(Locale.ENGLISH)) {
                "warning-rain-red" -> R.drawable.ic_heavy_rain_red_warning
                "warning-rain-orange" -> R.drawable.ic_heavy_rain_orange_warning
                "warning-rain-yellow" -> R.drawable.ic_heavy_rain_yellow_watch
                "warning-snow-red" -> R.drawable.ic_heavy_snow_red_warning
                "warning-snow-orange" -> R.drawable.ic_heavy_snow_orange_warning
                "warning-snow-yellow" -> R.drawable.ic_heavy_snow_yellow_watch
                "warning-wind-orange" -> R.drawable.ic_strong_wind_orange_warning
                "warning-thunderstorm-orange" -> R.drawable.ic_thunderstorm_orange_warning
                "warning-wind-yellow" -> R.drawable.ic_strong_wind_yellow_watch
                "warning-thunderstorm-yellow" -> R.drawable.ic_thunderstorm_yellow_watch
                "warning-wind-red" -> R.drawable.ic_strong_wind_red_warning
                "warning-swell-orange" -> R.drawable.ic_swell_warning
                "warning-roadsnow-orange" -> R.drawable.ic_road_snowfall_warning
                "warning-thunderstorm-red" -> R.drawable.ic_thunderstorm_red_warning
                else -> null
            }
        }
    }
}
