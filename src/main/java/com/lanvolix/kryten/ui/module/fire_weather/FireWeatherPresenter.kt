/*
 * Reads the module's data when the presenter activates and pushes formatted text, colours, icons
 * and visibility flags into the fire weather view. Only the first entry and the first region are
 * used. The entry is a triple of observation time, season data and daily data. The number of
 * entries goes into the footer. The season and danger sections are hidden when their part of the
 * first entry is missing.
 */
package com.lanvolix.kryten.ui.module.fire_weather

import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.FireWeatherModule
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.ui.module.fire_weather.FireWeatherView.AttributionImage
import com.lanvolix.kryten.ui.module.fire_weather.FireWeatherView.FireDangerLevel
import com.lanvolix.kryten.ui.module.fire_weather.FireWeatherView.FireRestriction
import com.lanvolix.kryten.util.ValueFormatter
import com.lanvolix.kryten.util.wrapBold
import app.util2.isNotNullOrEmpty
import org.joda.time.DateTime

/**
 * Implements a presenter with behaviour required for a Fire Weather screen
 */
class FireWeatherPresenter : LceModelBasePresenter<FireWeatherView, FireWeatherModule>() {

    override fun onActivate() {
        // Nothing happens if no view is attached or the model has no data, so the view keeps
        // whatever it showed before.
        val view = view ?: return
        val data = getModel()?.data ?: return

        val resources = App.requireInstance().resources
        val firstEntry = data.entries?.firstOrNull()
        // With no entries, the date line shows the current time in the formatter's time zone.
        val observation = firstEntry?.first ?: DateTime.now(ValueFormatter.timeZone)
        val season = firstEntry?.second
        val daily = firstEntry?.third
        val region = data.regions?.firstOrNull()

        if (!data.entries.isNullOrEmpty()) {
            // The footer is formatted with the entry count, so three entries pass 3 to the string
            // resource.
            view.setFireDangerFooterText(resources.getString(R.string.fireWeather_footer, data.entries.size))
        }

        val dayName = ValueFormatter.formatDayLabel(observation, false)!!
        view.setDate(
            resources.getString(R.string.string_space_string, dayName.wrapBold(), ValueFormatter.formatDate(observation))
        )

        // Seasonal
        season?.let {
            // The title is matched against restriction labels without regard to case. An unknown
            // title gives a null colour, and the widget then leaves the text colour unchanged. The
            // level, not the title, is shown as the restriction text.
            val restriction = FireRestriction.fromLabel(it.title)
            view.setSeasonRestriction(season.level, restriction?.colorRes)
            view.setSeasonBody(season.description)
        }

        // Daily
        daily?.let {
            (it.summary ?: it.dangerText)?.let { view.setDangerObservationText(it) }

            // Notes are separated by a blank line, so ["a", "b"] becomes "a\n\nb". A null or empty
            // list passes null, which hides the periods view.
            val periods = if (it.notes.isNotNullOrEmpty()) it.notes!!.joinToString(separator = "\n\n") else null
            view.setPeriods(periods)
            view.setDangerBody(it.footer)

            // Uses forecastDangerIndex only when observedDangerIndex is null; if both are null the indicator shows
            // FALLBACK.
            val level = FireDangerLevel.fromValue(it.observedDangerIndex ?: it.forecastDangerIndex)
            view.setDangerIndicator(level.blueIconRes, level.colorRes)
        }

        // Attribution
        region?.let {
            it.regionName?.let { regionName -> view.setAttributionText(regionName) }

            // Images and URLs are mapped from the same areas list, so their indices line up. The
            // widget relies on this when it pairs image 0 with URL 0 and image 1 with URL 1.
            it.areas?.let { imageValues ->
                view.setAttributionImages(imageValues.map { AttributionImage.fromName(it.name) })
                view.setAttributionUrls(imageValues.map { it.url })
            }
        }

        // General
        view.setSeasonVisible(season != null)
        view.setDangerVisible(daily != null)
    }
}
