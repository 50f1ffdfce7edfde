/*
 * Loads a location's mountain-spot forecast and turns it into per-day list sections for the view.
 * loadData refreshes the location through the broker, builds the schedule on the computation
 * scheduler, then returns to the main thread. There it stores the joined summary text and hands
 * the days to the view. It runs on activation and on every state change. buildSchedule groups
 * segments by calendar day in date order, and each spot within a day becomes a name line plus a
 * table. publishSummary shows nothing until a load has delivered a summary.
 */
package com.lanvolix.kryten.ui.module.mountainspots.detail

import android.content.res.Resources
import androidx.core.text.HtmlCompat
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.MountainSpots
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.ui.widget.HorizontalTableView
import com.lanvolix.kryten.util.Indexed
import com.lanvolix.kryten.util.ValueFormatter
import com.lanvolix.kryten.util.orNotAvailable
import com.lanvolix.kryten.util.wrapBold
import app.list.ListItem
import app.adapter.delegate.MarkdownTextItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import java.util.TreeMap
import org.joda.time.LocalDate
import org.joda.time.LocalTime

class MountainSpotsDetailPresenter(
    private val location: Location,
    private val locationBroker: LocationBroker,
    private val resources: Resources
) : LceBasePresenter<MountainSpotsDetailView>(),
    StateCallback {
    /**
     * Set by each successful load, even to an empty string; stays null before the first one, so
     * publishSummary is a no-op until then.
     */
    private var summary: String? = null

    override fun onActivate() {
        loadData()
    }

    override fun onStateChanged(enabled: Boolean) {
        // Reloads on every state change; the enabled value itself is not read.
        loadData()
    }

    fun publishSummary() {
        summary?.let {
            view?.showSummary(it)
        }
    }

    private fun loadData() {
        // Grouping and formatting run off the main thread, and view calls are made only after
        // switching back to it.
        val single = locationBroker.refreshLocation(location)
            .observeOn(Schedulers.computation())
            .map { buildSchedule(it) }
            .observeOn(AndroidSchedulers.mainThread())
        // Only a success handler is passed here; y is the (days, summary) pair returned by
        // buildSchedule.
        single.subscribeWithErrorHandling({ y ->
            val days = y.first
            val summary = y.second
            this@MountainSpotsDetailPresenter.summary = summary
            view?.showDaySections(
                days,
                summary.isNotEmpty()
            )
        })
    }

    private fun buildSchedule(location: Location): Pair<List<MountainSpotsDetailView.DayItem>, String> {
        // A missing module or missing spot list both give no days and an empty summary.
        val weather = location.getModule(Module.ModuleType.MOUNTAIN_SPOTS) as MountainSpots?
            ?: return emptyList<MountainSpotsDetailView.DayItem>() to ""

        val spots = weather.data.spots ?: return emptyList<MountainSpotsDetailView.DayItem>() to ""

        // For names ["A", "B "] this gives "A\nB"; trim removes only the outer whitespace.
        val summary = weather.data.names?.joinToString("\n")?.trim() ?: ""

        // The TreeMap sorts days ascending, and each inner LinkedHashMap keeps spots in first-seen
        // order, so the output order is deterministic.
        val dayMap = TreeMap<LocalDate, MutableMap<MountainSpots.MountainSpot, MutableList<MountainSpots.Segment>>>()

        // Group each spot's time slots by calendar day, keeping the spot order within a day
        spots.forEach { mountainSpot ->
            mountainSpot.segments.forEach { segment ->
                val day = segment.date.toLocalDate()
                val dayLookup =
                    dayMap.getOrPut(day, { LinkedHashMap<MountainSpots.MountainSpot, MutableList<MountainSpots.Segment>>() })
                // A spot's segments on one day collect in one list, in their original order.
                val segmentList = dayLookup.getOrPut(mountainSpot, { ArrayList() })
                segmentList.add(segment)
            }
        }

        val output = ArrayList<MountainSpotsDetailView.DayItem>(dayMap.size)
        dayMap.forEach { entry ->
            val day = entry.key.toDateTime(LocalTime.MIDNIGHT)

            // The relative-day label is bolded and joined by a space to the formatted date through
            // the string resource.
            val daySplit = ValueFormatter.formatRelativeDay(day, false)!!
            val dayString = resources.getString(
                R.string.string_space_string,
                daySplit.wrapBold(),
                ValueFormatter.formatDate(day)
            )

            // Every spot adds two items, so a day with three spots holds six items.
            val spotItems = entry.value
                .flatMap { spotGroup -> spotGroup.buildSpotItems(resources) }

            val dayItem = MountainSpotsDetailView.DayItem(dayString, spotItems)
            output.add(dayItem)
        }

        return output to summary
    }

    /**
     * Gives two items per spot: an uppercased name line with the formatted elevation (blank if it
     * cannot be formatted), then its table.
     */
    private fun Map.Entry<MountainSpots.MountainSpot, List<MountainSpots.Segment>>.buildSpotItems(
        resources: Resources
    ): List<ListItem> {
        val spot = key
        return listOf(
            MarkdownTextItem(
                resources.getString(
                    R.string.string_space_string,
                    spot.name.wrapBold(),
                    ValueFormatter.formatMetres(spot.elevation) ?: ""
                ).uppercase(Locale.ROOT)
            ),
            buildDetailItem(value, resources)
        )
    }

    private fun buildDetailItem(
        forecast: List<MountainSpots.Segment>,
        resources: Resources
    ): MountainSpotsDetailView.SpotDetail {
        // The header indices 0, 1 and 2 fix the order of the wind chill, snow and rain measures.
        val windChillHeader = Indexed<CharSequence>(
            HtmlCompat.fromHtml(resources.getString(R.string.mountain_spots_wind_chill_detail), 0),
            0
        )

        val snowHeader = Indexed<CharSequence>(
            HtmlCompat.fromHtml(resources.getString(R.string.mountain_spots_snow_detail), 0),
            1
        )

        val rainHeader = Indexed<CharSequence>(
            HtmlCompat.fromHtml(resources.getString(R.string.mountain_spots_rain_detail), 0),
            2
        )

        // Each segment yields three entries that share one time label, so four segments give
        // twelve entries.
        val entries = forecast.asSequence().flatMapIndexed { index, spotDetail ->
            val time = Indexed<CharSequence>(ValueFormatter.formatTimeShort(spotDetail.date) ?: "", index)
            sequenceOf<HorizontalTableView.TableData.Entry<Indexed<CharSequence>, Indexed<CharSequence>, CharSequence>>(
                HorizontalTableView.TableData.Entry(
                    time,
                    windChillHeader,
                    ValueFormatter.formatWholeTemperature(spotDetail.windChill)
                        .orNotAvailable(resources)
                ),
                HorizontalTableView.TableData.Entry(
                    time,
                    snowHeader,
                    ValueFormatter.formatCentimetres(spotDetail.snow)
                        .orNotAvailable(resources)
                ),
                HorizontalTableView.TableData.Entry(
                    time,
                    rainHeader,
                    ValueFormatter.formatMillimetres(spotDetail.rain)
                        .orNotAvailable(resources)
                )
            )
        }.toList()
        return MountainSpotsDetailView.SpotDetail(entries)
    }
}
