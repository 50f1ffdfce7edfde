/*
 * Today-conditions card that shows the area, description and icon, an issue date, and morning,
 * afternoon and evening forecasts. It also has three optional bottom sections: extra forecast
 * rows, hazards and a heat alert. The presenter drives the card through its setters, and the three
 * setters for those bottom sections then call updatePadding, which drops the card's bottom padding
 * whenever any of them is visible. The heat alert entry is kept in a field so the click handler
 * can pass the latest one to the listener. The holder attaches both click listeners once, when it
 * creates the card.
 */
package zaldador

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.ForecastAdditional
import com.lanvolix.kryten.model.HazardInfo
import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.model.WeatherIcon
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.ZaldaDor
import com.lanvolix.kryten.ui.common.recycler.ScrollOptionalLinearLayoutManager
import com.lanvolix.kryten.ui.module.DateListener
import com.lanvolix.kryten.ui.module.ModelListener
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.lanvolix.kryten.ui.module.hazards.HazardSummaryView
import com.lanvolix.kryten.ui.module.heat_alert.HeatAlertSummaryView
import com.lanvolix.kryten.ui.widget.DayBreakdownItem
import com.lanvolix.kryten.App
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.ForecastAdditionalAdapter
import app.util.ViewUtils

class ZaldaDorCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ModuleCardView<LinearLayout, ZaldaDorView, ZaldaDorPresenter>(R.layout.widget_today_conditions, context), ZaldaDorView {

    /**
     * Created on first access, without locking, through ZaldaDorPresenterProvider.
     */
    override val presenter: ZaldaDorPresenter by lazy(LazyThreadSafetyMode.NONE, ZaldaDorPresenterProvider())

    /**
     * Holds the last entry given to setHeatAlert and is read at click time; it stays null until
     * one is set.
     */
    private var heatAlert: ForecastEntry? = null
    private var partDayIconContainer: View? = null
    private var divider: View? = null
    private var areaView: TextView? = null
    private var descriptionView: TextView? = null
    private var dateView: TextView? = null
    private var morningItem: DayBreakdownItem? = null
    private var afternoonItem: DayBreakdownItem? = null
    private var eveningItem: DayBreakdownItem? = null
    private var forecastIcon: ImageView? = null
    private var descriptionContainer: View? = null
    private var additionalAdapter: ForecastAdditionalAdapter? = null
    private var additionalList: RecyclerView? = null
    private var hazardsView: HazardSummaryView? = null
    private var heatAlertView: HeatAlertSummaryView? = null

    init {
        // The interior container must be a LinearLayout or null; any other type makes this cast
        // throw.
        val container = interiorView as LinearLayout?
        container?.orientation = LinearLayout.VERTICAL

        setCardBackgroundColor(ContextCompat.getColor(context, R.color.bg_cardview_semi))

        partDayIconContainer = findViewById(R.id.zaldaDor_partDayIconContainer)
        divider = findViewById(R.id.zaldaDor_divider)
        areaView = findViewById(R.id.zaldaDor_area)
        descriptionView = findViewById(R.id.zaldaDor_description)
        dateView = findViewById(R.id.zaldaDor_date)
        morningItem = findViewById(R.id.zaldaDor_morning)
        afternoonItem = findViewById(R.id.zaldaDor_afternoon)
        eveningItem = findViewById(R.id.zaldaDor_evening)
        forecastIcon = findViewById(R.id.zaldaDor_forecastDescriptionIcon)
        descriptionContainer = findViewById(R.id.todayCondition_descriptionContainer)

        val rv = findViewById<RecyclerView>(R.id.zaldaDor_additional)
        rv.setAnimation(null)
        rv.setLayoutManager(ScrollOptionalLinearLayoutManager(context, false))
        additionalAdapter = ForecastAdditionalAdapter()
        rv.setAdapter(additionalAdapter)
        // The contents vary with the item list, so the RecyclerView must re-measure when items
        // change.
        rv.setHasFixedSize(false)
        additionalList = rv
        val adapter = additionalAdapter
        adapter?.setHighlighted(false)

        hazardsView = findViewById(R.id.zaldaDor_hazards)

        heatAlertView = findViewById(R.id.zaldaDor_heatAlert)

        // Sets the initial bottom padding from the sections' visibility as inflated, before any
        // data arrives.
        updatePadding()
    }

    /**
     * A missing view counts as not visible. For example, an empty additional list (GONE) with
     * hazards and heat alert hidden gives a bottom padding of padding_10, while any one visible
     * section gives 0.
     */
    private fun updatePadding() {
        val hasAdditional = additionalList?.visibility == View.VISIBLE
        val hasHazards = hazardsView?.visibility == View.VISIBLE
        val hasHeatAlert = heatAlertView?.visibility == View.VISIBLE
        val container = interiorView as LinearLayout?
        container?.setPadding(0, 0, 0, if (hasAdditional || hasHazards || hasHeatAlert) 0 else resources.getDimensionPixelSize(R.dimen.padding_10))
    }

