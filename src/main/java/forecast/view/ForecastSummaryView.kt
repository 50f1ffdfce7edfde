/*
 * Fills one long-range forecast card, and callers populate it through chained setters that return
 * the view. The theme flag, both colour resources and the indicator position are shared state.
 * setTitle and setBackgroundColors read the theme when they are called, so setLightTheme should
 * come first. updateIndicator paints the four part-day items and places the dotted line; it runs
 * from onLayout when the bounds change, or from setIndicatorPosition once the view has bounds.
 */
package forecast.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LongRangeForecastBinding
import android.text.style.TextAppearanceSpan
import app.common.ClickDebounceKeys
import app.util.TextUtils2
import app.util.ViewUtils
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.ForecastAdditional
import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.model.HazardInfo
import com.lanvolix.kryten.model.WeatherIcon
import com.lanvolix.kryten.ui.common.recycler.ForecastAdditionalAdapter
import com.lanvolix.kryten.ui.common.recycler.ScrollOptionalLinearLayoutManager
import com.lanvolix.kryten.ui.module.hazards.HazardSummaryView
import com.lanvolix.kryten.ui.module.heat_alert.HeatAlertSummaryView
import com.lanvolix.kryten.ui.widget.DayBreakdownItem

class ForecastSummaryView(context: Context) : RelativeLayout(context) {
    private val adapter = ForecastAdditionalAdapter()

    /**
     * Background colour for part-day items at or after the indicator, and the view background when
     * the theme is not light.
     */
    private var backgroundColorRes = R.color.forecast_cloudy_bg
    /**
     * Colour for items before the indicator, and the view background in the light theme.
     */
    private var overlayColorRes = R.color.forecast_cloudy_overlay
    private var isLightTheme = false
    /**
     * -1 means no position yet; updateIndicator hides the dotted line for any value outside 0..4.
     */
    private var indicatorPosition = -1

    private val titleText: TextView?
    private val subtitleText: TextView?
    private val highTempText: TextView?
    private val lowTempText: TextView?
    private val additionalText: TextView?
    private val partDayBreakdown: DayBreakdownItem?
    private val detailsContainer: ViewGroup?
    private val dividerView: View?
    private val dayOne: DayBreakdownItem
    private val dayTwo: DayBreakdownItem
    private val dayThree: DayBreakdownItem
    private val dayFour: DayBreakdownItem
    /**
     * The order is overnight, morning, afternoon, evening, so each index lines up with
     * indicatorPosition.
     */
    private val dayItems: MutableList<DayBreakdownItem>?
    private val indicatorView: View?
    private val forecastList: RecyclerView?
    private val hazardSummaryView: HazardSummaryView?
    private val heatAlertView: HeatAlertSummaryView?

    init {
        // Inflating with this view as parent puts the layout's children directly inside this
        // RelativeLayout.
        val binding = LongRangeForecastBinding.inflate(LayoutInflater.from(context), this)
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        titleText = binding.weekday
        subtitleText = binding.description
        highTempText = binding.highTemp
        lowTempText = binding.lowTemp
        additionalText = binding.issuedAt
        partDayBreakdown = binding.dayIcon
        detailsContainer = binding.partDayDetails
        dividerView = binding.partDayDetailsDivider

        dayOne = binding.overnight
        dayTwo = binding.morning
        dayThree = binding.afternoon
        dayFour = binding.evening
        dayItems = ArrayList(listOf(dayOne, dayTwo, dayThree, dayFour))

        indicatorView = binding.partDayDottedLine

        forecastList = binding.additional.apply {
            animation = null
            layoutManager = ScrollOptionalLinearLayoutManager(context, false)
            // The qualified this is needed because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@ForecastSummaryView.adapter
        }

        hazardSummaryView = binding.hazards
        heatAlertView = binding.heatAlert
    }

