/*
 * Drives a screen for choosing which tide locations sit above a header and in what order. On
 * activation it combines saved LocationOrder rows from the database with the location, refreshed
 * on each reloadTrigger emission, and builds defaultItems. These are selected rows, the header,
 * then the remaining rows. showOverview copies them into an editable list with drag placeholders,
 * moveItem reorders that list, and saveChanges writes the new order and then clears it. An empty
 * items list means not editing, and every change to either list goes through updateView.
 */
package com.lanvolix.kryten.ui.module.tides

import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.TidesModule
import com.lanvolix.kryten.persist.Database
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.service.dto.TidesDto
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.StateCallback
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import mvp.MvpPresenter
import mvp.addToPresenter
import tideorder.LocationOrder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import logging.Logger
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.TreeMap

class TidesEditPresenter(
    private val db: Database,
    private val location: Location,
    private val locationBroker: LocationBroker,
    private val maxSelectedLocations: Int = App.requireInstance().config.maxTideLocations,
) : MvpPresenter<TidesEditView>(), StateCallback {

    /**
     * While true, saveChanges does nothing; switching it back to false rebuilds the edit list
     * through rebuildItems.
     */
    private var loading = false

    init {
        // Must be positive: rebuildItems inserts the header at this index, and buildItems takes
        // this many rows when no order is saved.
        check(maxSelectedLocations > 0)
    }

    /**
     * Rows before this header count as selected and rows after it as unselected; it is located
     * with indexOf throughout.
     */
    private val unselectedHeader = TideRow.Label(App.requireInstance().getString(R.string.tides_edit_unselected_locations))

    /**
     * Emits from onStateChanged; each emission switches the location stream to a fresh
     * refreshLocation call.
     */
    private val reloadTrigger = PublishSubject.create<Unit>()

    private var defaultItems = listOf<TideRow>()

    private var items = listOf<TideRow>()

    /**
     * Used as the module name for every database read and write; falls back to an empty string
     * when the location has no tides module.
     */
    private val locationName: String = ((location.getModule(Module.ModuleType.TIDES) as TidesModule?)?.data?.key) ?: ""

    fun isEditable(): Boolean {
        // Editing while an edit list is shown (an empty list shows the saved order).
        return items.isNotEmpty()
    }

    fun saveChanges() {
        if (loading || items.isEmpty()) return
        // Captures the current list reference, so moves made while saving do not change what is
        // written.
        val toSave = items
        // After writing, waits for the first emission of observeModules before clearing the edit
        // list on the main thread; any error is swallowed, leaving the edit list in place.
        Completable.fromCallable { createSaveTask(toSave) }
            .subscribeOn(Schedulers.computation())
            .andThen(db.moduleDao().observeModules(locationName, "").take(1))
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorComplete()
            .subscribe(this::clearItems)
    }

    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition == toPosition) return false
        val items = this.items
        (items.getOrNull(fromPosition) as? TideRow.Location?) ?: return false
        // If the header is missing, indexOf gives -1, so no row counts as top.
        val isInTopRow = fromPosition < items.indexOf(unselectedHeader)
        if (isInTopRow && items.getOrNull(toPosition) is TideRow.DropPlaceholder) return false
        if (isInTopRow && items.filter { it != unselectedHeader }.count { it is TideRow.Location } == 1) return false
        // Removes the row and reinserts it at the target: moving 0 to 2 in [A, B, C] gives [B, C,
        // A].
        val mutable = items.toMutableList()
        val removed = mutable.removeAt(fromPosition)
        mutable.add(toPosition.coerceAtMost(items.size), removed)
        setItems(mutable)
        return true
    }

    fun showOverview() {
        // Enters edit mode only when not already editing and the default rows have loaded.
        if (items.isNotEmpty() || defaultItems.isEmpty()) return
        val copy = ArrayList<TideRow>()
        defaultItems.forEach {
            when {
                it is TideRow.Location -> copy += it.copy(
                    isDraggable = true,
                    showTideInfo = false,
                    isClickable = false
                )

                it == TideRow.Empty -> Unit
                else -> copy += it
            }
        }
        val unselectedHeaderIndex = copy.indexOf(unselectedHeader)
        if (unselectedHeaderIndex >= 0) {
            // Free slots above the header: with a maximum of 5 and 3 locations above a header at
            // index 3, two placeholders are inserted at index 3, first P(3) and then P(2), so the
            // order becomes P(2), P(3), header.
            val tideLocationsAbove = maxSelectedLocations -
                    copy.subList(0, unselectedHeaderIndex).count { it is TideRow.Location }
            repeat(tideLocationsAbove.coerceAtLeast(0)) {
                copy.add(unselectedHeaderIndex, TideRow.DropPlaceholder(unselectedHeaderIndex - it))
            }
            // Adds a trailing drop target carrying the index of the row that was last before it.
            copy.add(TideRow.DropPlaceholder(copy.size - 1))
        }
        setItems(copy)
        view?.scrollToOverview()
    }

    fun setLoading(isLoading: Boolean) {
        // Reacts only to real transitions.
        if (loading != isLoading) {
            loading = isLoading
            if (!loading) {
                rebuildItems()
            }
        }
    }

    override fun onStateChanged(isLoading: Boolean) {
        // After loading ends, requests a fresh location refresh through reloadTrigger.
        if (!isLoading) {
            view?.setState(0)
            reloadTrigger.onNext(Unit)
        }
    }

    override fun onBackPressed(): Boolean {
        // Back leaves edit mode without saving; otherwise defers to the base handling.
        return if (items.isNotEmpty()) {
            setItems(listOf())
            true
        } else super.onBackPressed()
    }

    override fun onActivate() {
        view?.run {
            setTitle(App.requireInstance().getString(R.string.tides_edit_title))
            if (defaultItems.isEmpty() && items.isEmpty()) {
                setState(0)
            }
            setSubtitle(
                App.requireInstance().getString(R.string.tides_edit_top_locations, maxSelectedLocations)
            )
        }
        // Any new emission from either source rebuilds the rows. The location source starts with
        // the constructor's location, and switchMapSingle drops a refresh still pending when a
        // newer trigger arrives.
        Observable.combineLatest(
            db.moduleDao().observeModules(locationName, ""),
            reloadTrigger.switchMapSingle(this::loadLocation)
                .startWithItem(location),
            ::combineItems
        ).observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(::onLoadError)
            .subscribe(this::onItemsLoaded)
            .addToPresenter(this)
    }

    private fun loadLocation(unit: Unit) = locationBroker.refreshLocation(location)

    /**
     * Logs the error and shows the error state, then ends the stream, so no further updates arrive
     * from this subscription.
     */
    private fun onLoadError(e: Throwable): Observable<List<TideRow>> {
        Logger.error(TidesEditPresenter::class.java.simpleName, e, "Error loading content")
        view?.setError(
            ErrorView.ErrorParams(
                heading = App.requireInstance().getString(R.string.err_unknown_heading),
                message = App.requireInstance().getString(R.string.err_unknown_message)
            )
        )
        view?.setState(2)
        return Observable.empty()
    }

    private fun onItemsLoaded(items: List<TideRow>) {
        setDefaultItems(items)
        view?.setState(1)
    }

    private fun combineItems(orders: List<LocationOrder>, loaded: Location): List<TideRow> {
        // Throws when the refreshed location has no tides module, which routes to onLoadError.
        val tidesModule = checkNotNull(loaded.getModule(Module.ModuleType.TIDES)) as TidesModule
        return buildItems(tidesModule.data.entries, orders)
    }

    private fun setItems(items: List<TideRow>) {
        // Compares by reference; listOf() with no arguments returns the shared empty list, so
        // repeated clears do not redraw.
        if (this.items !== items) {
            this.items = items
            updateView()
        }
    }

    private fun setDefaultItems(items: List<TideRow>) {
        if (this.defaultItems !== items) {
            this.defaultItems = items
            updateView()
        }
    }

    private fun updateView() {
        view?.run {
            // Shows the edit list while editing and the default rows otherwise.
            val itemsToShow = if (items.isEmpty()) defaultItems else items
            showItems(itemsToShow)
            if (items.isNotEmpty()) {
                showContent()
            } else {
                showEmptyState()
            }
        }
    }

    private fun clearItems(result: Any) {
        setItems(listOf())
    }

    private fun onLocationItemClicked(item: TideRow.Location) {
        view?.openLocationDetail(item.primary)
    }

    private fun buildLocationItem(name: String, list: List<TidesModule.TideEntry>): TideRow.Location {
        // Entries arrive sorted by time, so the first one is the primary. The second becomes
        // secondary only if its type is the opposite one: [LOW, LOW] gives no secondary. An empty
        // list yields HIGH with null values.
        val primary = list.getOrNull(0)
        val primaryTideType = primary?.tideType ?: TidesDto.TideType.HIGH
        val secondaryTideType = if (primaryTideType == TidesDto.TideType.HIGH) {
            TidesDto.TideType.LOW
        } else TidesDto.TideType.HIGH
        val secondary = list.getOrNull(1).takeIf { it?.tideType == secondaryTideType }
        val item = TideRow.Location(
            name,
            false,
            true,
            primaryTideType,
            primary?.dateTime,
            primary?.height,
            secondaryTideType,
            secondary?.dateTime,
            secondary?.height,
            true
        )
        item.apply {
            onClick = ::onLocationItemClicked
        }
        return item
    }

    private fun buildItems(entries: List<TidesModule.TideEntry>, orders: List<LocationOrder>): MutableList<TideRow> {
        // Keyed by tideLocation; a later duplicate replaces the earlier one.
        val ordersMap = LinkedHashMap<String, LocationOrder>()
        orders.forEach { ordersMap[it.tideLocation] = it }
        val locations: MutableMap<String, MutableList<TidesModule.TideEntry>> = if (orders.isNotEmpty()) {
            // Locations without a saved order go last
            TreeMap<String, MutableList<TidesModule.TideEntry>> { o1, o2 ->
                val order1 = ordersMap[o1]
                val order2 = ordersMap[o2]
                // Locations without an order sort as 10000, after any ordered ones, with ties
                // broken by name: index 2 sorts before an unordered name.
                val byOrder = (order1?.orderIndex ?: 10000 ).compareTo(order2?.orderIndex ?: 10000)
                if (byOrder != 0) byOrder else o1.compareTo(o2)
            }
        } else LinkedHashMap<String, MutableList<TidesModule.TideEntry>>()
        // Ordered locations get rows even when they have no tide entries.
        orders.forEach { order -> locations[order.tideLocation] = mutableListOf() }
        // Without orders, the LinkedHashMap keeps locations in first-seen order.
        entries.forEach { entry -> locations.getOrPut(entry.location) { mutableListOf() } += entry }
        locations.values.forEach { list ->
            if (list.isNotEmpty() && list.size > 1) {
                list.sortBy { it.dateTime }
            }
        }
        val rows = mutableListOf<TideRow>()
        if (orders.isNotEmpty()) {
            // With a saved order, rows above the header are those flagged showOnDashboard, in
            // comparator order.
            locations
                .filterKeys { name -> ordersMap[name]?.showOnDashboard == true }
                .forEach { (name, list) -> rows.add(buildLocationItem(name, list)) }
        } else {
            // No saved order - just show the first few items
            locations.entries
                .take(maxSelectedLocations)
                .forEach { e -> rows.add(buildLocationItem(e.key, e.value)) }
        }
        rows += unselectedHeader
        if (ordersMap.isNotEmpty()) {
            locations
                .filterKeys { name -> ordersMap[name]?.showOnDashboard != true }
                .forEach { (name, list) -> rows.add(buildLocationItem(name, list)) }
        } else if (locations.size > maxSelectedLocations) {
            // No saved order - the remaining items go below the header
            locations.entries
                .forEachIndexed { index, entry ->
                    if (index >= maxSelectedLocations) {
                        rows.add(buildLocationItem(entry.key, entry.value))
                    }
                }
        }
        return rows
    }

    private fun createSaveTask(toSave: List<TideRow>) {
        // Everything before the header is saved as shown on the dashboard.
        val unselectedStart = toSave.indexOf(unselectedHeader)
        check(unselectedStart >= 0)
        // orderIndex is the position in the whole list, including header and placeholders. [L, P,
        // header, L] saves indices 0 and 3, so only their relative order carries meaning.
        val locationOrders = toSave.mapIndexed { i, item ->
            if (item is TideRow.Location) {
                LocationOrder(
                    this.locationName,
                    "",
                    item.primary,
                    i,
                    i < unselectedStart
                )
            } else null
        }.filterNotNull()
        // Deletion and insertion run inside one runInTransaction call.
        db.runInTransaction { persistOrders(locationOrders) }
    }

    private fun persistOrders(locationOrders: List<LocationOrder>) {
        // Replaces every saved order for this module name with the new set.
        db.moduleDao().deleteModule(locationName, "")
        db.moduleDao().insertModules(locationOrders)
    }

    private fun rebuildItems() {
        // Rebuilds the placeholder layout from the current locations: keep the top locations, pad
        // with placeholders, and put the header at index maxSelectedLocations.
        val unselectedStart = items.indexOf(unselectedHeader)
        val localItems = mutableListOf<TideRow>()
        for (item in if (unselectedStart >= 0) items.slice(0 until unselectedStart) else items) {
            if (item is TideRow.Location) {
                localItems.add(item)
            }
        }
        val localItemsCount = localItems.size
        // With a maximum of 3 and one top location, the result begins with L, P(1), P(2), header.
        if (localItemsCount < maxSelectedLocations) {
            repeat(maxSelectedLocations - localItemsCount) { i ->
                localItems.add(TideRow.DropPlaceholder(localItemsCount + i))
            }
        }
        // Padding guarantees at least maxSelectedLocations rows. With more top locations than
        // that, the extra ones end up below the header: with 4 and a maximum of 3, the fourth
        // moves down.
        localItems.add(maxSelectedLocations, unselectedHeader)
        if (unselectedStart >= 0 && unselectedStart < items.size - 1) {
            for (item in items.slice(unselectedStart + 1 until items.size)) {
                if (item is TideRow.Location) {
                    localItems.add(item)
                }
            }
        }
        // Trailing drop target carrying the index of the row that was last before it.
        localItems.add(TideRow.DropPlaceholder(localItems.size - 1))
        setItems(localItems.toList())
    }
}
