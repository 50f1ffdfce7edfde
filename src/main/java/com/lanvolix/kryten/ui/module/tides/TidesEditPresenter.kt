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
import tb.LocationOrder
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.TreeMap

/**
 * Row order is selected locations, then unselectedHeader, then unselected ones. An empty items
 * list means not editing, and defaultItems are shown instead.
 */
class TidesEditPresenter(
    private val db: Database,
    private val location: Location,
    private val locationBroker: LocationBroker,
    private val maxSelectedLocations: Int = App.getInstance().config.maxSelectedLocations,
) : MvpPresenter<TidesEditView>(), StateCallback {

    private var loading = false

    init {
        // rebuildItems inserts the header at index maxSelectedLocations, so this must be positive.
        check(maxSelectedLocations > 0)
    }

    private val unselectedHeader = EditItem.Label(App.getInstance().getString(R.string.tides_edit_unselected_locations))

    private val reloadTrigger = ef.b_2.c<Unit>()

    private var defaultItems = listOf<EditItem>()

    private var items = listOf<EditItem>()

    /**
     * This key, or "" without a tides module, scopes the saved orders.
     */
    private val locationName: String = ((location.getModule(Module.ModuleType.TIDES) as TidesModule?)?.data?.key) ?: ""

    fun isEditable(): Boolean {
        return view?.isEditing() == true
    }

    fun saveChanges() {
        // Ignored while loading or when not editing. The snapshot fixes what gets saved even if
        // the user keeps dragging.
        if (loading || items.isEmpty()) return
        val toSave = items
        // Edit mode ends only when the saved orders are re-emitted. onErrorComplete swallows a
        // failed write, so edit mode stays on.
        Completable.fromCallable { createSaveTask(toSave) }
            .subscribeOn(df.a_2.a())
            .andThen(db.tideOrders.observeOrders(locationName, ""))
            .observeOn(fe.b_2.c())
            .onErrorComplete()
            .subscribe(this::clearItems)
    }

    /**
     * Only Location rows move. Returns true only when the list changed.
     */
    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition == toPosition) return false
        val items = this.items
        (items.getOrNull(fromPosition) as? EditItem.Location?) ?: return false
        // If the header is absent, indexOf gives -1 and no row counts as top row.
        val isInTopRow = fromPosition < items.indexOf(unselectedHeader)
        if (isInTopRow && items.getOrNull(toPosition) is EditItem.DropPlaceholder) return false
        // This counts every Location in the list, not only the top row.
        if (isInTopRow && items.filter { it != unselectedHeader }.count { it is EditItem.Location } == 1) return false
        val mutable = items.toMutableList()
        val removed = mutable.removeAt(fromPosition)
        mutable.add(toPosition.coerceAtMost(items.size), removed)
        setItems(mutable)
        return true
    }

    /**
     * No-op when already editing or when nothing is loaded yet. The Empty marker is dropped.
     */
    fun showOverview() {
        if (items.isNotEmpty() || defaultItems.isEmpty()) return
        val copy = ArrayList<EditItem>()
        defaultItems.forEach {
            when {
                it is EditItem.Location -> copy += it.copy(
                    draggable = true,
                    showTideInfo = false,
                    clickable = false
                )

                it == EditItem.Empty.EMPTY -> Unit
                else -> copy += it
            }
        }
        val unselectedHeaderIndex = copy.indexOf(unselectedHeader)
        if (unselectedHeaderIndex >= 0) {
            // Pads the top row to maxSelectedLocations with placeholders. Example: max 3, [L1,
            // header, L2] gives [L1, DP(0), DP(1), header, L2, DP(4)]. Inserting at one index
            // reverses order, hence the decreasing argument.
            val tideLocationsAbove = maxSelectedLocations -
                    copy.subList(0, unselectedHeaderIndex).count { it is EditItem.Location }
            repeat(tideLocationsAbove.coerceAtLeast(0)) {
                copy.add(unselectedHeaderIndex, EditItem.DropPlaceholder(unselectedHeaderIndex - it))
            }
            copy.add(EditItem.DropPlaceholder(copy.size - 1))
        }
        setItems(copy)
        view?.scrollToOverview()
    }

    fun setLoading(isLoading: Boolean) {
        if (loading != isLoading) {
            loading = isLoading
            // When loading ends, the list is normalised.
            if (!loading) {
                rebuildItems()
            }
        }
    }

    override fun onStateChanged(isLoading: Boolean) {
        if (!isLoading) {
            view?.setState(0)
            reloadTrigger.onNext(Unit)
        }
    }

    /**
     * Back discards unsaved moves by leaving edit mode, and consumes the event.
     */
    override fun onBackPressed(): Boolean {
        return if (items.isNotEmpty()) {
            setItems(listOf())
            true
        } else super.onBackPressed()
    }

    override fun onActivate() {
        view?.run {
            setTitle(App.getInstance().getString(R.string.tides_edit_title))
            // State is reset only when nothing has been shown, so reactivation keeps the current
            // list.
            if (defaultItems.isEmpty() && items.isEmpty()) {
                setState(0)
            }
            setSubtitle(
                App.getInstance().getString(R.string.tides_edit_top_locations, maxSelectedLocations)
            )
        }
        // startWithItem lets the first list build from the given location without waiting for a
        // refresh. After an error the stream ends, so no further updates arrive.
        Observable.combineLatest(
            db.tideOrders.observeOrders(locationName, ""),
            reloadTrigger.switchMapSingle(this::loadLocation)
                .startWithItem(location),
            ::combineItems
        ).observeOn(fe.b_2.c())
            .onErrorResumeNext(::onLoadError)
            .subscribe(this::onItemsLoaded)
            .addToPresenter(this)
    }

    private fun loadLocation(unit: Unit) = locationBroker.refreshLocation(location)

    private fun onLoadError(e: Throwable): Observable<List<EditItem>> {
        App.getInstance().logger.d(e, "Error loading content")
        view?.setError(
            ErrorView.ErrorParams(
                heading = App.getInstance().getString(R.string.err_unknown_heading),
                message = App.getInstance().getString(R.string.err_unknown_message)
            )
        )
        view?.setState(2)
        return Observable.empty()
    }

    private fun onItemsLoaded(items: List<EditItem>) {
        setDefaultItems(items)
        view?.setState(1)
    }

    private fun combineItems(orders: List<LocationOrder>, loaded: Location): List<EditItem> {
        // Throws when the refreshed location has no tides module; that error reaches onLoadError.
        val tidesModule = checkNotNull(loaded.getModule(Module.ModuleType.TIDES)) as TidesModule
        return buildItems(tidesModule.data.entries, orders)
    }

    private fun setItems(items: List<EditItem>) {
        // Reference check: a new list with equal contents still redraws.
        if (this.items !== items) {
            this.items = items
            updateView()
        }
    }

    private fun setDefaultItems(items: List<EditItem>) {
        if (this.defaultItems !== items) {
            this.defaultItems = items
            updateView()
        }
    }

    private fun updateView() {
        view?.run {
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

    private fun onLocationItemClicked(item: EditItem.Location) {
        view?.openLocationDetail(item.primary)
    }

    /**
     * Entries arrive sorted by dateTime, so primary is the earliest. Without entries it defaults
     * to HIGH with null values. secondary is kept only when its type is the opposite of primary.
     */
    private fun buildLocationItem(name: String, list: List<TidesModule.TideEntry>): EditItem.Location {
        val primary = list.getOrNull(0)
        val primaryTideType = primary?.tideType ?: TidesDto.TideType.HIGH
        val secondaryTideType = if (primaryTideType == TidesDto.TideType.HIGH) {
            TidesDto.TideType.LOW
        } else TidesDto.TideType.HIGH
        val secondary = list.getOrNull(1).takeIf { it?.tideType == secondaryTideType }
        val item = EditItem.Location(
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

    private fun buildItems(entries: List<TidesModule.TideEntry>, orders: List<LocationOrder>): MutableList<EditItem> {
        val ordersMap = LinkedHashMap<String, LocationOrder>()
        orders.forEach { ordersMap[it.name] = it }
        val locations: MutableMap<String, MutableList<TidesModule.TideEntry>> = if (orders.isNotEmpty()) {
            // Locations without a saved order go last
            TreeMap<String, MutableList<TidesModule.TideEntry>> { o1, o2 ->
                val order1 = ordersMap[o1]
                val order2 = ordersMap[o2]
                (order1?.position ?: 10000 ).compareTo(order2?.position ?: 10000)
            }
        } else LinkedHashMap<String, MutableList<TidesModule.TideEntry>>()
        // Saved names get a row even when they have no entries.
        orders.forEach { order -> locations[order.name] = mutableListOf() }
        entries.forEach { entry -> locations.getOrPut(entry.location) { mutableListOf() } += entry }
        locations.values.forEach { list ->
            if (list.isNotEmpty() && list.size > 1) {
                list.sortBy { it.dateTime }
            }
        }
        val rows = mutableListOf<EditItem>()
        // With saved orders, the selected flag alone decides the top row, not
        // maxSelectedLocations.
        if (orders.isNotEmpty()) {
            locations
                .filterKeys { name -> ordersMap[name]?.selected == true }
                .forEach { (name, list) -> rows.add(buildLocationItem(name, list)) }
        } else {
            // No saved order - just show the first few items
            locations.entries
                .take(maxSelectedLocations)
                .forEach { e -> rows.add(buildLocationItem(e.key, e.value)) }
        }
        rows += unselectedHeader
        // Names with no saved order are never selected, so they land below the header.
        if (ordersMap.isNotEmpty()) {
            locations
                .filterKeys { name -> ordersMap[name]?.selected != true }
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

    /**
     * position is the index in the whole list, including placeholders and the header. Only
     * relative order matters to the comparator. Example: [L1, DP, header, L2] gives L1 position 0
     * selected, L2 position 3 unselected.
     */
    private fun createSaveTask(toSave: List<EditItem>) {
        val unselectedStart = toSave.indexOf(unselectedHeader)
        // Throws without the header; saveChanges swallows the error.
        check(unselectedStart >= 0)
        val locationOrders = toSave.mapIndexed { i, item ->
            if (item is EditItem.Location) {
                LocationOrder(
                    this.locationName,
                    "",
                    item.primary,
                    i,
                    i < unselectedStart
                )
            } else null
        }.filterNotNull()
        // Deletion and insertion run as one transaction.
        db.runInTransaction { persistOrders(locationOrders) }
    }

    private fun persistOrders(locationOrders: List<LocationOrder>) {
        db.tideOrders.deleteByLocation(locationName, "")
        db.tideOrders.insertAll(locationOrders)
    }

    /**
     * Placeholders are regenerated. Without a header, every Location counts as top row.
     */
    private fun rebuildItems() {
        val unselectedStart = items.indexOf(unselectedHeader)
        val localItems = mutableListOf<EditItem>()
        for (item in if (unselectedStart >= 0) items.slice(0 until unselectedStart) else items) {
            if (item is EditItem.Location) {
                localItems.add(item)
            }
        }
        val localItemsCount = localItems.size
        if (localItemsCount < maxSelectedLocations) {
            repeat(maxSelectedLocations - localItemsCount) { i ->
                localItems.add(EditItem.DropPlaceholder(localItemsCount + i))
            }
        }
        // Top-row locations beyond maxSelectedLocations fall below the header. Example: max 3 with
        // four on top moves the fourth down.
        localItems.add(maxSelectedLocations, unselectedHeader)
        if (unselectedStart >= 0 && unselectedStart < items.size - 1) {
            for (item in items.slice(unselectedStart + 1 until items.size)) {
                if (item is EditItem.Location) {
                    localItems.add(item)
                }
            }
        }
        // The trailing placeholder's argument equals its own index.
        localItems.add(EditItem.DropPlaceholder(localItems.size - 1))
        setItems(localItems.toList())
    }
}
