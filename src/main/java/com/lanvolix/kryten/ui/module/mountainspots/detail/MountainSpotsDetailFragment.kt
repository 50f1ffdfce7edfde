/*
 * Shows mountain spot details as a vertical list of days. Each day holds a nested list of table
 * and markdown items, and each table is drawn by HorizontalTableView. The presenter is created
 * lazily from App singletons and drives the view through showDaySections and showSummary. The info
 * button asks the presenter to publish a summary, and showSummary presents that summary in a
 * disclaimer dialog.
 */
package com.lanvolix.kryten.ui.module.mountainspots.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResultCallback
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.ScrollOptionalLinearLayoutManager
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.ui.module.mountainspots.detail.MountainSpotsDetailView.DayItem
import com.lanvolix.kryten.ui.module.mountainspots.detail.MountainSpotsDetailView.SpotDetail
import com.lanvolix.kryten.ui.widget.HorizontalTableView
import com.lanvolix.kryten.util.Indexed
import com.lanvolix.kryten.util.TextMarkdown
import app.databinding.CellBinding
import app.databinding.HorizontalTableLabelXBinding
import app.databinding.HorizontalTableLabelYBinding
import app.databinding.MountainSpotDayBinding
import list.ItemAdapter
import app.adapter.delegate.MarkdownTextHolder
import app.adapter.delegate.BaseViewHolder

class MountainSpotsDetailFragment(
    args: Bundle
) : SecondLevelController<RecyclerView, MountainSpotsDetailView, MountainSpotsDetailPresenter>(args),
    MountainSpotsDetailView {

    companion object {

        fun newInstance(location: Location): MountainSpotsDetailFragment {
            return MountainSpotsDetailFragment(SecondLevelController.createArguments(location))
        }
    }

    private class TableViewHolder(parent: ViewGroup) :
        BaseViewHolder<HorizontalTableView>(parent, R.layout.view_mountain_spot_detail_table),
        ResultCallback<SpotDetail> {

        /**
         * Both axes are Indexed<CharSequence>, but only each value is shown on the labels; the
         * index is not displayed.
         */
        private class TableCellAdapter :
            HorizontalTableView.TableData<Indexed<CharSequence>,
                Indexed<CharSequence>, CharSequence>() {

            override fun createCellBinding(context: Context, parent: ViewGroup): CellBinding {
                val cellBinding = super.createCellBinding(context, parent)

                // Every newly created cell gets the value text style.
                cellBinding.root.setTextAppearance(R.style.Text_TableCell_Value)

                return cellBinding
            }

            override fun createCornerView(context: Context, parent: ViewGroup): TextView {
                val layoutInflater = LayoutInflater.from(context)

                // The corner reuses the X-axis label layout. It is not attached to the parent here
                // because the table adds it itself.
                return HorizontalTableLabelXBinding.inflate(layoutInflater, parent, false).root
            }

            override fun bindCellBinding(binding: CellBinding, x: Indexed<CharSequence>, y: Indexed<CharSequence>, item: CharSequence?) {
                // A null item clears the cell text.
                binding.root.text = item
            }

            override fun bindXAxisBinding(
                binding: HorizontalTableLabelXBinding,
                x: Indexed<CharSequence>
            ) {
                binding.root.text = x.value
            }

            override fun bindYAxisBinding(
                binding: HorizontalTableLabelYBinding,
                y: Indexed<CharSequence>
            ) {
                binding.root.text = y.value
            }
        }

        private val cellAdapter: TableViewHolder.TableCellAdapter = TableViewHolder.TableCellAdapter()

        private var current: SpotDetail? = null

        init {
            view.run {
                drawingBottomBorder = true

                adapter = cellAdapter
            }
        }

        override fun onResult(vm: SpotDetail) {
            // Skips re-setting the table entries when the new item equals the one already bound.
            if (current == vm) return

            current = vm

            cellAdapter.setEntries(vm.entries)
        }
    }

    private class DayViewHolder(parent: ViewGroup) :
        BaseViewHolder<ViewGroup>(parent, R.layout.view_mountain_spot_detail_day),
        ResultCallback<DayItem> {

        private var binding = MountainSpotDayBinding.bind(view)

        /**
         * Picks the holder from the item view type: spot tables become TableViewHolder and
         * markdown items become MarkdownTextHolder styled as SubH2.
         */
        private val detailAdapter = ItemAdapter { parent, viewType ->
            when (viewType) {
                R.id.viewType_mountain_spot_detail ->
                    TableViewHolder(parent)

                R.id.viewType_markdown ->
                    MarkdownTextHolder(parent, R.style.Text_SubH2)

                else ->
                    null
            }
        }

        init {
            with(binding) {
                with(dayRecycler) {
                    adapter = detailAdapter

                    layoutManager = ScrollOptionalLinearLayoutManager(context)
                }
            }
        }

        override fun onResult(vm: DayItem) {
            // The day heading is rendered as markdown.
            TextMarkdown.setMarkdownText(binding.dayDate, vm.date)

            detailAdapter.setItems(vm.content)
        }
    }

    private val niceName: String = getLocation()!!.niceName

    override val analyticsScreenName: String = "site-specific-forecast"

    /**
     * LazyThreadSafetyMode.NONE adds no locking, so the presenter must first be accessed from a
     * single thread.
     */
    override val presenter: MountainSpotsDetailPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        // The full dependency set is assembled, but only locationBroker and resources reach the
        // presenter.
        val uiDependencies = UiDependencies(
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
        MountainSpotsDetailPresenter(
            getLocation()!!,
            uiDependencies.locationBroker,
            uiDependencies.resources
        )
    }

    override fun getContentLayoutId(): Int =
        R.layout.view_recycler


    private val adapter = kotlin.run {
        // The view type is ignored, so every row is a DayViewHolder.
        ItemAdapter { parent, _ -> DayViewHolder(parent) }
    }

    override fun onContentInflated(contentView: RecyclerView) {
        contentView.run {
            addItemDecoration(
                SpacingItemDecoration(
                    this,
                    R.dimen.padding_15,
                    R.dimen.padding_20,
                    R.dimen.adBanner_footerSpacing
                )
            )

            // The qualified `this` assigns the fragment's day adapter. Inside run, a plain
            // `adapter` would refer to RecyclerView's own property.
            adapter = this@MountainSpotsDetailFragment.adapter
        }

        setRightButtonIcon(R.drawable.btn_information, R.string.acc_infoBtn)
        // Tapping the info button asks the presenter for the summary, and the dialog appears when
        // showSummary is called.
        setRightButtonClickListener { presenter.publishSummary() }
    }

    override fun showSummary(message: String) {
        showDialog(App.requireInstance().getString(R.string.disclaimer), message)
    }

    override fun showDaySections(items: List<DayItem>, hadFuture: Boolean) {
        // The disclaimer is shown only when hadFuture is true.
        setDisclaimerVisible(hadFuture)

        adapter.setItems(items)
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.module_mountain)
    }
}