    /**
     * The indicator's x depends on the children's edges, so it is recomputed only when the bounds
     * changed.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) updateIndicator()
    }

    fun setAdditionalItems(additionalItems: List<ForecastAdditional>): ForecastSummaryView {
        // An empty list hides the list and gives the issued-at text bottom padding in its place; a
        // non-empty list removes that padding.
        forecastList?.visibility = if (additionalItems.isNotEmpty()) View.VISIBLE else View.GONE
        adapter.setItems(additionalItems)
        ViewUtils.setBottomPadding(additionalText, if (additionalItems.isEmpty()) resources.getDimensionPixelSize(R.dimen.padding_20) else 0)
        return this
    }

    /**
     * Only the view background is repainted here; the part-day items take the new colours on the
     * next updateIndicator call.
     */
    fun setBackgroundColors(colorRes: Int, overlayColorRes: Int): ForecastSummaryView {
        backgroundColorRes = colorRes
        this.overlayColorRes = overlayColorRes
        setBackgroundResource(if (isLightTheme) overlayColorRes else colorRes)
        return this
    }

    /**
     * The string resource joins both parts, then the highlightedTitle portion is styled for the
     * current theme; setLightTheme does not rebuild this span.
     */
    fun setTitle(title: String?, highlightedTitle: String?): ForecastSummaryView {
        titleText?.text = context.resources.getString(R.string.string_space_string, title, highlightedTitle)
        titleText?.applySpan(
            highlightedTitle,
            TextAppearanceSpan(context, if (isLightTheme) R.style.Text_Light else R.style.Text),
            true
        )
        return this
    }

    fun setSubtitle(subtitle: String?): ForecastSummaryView {
        subtitleText?.apply {
            text = subtitle

            (additionalText?.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW,
                    if (TextUtils2.isNotEmpty(subtitle)) id else titleText!!.id)
        }

        return this
    }

    fun setHighTemp(highTemp: String?): ForecastSummaryView {
        highTempText?.apply {
            // A value equal to the na string, ignoring case, hides the field; null does not match,
            // so it shows empty text.
            if (App.requireInstance().getString(R.string.na).equals(highTemp, ignoreCase = true)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = highTemp
                contentDescription = resources.getString(R.string.acc_highTemp, highTemp)
            }
        }
        return this
    }

    fun setLowTemp(lowTemp: String?): ForecastSummaryView {
        lowTempText?.apply {
            if (App.requireInstance().getString(R.string.na).equals(lowTemp, ignoreCase = true)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = lowTemp
                contentDescription = resources.getString(R.string.acc_lowTemp, lowTemp)
            }
        }
        return this
    }

    fun setAdditionalText(additionalText: String?): ForecastSummaryView {
        this.additionalText?.text = additionalText
        return this
    }

    fun setHazardInfo(hazards: HazardInfo?): ForecastSummaryView {
        hazardSummaryView?.setHazardInfo(hazards)
        return this
    }

    fun setHazardClickListener(hazardClickListener: (() -> Unit)?): ForecastSummaryView {
        hazardSummaryView?.apply {
            // A non-null lambda is wrapped in a debounced listener; null removes the click
            // listener.
            setOnClickListener(if (hazardClickListener != null) ClickDebounceKeys.DebounceClickListener(this, 1L, hazardClickListener) else null)
        }
        return this
    }

    fun setHeatAlert(alert: ForecastEntry?): ForecastSummaryView {
        heatAlertView?.setHeatAlert(alert)
        return this
    }

    fun setHeatAlertClickListener(heatAlertClickListener: (() -> Unit)?): ForecastSummaryView {
        heatAlertView?.apply {
            setOnClickListener(if (heatAlertClickListener != null) ClickDebounceKeys.DebounceClickListener(this, 1L, heatAlertClickListener) else null)
        }
        return this
    }

    fun setPartDay(weatherIcon: WeatherIcon?): ForecastSummaryView {
        partDayBreakdown?.setForecast(weatherIcon)
        return this
    }

