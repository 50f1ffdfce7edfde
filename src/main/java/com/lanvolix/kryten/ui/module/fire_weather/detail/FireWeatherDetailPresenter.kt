/*
 * Refreshes one location and turns its fire weather module into list rows and info strings for the
 * detail view. Activation shows the location name and starts a load, and each connectivity change
 * starts another. Each load builds rows and info text on the io scheduler through buildItems and
 * buildInfoText, then hands them to the view on the main thread.
 */
package com.lanvolix.kryten.ui.module.fire_weather.detail

import android.content.res.Resources
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.FireWeatherModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.ui.module.fire_weather.FireWeatherView
import com.lanvolix.kryten.util.ValueFormatter
import com.lanvolix.kryten.util.wrapBold
import app.util2.isNotNullOrEmpty
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.list.ListItem

class FireWeatherDetailPresenter(
    private val location: Location,
    private val locationBroker: LocationBroker,
    private val res: Resources,
) : LceBasePresenter<FireWeatherDetailView>(), StateCallback {

    override fun onActivate() {
        view?.showSubtitle(location.niceName)
        loadData()
    }

    /**
     * Reloads on every connectivity change, whatever the new state.
     */
    override fun onStateChanged(isConnected: Boolean) {
        loadData()
    }

    fun onInfoRequested() {
        view?.showInfoDialog()
    }

    private fun loadData() {
        // The mapping runs on the io scheduler so rows are built off the main thread, and the
        // stream switches back before the view is touched. A location with no fire weather module
        // yields no rows and no info.
        val locationObservable = locationBroker.refreshLocation(location)
            .observeOn(Schedulers.io())
            .map { location ->
                val module = location.getModule(Module.ModuleType.FIRE_WEATHER) as FireWeatherModule?
                buildItems(module?.data as FireWeatherModule.FireWeatherModuleData?)
            }
            .observeOn(AndroidSchedulers.mainThread())

        locationObservable.subscribeWithErrorHandling({ (items, info) ->
            view?.setData(items)
            // The info panel is shown only when at least one info string survived filtering.
            view?.showInfo(info, info.isNotEmpty())

            // The summary footer counts as an item, so a summary alone keeps the empty state
            // hidden.
            if (items.isEmpty()) {
                view?.showEmpty()
            }
        })
    }

    private fun buildItems(wrapper: FireWeatherModule.FireWeatherModuleData?): Pair<ArrayList<ListItem>, List<String>> {
        val entries = wrapper?.entries

        // Missing data or missing entries both give no rows and no info, so the summary footer is
        // skipped as well.
        if (wrapper == null || entries == null) {
            return arrayListOf<ListItem>() to emptyList()
        }

        val items: ArrayList<ListItem> = arrayListOf()
        for (entry in entries) {
            val date1 = entry.first
            val data = entry.second
            val forecast = entry.third
            // Danger level comes from observedDangerIndex, falling back to forecastDangerIndex when observedDangerIndex is null.
            val danger = FireWeatherView.FireDangerLevel
                .fromValue(forecast?.observedDangerIndex ?: forecast?.forecastDangerIndex)

            // The !! throws if formatRelativeDay returns null.
            val forecastDayText = res.getString(
                R.string.string_space_string,
                ValueFormatter.formatRelativeDay(date1, false)!!.wrapBold(),
                ValueFormatter.formatDate(date1)
            )

            // The restriction colour is null when fromLabel finds no match for the title. Danger
            // periods are the notes joined by blank lines, or null when there are none.
            FireWeatherDetailView.FireWeatherViewModelItem(
                date = forecastDayText,

                fireSeasonBody = data?.description,
                fireSeasonRestriction = data?.level,
                fireSeasonRestrictionColour = FireWeatherView.FireRestriction.fromLabel(data?.title)?.colorRes,

                fireDangerPeriods = forecast?.notes?.takeIf { it.isNotEmpty() }?.joinToString("\n\n"),
                fireDangerBody = forecast?.footer,
                fireDangerObservation = forecast?.summary ?: forecast?.dangerText,

                fireDangerIconResId = danger.blueIconRes,
                fireDangerObservationColour = danger.colorRes
            ).also(items::add)
        }

        // Gives one info string per day and drops empty results. Absent days give an empty list.
        val info: List<String> =
            wrapper.days?.mapIndexed { index, info ->
                // only the first day also gets the module title
                if (index == 0) {
                    buildInfoText(info, wrapper.title)
                } else {
                    buildInfoText(info)
                }
            }
                ?.filter { it.isNotNullOrEmpty() }
                ?: emptyList()

        wrapper.summary?.let { summary ->
            FireWeatherDetailView.FireWeatherFooterViewModelItem(
                text = summary
            ).also(items::add)
        }

        return items to info
    }

    /**
     * Appends the bold date, each zone as a bold code with a colon followed by its name, then the
     * prefix, adding a blank line before a part only when text already precedes it. For example,
     * date D, zone A/N and prefix T give bold D, a blank line, bold A: N, a blank line, then T.
     */
    private fun buildInfoText(day: FireWeatherModule.FireWeatherDay, prefix: String? = null): String {
        return StringBuilder().apply {
            append(day.date?.wrapBold() ?: "")

            day.zones?.let { values ->
                for (zone in values) {
                    append(if (length > 0) "\n\n" else "")
                    append(zone.code?.let { "$it:".wrapBold() + " " } ?: "")
                    append(zone.name ?: "")
                }
            }

            append(prefix?.let { if (length > 0) "\n\n$it" else it } ?: "")
        }.toString()
    }

}
