/*
 * Shows an editable, reorderable list of tide rows for one location and sends the user's reorder
 * gestures and button presses to a presenter. The presenter pushes rows through showItems, and the
 * adapter diffs each new list against the previous one. Drags start only from a row's drag handle.
 * ItemTouchHelper reports each move to presenter.moveItem and sets the presenter's loading flag
 * for as long as a drag lasts. The edit button saves or shows the overview, depending on whether
 * showContent or showEmptyState ran last. The view binding exists only between onContentInflated
 * and onDestroyView.
 */
package com.lanvolix.kryten.ui.module.tides

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PlaceholderItemBinding
import app.databinding.TideDetailBinding
import app.databinding.TidesEditLocationBinding
import app.databinding.TidesEditLocationItemBinding
import app.databinding.TidesEditLocationLabelBinding
import app.util2.setDefaultDebouncedClickListener
import app.util.ViewUtils
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.service.dto.TidesDto
import com.lanvolix.kryten.ui.Refreshable
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.util.ValueFormatter
import org.joda.time.DateTime

class TidesEditController(bundle: Bundle? = null) :
    SecondLevelController<ViewGroup, TidesEditView, TidesEditPresenter>(bundle),
    TidesEditView, Refreshable {

    /**
     * Null outside the view's lifetime, and every use goes through a safe call, so presenter
     * callbacks that arrive after onDestroyView do nothing.
     */
    private var binding: TidesEditLocationBinding? = null

    /**
     * Built on first access without synchronization (LazyThreadSafetyMode.NONE), so the first read
     * must not race between threads.
     */
    override val presenter: TidesEditPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        UiDependencies(
            app.bus,
            app.broker,
            app.locationProvider,
            app,
            app.ui,
            app.resourceHelper,
            app.fileStore,
            app.config,
            app.repository,
            app.resources,
            app.adsManager
        )
        // getLocation()!! throws if the controller's arguments carry no location, which is why
        // instances are made through create().
        TidesEditPresenter(
            App.requireInstance().database,
            getLocation()!!,
            App.requireInstance().broker
        )
    }

    override val analyticsScreenName: String get() = "tides-details"

    override fun getContentLayoutId() = R.layout.controller_tides_edit

    override fun getTitle(context: Context) = context.getString(R.string.tides_edit_title)

    /**
     * Both the refresh state and the editing state follow the presenter's editable flag.
     */
    override val isRefreshing: Boolean
        get() = presenter.isEditable()

    override fun isEditing(): Boolean = presenter.isEditable()

    /**
     * Opens the timetable for this same location, narrowed to the chosen sub-location.
     */
    override fun openLocationDetail(subLocation: String) =
        navigateTo(TidesTimetableController.create(getLocation()!!, subLocation))

    override fun scrollToOverview() {
        binding?.locationList?.scrollToPosition(0)
    }

    override fun setSubtitle(text: CharSequence) {
        binding?.topLabel?.text = text
    }

    /**
     * The assignment runs the adapter's custom setter, which computes and dispatches the diff.
     */
    override fun showItems(items: List<TideRow>) {
        adapter.items = items
    }

    /**
     * Each call replaces the button's previous listener, so whichever of showContent and
     * showEmptyState ran last decides both the label and the action.
     */
    override fun showContent() {
        binding?.editButton?.apply {
            setText(R.string.tides_edit_done)
            binding?.editButton?.setDefaultDebouncedClickListener(presenter::saveChanges)
        }
    }

    override fun showEmptyState() {
        binding?.editButton?.apply {
            setText(R.string.tides_edit_edit)
            binding?.editButton?.setDefaultDebouncedClickListener(presenter::showOverview)
        }
    }

    /**
     * Turning off the item animator makes the dispatched diff updates appear without the default
     * change and move animations.
     */
    override fun onContentInflated(contentView: ViewGroup) {
        binding = TidesEditLocationBinding.bind(contentView).apply {
            locationList.itemAnimator = null
            locationList.adapter = adapter

            locationList.addItemDecoration(
                SpacingItemDecoration(locationList, R.dimen.padding_10, 0, R.dimen.padding_20)
            )

            // Attached here and detached in onDestroyView, so the helper, which lives as long as
            // the controller, follows each new view.
            itemTouchHelper.attachToRecyclerView(locationList)
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)

        // The helper and adapter are fields of the controller and outlive the view, so they are
        // unhooked before the binding is dropped and reattached to the next inflated list.
        itemTouchHelper.attachToRecyclerView(null)
        binding?.locationList?.adapter = null
        binding = null
    }

    /**
     * Only up and down drags are allowed and swiping is off. Long-press drag is also disabled, so
     * DragViewHolder's handle is the only way to start a drag.
     */
    private val itemTouchHelper = ItemTouchHelper(
        object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // The presenter decides whether the move happens; a true result tells
                // ItemTouchHelper that the dragged item now sits at the target position.
                return presenter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

            override fun isLongPressDragEnabled() = false

            override fun isItemViewSwipeEnabled() = false

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)

                // actionState is DRAG when a drag begins and IDLE when it ends or is cancelled, so
                // loading is true for exactly the length of the drag.
                presenter.setLoading(actionState == ItemTouchHelper.ACTION_STATE_DRAG)
            }
        }
    )

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // The setter ignores a reassignment of the same list instance, so changes appear only when
        // a new list object is passed.
        var items: List<TideRow> = emptyList()
            set(value) {
                val oldItems = field
                if (oldItems !== value) {
                    field = value
                    // detectMoves is true, so a reorder is dispatched as moves rather than
                    // removals and insertions. The diff runs synchronously on the calling thread.
                    DiffUtil.calculateDiff(DiffCallback(oldItems, value), true)
                        .dispatchUpdatesTo(this)
                }
            }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // These view type numbers must match getItemViewType: 0 for a label, 1 for a location,
            // 2 for a drop placeholder or an empty row.
            return when (viewType) {
                0 -> HeaderViewHolder(
                    TidesEditLocationLabelBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                1 -> DragViewHolder(
                    TidesEditLocationItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    itemTouchHelper
                )
                2 -> PlaceholderViewHolder(
                    PlaceholderItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                ).apply {
                    (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        // The horizontal margin is set once, when the holder is created, and is
                        // shared by both placeholder kinds.
                        val marginHorizontal =
                            itemView.resources.getDimensionPixelSize(R.dimen.padding_15)
                        leftMargin = marginHorizontal
                        rightMargin = marginHorizontal
                    }
                }
                else -> error("viewType $viewType is invalid")
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Each cast below relies on getItemViewType having chosen the matching holder for this
            // row type.
            when (val item = items[position]) {
                is TideRow.Location -> {
                    holder as DragViewHolder
                    holder.binding.apply {
                        primaryText.text = item.primary
                        // When the handle is hidden it cannot be touched, so that row cannot start
                        // a drag.
                        ViewUtils.setVisible(item.isDraggable, dragImage)

                        ViewUtils.setVisible(item.showTideInfo, firstTide.root)
                        bindTide(
                            firstTide,
                            item.firstTideType, item.firstTideHeight, item.firstTideTime
                        )

                        ViewUtils.setVisible(item.showTideInfo, secondTide.root)
                        bindTide(
                            secondTide,
                            item.secondTideType, item.secondTideHeight, item.secondTideTime
                        )

                        // The listener is set only when onClick is present and isClickable is
                        // true. Otherwise null is passed, which clears any listener left on a
                        // recycled holder.
                        root.setOnClickListener(
                            item.onClick?.let { clickHandler ->
                                View.OnClickListener {
                                    clickHandler(item)
                                }
                            }
                                ?.takeIf { item.isClickable }
                        )
                    }
                }

                is TideRow.Label -> {
                    holder as HeaderViewHolder
                    holder.binding.text.text = item.label
                }

                is TideRow.DropPlaceholder -> {
                    holder as PlaceholderViewHolder
                    holder.binding.text.setText(R.string.tides_edit_drop_placeholder)
                }

                TideRow.Empty -> {
                    holder as PlaceholderViewHolder
                    // The text is cleared because the holder may have been recycled from a
                    // DropPlaceholder that showed the placeholder string.
                    holder.binding.text.text = null
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is TideRow.Label -> 0
                is TideRow.Location -> 1
                is TideRow.DropPlaceholder, TideRow.Empty -> 2
            }
        }

        // A missing height or time shows as "-". For example, a null height with a set time shows
        // "-" for the height and keeps it visible, while null for both hides the height.
        private fun bindTide(
            binding: TideDetailBinding,
            tideType: TidesDto.TideType,
            height: String?,
            time: DateTime?
        ) {
            // Any type other than HIGH gets the low-tide label.
            binding.type.setText(
                if (tideType == TidesDto.TideType.HIGH) R.string.tides_label_high
                else R.string.tides_label_low
            )

            val formattedHeight = height?.let { ValueFormatter.withMetres(it) } ?: "-"
            val formattedTime = time?.let { ValueFormatter.formatTime(it, true) } ?: "-"

            binding.apply {
                this.height.text = formattedHeight
                this.time.text = formattedTime

                // Hide the height only when neither value is available
                this.height.visibility =
                    if (formattedHeight == "-" && formattedTime == "-") View.GONE else View.VISIBLE
                // Low tides, and any other non-HIGH type, are dimmed to 40% opacity.
                root.alpha = if (tideType == TidesDto.TideType.HIGH) 1f else 0.4f
            }
        }
    }

    private class HeaderViewHolder(val binding: TidesEditLocationLabelBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class PlaceholderViewHolder(val binding: PlaceholderItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    @SuppressLint("ClickableViewAccessibility")
    private class DragViewHolder(
        val binding: TidesEditLocationItemBinding,
        itemTouchHelper: ItemTouchHelper
    ) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The drag starts as soon as the handle is pressed. Returning true consumes the
         * ACTION_DOWN; other events return false and are not consumed here.
         */
        init {
            binding.dragImage.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        itemTouchHelper.startDrag(this)
                        true
                    }
                    else -> false
                }
            }
        }
    }

    companion object {
        /**
         * Builds the controller with arguments from SecondLevelController.createArguments for the
         * given location.
         */
        fun create(location: Location) = TidesEditController(
            SecondLevelController.createArguments(location)
        )
    }
}