    fun setPartDayVisible(visible: Boolean): ForecastSummaryView {
        // visible refers to the details: when true the compact icon is hidden and the details and
        // divider are shown; when false the divider stays INVISIBLE, keeping its space. The list
        // is anchored below the details or below the issued-at text.
        partDayBreakdown?.visibility = if (visible) View.GONE else View.VISIBLE
        detailsContainer?.visibility = if (visible) View.VISIBLE else View.GONE
        dividerView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        (forecastList?.layoutParams as RelativeLayout.LayoutParams)
                .addRule(RelativeLayout.BELOW, if (visible) R.id.longRangeForecast_partDayDetails else R.id.longRangeForecast_issuedAt)

        // A width of 0 means no layout has happened yet, and the first layout will place the line
        // anyway.
        if (width != 0) {
            // Need this to re-position dotted line if it's already been laid out.
            requestLayout()
        }

        return this
    }

    fun setDayOne(weatherIcon: WeatherIcon?): ForecastSummaryView {
        dayOne.setForecast(weatherIcon)
        return this
    }

    fun setDayTwo(weatherIcon: WeatherIcon?): ForecastSummaryView {
        dayTwo.setForecast(weatherIcon)
        return this
    }

    fun setDayThree(weatherIcon: WeatherIcon?): ForecastSummaryView {
        dayThree.setForecast(weatherIcon)
        return this
    }

    fun setDayFour(weatherIcon: WeatherIcon?): ForecastSummaryView {
        dayFour.setForecast(weatherIcon)
        return this
    }

    /**
     * Not chainable. Positions run 0 to 4, where 4 means past the last item.
     */
    fun setIndicatorPosition(position: Int) {
        indicatorPosition = position
        // If this view has been laid out, update UI, otherwise it'll happen later on layout
        if (left != 0 || right != 0) updateIndicator()
    }

    /**
     * Children receive the inverse flag, so a light card gets highlighted children. The text
     * appearances change at once, but the title span and the background only follow on later
     * setTitle and setBackgroundColors calls.
     */
    fun setLightTheme(isLightTheme: Boolean): ForecastSummaryView {
        this.isLightTheme = isLightTheme

        adapter.setHighlighted(!isLightTheme)
        hazardSummaryView?.lightTheme = isLightTheme.not()
        heatAlertView?.lightTheme = isLightTheme.not()
        titleText?.setTextAppearance(context, if (this.isLightTheme) R.style.Text_Light_Bold else R.style.Text_Bold)
        lowTempText?.setTextAppearance(context, if (this.isLightTheme) R.style.Text_H4_Light else R.style.Text_H4)
        highTempText?.setTextAppearance(context, if (this.isLightTheme) R.style.Text_H4_Light_Bold else R.style.Text_H4_Bold)
        additionalText?.setTextAppearance(context, if (this.isLightTheme) R.style.Text_Small_Light_Transparent else R.style.Text_Small_Transparent)
        subtitleText?.setTextAppearance(context, if (this.isLightTheme) R.style.Text_Light else R.style.Text)
        return this
    }

    private fun updateIndicator() {
        // This only hides the line, and the loop still colours the items: -1 leaves all four on
        // the background colour.
        if (indicatorPosition !in 0..4) indicatorView?.visibility = View.INVISIBLE
        dayItems?.apply {
            // With position 2, overnight and morning take the overlay colour, afternoon and
            // evening the background, and the line is placed at the afternoon item's left edge
            // plus the adjustment.
            forEachIndexed { index, part ->
                part.setBackgroundColor(ContextCompat.getColor(App.requireInstance(), if (index < indicatorPosition)
                    overlayColorRes
                else
                    backgroundColorRes))

                if (index == indicatorPosition) {
                    indicatorView?.apply {
                        visibility = View.VISIBLE
                        // Subtracting half the line's width centres it on the item's left edge;
                        // the first item gets no adjustment.
                        x = (part.left - width / 2 + when (index) {
                            0 -> 0
                            else -> resources.getDimensionPixelSize(R.dimen.part_day_indicator_adjustment)
                        }).toFloat()
                    }
                }
            }

            // Position past the last item: indicator goes at the right edge
            if (indicatorPosition == 4) {
                // Position 4 matches no index, so all four items took the overlay colour and the
                // line centres on the last item's right edge, two pixels further left.
                indicatorView?.apply {
                    visibility = View.VISIBLE
                    x = (get(size - 1).right - width / 2 - 2).toFloat()
                }
            }
        }
    }
}
