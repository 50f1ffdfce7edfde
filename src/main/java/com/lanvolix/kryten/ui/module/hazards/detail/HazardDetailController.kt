/*
 * A second-level screen that lists the hazards of one location, either for today or for one
 * forecast day passed in the arguments as a date string. The lazily built presenter loads the data
 * and calls showHazards or showEmpty. showHazards fills a recycler adapter whose factory picks a
 * holder by item type: HazardDetailViewHolder for hazard cards or a styled text row. It also
 * writes the day and date into the subtitle. newInstance packs the location and the optional day
 * into the bundle that the presenter's constructor reads back.
 */
package com.lanvolix.kryten.ui.module.hazards.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import list.ItemAdapter
import callbacks.ResultCallback
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.R.id as GraphIds
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.util.ValueFormatter
import app.databinding.HazardBinding
import app.adapter.delegate.TextItemHolder
import app.util2.animateVisibility
import app.util2.setPaddingRelative
import app.util2.isNotNullOrEmpty
import app.util2.setCompoundDrawablesWithIntrinsicBounds
import app.adapter.delegate.BaseViewHolder
import app.list.ListItem
import org.joda.time.DateTime

class HazardDetailController(bundle: Bundle) :
    SecondLevelController<RecyclerView, HazardDetailView, HazardDetailPresenter>(bundle),
    HazardDetailView {
    /**
     * Set together with recyclerView in onContentInflated; before that, showHazards updates
     * nothing.
     */
    private var adapter: ItemAdapter? = null
    private var recyclerView: RecyclerView? = null
    private val screenKey: String = "hazards"
    override val analyticsScreenName: String
        get() = screenKey

    /**
     * Created on first access without synchronisation. The dependency bundle is built only to take
     * its resources.
     */
    override val presenter: HazardDetailPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        val resources = UiDependencies(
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
        ).resources
        HazardDetailPresenter(
            resources,
            getLocation()!!,
            bundle.getString("day")?.let {
                DateTime.parse(it)
            }
        )
    }

    override fun getContentLayoutId(): Int {
        return R.layout.view_recycler
    }

    override fun onContentInflated(contentView: RecyclerView) {

        // Read once and captured by the factory lambda, so every text row gets the same padding.
        val itemPaddingHorizontal = contentView.resources.getDimensionPixelSize(R.dimen.padding_5)
        val itemPaddingVertical = contentView.resources.getDimensionPixelSize(R.dimen.padding_20)

        // Item types other than these two get no holder from this factory.
        val adapter = ItemAdapter { parent, viewType ->
            when (viewType) {
                GraphIds.itemType_module_hazard_detail ->
                    HazardDetailViewHolder(
                        parent
                    )
                GraphIds.itemType_text -> {
                    TextItemHolder(parent, R.style.Text_Light).apply {
                        view.setPaddingRelative(
                            itemPaddingHorizontal,
                            itemPaddingVertical,
                            itemPaddingHorizontal
                        )
                    }
                }
                else -> null
            }
        }
        this.adapter = adapter
        this.recyclerView = contentView

        contentView.adapter = adapter
        contentView.layoutManager = LinearLayoutManager(contentView.context)
        contentView.addItemDecoration(
            SpacingItemDecoration(
                contentView,
                R.dimen.padding_10,
                R.dimen.padding_15,
                R.dimen.padding_15
            )
        )
        // Clears any view animation and lets the list's own size change as items are set.
        contentView.animation = null
        contentView.setHasFixedSize(false)
    }

    class HazardDetailViewHolder(parent: ViewGroup) :
        BaseViewHolder<ViewGroup>(parent, R.layout.view_hazard_detail),
        ResultCallback<HazardDetailView.HazardViewModelItem> {
        private val binding: HazardBinding = HazardBinding.bind(view)

        /**
         * A hazard without a type falls back to the no-type icon.
         */
        override fun onResult(vm: HazardDetailView.HazardViewModelItem) {
            binding.apply {
                hazardBody.text = vm.body
                hazardTitle.text = vm.title
                hazardTitle.setCompoundDrawablesWithIntrinsicBounds(
                    App.requireInstance().resources.let { resources ->
                        ResourcesCompat.getDrawable(
                            resources,
                            vm.type?.iconResId ?: R.drawable.ic_hazards_no_type,
                            null
                        )
                    }
                )

            }
        }
    }

    override fun onViewReady(view: View, savedViewState: Bundle?) {
        super.onViewReady(view, savedViewState)
        // Shown so that showHazards has a subtitle to write the day into.
        setSubTitleVisible(true)
    }

    override fun getTitle(context: Context): String {
        return App.requireInstance().getString(R.string.hazards_detail_title)
    }

    override fun showHazards(hazards: List<ListItem>, time: DateTime?) {
        // For an empty list the adapter keeps its previous items, and only the list's visibility
        // changes.
        val hasHazards = hazards.isNotNullOrEmpty()
        if (hasHazards) {
            adapter?.setItems(hazards)
        }
        recyclerView?.animateVisibility(hasHazards)
        // Joins the relative day and the date through the string_space_string resource. A null
        // time clears the subtitle to an empty string.
        subTitleView?.let { subTitleView ->
            subTitleView.text = time?.let {
                subTitleView.resources.getString(
                    R.string.string_space_string,
                    ValueFormatter.formatRelativeDay(it, false),
                    ValueFormatter.formatDate(time)
                )
            } ?: ""
        }
    }

    /**
     * No hazards: the same error state as a response without content.
     */
    override fun showEmpty() {
        // Called by the presenter when the built item list is empty.
        App.requireInstance().ui.handleError(this, UnknownError("No content"))
    }

    companion object FACTORY {
        fun newInstance(location: Location, time: DateTime?): HazardDetailController {
            return HazardDetailController(
                Bundle().apply {
                    putParcelable("location", location)
                    // Stored as text; a null time stores null, which the presenter reads back as
                    // no day.
                    putString("day", time?.toString())
                }
            )
        }
    }
}
