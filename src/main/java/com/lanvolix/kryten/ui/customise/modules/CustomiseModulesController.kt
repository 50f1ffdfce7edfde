/*
 * Shows the stored forecast modules as a list the user can reorder by dragging, and hands the
 * result back. The presenter loads the modules and calls showModules, which builds a
 * ModulesAdapter over a private mutable copy and attaches an ItemTouchHelper driven by the
 * adapter's ReorderCallback. Each drag step swaps entries in that copy, and when a drag ends the
 * whole list goes to presenter.setOrderedModules. After the presenter has saved the order it calls
 * onCustomiseFinished, which tells the target controller through Callbacks.
 */
package com.lanvolix.kryten.ui.customise.modules

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapter.delegate.TextItemHolder
import android.text.style.TextAppearanceSpan as TextStyleSpan
import app.util.TextUtils2
import app.util.ViewUtils
import app.util2.isNotNullOrBlank
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.HazardSummary
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.ui.widget.DragItemHolder

class CustomiseModulesController : SecondLevelController<RecyclerView, CustomiseModulesView, CustomiseModulesPresenter>(), CustomiseModulesView {

	override val analyticsScreenName: String
		get() = screenName

	override fun getContentLayoutId(): Int = R.layout.view_recycler

	/**
	 * Built on first access. Lazy mode NONE does no locking, so that first access must not happen
	 * from two threads at once.
	 */
	override val presenter: CustomiseModulesPresenter by lazy(LazyThreadSafetyMode.NONE) {
		val app = App.requireInstance()
		UiDependencies(app.bus, app.broker, app.locationProvider, app, app.ui, app.resourceHelper, app.fileStore, app.config, app.repository, app.resources, app.adsManager)
		CustomiseModulesPresenter()
	}
	private val screenName = "customise-cards"
	/**
	 * Kept so each drag row created later can receive it. It is null until showModules has run.
	 */
	private var itemTouchHelper: ItemTouchHelper? = null

	override fun getTitle(context: Context): String {
		return context.getString(R.string.forecast_modules)
	}

	override fun onContentInflated(contentView: RecyclerView) {
		ViewUtils.setHorizontalPadding(contentView, resources!!.getDimensionPixelSize(R.dimen.padding_20))
		contentView.addItemDecoration(SpacingItemDecoration(contentView, R.dimen.padding_10, R.dimen.padding_20))
	}

	override fun showModules(orderedModules: List<HazardSummary>) {
		// toMutableList makes a new list, so the swaps done by ReorderCallback never change the
		// list the presenter passed in.
		val adapter = ModulesAdapter(orderedModules.toMutableList())

		contentView?.adapter = adapter

		// Each call builds a fresh adapter and helper and attaches the helper to the current
		// content view.
		val touchHelper = ItemTouchHelper(adapter.reorderCallback)
		touchHelper.attachToRecyclerView(contentView)
		itemTouchHelper = touchHelper
	}

	/**
	 * The target controller must implement Callbacks, or this cast throws.
	 */
	override fun onCustomiseFinished() {
		(targetController as Callbacks).onModulesSaved()
	}

	interface Callbacks {
		fun onModulesSaved()
	}

	companion object

	private inner class ModulesAdapter(private val modules: MutableList<HazardSummary>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		val reorderCallback: ItemTouchHelper.Callback = ReorderCallback()

		/**
		 * Returns the title alone. When the description is not blank, it returns
		 * "title\ndescription" with only the description part in the small light text style.
		 */
		private fun describeModule(context: Context, module: HazardSummary): CharSequence {
			var text: CharSequence = module.title
			if (module.description.isNotNullOrBlank()) {
				val description = module.description ?: ""

				// Show the description below the title in a smaller style
				text = TextUtils2.highlight("$text\n$description", description, true, TextStyleSpan(context, R.style.Text_Small_Light))
			}
			return text
		}

		override fun getItemCount(): Int {
			// Two fixed rows come before the modules: a header at position 0 and a blurb at
			// position 1. With 3 modules there are 5 rows, and rows 2 to 4 show modules 0 to 2.
			return modules.size + 2
		}

		override fun getItemViewType(position: Int): Int {
			if (position == 0) {
				return R.id.itemType_header
			}

			if (position == 1) {
				return R.id.itemType_text
			}

			return R.id.itemType_item
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			when (viewType) {
				R.id.itemType_header -> {
					val vh = TextItemHolder(parent, R.style.Text_H5_Light_Bold, R.string.forecast_modules)
					ViewUtils.setHorizontalPadding(vh.view, resources!!.getDimensionPixelSize(R.dimen.padding_10))
					return vh
				}

				R.id.itemType_text -> {
					val vh = TextItemHolder(parent, R.style.Text_SubH2_Light, R.string.forecast_modules_blurb)
					ViewUtils.setHorizontalPadding(vh.view, resources!!.getDimensionPixelSize(R.dimen.padding_10))
					ViewUtils.setBottomPadding(vh.view, resources!!.getDimensionPixelSize(R.dimen.padding_10_lessSpacing))
					return vh
				}

				// Long-press dragging is off in ReorderCallback, so a drag only begins when
				// startDrag is called on this helper, which each row holder receives.
				R.id.itemType_item -> return DragItemHolder(parent, itemTouchHelper)
				else -> throw IllegalArgumentException("Not implemented $viewType")
			}
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			// Header and blurb holders get their text when they are created, so only module rows
			// are bound here, shifted back by the two fixed rows.
			if (getItemViewType(position) == R.id.itemType_item) {
				val dh = holder as DragItemHolder
				val context = holder.itemView.context
				dh.bindText(describeModule(context, modules[position - 2]))
			}
		}


		private fun swapModuleItems(from: Int, to: Int) {
			val tmp = modules[from]
			modules[from] = modules[to]
			modules[to] = tmp
		}

		/**
		 * Allows only vertical drags. The 0 swipe directions and isItemViewSwipeEnabled keep
		 * swiping off.
		 */
		private inner class ReorderCallback : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

			override fun isLongPressDragEnabled(): Boolean {
				return false
			}

			override fun isItemViewSwipeEnabled(): Boolean {
				return false
			}

			override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
				val fromPosition = viewHolder.adapterPosition
				val toPosition = target.adapterPosition

				// Check this is a drag and drop to an item (not a text item).
				if (getItemViewType(toPosition) == R.id.itemType_item) {
					// Adapter positions are shifted by two to index modules, so dragging row 4
					// onto row 3 swaps modules[2] and modules[1]. Returning false for header or
					// blurb targets keeps the fixed rows in place.
					swapModuleItems(fromPosition - 2, toPosition - 2)
					notifyItemMoved(fromPosition, toPosition)
					return true
				}

				return false
			}

			override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
				// We don't need to care about swiping
			}

			override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
				super.clearView(recyclerView, viewHolder)
				// Runs when a drag ends. The presenter gets this same list, not a copy, so later
				// drags also change the order it holds.
				presenter.setOrderedModules(modules)
			}
		}
	}
}
