/*
 * A 1x1 widget layout built on WidgetBase that adapts the shared widget calls to the small layout.
 * The location label gets a font size that shrinks as the text gets longer, and that size is
 * applied before the base class sets the text. Only today's icon is shown, placed beside the
 * temperature. Showing the warning hides the min/max temperatures, and the update indicator is
 * hidden whenever a non-blank message is passed.
 */
package appwidget

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import app.util2.isNotNullOrBlank
import com.lanvolix.kryten.R
import com.lanvolix.kryten.appwidget.configuration.WidgetType
import com.lanvolix.kryten.model.WeatherIcon

internal class SmallWidget : WidgetBase {
    constructor(context: Context, widgetId: Int) : super(context, widgetId, R.layout.app_widget_1x1)
    constructor(appWidgetView: ViewGroup) : super(appWidgetView)

    /**
     * Picks a size in sp from the text length: null or up to 8 characters gives 14, 9–10 gives 13,
     * 11–12 gives 12, and 13 or more gives 11. For example, "Manchester" (10 characters) gets
     * 13sp.
     */
    private fun textSizeFor(str: String?): Float {
        var textSize = 14f
        if (str != null) {
            if (str.length > 8) {
                textSize = if (str.length <= 10) 13f else if (str.length <= 12) 12f else 11f
            }
        }
        return textSize
    }

    override fun setLocationText(description: String?) {
        // The size is set before the base class writes the text, so the label is never shown at
        // the wrong size.
        views.setTextSize(R.id.appWidget_location, TypedValue.COMPLEX_UNIT_SP, textSizeFor(description))
        super.setLocationText(description)
    }

    override fun bindForecast(today: Boolean, todayNight: Boolean, icon: WeatherIcon?, todayTemps: WeatherIcon?, day2Icon: WeatherIcon?, day3Icon: WeatherIcon?) {
        // Only the first icon is used, drawn at the end of the temperature view; when today is
        // false the end drawable is cleared with 0, and the other icons and todayNight are
        // ignored.
        views.setCompoundDrawables(R.id.appWidget_temperature, 0, 0, if (today) WeatherIcon.getIconResOf(icon, 22) else 0, 0)
    }

    override fun getType(): WidgetType = WidgetType.WIDGET_1_1

    override fun setWarningVisible(isVisible: Boolean) {
        super.setWarningVisible(isVisible)
        // The min/max temperature view is shown exactly when the warning is not, after the base
        // class has updated the warning itself.
        views.setVisibility(R.id.appWidget_minMaxTemps, if (isVisible) View.GONE else View.VISIBLE)
    }

    override fun showUpdateMessage(text: String?, showDescription: Boolean) {
        // The update view is hidden for any non-blank text and shown for null or blank text;
        // showDescription has no effect here.
        views.setVisibility(R.id.appWidget_update, if (text.isNotNullOrBlank()) View.GONE else View.VISIBLE)
    }

    override fun setWarningBackground(warningColourRes: Int, warningBackgroundRes: Int) {
        views.setInt(R.id.appWidget_weatherWarning, "setBackgroundResource", warningBackgroundRes)
    }

    /**
     * The small layout keeps its warning text colour, so this call does nothing.
     */
    override fun setWarningTextColor(warningInvertedTextColorRes: Int) {}
}
