/*
 * Shows one location's fire weather details as a RecyclerView list and serves as the view its
 * presenter drives. onContentInflated builds an ItemAdapter that maps three item view types to
 * their holders; the presenter then pushes list items through setData and info lines through
 * showInfo. The info button calls presenter.onInfoRequested. showInfoDialog opens a dialog tagged
 * KEY_INFO, and onCustomLayoutInflated fills that dialog from the lines that showInfo stored
 * earlier. If showInfo has not run yet, the dialog shows no lines.
 */
package com.lanvolix.kryten.ui.module.fire_weather.detail

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResultCallback
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.util.TextMarkdown
import app.databinding.FireWeatherDetailBinding
import app.databinding.ViewFireWeatherFooterBinding
import app.util2.setVisibleIfNotEmpty
import ui.dialog.AlertDialogController
import app.util2.animateVisibility
import app.util2.isNotNullOrEmpty
import app.util2.setHorizontalPadding
import app.util2.setVerticalPadding
import app.list.ListItem
import list.ItemAdapter
import app.adapter.delegate.MarkdownTextHolder
import app.adapter.delegate.BaseViewHolder

class FireWeatherDetailController(
    args: Bundle,
) : SecondLevelController<RecyclerView, FireWeatherDetailView, FireWeatherDetailPresenter>(args),
    FireWeatherDetailView,
    AlertDialogController.OnCustomLayoutListener {

    companion object {
        /**
         * This tag marks the info dialog, so onCustomLayoutInflated can tell its layout apart from
         * any other custom layout.
         */
        private const val KEY_INFO = "fireWeatherInfoKey"

        /**
         * Both locationName and the presenter read getLocation() with !!, so a controller built
         * from arguments that carry no location throws.
         */
        fun create(location: Location): FireWeatherDetailController {
            return FireWeatherDetailController(SecondLevelController.createArguments(location))
        }
    }

    /**
     * Stays null until onContentInflated, so a setData call before that point drops its items
     * without an error.
     */
    private var adapter: ItemAdapter? = null

    override val analyticsScreenName = "fire-weather"

    /**
     * Read during construction, so a missing location fails at once rather than at first use.
     */
    private val locationName: String = getLocation()!!.niceName

    /**
     * The presenter is built on first access with no locking, so it must only be touched from one
     * thread. Of the collected dependencies, only the location broker and the resources reach the
     * presenter.
     */
    override val presenter: FireWeatherDetailPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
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
        FireWeatherDetailPresenter(
            location = getLocation()!!,
            locationBroker = uiDependencies.locationBroker,
            res = uiDependencies.resources
        )
    }

    /**
     * Holds the last lines given to showInfo; null until then, which leaves the info dialog empty.
     */
    private var infoLines: List<String>? = null

    override fun getTitle(context: Context): String {
        return context.getString(R.string.fireWeather_details_title)
    }

    @LayoutRes
    override fun getContentLayoutId() = R.layout.view_recycler

    override fun onContentInflated(contentView: RecyclerView) {
        // Each known view type, a resource id, maps to its holder; any other type yields null.
        val adapter = ItemAdapter { parent, viewType ->
            when (viewType) {
                R.id.itemType_module_fireWeather_detail -> DetailViewHolder(parent)
                R.id.itemType_module_fireWeather_footer -> FooterViewHolder(parent)
                R.id.viewType_markdown -> MarkdownTextHolder(
                    parent,
                    R.style.Text_Light
                )
                else -> null
            }
        }.also { this.adapter = it }

        contentView.addItemDecoration(
            SpacingItemDecoration(
                contentView,
                R.dimen.padding_15,
                R.dimen.padding_20,
                R.dimen.adBanner_footerSpacing
            )
        )
        contentView.adapter = adapter

        setRightButtonIcon(R.drawable.btn_information, R.string.acc_infoBtn)
        // The controller does not open the dialog itself; the presenter decides when to call
        // showInfoDialog.
        setRightButtonClickListener { presenter.onInfoRequested() }
    }

    override fun setData(items: List<ListItem>) {
        adapter?.setItems(items)
    }

    /**
     * The lines are only stored here; they are turned into views later, when the dialog layout is
     * inflated.
     */
    override fun showInfo(infoList: List<String>, showDisclaimer: Boolean) {
        setDisclaimerVisible(showDisclaimer)
        infoLines = infoList
    }

    override fun showInfoDialog() {
        AlertDialogController.Builder(this)
            .setTag(KEY_INFO)
            .setCustomLayout(R.layout.dialog_legend_list)
            .setTitleRes(R.string.acc_infoBtn)
            .show()
    }

    override fun onCustomLayoutInflated(tag: String?, view: android.view.View, extras: Bundle) {
        when (tag) {
            KEY_INFO -> {
                // The root of dialog_legend_list must be a LinearLayout, or this cast throws.
                val llContainer = view as LinearLayout
                val context = llContainer.context

                val padding_horizontal = context.resources.getDimensionPixelSize(R.dimen.padding_10)
                val padding_vertical = context.resources.getDimensionPixelSize(R.dimen.padding_15)

                // Each line becomes its own markdown TextView. The layout params -1 and -2 are
                // MATCH_PARENT width and WRAP_CONTENT height, so each line fills the dialog's
                // width.
                infoLines?.forEach { hint ->
                    val infoText = TextView(
                        context,
                        R.style.Text
                    )
                    TextMarkdown.setMarkdownText(infoText, hint)


                    infoText.setVerticalPadding(padding_vertical)
                    infoText.setHorizontalPadding(padding_horizontal)
                    llContainer.addView(infoText, LinearLayout.LayoutParams(-1, -2))
                }
            }
            else -> { /* Do nothing */
            }
        }
    }

    /**
     * No entries: the same error state as a response without content.
     */
    override fun showEmpty() {
        App.requireInstance().ui.handleError(this, UnknownError("No content"))
    }

    override fun showSubtitle(message: String?) {
        // A null or empty message hides the subtitle. The text is replaced only for a non-null
        // message, so null leaves the old text in the hidden view.
        setSubTitleVisible(message.isNotNullOrEmpty())
        message?.let {
            subTitleView?.text = it
        }
    }

    private class DetailViewHolder(parent: ViewGroup) :
        BaseViewHolder<ViewGroup>(parent, R.layout.view_fire_weather_detail),
        ResultCallback<FireWeatherDetailView.FireWeatherViewModelItem> {

        /**
         * Rebinding a model equal to the last one returns early, which skips the markdown parsing
         * and the visibility changes.
         */
        private var lastModel: FireWeatherDetailView.FireWeatherViewModelItem? = null
        private val binding = FireWeatherDetailBinding.bind(view)

        override fun onResult(vm: FireWeatherDetailView.FireWeatherViewModelItem) {
            if (lastModel == vm) {
                return
            }
            lastModel = vm

            // Null fields clear their view. Section visibility below is worked out from the same
            // fields.
            TextMarkdown.setMarkdownText(binding.date, vm.date ?: "")
            binding.seasonBody.apply {
                TextMarkdown.setMarkdownText(this, vm.fireSeasonBody ?: "")
                setVisibleIfNotEmpty()
            }
            binding.seasonRestriction.apply {
                TextMarkdown.setMarkdownText(this, vm.fireSeasonRestriction ?: "")
                // The colour is set only when non-null. Because holders are reused, a null colour
                // keeps whatever colour the previous model set.
                vm.fireSeasonRestrictionColour?.let { setTextColorResource(it) }
            }
            binding.dangerPeriods.apply {
                TextMarkdown.setMarkdownText(this, vm.fireDangerPeriods ?: "")
                setVisibleIfNotEmpty()
            }
            binding.dangerBody.apply {
                TextMarkdown.setMarkdownText(this, vm.fireDangerBody ?: "")
                setVisibleIfNotEmpty()
            }
            binding.dangerObservation.apply {
                text = vm.fireDangerObservation ?: ""
                vm.fireDangerObservationColour?.let { setTextColorResource(it) }
            }
            // A null icon clears the drawable, so a reused holder does not keep the old icon.
            vm.fireDangerIconResId?.let { icon ->
                binding.dangerIcon.setImageResource(icon)
            } ?: binding.dangerIcon.setImageDrawable(null)

            // For example, a restriction of "" and a null body give false, which hides the season
            // section. The divider shows only when both the season and the danger sections are
            // visible.
            val hasSeasonInfo =
                vm.fireSeasonRestriction.isNotNullOrEmpty() || vm.fireSeasonBody.isNotNullOrEmpty()
            binding.seasonLayout.animateVisibility(hasSeasonInfo)

            val hasDangerInformation = vm.fireDangerObservation.isNotNullOrEmpty() ||
                    vm.fireDangerPeriods.isNotNullOrEmpty() ||
                    vm.fireDangerBody.isNotNullOrEmpty()
            binding.dangerLayout.animateVisibility(hasDangerInformation)
            binding.dangerDivider.animateVisibility(hasSeasonInfo && hasDangerInformation)
        }
    }

    private class FooterViewHolder(parent: ViewGroup) :
        BaseViewHolder<ViewGroup>(parent, R.layout.view_fire_weather_footer),
        ResultCallback<FireWeatherDetailView.FireWeatherFooterViewModelItem> {
        private var lastModel: FireWeatherDetailView.FireWeatherFooterViewModelItem? = null
        private val binding = ViewFireWeatherFooterBinding.bind(view)

        override fun onResult(vm: FireWeatherDetailView.FireWeatherFooterViewModelItem) {
            // Same early return for an equal model as in DetailViewHolder.
            if (lastModel == vm) {
                return
            }
            lastModel = vm

            binding.fireWeatherDetailFooter.setText(vm.text)
            // The footer hides when vm.text is empty; the text is still set first.
            binding.fireWeatherDetailFooter.animateVisibility(vm.text.isNotEmpty())
        }
    }
}
