/*
 * Loads a location's tides module and turns the entries for one sub-location into a table whose
 * columns are days and whose rows are tide types. loadTides runs on activation and on every state
 * change. It moves the view to state 0, builds the table inside the refresh chain, then moves to
 * state 1 with the table or to state 2 with an error. The disclaimers from the last load are kept
 * for showDisclaimers.
 */
package com.lanvolix.kryten.ui.module.tides

import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.TidesModule
import com.lanvolix.kryten.service.dto.TidesDto
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.widget.HorizontalTableView
import com.lanvolix.kryten.util.Indexed
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import mvp.MvpPresenter
import org.joda.time.DateTime
import java.util.Locale
import java.util.TreeMap

class TidesTimetablePresenter(
        private val location: Location,
        private val subLocation: String) :
        MvpPresenter<TidesTimetableView>(), StateCallback {
    private var disclaimers: List<String> = emptyList()

    @Suppress("SameParameterValue")
    private fun buildTimetable(list: List<TidesModule.TideEntry>): List<HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, DateTime, TimetableCell>> {
        // An empty list returns at once. Note that the filtering below can still leave no days.
        if (list.isEmpty()) {
            return emptyList()
        }

        @Suppress("CheckResult")
        val byLocation = list.asSequence().filter { it.location == subLocation }
        // TreeMap keeps days in ascending order, so lastKey is the latest day and the columns come
        // out in date order.
        val byDay = TreeMap<DateTime, MutableList<TidesModule.TideEntry>>()
        for (e in byLocation) {
            val time = e.dateTime.withTimeAtStartOfDay()
            byDay.getOrPut(time) { ArrayList() }.add(e)
        }

        val placeholders = ArrayList<DateTime>()

        // Each day from today through the latest data day that has no entries gets a placeholder
        // column. Days before today are never filled, and if every entry is in the past, no
        // placeholders are added.
        if (byDay.isNotEmpty()) {
            var time = DateTime.now().withTimeAtStartOfDay()
            val until = byDay.lastKey()
            while (time <= until) {
                if (!byDay.containsKey(time)) {
                    placeholders += time
                }
                time = time.plusDays(1)
            }
        }

        // SH is a vote on which tide type each day starts with: +1 for HIGH and -1 for LOW. For
        // example, three days starting HIGH and two starting LOW give SH = 1, so the rows start
        // with HIGH. A tie picks LOW.
        @Suppress("LocalVariableName")
        var SH = 0
        for ((_, list1) in byDay) {
            if (list1.size > 1) {
                // Sorting by time makes first() the earliest tide of the day, both for the vote
                // and for the row walk below.
                list1.sortWith(ByTimeComparator())
            }
            if (list1.first().tideType == TidesDto.TideType.HIGH) {
                SH += 1
            } else {
                SH -= 1
            }
        }
        val tideRowList = TideEntryList(if (SH > 0) TidesDto.TideType.HIGH else TidesDto.TideType.LOW)

        val entries = ArrayList<HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, DateTime, TimetableCell>>()
        for ((day, list1) in byDay) {
            var i = 0
            var j = 0
            // i walks the day's entries and j walks the row definitions. Each entry lands in the
            // first row from j onward whose type matches, and any skipped row stays empty for that
            // day. For example, if row 0 is HIGH and the day starts with LOW, row 0 gets no cell
            // that day.
            while (i < list1.size) {
                val rowDef = tideRowList[j]
                val entry = list1[i]
                if (rowDef.value == entry.tideType) {
                    entries += HorizontalTableView.TableData.Entry(rowDef, day, TimetableCell.Entry(entry))
                    i += 1
                }
                j += 1
            }
        }
        // A placeholder day gets a placeholder cell in every row, so its column lines up with the
        // others.
        for (day in placeholders) {
            for (rowDef in tideRowList) {
                entries += HorizontalTableView.TableData.Entry(rowDef, day, TimetableCell.Placeholder)
            }
        }
        return entries
    }

    private fun loadTides() {
        // The view is set to state 0 before the request starts.
        view?.setState(0)
        // The map step, including buildTimetable, runs before observeOn, so it runs on whatever
        // thread refreshLocation emits on. Only the two callbacks move to the main thread.
        App.requireInstance().broker.refreshLocation(location).map { l ->
            val module = l.getModule<TidesModule>(Module.ModuleType.TIDES)!!
            val list = module.data.entries
            val table = buildTimetable(list)
            Triple(module.data, table, l)
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({ entry ->
            onTidesLoaded(entry)
        }, { e ->
            onTidesError(e)
        })
    }

    @Suppress("SameParameterValue")
    private fun onTidesLoaded(entry: Triple<TidesModule.TidesData, List<HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, DateTime, TimetableCell>>, Location>) {
        val (tides, table, l) = entry
        // Disclaimers are kept even when the view is gone, so a later showDisclaimers still has
        // them.
        disclaimers = tides.disclaimers
        view?.apply {
            @Suppress("CheckResult")
            val text = App.requireInstance().getString(R.string.tides_timetable_label, subLocation).uppercase(Locale.ROOT)
            setState(1)
            setTimetable(text, table)
            setDisclaimerVisible(tides.disclaimers.isNotEmpty())

            if (tides.isSecondLevelAdEnabled) {
                // Ad sizes are passed only when the list is non-empty, but the ad still loads
                // whenever second-level ads are enabled.
                if (tides.secondLevelAdSizes.isNotEmpty()) {
                    setAdSizes(tides.secondLevelAdSizes)
                }
                loadAd(l.adTargeting, true)
            }
        }
    }

    private fun onTidesError(e: Throwable) {
        // The error is reported first, then the view gets state 2 and the generic unknown-error
        // texts.
        App.requireInstance().ui.report(e, "Error loading tides timetable")
        view?.setState(2)
        view?.setError(ErrorView.ErrorParams(
                heading = App.requireInstance().getString(R.string.err_unknown_heading),
                message = App.requireInstance().getString(R.string.err_unknown_message)
        ))
    }

    fun showDisclaimers() {
        // Disclaimers are separated by a blank line; an empty list gives an empty footer.
        @Suppress("CheckResult")
        view?.setFooter(disclaimers.joinToString("\n\n"))
    }

    /**
     * Any state change triggers a full reload, whatever the changed flag says.
     */
    override fun onStateChanged(changed: Boolean) {
        loadTides()
    }

    override fun onActivate() {
        loadTides()
    }

    private class ByTimeComparator : Comparator<TidesModule.TideEntry> {
        override fun compare(p0: TidesModule.TideEntry, p1: TidesModule.TideEntry): Int {
            return compareValues(p0.dateTime, p1.dateTime)
        }
    }
}
