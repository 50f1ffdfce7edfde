/*
 * Displays long-range daily forecasts as a fixed stack of ForecastSummaryView rows inside a module
 * card. The init block creates as many rows as the config allows, and later setForecasts calls
 * rebind those same rows instead of creating new ones. Each row is filled through bindDay, and
 * rows left over after the data runs out are hidden. The nested holder creates a widget from the
 * parent's context and can pass hazard and heat-alert listeners on to the presenter.
 */
package com.lanvolix.kryten.ui.module.long_range

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.LongRangeForecastModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.DateListener
import com.lanvolix.kryten.ui.module.ModelListener
import com.lanvolix.kryten.ui.module.ModuleCardView
import forecast.view.ForecastSummaryView

class LongRangeForecastWidget constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ModuleCardView<LinearLayout, LongRangeView, LongRangePresenter>(
    R.layout.widget_long_range_forecast, context, attrs, defStyle
),
    LongRangeView {

    /**
     * The presenter is created on first access with no synchronization
     * (LazyThreadSafetyMode.NONE), so it must only be read from one thread.
     */
    override val presenter by lazy(LazyThreadSafetyMode.NONE, {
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
        LongRangePresenter()
    })

    /**
     * Stays null only until init finishes; after that it holds one row per configured slot, in the
     * order the rows were added.
     */
    private var dayViews: List<ForecastSummaryView>? = null

    init {
        // The !! and the cast throw during construction if the interior view is missing or is not
        // a LinearLayout.
        val wrapper = interiorView!! as LinearLayout
        val items = App.requireInstance().config.longRangeForecastRows

        // Rows are created once, longRangeForecastRows of them; a limit of zero or less gives no rows, and
        // forecasts beyond the row count are never shown.
        dayViews = (0..(items - 1)).map {
            val view = ForecastSummaryView(context)
            wrapper.addView(view)
            view
        }
    }

    companion object {
    /** Binds one day's display model to a summary row; shared with the long-range detail screen. */
    fun bindDay(view: ForecastSummaryView, model: ForecastDisplayModel) {
        view.setTitle(model.weekDay, model.date)
            .setPartDay(model.dayForecastIcon)
            .setSubtitle(model.description)
            .setHighTemp(model.highTemp)
            .setLowTemp(model.lowTemp)
            .setAdditionalText(model.dateIssued)
            .setAdditionalItems(model.additional)
            .setHazardInfo(model.hazardInfo)
            .setHeatAlert(model.heatAlert)
            .setHazardClickListener(if (model.hazardInfo != null && model.hazardInfo!!.hazards.isNotEmpty()) {
                // The hazard handler is attached only when hazardInfo has at least one hazard, so
                // an empty hazard list leaves the row with no handler.
                model.onHazardClicked
            } else null)
            .setHeatAlertClickListener(if (model.heatAlert != null) model.onHeatAlertClicked else null)

        // When there is no day icon, the background colors are left as an earlier bind set them.
        model.dayForecastIcon?.let {
            view.setBackgroundColors(it.backgroundColorRes, it.overlayColorRes)
        }

        // When hasAnyIcon is false, the part-day strip is hidden and the four icon setters are
        // skipped.
        if (model.hasAnyIcon()) {
            view.setPartDayVisible(true)
            view.setDayOne(model.overnightIcon)
                .setDayTwo(model.morningIcon)
                .setDayThree(model.afternoonIcon)
                .setDayFour(model.eveningIcon)
        } else {
            view.setPartDayVisible(false)
        }
    }
    }

    /**
     * The loop runs over the rows, not over the data: with 7 rows and 5 models, rows 0–4 are bound
     * and shown and rows 5–6 become GONE; with 10 models, only the first 7 appear.
     */
    override fun setForecasts(data: List<ForecastDisplayModel>, fullSize: Int) {
        val views = dayViews
        if (views != null) {
            for (i in 0.until(views.size)) {
                if (i < data.size) {
                    bindDay(views[i], data[i])
                    views[i].visibility = View.VISIBLE
                } else {
                    views[i].visibility = View.GONE
                }
            }
        }

        // The title shows how many models were passed in, while the footer formats fullSize with
        // the same string resource.
        setTitleText(resources.getString(R.string.longRangeForecast_title, data.size))
        setFooterText(resources.getString(R.string.longRangeForecast_title, fullSize))
    }

    /**
     * Only the first row gets the indicator, placed at the part-day index that getPartDayIndex
     * computes from the clock at call time.
     */
    override fun setCurrentPartDayIconIndicator(index: Int) {
        val views = dayViews
        if (views != null && views.isNotEmpty()) {
            val view = views[0]
            view.setIndicatorPosition(
                LongRangeForecasts.getPartDayIndex()
            )
        }
    }

    class LongRangeForecastHolder(parent: ViewGroup) :
        ModuleCardView.ModulePresenter<LongRangeForecastModule, LongRangeForecastWidget, LongRangePresenter>(
            Module.ModuleType.LONG_RANGE_FORECAST,
            LongRangeForecastWidget(parent.context)
        ) {

        constructor(
            parent: ViewGroup,
            hazardsClickListener: DateListener,
            heatAlertClickListener: ModelListener
        ) : this(parent) {
            // This runs after the primary constructor, so the presenter exists; the hazard
            // listener goes to setDayModule and the heat-alert listener to setHourModule.
            presenter.setDayModule(hazardsClickListener)
            presenter.setHourModule(heatAlertClickListener)
        }
    }
}
