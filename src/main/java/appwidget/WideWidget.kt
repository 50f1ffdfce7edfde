/*
 * A 2x1 widget layout built on WidgetBase. It shares SmallWidget's approach of sizing the location
 * label by length, but the thresholds start at 12 characters because the label is wider. While a
 * refresh runs, the refresh icon is removed and the status view's click action is cleared, so taps
 * can't start another refresh. Only today's icon is shown next to the temperature, and update
 * messages are ignored.
 */
package appwidget

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import com.lanvolix.kryten.R
import com.lanvolix.kryten.appwidget.configuration.WidgetType
import com.lanvolix.kryten.model.WeatherIcon

internal class WideWidget : WidgetBase {
    constructor(context: Context, widgetId: Int) : super(context, widgetId, R.layout.app_widget_2x1)
    constructor(appWidgetView: ViewGroup) : super(appWidgetView)

    /**
     * When not refreshing, the small refresh drawable and the base pendingIntent are restored; the
     * base implementation runs last.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        views.setCompoundDrawables(R.id.appWidget_update, 0, 0, if (isRefreshing) 0 else R.drawable.btn_refresh_small, 0)
        views.setOnClickPendingIntent(R.id.appWidget_status, if (isRefreshing) null else pendingIntent)
        super.setRefreshing(isRefreshing)
    }

    /**
     * Null or up to 12 characters gives 14sp, 13–14 gives 13, 15–16 gives 12, and 17 or more gives
     * 11. For example, a 15-character name gets 12sp.
     */
    private fun textSizeFor(str: String?): Float {
        var textSize = 14f
        if (str != null) {
            if (str.length > 12) {
                textSize = if (str.length <= 14) 13f else if (str.length <= 16) 12f else 11f
            }
        }
        return textSize
    }

    override fun setLocationText(description: String?) {
        views.setTextSize(R.id.appWidget_location, TypedValue.COMPLEX_UNIT_SP, textSizeFor(description))
        super.setLocationText(description)
    }

    override fun bindForecast(today: Boolean, todayNight: Boolean, icon: WeatherIcon?, day1Icon: WeatherIcon?, day2Icon: WeatherIcon?, day3Icon: WeatherIcon?) {
        views.setCompoundDrawables(R.id.appWidget_temperature, 0, 0, if (today) WeatherIcon.getIconResOf(icon, 22) else 0, 0)
    }

    override fun getType(): WidgetType = WidgetType.WIDGET_2_1

    /**
     * The wide layout shows no update message.
     */
    override fun showUpdateMessage(text: String?, showDescription: Boolean) {}
    override fun setWarningBackground(warningColourRes: Int, warningBackgroundRes: Int) {
        views.setInt(R.id.appWidget_weatherWarning, "setBackgroundResource", warningBackgroundRes)
    }
}
