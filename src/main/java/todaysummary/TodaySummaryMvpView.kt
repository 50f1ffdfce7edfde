package todaysummary

import mvp.MvpView

/** The today-summary card as its presenter fills it. */
interface TodaySummaryMvpView : MvpView<TodaySummaryPresenter> {
    fun setDayText(text: String)
    fun setRightNowDescription(descriptionText: String?, temperatureText: String?)
    fun setTemperatureRange(min: String, max: String)
    /** Each snippet: icon resource, value text, accessibility format resource (0 for none). */
    fun setSnippets(snippets: List<Triple<Int, String, Int>>)
}
