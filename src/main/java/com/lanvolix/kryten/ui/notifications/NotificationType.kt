/*
 * Each notification category is one enum constant that carries its channel id, string resources,
 * an optional forecast module type and a type key. The settings screen stores a constant in its
 * arguments by channelId and turns it back into a constant with the lookups below.
 */
package com.lanvolix.kryten.ui.notifications

import androidx.annotation.StringRes
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module

enum class NotificationType(
    val channelId: String,
    @StringRes
    val channelNameResId: Int,
    @StringRes
    val titleResId: Int,
    @StringRes
    val toggleResId: Int,
    val forecastType: Module.ModuleType?,
    val typeKey: String
) {
    Weather(
        "severe-weather", R.string.notifications_channel_weather,
        R.string.notifications_weather_title, R.string.notifications_weather_toggle,
        null, "severe-weather"
    ),
    Fire(
        "fire-danger", R.string.notifications_channel_fire,
        R.string.notifications_fire_title, R.string.notifications_fire_toggle,
        Module.ModuleType.FIRE_WEATHER, "fire"
    );

    companion object {
        fun findByChannelId(id: String?): NotificationType? {
            return NotificationType.values()
                .find { it.channelId == id }
        }

        fun requireByChannelId(id: String?): NotificationType {
            // Throws NullPointerException when no constant's channelId matches, including when the
            // id is null.
            return findByChannelId(id)!!
        }
    }

}
