/*
 * Builds the tides table for the dashboard module and controls its ad. Activation and each state
 * change call loadAd, which observes the module store for this module's key. Every emission is
 * mapped into grid cells, delivered on the main thread and handed to the view, and then decides
 * whether the ad container is shown. buildRows turns today's tide entries into one row per
 * location, with columns of cycling tide types shared by all rows, and fills rows without entries
 * with placeholders.
 */
package com.lanvolix.kryten.ui.module.tides

import android.view.View
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.TidesModule
import com.lanvolix.kryten.service.dto.TidesDto
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.ui.widget.HorizontalTableView
import com.lanvolix.kryten.util.Indexed
import com.lanvolix.kryten.util.ValueFormatter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import tideorder.LocationOrder
import mvp.addToPresenter
import org.joda.time.DateTime

class TidesPresenter : LceModelBasePresenter<TidesView, TidesModule>(), StateCallback {

    private var tidesDisposable: Disposable? = null

    override fun onActivate() {
        loadAd()
        view?.setTitleText(App.requireInstance().getString(R.string.tides_widget_title))
        view?.setFooterText(App.requireInstance().getString(R.string.tides_view_more_locations))
    }

    override fun onStateChanged(goingUp: Boolean) {
        loadAd()
    }

    private fun loadAd() {
        val model = getModel() ?: return
        val module = model.data ?: return

        val db = App.requireInstance().database

        // Only one subscription is kept, so repeated activations replace updates rather than stack
        // them.
        tidesDisposable?.dispose()
        db.moduleDao().observeModules(module.key, "")
            .map { mapEntries(module, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(listOf())
            .subscribe({
                onTidesLoaded(module, it)
            }, {
                onLoadError(it)
            }
            )
            .also { tidesDisposable = it }
            .addToPresenter(this)
    }

    private fun onTidesLoaded(module: TidesModule.TidesData, entries: List<HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, Indexed<String>, TimetableCell>>) {
        view?.setData(entries)

        // setData does nothing on a null view; the ad steps below need a view.
        if (view == null) return

        if (!module.isHomeAdEnabled) {
            view?.getAdContainerView()?.visibility = View.GONE
            return
        }

        val adSizes = module.homeAdSizes
        if (adSizes.isNotEmpty()) {
            view?.setAdSizes(adSizes)
            view?.loadAd(emptyMap(), true)
        } else {
            view?.getAdContainerView()?.visibility = View.GONE
        }
    }

    private fun onLoadError(error: Throwable) {
        App.requireInstance().ui.report(error, "Error loading tides ad")
    }

    private fun mapEntries(data: TidesModule.TidesData, orderItems: List<LocationOrder>): List<HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, Indexed<String>, TimetableCell>> {
        val tides = data.entries
        val now = DateTime.now(ValueFormatter.timeZone)
        return buildRows(tides, now, orderItems)
    }

    private fun buildRows(tides: List<TidesModule.TideEntry>, baseDate: DateTime, orderItems: List<LocationOrder>): List<HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, Indexed<String>, TimetableCell>> {
        if (tides.isEmpty()) {
            return listOf()
        }

        val dayStart = baseDate.withTimeAtStartOfDay()
        val dayEnd = dayStart.plusDays(1)
        // With no order items, orderMap is null and every location is shown; otherwise only
        // locations marked showOnDashboard pass.
        val orderMap = if (orderItems.isEmpty()) null else orderItems.associateBy { it.tideLocation }
        val visibleTides = tides.filter {
            // Keeps entries from midnight today up to, but not including, midnight tomorrow in the
            // formatter's time zone.
            val inRange = it.dateTime >= dayStart &&
                    it.dateTime < dayEnd
            val enabled = orderMap == null || orderMap[it.location]?.showOnDashboard == true
            inRange && enabled
        }

        // Seeds each dashboard location with an empty list, so it still gets a row of placeholders
        // when it has no tide today.
        val locationMap: MutableMap<String, MutableList<TidesModule.TideEntry>> = orderItems.filter { it.showOnDashboard }.map { Pair(it.tideLocation, mutableListOf<TidesModule.TideEntry>()) }.toMap().toMutableMap()

        visibleTides.forEach {
            locationMap.getOrPut(it.location) { mutableListOf() }.add(it)
        }

        //sort subloc entries in time order
        locationMap.values.forEach { entries ->
            if (entries.size > 1) {
                entries.sortBy { it.dateTime }
            }
        }

        val groups = locationMap.entries.toMutableList()

        //sort sublocations
        if (orderMap != null && groups.size > 1) {
            // The !! holds: when orderMap is set, every key came from an order item or from a tide
            // whose location passed the orderMap lookup.
            groups.sortBy { orderMap[it.key]!!.orderIndex }
        }

        //truncate table
        val maxTideLocations = App.requireInstance().config.maxTideLocations
        // Caps rows at maxTideLocations. coerceAtMost keeps the slice in range, so maxTideLocations 5 with 3
        // groups takes rows 0 until 3.
        val limited = groups.slice(0 until maxTideLocations.coerceAtMost(groups.size))

        //columns start with the first tide type shown
        val probe = limited.find { it.value.isNotEmpty() }?.value?.firstOrNull()?.tideType
                ?: TidesDto.TideType.HIGH
        // Columns start at the first tide of the first non-empty row, or at HIGH, and extend on
        // demand as rows index past the end.
        val totalColumns = TideEntryList(probe)

        val gridModel = ArrayList<HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, Indexed<String>, TimetableCell>>()
        val headerModel = mutableListOf<Indexed<String>>()

        limited.forEachIndexed { rowIndex, group ->
            val location = Indexed(group.key, rowIndex)
            val rowEntries = group.value

            if (rowEntries.isEmpty()) {
                headerModel.add(location)
                return@forEachIndexed
            }

            var index = 0
            var y = 0
            // Walks columns and entries together: on a type match the entry is placed in that
            // column and both advance, else the column stays empty. Because the types cycle, a
            // match comes within one cycle, so the loop ends. If columns start at HIGH and a row's
            // first entry is not HIGH, column 0 stays blank and the entry lands in the next column
            // of its type.
            while (y < rowEntries.size) {
                val typeKey = totalColumns[index]
                val entry = rowEntries[y]

                val modelEntry = if (typeKey.value.equals(entry.tideType)) {
                    y += 1
                    TimetableCell.Entry(entry)
                } else {
                    null
                }
                index++

                if (modelEntry != null) {
                    val translatedEntry = HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, Indexed<String>, TimetableCell>(typeKey, location, modelEntry)
                    gridModel.add(translatedEntry)
                }
            }
        }

        // make sure columns exist for the placeholder rows
        if (totalColumns.isEmpty() && headerModel.isNotEmpty()) {
            // Reading index 5 creates six columns, so rows that are all empty still get cells.
            totalColumns[5]
        }

        // Each empty row gets a placeholder in every column that the other rows created.
        headerModel.forEach { location ->
            totalColumns.forEach {
                gridModel.add(HorizontalTableView.TableData.Entry(it, location, TimetableCell.Placeholder))
            }
        }

        return gridModel
    }
}
