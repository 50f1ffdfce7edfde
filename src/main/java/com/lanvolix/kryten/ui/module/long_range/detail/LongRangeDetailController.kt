/*
 * Shows a location's long-range forecast, which the presenter pushes in through setData. Each call
 * to setData rebuilds every group label, day row and advert. Day rows are also kept in dayViews so
 * refreshPartDay can move the part-of-day indicator on the first one without a rebuild. setData
 * does nothing until onContentInflated has set groupsView. setDate and showModel navigate to the
 * hazard and heat alert detail screens.
 */
package com.lanvolix.kryten.ui.module.long_range.detail

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.AdvertisementModule
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.ui.module.ad.AdBannerWidget
import com.lanvolix.kryten.ui.module.hazards.detail.HazardDetailController
import com.lanvolix.kryten.ui.module.heat_alert.detail.HeatAlertDetailFragment
import com.lanvolix.kryten.ui.module.long_range.ForecastDisplayModel
import com.lanvolix.kryten.ui.module.long_range.LongRangeForecastWidget
import com.lanvolix.kryten.ui.module.long_range.LongRangeForecasts
import forecast.view.ForecastSummaryView
import org.joda.time.DateTime

/**
 * Long-range forecast screen: the days grouped by source, each group under its label and
 * followed by its MREC advert, with a banner advert at the bottom.
 */
class LongRangeDetailController(args: Bundle) :
    SecondLevelController<ViewGroup, LongRangeDetailView, LongRangeDetailPresenter>(args),
    LongRangeDetailView {

    override val analyticsScreenName: String = "long-range-forecast"

    /**
     * Created on first access, not at construction; getLocation()!! throws if the args hold no
     * location, which newInstance passes in through createArguments.
     */
    override val presenter: LongRangeDetailPresenter by lazy(LazyThreadSafetyMode.NONE) {
        LongRangeDetailPresenter(getLocation()!!, App.requireInstance().broker)
    }

    private var groupsView: LinearLayout? = null
    /**
     * Day rows in display order across all groups, so the first entry is the first group's first
     * day.
     */
    private val dayViews = mutableListOf<ForecastSummaryView>()

    override fun getContentLayoutId(): Int = R.layout.controller_long_range_detail

    override fun getTitle(context: Context): String = ""

    override fun onContentInflated(contentView: ViewGroup) {
        groupsView = contentView.findViewById(R.id.longRangeDetail_groups)
    }

    override fun createContentContainer(): ViewGroup? = findView(R.id.longRangeDetail_adFrame)

    override fun createAdView(container: ViewGroup): AdManagerAdView? {
        return AdManagerAdView(container.context).apply {
            // The banner unit id comes from a string resource passed through normalizeAdUnitId,
            // and the view adds itself to the container centred at its wrapped size.
            adUnitId = App.requireInstance().dataHelper.normalizeAdUnitId(resources.getString(R.string.ad_unitid_banner_tendayforecast))
            setAdSizes(AdSize.BANNER)
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            contentDescription = resources.getString(R.string.acc_ad)
            container.addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    override fun setData(data: List<Triple<String, List<ForecastDisplayModel>, AdvertisementModule?>>) {
        val groups = groupsView ?: return
        val context = groups.context
        // Clearing the views and dayViews together makes a repeat call replace the list rather
        // than append to it. For example, two groups of 3 and 2 days with one advert give 2
        // labels, 5 rows and 1 ad widget, and dayViews holds 5 entries.
        groups.removeAllViews()
        dayViews.clear()
        for ((label, days, advert) in data) {
            groups.addView(TextView(context).apply {
                setTextAppearance(R.style.Text_SubH2)
                text = label
                val padding = resources.getDimensionPixelSize(R.dimen.padding_15)
                // Bottom padding is 0 so the label sits directly on its first day row.
                setPadding(padding, padding, padding, 0)
            })
            for (day in days) {
                val row = ForecastSummaryView(context)
                LongRangeForecastWidget.bindDay(row, day)
                groups.addView(row)
                dayViews += row
            }
            // A group with a null advert gets no ad widget; the model is set after the widget is
            // in the layout.
            advert?.let {
                val adWidget = AdBannerWidget(context)
                groups.addView(adWidget, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                adWidget.presenter.setModel(it)
            }
        }
    }

    override fun refreshPartDay() {
        // Only the first day carries the part-of-day indicator, as on the card.
        dayViews.firstOrNull()?.setIndicatorPosition(LongRangeForecasts.getPartDayIndex())
    }

    override fun showContent() {
        setState(1)
    }

    override fun setDate(date: DateTime?) {
        // The date is passed on even when null; only a missing location stops the navigation.
        getLocation()?.let { navigateTo(HazardDetailController.newInstance(it, date)) }
    }

    override fun showModel(model: ForecastEntry?) {
        model?.let { navigateTo(HeatAlertDetailFragment.create(it)) }
    }

    companion object {
        fun newInstance(location: Location): LongRangeDetailController {
            return LongRangeDetailController(createArguments(location))
        }
    }
}