    override fun setAdditional(items: List<ForecastAdditional>) {
        val adapter = additionalAdapter
        val rv = additionalList
        adapter?.setItems(items)
        // An empty list hides the recycler, which feeds the padding check below.
        rv?.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE

        updatePadding()
    }

    override fun setHazardInfo(hazardInfo: HazardInfo?) {
        // Padding is updated after the hazards view takes the new info, so the check sees that
        // view's resulting visibility.
        hazardsView?.setHazardInfo(hazardInfo)

        updatePadding()
    }

    override fun setHeatAlert(forecastEntry: ForecastEntry?) {
        // Stored first, so a click after this call reports the same entry that is shown, including
        // null.
        heatAlert = forecastEntry
        heatAlertView?.setHeatAlert(forecastEntry)

        updatePadding()
    }

    override fun setIssueDate(dateTime: String?) {
        dateView?.let {
            it.text = dateTime
            it.contentDescription = it.resources.getString(R.string.acc_issuedAt, dateTime)
        }
    }

    override fun setPartDayIconsVisible(visible: Boolean) {
        ViewUtils.setVisible(visible, partDayIconContainer, divider)
        forecastIcon?.apply {
            // When the part-day icons are hidden, the forecast icon is centred vertically; when
            // they are shown, the centring rule is removed. The cast requires RelativeLayout
            // params and throws otherwise.
            layoutParams?.apply {
                if (visible) {
                    val lp = this as RelativeLayout.LayoutParams
                    lp.removeRule(RelativeLayout.CENTER_VERTICAL)
                } else {
                    val lp = this as RelativeLayout.LayoutParams
                    lp.addRule(RelativeLayout.CENTER_VERTICAL)
                }
            }
        }
    }

    override fun setConditions(icon: Int, area: String?, description: String?) {
        areaView?.text = area

        forecastIcon?.apply {
            // An icon id of 0 means no icon, so the image is hidden and left unchanged.
            visibility = if (icon != 0) View.VISIBLE else View.GONE
            if (icon != 0) {
                setImageResource(icon)
            }
        }

        descriptionView?.text = description
    }

    override fun setMorningForecast(morning: WeatherIcon?) {
        morningItem?.setForecast(morning)
    }

    override fun setAfternoonForecast(afternoon: WeatherIcon?) {
        afternoonItem?.setForecast(afternoon)
    }

    override fun setEveningForecast(evening: WeatherIcon?) {
        eveningItem?.setForecast(evening)
    }

    /**
     * Passing null clears the hazards click listener.
     */
    fun setHazardOnClickListener(onClickListener: View.OnClickListener?) {
        hazardsView?.setOnClickListener(onClickListener)
    }

    fun setHeatAlertOnClickListener(heatAlertClickListener: ModelListener) {
        // The handler reads heatAlert when clicked, not now, so later setHeatAlert calls change
        // what the listener gets.
        heatAlertView?.setOnClickListener { view -> onHeatAlertClick(heatAlertClickListener, this, view) }
    }

    /**
     * Binds the TODAY_CONDITIONS type to a new card and attaches both click listeners once, at
     * construction.
     */
    class ZaldaDorHolder(parent: ViewGroup, hazardsClickListener: DateListener, heatAlertClickListener: ModelListener)
        : ModuleCardView.ModulePresenter<ZaldaDor, ZaldaDorCard, ZaldaDorPresenter>(Module.ModuleType.TODAY_CONDITIONS, ZaldaDorCard(parent.context)) {
        init {
            view.setHazardOnClickListener { v -> onHazardsClick(hazardsClickListener, v) }
            view.setHeatAlertOnClickListener(heatAlertClickListener)
        }

        companion object {
            /**
             * A hazards click ignores the clicked view and always asks the listener for a null
             * date.
             */
            private fun onHazardsClick(hazardsClickListener: DateListener, view: View) {
                hazardsClickListener.setDate(null)
            }
        }
    }

    /**
     * Used as the lazy initializer for presenter, so it runs once, on first access.
     */
    private class ZaldaDorPresenterProvider : () -> ZaldaDorPresenter {
        override fun invoke(): ZaldaDorPresenter {
            val app = App.requireInstance()
            // Built but not passed on; the presenter takes no constructor arguments.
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
                    app.adsManager)

            return ZaldaDorPresenter()
        }
    }

    companion object {
        /**
         * Hands the card's current heat alert to the listener; it may be null.
         */
        private fun onHeatAlertClick(listener: ModelListener, card: ZaldaDorCard, view: View) {
            listener.setModel(card.heatAlert)
        }
    }

}
