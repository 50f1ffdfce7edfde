/*
 * Turns typed search text into location suggestions through a debounced Rx pipeline.
 * updateSearchText pushes lowercased text into a BehaviorSubject. onActivate subscribes to it: it
 * debounces, switches to searchLocations for the latest text, then updates the stored locations,
 * the suggestions, the keyboard and the view state. onLocationClicked relies on the stored
 * locations being in the same order as the names shown, and onStateChanged replays the current
 * text through the pipeline.
 */
package com.lanvolix.kryten.ui.addlocation

import android.content.res.Resources
import service.exception.ApiException
import app.util.ArrayUtils
import app.util.TextUtils2
import com.lanvolix.kryten.AppConfig
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.service.dto.SearchResultDto.LocationDto
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.util.AnalyticsTracker
import service.error.ErrorCode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Locale
import java.util.concurrent.TimeUnit

class FindLocationPresenter(private val locationBroker: LocationBroker,
                            private val analyticsAdapter: AnalyticsTracker, private val resources: Resources,
                            private val constants: AppConfig) : LceBasePresenter<AddLocationView>(),
                                                                StateCallback
{

    private val minSearchLength = constants.minItems
    // Starts with an empty string so the pipeline has a value to debounce as soon as onActivate
    // subscribes.
    private val searchTextSubject = BehaviorSubject.createDefault("")
    private var locations: List<LocationDto>? = null
    private var resultsShown: Boolean = false

    fun updateSearchText(searchText: String?)
    {
        // Null becomes an empty string; lowercasing uses the English locale so results do not vary
        // with the device locale.
        searchTextSubject.onNext(searchText?.lowercase(Locale.ENGLISH).orEmpty())
        view?.showClearButton(TextUtils2.isNotEmpty(searchText))
    }

    fun onLocationClicked(index: Int)
    {
        view?.apply {
            // index comes from the list row minus the header, and must fall within the last
            // delivered locations; before any result arrives, !! throws.
            showLocationAdded(Location(locations!![index]))
        }
    }

    override fun onBackPressed(): Boolean
    {
        view?.hideKeyboard()
        return super.onBackPressed()
    }

    fun clearSearch()
    {
        view?.clearSearchText()
    }

    override fun onActivate()
    {
        view?.setState(1)

        // switchMap drops a search that is still running when newer debounced text arrives, so
        // only the latest query's result reaches the view.
        searchTextSubject.debounce(constants.debounce, TimeUnit.MILLISECONDS,
                                                       AndroidSchedulers.mainThread()).switchMap {
            searchLocations(it)
        }.observeOn(AndroidSchedulers.mainThread()).subscribeWithErrorHandling({ result: SearchResult ->
            locations = result.locations
            view?.also { view ->
                view.showSuggestions(result.names ?: emptyList())
                // The keyboard is raised only on the first result delivered after construction.
                if (!resultsShown)
                {
                    resultsShown = true
                    view.showKeyboard()
                }
                when
                {
                    ArrayUtils.isEmpty(result.names) ->
                    {
                        // With a minimum of 3, "lo" goes back to state 1, while "lon" with no
                        // matches shows the no-results error in state 2. Failed searches also
                        // arrive here as empty lists through onErrorReturn.
                        if (result.filterString.length < minSearchLength) view.setState(1)
                        else
                        {
                            if (result.names == null) throw ApiException(ErrorCode.SEARCH_ERROR, null, null, false,
                                                                         null, null)
                            view.setError(ErrorView.ErrorParams(R.drawable.ic_not_found,
                                                                resources.getString(R.string.no_search_results,
                                                                                    result.filterString)))
                            view.setState(2)
                        }
                    }
                    else                                 -> view.setState(1)
                }
            }
        }, loadingIndication = { }, disposeOnSubscribe = false)

        // This goes through updateSearchText, so it also refreshes the clear button for the
        // current text.
        onStateChanged(false) //force subject update
    }

    private fun searchLocations(filterString: String): Observable<SearchResult>
    {
        // Only text at or above the minimum length hits the broker and logs an analytics event;
        // shorter text yields an empty result straight away.
        return if (filterString.length >= minSearchLength)
        {
            view?.setState(0)
            analyticsAdapter.newEvent("location_searched").addString("item_name", filterString).send()
            locationBroker.searchLocations(filterString)
                .map { locations ->
                    SearchResult(filterString, locations, locations.map(this@FindLocationPresenter::formatLocationName))
                }
                .toObservable()
                .onErrorReturn { SearchResult(filterString, emptyList(), emptyList()) }
        }
        else
        {
            Observable.just(SearchResult(filterString, emptyList(), emptyList()))
        }
    }

    override fun onStateChanged(newState: Boolean)
    {
        updateSearchText(searchTextSubject.value)
    }

    // Joins the town name and locality name with the separator string resource.
    private fun formatLocationName(locationDto: LocationDto): String
    {
        return TextUtils2.join(resources.getString(R.string.location_name_separator), *arrayOf
        (locationDto.townName, locationDto.localityName))
    }

    // locations and names come from the same query, with names in the same order as locations.
    private class SearchResult(val filterString: String, val locations: List<LocationDto>?,
                               val names: List<String>?)
}
