/*
 * Shows a drag-and-drop list for choosing which today-summary details fill a fixed number of slots
 * and in what order. The adapter keeps two lists, the included details and every other detail. It
 * maps them onto rows laid out as a heading, the slots, a second heading, then the excluded
 * details. The drag callback edits both lists on each move and tells the RecyclerView which rows
 * changed. When a drag ends it hands the included list to the presenter.
 */
package com.lanvolix.kryten.ui.module.today_summary.customise

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.delegate.ItemViewHolder
import app.adapter.delegate.TextItemHolder
import app.util2.setHorizontalPadding
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.TodaySummary
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.ui.widget.DragItemHolder
import logging.Logger
import java.util.Collections

class CustomiseSnippetsScreen : SecondLevelController<RecyclerView, CustomiseView, CustomisePresenter>(), CustomiseView {

    interface SnippetsListener

    /**
     * Row layout for includedCount 3 with included details A and B: 0 is the included heading, 1
     * is A, 2 is B, 3 is a placeholder, 4 is the excluded heading, and 5 onward hold excluded
     * details. The slot block spans includedCount rows whatever the size of includedTypes.
     */
    private inner class SnippetsAdapter(selectedTypes: Array<TodaySummary.Detail>, private val includedCount: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val includedTypes: MutableList<TodaySummary.Detail> = mutableListOf()
        private val availableTypes: MutableList<TodaySummary.Detail> = mutableListOf()
        private val touchCallback = DragCallback()
        /**
         * One heading, includedCount slots and the second heading come first, so this is 5 when
         * includedCount is 3.
         */
        private val availableOffset = includedCount + 2

        init {
            Collections.addAll(includedTypes, *selectedTypes)
            indexInAvailable(null)
        }

        /**
         * Rebuilds availableTypes from every detail, in enum declaration order, minus the included
         * ones. It returns the index of type in that fresh list, or -1 for null or an included
         * type. Each call resets any order the user gave the excluded rows.
         */
        private fun indexInAvailable(type: TodaySummary.Detail?): Int {
            availableTypes.clear()
            Collections.addAll(availableTypes, *TodaySummary.Detail.values())
            availableTypes.removeAll(includedTypes)

            return availableTypes.indexOf(type)
        }

        fun getTouchCallback(): ItemTouchHelper.Callback {
            return touchCallback
        }

        override fun getItemCount(): Int {
            return availableOffset + availableTypes.size
        }

        override fun getItemViewType(position: Int): Int {
            // Positions 0 and includedCount + 1 are headings; every other row, slot or excluded,
            // is an item.
            return if (position == 0 || position == includedCount + 1) R.id.itemType_header else R.id.itemType_item
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                R.id.itemType_item -> {
                    val selectedIndex = position - 1
                    val availableIndex = position - (includedCount + 2)
                    // Slots past the end of includedTypes show placeholder text, so with
                    // includedCount 3 and two included details row 3 is a placeholder.
                    if (selectedIndex <= includedCount) {
                        if (selectedIndex < includedTypes.size) {
                            val type = includedTypes[selectedIndex]
                            holder as DragItemHolder
                            holder.bindResource(type.labelRes, type.iconRes)
                                    .setItem(type)

                        } else {
                            holder as DragItemHolder
                            holder.bindPlaceholder(R.string.customiseTodaySummary_placeholder)
                        }

                    } else {
                        // With includedCount 3, row 5 gives availableIndex 0, the first excluded
                        // detail.
                        val type = availableTypes[availableIndex]!!
                        holder as DragItemHolder
                        holder.bindResource(type.labelRes, type.iconRes)
                                .setItem(type)
                    }
                }
                else -> {
                    val text: String
                    if (position == 0) {
                        // The included heading receives the slot count as its format argument.
                        text = holder.itemView.resources.getString(R.string.customiseTodaySummary_includedHeading, includedCount)
                    } else {
                        text = holder.itemView.resources.getString(R.string.customiseTodaySummary_excludedHeading)
                    }

                    (holder as TextItemHolder).view.text = text
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: ItemViewHolder<*>
            when (viewType) {
                R.id.itemType_item -> {
                    // Item rows get the screen's ItemTouchHelper, which showSnippets assigns right
                    // after setting the adapter.
                    holder = DragItemHolder(parent, touchHelper)
                }
                R.id.itemType_header -> {
                    // The text passed here is replaced in onBindViewHolder by one of the two
                    // headings.
                    holder = TextItemHolder(parent, R.style.Text_H5_Light_Bold, R.string.forecast_modules)
                    holder.view.setHorizontalPadding(resources!!.getDimensionPixelSize(R.dimen.padding_10))
                }
                else -> {
                    throw IllegalArgumentException("Not implemented " + viewType)
                }
            }
            return holder
        }

        private inner class DragCallback : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            /**
             * Long-press dragging is off, so a drag starts only when code calls startDrag on the
             * ItemTouchHelper.
             */
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

            /**
             * Runs repeatedly while a row is dragged over others. Each call updates the lists and
             * notifies the adapter itself. Returning true tells ItemTouchHelper the dragged row
             * now sits at the target position; false leaves it where it is for this step.
             */
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition

                // Position minus one below includedCount covers the heading at 0 and the slots;
                // with includedCount 3, positions 0 to 3 count as selected.
                val fromIsSelectedType = viewHolder.adapterPosition - 1 < includedCount
                val toIsSelectedType = toPosition - 1 < includedCount

                Logger.v(CustomiseSnippetsScreen::class.java.simpleName, "onMove(from: %d, to: %d, fromIsSelectedType: %s, toIsSelectedType: %s)",
                        fromPosition, toPosition, fromIsSelectedType, toIsSelectedType)

                if (viewHolder.itemViewType == R.id.itemType_item) {
                    val dragHolder = viewHolder as DragItemHolder

                    // Placeholders cannot be dragged, and a holder with no adapter position has
                    // already left the list.
                    if (dragHolder.isPlaceholder || fromPosition == RecyclerView.NO_POSITION) {
                        Logger.v(CustomiseSnippetsScreen::class.java.simpleName, "onMove() - ignoring")
                        return false
                    }

                    if (!fromIsSelectedType && toIsSelectedType) {
                        // adding to the selection
                        val detail = dragHolder.item as TodaySummary.Detail
                        Logger.d(CustomiseSnippetsScreen::class.java.simpleName, "onMove(): Add %s", detail)
                        if (!includedTypes.contains(detail)) {
                            // With a free slot the detail moves across: its excluded row is
                            // removed and the first empty slot is rebound. For example, with
                            // includedCount 3, A and B included and C dragged from row 6, row 6 is
                            // removed and row 3 changes.
                            if (includedTypes.size < includedCount) {
                                availableTypes.remove(detail)
                                notifyItemRemoved(fromPosition)

                                includedTypes.add(detail)
                                notifyItemChanged(includedTypes.size)

                            } else {
                                // overflow
                                val last = includedTypes.removeAt(includedCount - 1)
                                // With every slot full, the last included detail is pushed out and
                                // the dragged one takes the last slot. indexInAvailable then
                                // rebuilds the excluded list, dropping the dragged detail and
                                // adding the pushed-out one, and gives the pushed-out detail's new
                                // index.
                                includedTypes.add(detail)
                                val insertedPos = availableOffset + indexInAvailable(last)
                                Logger.d(CustomiseSnippetsScreen::class.java.simpleName, "onMove(): Overflow %s, insertedPos: %d, ", last, insertedPos)
                                // With includedCount 3, full slots A, B, C and D dragged from row
                                // 6, C's new row is 5 plus its index; if that is 6, only the move
                                // below is reported.
                                if (insertedPos != fromPosition) {
                                    notifyItemRemoved(fromPosition)
                                    notifyItemInserted(includedTypes.size + 1)
                                }
                                // Reports the last slot row as moved to the pushed-out detail's
                                // new row.
                                notifyItemMoved(includedTypes.size, insertedPos)
                            }

                            // True only when the drag is over the last filled slot, position
                            // includedTypes.size.
                            return toPosition == includedTypes.size
                        }

                        return false

                    } else if (fromIsSelectedType && !toIsSelectedType) {
                        // removing from the selection
                        val detail = dragHolder.item as TodaySummary.Detail
                        Logger.d(CustomiseSnippetsScreen::class.java.simpleName, "onMove(): Remove %s", detail)
                        if (includedTypes.remove(detail)) {
                            // The slot count is fixed. A row is removed and a placeholder is
                            // inserted at the last slot instead of shrinking the block.
                            notifyItemRemoved(fromPosition)
                            notifyItemInserted(includedCount)

                            // The removed detail returns at its enum-order position in the rebuilt
                            // excluded list, not where it was dropped.
                            val index = indexInAvailable(detail)
                            if (index != -1) {
                                notifyItemInserted(availableOffset + index)
                            }
                            // With includedCount 3, a detail that becomes index 2 reappears at row
                            // 7, and the move counts as done only if the drag is over that row.
                            return toPosition == availableOffset + index
                        }

                        return false

                    } else if (target.itemViewType == R.id.itemType_item) {
                        // re-ordering
                        val targetHolder = target as DragItemHolder
                        Logger.d(CustomiseSnippetsScreen::class.java.simpleName, "onMove(): Selection re-order")

                        // Two included details swap places; a placeholder target is refused so the
                        // filled slots stay contiguous from row 1, as onBindViewHolder expects.
                        if (fromIsSelectedType && !targetHolder.isPlaceholder) {
                            val fromIndex = includedTypes.indexOf(dragHolder.item)
                            val toIndex = includedTypes.indexOf(targetHolder.item)
                            Collections.swap(includedTypes, fromIndex, toIndex)
                            notifyItemMoved(fromPosition, toPosition)

                            return true

                        } else if (!fromIsSelectedType) {
                            // Swapping excluded details only reorders availableTypes; this order
                            // is not saved and the next indexInAvailable call resets it.
                            val fromIndex = availableTypes.indexOf(dragHolder.item)
                            val toIndex = availableTypes.indexOf(targetHolder.item)
                            Collections.swap(availableTypes, fromIndex, toIndex)
                            notifyItemMoved(fromPosition, toPosition)

                            return true
                        }

                        return false
                    }

                    // A same-side drag onto a heading does nothing.
                    return false
                }

                // Only item rows move; a dragged heading is ignored.
                Logger.v(CustomiseSnippetsScreen::class.java.simpleName, "onMove() - ignoring")
                return false
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // The presenter receives the included list after every finished drag but saves
                // nothing until back is pressed.
                presenter.setSnippets(includedTypes)

                // Re-apply the layout manager once the drag has settled
                recyclerView.postDelayed({ recyclerView.layoutManager = LinearLayoutManager(activity) }, 250)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.view_recycler
    }

    override fun onContentInflated(contentView: RecyclerView) {
        contentView.setHorizontalPadding(resources!!.getDimensionPixelSize(R.dimen.padding_20))
        contentView.addItemDecoration(SpacingItemDecoration(contentView, R.dimen.padding_10, R.dimen.padding_20))
    }

    override val analyticsScreenName: String
        get() = "customise-snippets"

    override fun getTitle(context: Context): String {
        return context.getString(R.string.customise_snippets)
    }

    /**
     * Built on the first read of presenter from the application's shared dependencies.
     * LazyThreadSafetyMode.NONE does no locking, so that first read must not happen on two threads
     * at once.
     */
    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        val ui = UiDependencies(app.bus, app.broker, app.locationProvider, app,
                app.ui, app.resourceHelper, app.fileStore, app.config, app.repository,
                app.resources, app.adsManager)
        val appState = ui.appState
        val constants = ui.constants
        val analyticsAdapter = ui.analyticsHelper
        CustomisePresenter(appState, constants, analyticsAdapter)
    }

    override val presenter: CustomisePresenter
        get() = presenterLazy.value

    /**
     * Null until showSnippets runs; item rows read it when onCreateViewHolder creates them.
     */
    private var touchHelper: ItemTouchHelper? = null

    /**
     * Each call builds a fresh adapter from the given order and slot count and attaches a new
     * ItemTouchHelper bound to that adapter's callback.
     */
    override fun showSnippets(types: Array<TodaySummary.Detail>, includedCount: Int) {
        val adapter = SnippetsAdapter(types, includedCount)
        contentView?.adapter = adapter

        val helper = ItemTouchHelper(adapter.getTouchCallback())
        touchHelper = helper
        helper.attachToRecyclerView(contentView)
    }
}
