/*
 * Fills the today-summary card on activation from its model's data and the app's stored snippet
 * list; with no view or no data, it does nothing.
 */
package todaysummary

import com.lanvolix.kryten.App
import com.lanvolix.kryten.model.module.TodaySummary
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.util.ValueFormatter

/** Fills the today-summary card: day, range, the current conditions and the chosen snippets. */
class TodaySummaryPresenter : LceModelBasePresenter<TodaySummaryMvpView, TodaySummary>() {

    override fun onActivate() {
        val view = view ?: return
        val item = getModel()?.data ?: return
        val app = App.requireInstance()
        val resources = app.resources

        view.setDayText(ValueFormatter.formatDayLabel(item.time, true).orEmpty())
        view.setTemperatureRange(item.formatLow(resources).orEmpty(), item.formatHigh(resources).orEmpty())

        val temperature = item.temperature?.displayText
        val description = item.windDescription?.displayText
        // The description line joins the temperature and wind text with a space. It is one of them
        // alone if the other is null, and null if both are.
        view.setRightNowDescription(
            listOfNotNull(temperature, description).joinToString(" ").ifEmpty { null },
            temperature
        )

        // Null snippets are dropped; a missing value shows as empty text.
        view.setSnippets(app.repository.todaySummarySnippets.filterNotNull().map {
            Triple(it.iconRes, it.formatValue(item.observations).orEmpty(), it.accessibilityRes)
        })
    }
}
