/*
 * Builds the ViewModel for the current-observations detail screen from a location's
 * current-observations module. loadDetails runs on activation and on every visibility change: it
 * asks the broker to refresh the location, maps the result into a pair of the model and the
 * location's ad targeting, and then switches to the main thread to hand the model to the view. An
 * ad is loaded only when the targeting map is non-empty, and a null model is flagged as empty.
 */
package com.lanvolix.kryten.ui.module.current_observations.detail

import android.util.Pair
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.Observation
import com.lanvolix.kryten.model.module.CurrentObservationsModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.ui.module.current_observations.detail.CurrentObservationsView.ViewModel
import com.lanvolix.kryten.util.ValueFormatter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.util.TextUtils2

class CurrentObservationsDetailPresenter(private val location: Location, private val locationBroker: LocationBroker)
    : LceBasePresenter<CurrentObservationsView>(), StateCallback {

    override fun onActivate() {
        loadDetails()
    }

    /**
     * Reloads whether the view has just been hidden or shown.
     */
    override fun onStateChanged(hidden: Boolean) {
        loadDetails()
    }

    private fun loadDetails() {
        // buildModel runs on whatever thread the broker emits on, because observeOn only moves the
        // later steps to the main thread.
        val request = locationBroker.refreshLocation(location)
            .map { locationDetail -> Pair<ViewModel, Map<String, String>>(buildModel(locationDetail), locationDetail.adTargeting) }
            .observeOn(AndroidSchedulers.mainThread())

        request.subscribeWithErrorHandling(
            { listMapPair ->
                view?.run {
                    showObservations(listMapPair.first)
                    if (listMapPair.second.isNotEmpty()) loadAd(listMapPair.second, true)
                }
            },
            isEmpty = { it.first == null })
    }

    companion object {
        private fun buildModel(location: Location): ViewModel? {
            // The nullable cast yields null when the module is absent, but a module of another
            // type would throw.
            val current = location.getModule(Module.ModuleType.CURRENT_OBSERVATIONS) as CurrentObservationsModule?
            if (current != null) {
                val data = current.data

                // The order of these calls sets the row order on screen, and rows added with true
                // are indented as sub entries.
                val entries = mutableListOf<ViewModel.Entry>()
                addSection(entries, data.feelsLike, false)
                addSection(entries, data.layersOfClothing, false)
                addSection(entries, data.windProofLayers, true)
                val windMeasures = ValueFormatter.formatWindObservations(data.measures)
                // The wind row is added only when the formatted measures text is non-empty, and it
                // is placed as a top-level row just before the indented gust row.
                if (TextUtils2.isNotEmpty(windMeasures)) entries.add(ViewModel.Entry.create(getString(R.string.wind), windMeasures, R.drawable.ic_observations_wind_light_blue, false))
                addSection(entries, data.windGustSpeed, true)
                addSection(entries, data.rainfall, false)
                addSection(entries, data.humidity, false)
                addSection(entries, data.pressure, false)

                return ViewModel.create(data.temp.valueText, location.forecastIcon, entries, data.summary, data.icon)
            }
            return null
        }

        private fun addSection(list: MutableList<ViewModel.Entry>, observation: Observation<*>, subEntry: Boolean) {
            // An observation without a value is still listed when it is flagged to show as not
            // available; otherwise it is left out, so the number of rows varies.
            if (observation.hasValue() || observation.isNaWhenEmpty)
                list.add(ViewModel.Entry.create(getString(observation.labelRes), observation.valueText, observation.getIconRes(2), subEntry))
        }

        private fun getString(resId: Int, vararg args: Any): String {
            // Resolves strings through the application instance, so the model can be built without
            // a view or context.
            return App.requireInstance().getString(resId, *args)
        }
    }

}
