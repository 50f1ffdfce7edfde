/*
 * Shows the current observations for one location as a second-level screen with an ad frame, where
 * a RecyclerView lists a header row, one row per observation entry, and then up to two footer text
 * rows for the "observed at" and "provided by" values. The presenter is built lazily from the
 * location in the controller's arguments and delivers a ViewModel through showObservations, which
 * installs a new DetailAdapter. onContentInflated has to run before a model arrives, because list
 * stays null until then and a model delivered earlier is silently dropped.
 */
package com.lanvolix.kryten.ui.module.current_observations.detail

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.WeatherIcon
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.ui.module.current_observations.detail.CurrentObservationsView.ViewModel
import com.lanvolix.kryten.ui.widget.AdManagerAdViewWrapper
import com.lanvolix.kryten.ui.widget.KeyValueWidget
import app.util.ViewUtils
import app.adapter.delegate.BaseViewHolder as BaseItemViewHolder
import app.adapter.delegate.TextItemHolder

class CurrentObservationsDetailController(args: Bundle? = null) :
    SecondLevelController<ViewGroup, CurrentObservationsView, CurrentObservationsDetailPresenter>(args),
    CurrentObservationsView {

    private val screenName = "current-conditions"
    /**
     * getLocation() is read during construction, so a controller created without a location in its
     * arguments throws here.
     */
    private val locationName = getLocation()!!.niceName

    override val analyticsScreenName get() = screenName

    /**
     * The lazy value is created on first access without locking, so that access has to come from a
     * single thread. Of the dependency bundle, only the locationBroker is passed on, along with
     * the location.
     */
    override val presenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        val dependencies = UiDependencies(app.bus, app.broker, app.locationProvider, app, app.ui,
            app.resourceHelper, app.fileStore, app.config, app.repository, app.resources, app.adsManager)
        CurrentObservationsDetailPresenter(getLocation()!!, dependencies.locationBroker)
    }

    override fun onContentInflated(contentView: ViewGroup) {
        val rv = findView<RecyclerView>(R.id.recyclerView)
        // The decoration is added on each inflation, and the RecyclerView is kept in list so that
        // later models can replace the adapter.
        rv.addItemDecoration(SpacingItemDecoration(rv, 0, R.dimen.padding_20, R.dimen.adBanner_footerSpacing))

        list = rv
    }

    override fun getContentLayoutId() = R.layout.controller_current_observations_detail

    override fun createContentContainer() = findView<ViewGroup>(R.id.currentObservationsDetail_adFrame)

    override fun createAdView(adFrame: ViewGroup) = findView<AdManagerAdViewWrapper>(R.id.currentObservationsDetail_adView).adView

    override fun getTitle(context: Context): String {
        return context.getString(R.string.module_observations)
    }

    /**
     * Stays null until onContentInflated has run.
     */
    private var list: RecyclerView? = null
    override fun showObservations(data: ViewModel) {
        // Each model gets a fresh adapter, so every reload rebinds all rows rather than updating
        // them in place.
        list?.adapter = DetailAdapter(data)
    }

    companion object {
        fun newInstance(location: Location): CurrentObservationsDetailController {
            val args = SecondLevelController.createArguments(location)
            return CurrentObservationsDetailController(args)
        }
    }

    /**
     * Position 0 is the header, positions 1 to entries().size are the entries, and the remaining
     * positions are footer text rows. For example, with 3 entries and both footer values present
     * there are 6 rows: header 0, entries 1 to 3, observed-at 4 and provider 5.
     */
    private inner class DetailAdapter(private val viewModel: ViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Read once per adapter and applied only to rows whose entry is a sub entry.
         */
        private val subViewPaddingLeft = App.requireInstance().resources.getDimensionPixelSize(R.dimen.currentConditions_subViewPaddingLeft)

        override fun getItemViewType(position: Int): Int {
            return when {
                position == 0 -> R.id.itemType_header
                // Entries start at position 1, so with 3 entries the positions 1, 2 and 3 are item
                // rows and anything after them is text.
                position <= viewModel.entries().size -> R.id.itemType_item
                else -> R.id.itemType_text
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                R.id.itemType_header -> HeaderViewHolder(parent)
                R.id.itemType_item -> ItemViewHolder(parent)
                R.id.itemType_text -> TextItemHolder(parent, R.style.Text_Light).also { (it.view as TextView).gravity = Gravity.CENTER_HORIZONTAL }
                else -> throw IllegalArgumentException("Not implemented $viewType")
            }
        }

        override fun getItemCount(): Int {
            // Each footer value adds a row only when it is non-null, so the count is between 1 +
            // entries and 3 + entries.
            return 1 + viewModel.entries().size + (if (viewModel.observedAt() != null) 1 else 0) + (if (viewModel.providedBy() != null) 1 else 0)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                R.id.itemType_header,
                R.id.itemType_item,
                -> {
                    (holder.itemView as LinearLayout).run {
                        // With one row it gets the all-round background. Otherwise top, bottom or
                        // middle by position. The group is the header plus the entries; footer
                        // text rows are not part of it.
                        val groupCount = 1 + viewModel.entries().size
                        // With 2 entries, groupCount is 3: position 0 gets the top background,
                        // position 2 the bottom one and position 1 the flat middle colour.
                        if (groupCount > 1) {
                            setBackgroundResource(when (position) {
                                0 -> R.drawable.bg_list_item_top
                                groupCount - 1 -> R.drawable.bg_list_item_bottom
                                else -> R.color.black_10pc
                            })
                        } else setBackgroundResource(R.drawable.bg_list_item)
                    }
                    when (holder) {
                        is HeaderViewHolder -> {
                            holder.bind(viewModel.currentTemp(), viewModel.partDayIcon())
                        }

                        is ItemViewHolder -> {
                            // The entry index is one less than the position because the header
                            // occupies position 0. The left padding is always set, including 0,
                            // because a recycled row may still carry the indent from a previous
                            // sub entry.
                            viewModel.entries()[position - 1].let { e ->
                                holder.setKeyValue(e.key(), e.value(), e.iconRes())
                                    .setPaddingLeft(if (e.subEntry()) subViewPaddingLeft else 0)
                            }
                        }
                    }
                }

                R.id.itemType_text -> {
                    // With both footer rows present, the last one is the provider
                    var showProvider = false
                    // With both values present and 3 entries, itemCount is 6, so position 4 shows
                    // the observed-at value and position 5 the provider. With only a provider
                    // there is a single text row and it shows the provider; with only an
                    // observed-at value, showProvider stays false.
                    val withFooter = viewModel.observedAt() != null && viewModel.providedBy() != null
                    if (withFooter) {
                        showProvider = position == itemCount - 1
                    } else if (viewModel.providedBy() != null) {
                        showProvider = true
                    }

                    val text = if (showProvider) viewModel.providedBy() else viewModel.observedAt()
                    (holder as TextItemHolder).view.run {
                        setFormattedText(
                            if (showProvider) R.string.providedBy else R.string.observedAt,
                            text)
                        applyTextAppearanceSpan(text, R.style.Text_Light_Bold, true)
                        // A provider row that follows an observed-at row gets the smaller top
                        // padding, and every other footer row gets padding_15. resources is
                        // dereferenced with !!, so binding requires the controller to be attached.
                        ViewUtils.setTopPadding(this, this@CurrentObservationsDetailController.resources!!.getDimensionPixelSize(
                            if (showProvider && withFooter) R.dimen.padding_10_lessSpacing else R.dimen.padding_15)
                        )
                    }
                }
            }
        }
    }

    /**
     * Inflates the header layout that holds the current temperature and the part-of-day icon.
     */
    private class HeaderViewHolder(parent: ViewGroup) : BaseItemViewHolder<LinearLayout>(LayoutInflater.from(parent.context)
            .inflate(R.layout.view_current_observation_detail_header, parent, false) as LinearLayout) {

        private val temperature = findView<TextView>(R.id.currentObservationsDetail_group_temperature)
        private val partDayIcon = findView<ImageView>(R.id.currentObservationsDetail_current_part_day_icon)

        fun bind(temperature: String?, icon: WeatherIcon?) {
            this.temperature.text = temperature
            partDayIcon.setImageResource(WeatherIcon.getIconResOf(icon, 0x26))
        }
    }

    /**
     * Every setter returns the holder itself so calls can be chained.
     */
    class ItemViewHolder(parent: ViewGroup) : BaseItemViewHolder<LinearLayout>(LayoutInflater.from(parent.context)
            .inflate(R.layout.view_current_observation_detail_item, parent, false) as LinearLayout) {

        private val keyValue = findView<KeyValueWidget>(R.id.currentObservationsDetail_item_keyValue)
        private val divider = findView<View>(R.id.currentObservationsDetail_item_divider)

        fun setBackgroundRes(resId: Int): ItemViewHolder {
            view?.setBackgroundResource(resId)
            return this
        }

        fun setKeyValue(keyRes: Int, value: String?, iconRes: Int): ItemViewHolder {
            keyValue.setKeyColor(iconRes).setKeyRes(keyRes).setValue(value)
            return this
        }

        /**
         * Unlike the overload that takes a string resource for the key, this one takes key text
         * directly, and it is the overload the adapter calls.
         */
        fun setKeyValue(key: String?, value: String?, iconRes: Int): ItemViewHolder {
            keyValue.setKeyColor(iconRes).setKey(key).setValue(value)
            return this
        }

        fun setDividerVisible(visible: Boolean): ItemViewHolder {
            divider.visibility = if (visible) View.VISIBLE else View.GONE
            return this
        }

        fun setPaddingLeft(padding: Int): ItemViewHolder {
            ViewUtils.setLeftPadding(view, padding)
            return this
        }
    }

}
