/*
 * Runs a location search screen: typed text goes to FindLocationPresenter, and the matching names
 * come back into a list with a header row. onContentInflated wires the input filter and text
 * watcher to updateSearchText, the clear button to clearSearch, and list taps to
 * onLocationClicked. The presenter drives the screen back through the AddLocationView methods,
 * toggling the clear button, the keyboard and the suggestions. When a location is picked,
 * showLocationAdded hands it to the target controller and pops this controller. The view fields
 * are filled only in onContentInflated, so the null-safe view methods do nothing before then.
 */
package com.lanvolix.kryten.ui.addlocation

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.adapter.delegate.DelegateAdapter
import app.adapter.delegate.TextItemHolder
import app.input.PatternInputFilter
import app.text.SimpleTextWatcher
import app.util.KeyboardUtils
import app.util.ViewUtils
import com.welveza.android.widget.EditText
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration
import com.lanvolix.kryten.ui.module.SecondLevelController
import java.util.regex.Pattern

class FindLocationController : SecondLevelController<LinearLayout, AddLocationView, FindLocationPresenter>(),
                               AddLocationView
{

    // Implemented by the target controller to receive the pick; if the target does not implement
    // it, the pick is dropped but this screen still closes.
    interface Callbacks
    {

        fun onLocationChosen(location: Location)
    }

    private var searchBox: EditText? = null
    private var clearButton: View? = null
    private var resultsAdapter: ResultsAdapter? = null
    // Built on first access from the App singleton with no locking, so it must first be touched
    // from a single thread; of the UiDependencies only four values reach the presenter.
    override val presenter: FindLocationPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        val deps = UiDependencies(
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
                                  app.adsManager)
        FindLocationPresenter(deps.locationBroker, deps.analyticsHelper, deps.resources, deps.constants)
    }
    override fun getContentLayoutId() = R.layout.controller_find_location
    override val analyticsScreenName: String = "find-location"

    override fun getTitle(context: Context): String
    {
        return context.getString(R.string.find_location_title)
    }

    override fun onContentInflated(contentView: LinearLayout)
    {
        // The watcher reads the searchBox field rather than s, so it depends on the assignment
        // after this block running before any text change, or the !! would throw.
        val searchBox: EditText = findView<EditText>(R.id.findLocation_searchBox).apply {
            filters = arrayOf<InputFilter>(PatternInputFilter.createFilter(inputFilterPattern))
            addTextChangedListener(object : SimpleTextWatcher()
            {
                override fun afterTextChanged(s: Editable?)
                {
                    presenter.updateSearchText(this@FindLocationController.searchBox!!.string)
                }
            })
            // Keeps the loading/content area padded below the search box whenever the box is laid
            // out again.
            addOnLayoutChangeListener(this@FindLocationController::onSearchBoxLayoutChanged)
        }
        this.searchBox = searchBox

        val clearButton: View = findView<View>(R.id.findLocation_clearBtn).apply {
            setOnClickListener { onClearClicked(it) }
        }
        this.clearButton = clearButton

        findView<RecyclerView>(R.id.findLocation_recyclerList).apply {
            setHasFixedSize(true)
            addItemDecoration(SpacingItemDecoration(this, R.dimen.padding_10))
            // The adapter is kept in a field so that showSuggestions can push new results into it.
            adapter = ResultsAdapter().also { this@FindLocationController.resultsAdapter = it }
            contentLoadingView?.setContentView(this, View.GONE)
        }
    }

    private fun onSearchBoxLayoutChanged(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                                         oldTop: Int, oldRight: Int, oldBottom: Int)
    {
        // pads the loading/content view down to the bottom edge of the search box
        ViewUtils.setTopPadding(contentLoadingView, bottom)
    }

    private fun onClearClicked(v: View)
    {
        presenter.clearSearch()
    }

    override fun onDetach(view: View)
    {
        super.onDetach(view)
        // Assumes the controller still has its activity here; activity!! throws otherwise.
        KeyboardUtils.hideSoftKeyboard(activity!!)
    }

    override fun showLocationAdded(location: Location)
    {
        (targetController as? Callbacks)?.onLocationChosen(location)
        // The callback runs before the pop, so the target receives the location while this
        // controller is still on the stack.
        router.popController(this)
    }

    override fun hideKeyboard()
    {
        KeyboardUtils.hideSoftInput(searchBox, true)
    }

    override fun clearSearchText()
    {
        searchBox?.clearText()
    }

    override fun showKeyboard()
    {
        searchBox?.run {
            requestFocus()
            KeyboardUtils.showSoftInput(this, true)
        }
    }

    override fun showSuggestions(locationNames: List<String>)
    {
        resultsAdapter?.setResults(locationNames)
    }

    override fun showClearButton(show: Boolean)
    {
        clearButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    // Row 0 is a header and rows 1..n are the location names, so every adapter position is one
    // more than its index in items and in the presenter's list.
    private inner class ResultsAdapter :
        DelegateAdapter.SingleTypeDelegate<TextItemHolder>(R.id.itemType_header, R.id.itemType_location_item)
    {

        private val items = mutableListOf<String>()

        /**
         * Builds a holder for each of the two declared row types; any other type throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemHolder = when (viewType)
        {
            // The header has no click listener, so only location rows can reach onItemClick.
            R.id.itemType_header -> TextItemHolder(parent, R.style.Text_H5_Light_Bold).also { holder ->
                val px = this@FindLocationController.resources!!.getDimensionPixelSize(R.dimen.padding_10)
                holder.view.setText(R.string.search_results)
                holder.view.setPadding(px,
                                           this@FindLocationController.resources!!.getDimensionPixelSize(R.dimen.padding_15),
                                           px,
                                           this@FindLocationController.resources!!.getDimensionPixelSize(R.dimen.padding_5_lessSpacing))
            }
            R.id.itemType_location_item -> TextItemHolder(parent, R.style.Text_Light).also { holder ->
                holder.view.apply {
                    minHeight = parent.resources.getDimensionPixelSize(R.dimen.list_item_height)
                    setBackgroundResource(R.drawable.btn_list_item_semi)
                    gravity = Gravity.CENTER_VERTICAL
                    ViewUtils.setHorizontalPadding(this, this@FindLocationController.resources!!
                        .getDimensionPixelSize(R.dimen.padding_20))
                }
                // The throttled listener passes the holder so the click resolves to its current
                // adapter position, not the position it was bound at.
                ViewUtils.setThrottledClickListener(holder.itemView) { v ->
                    onItemClick(holder, this@FindLocationController, v)
                }
            }
            else -> throw IllegalArgumentException("Unimplemented $viewType")
        }

        override fun bindItem(holder: TextItemHolder, position: Int)
        {
            // position 0 is the header, items start at position 1
            if (position > 0) holder.view.text = items[position - 1]
        }

        override fun getItemViewType(position: Int) = when (position)
        {
            0 -> R.id.itemType_header
            else -> R.id.itemType_location_item
        }

        /**
         * With 3 names this gives 4 rows; with no names it gives 0, so the header disappears
         * together with the results.
         */
        override fun getItemCount() = if (items.isEmpty()) 0
        else items.size + 1

        /**
         * The diff is computed while items still holds the old list, because getOldListSize reads
         * itemCount. Rows are matched by role only: the header matches the header, and any name
         * row matches any name row. Contents compare the strings at position minus one. For
         * example, old ["a","b"] against new ["a"] gives sizes 3 and 2. items is replaced before
         * dispatchUpdatesTo so that rebinding reads the new names.
         */
        fun setResults(newResults: List<String>)
        {
            //We subtract 1 because of the header offset the items by one already too
            DiffUtil.calculateDiff(object : DiffUtil.Callback()
            {
                override fun getOldListSize() = itemCount
                override fun getNewListSize() = if (newResults.isEmpty()) 0 else newResults.size + 1
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = when
                {
                    oldItemPosition == 0 && newItemPosition == 0 -> true
                    oldItemPosition == 0 || newItemPosition == 0 -> false
                    else                                         -> items[oldItemPosition - 1] == newResults[newItemPosition - 1]
                }
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = when (oldItemPosition)
                {
                    0 -> newItemPosition == 0
                    else -> newItemPosition != 0
                }
            }).also { diff ->
                items.clear()
                items.addAll(newResults)
                diff.dispatchUpdatesTo(this)
            }
        }

        private fun onItemClick(holder: TextItemHolder, controller: FindLocationController, v: View)
        {
            // The NO_POSITION check skips taps on rows that are being removed; subtracting 1
            // removes the header offset, giving the index into the presenter's locations.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) controller.presenter
                .onLocationClicked(holder.adapterPosition - 1)
        }
    }

    companion object
    {

        // Accepts one word character or whitespace character.
        private val inputFilterPattern = Pattern.compile("[\\w\\s]")
    }
}
