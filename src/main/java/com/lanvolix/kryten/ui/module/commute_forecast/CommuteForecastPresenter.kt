/*
 * Presenter for the commute forecast card: it reads the loaded model, fills in defaults, and
 * pushes the title, category tabs, attribution and link into the view. onActivate does the full
 * bind. selectTab rebinds only the tabs and sends an analytics event. Both paths return early
 * unless a model with data is present, and both fall back to one Transit category when none is
 * given. The chosen tab is kept in selectedIndex, so it is reused by later onActivate calls.
 */
package com.lanvolix.kryten.ui.module.commute_forecast

import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.CommuteForecast
import com.lanvolix.kryten.model.module.GenericModule
import com.lanvolix.kryten.model.module.isEmptyMarkdown
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.util.AnalyticsTracker
import app.util2.isNotNullOrBlank

class CommuteForecastPresenter(private val analyticsAdapter: AnalyticsTracker) :
    LceModelBasePresenter<CommuteForecastView, CommuteForecast>() {

    /**
     * Index of the selected category tab, kept across onActivate calls; nothing in this class
     * resets it.
     */
    private var selectedIndex = 0

    fun unavailableAttribution(): GenericModule.Markdown {
        return GenericModule.Markdown(markdown = "Unavailable", image = null, color = null)
    }

    /**
     * Placeholder used when the data has no categories: a single Transit tab whose message reads
     * Unavailable.
     */
    private fun defaultCategory() = CommuteForecast.Category(
        unavailableAttribution(), CommuteForecast.CommuteCategoryTab.Transit, null, null
    )

    fun selectTab(index: Int) {
        // Tapping the tab that is already selected does nothing, and no analytics event is sent.
        if (selectedIndex == index) {
            return
        }

        val model = getModel() ?: return
        val data = model.data ?: return

        var categories = data.categories

        if (categories == null) {
            categories = listOf(defaultCategory())
        }

        // An out-of-range index falls back to the first tab, e.g. index 5 with three categories
        // selects 0.
        val newIndex = index.takeIf { it in categories.indices } ?: 0
        selectedIndex = newIndex
        view?.setCategories(categories, newIndex)

        analyticsAdapter.newEvent("commute_forecast_tab_clicked")
            .addString("item_name", categories[newIndex].tab.analyticsItemName).send()
    }

    override fun onActivate() {
        val view = view ?: return
        val model = getModel() ?: return
        val data = model.data ?: return

        val resources = App.requireInstance().resources

        view.setTitleText(data.title ?: resources.getString(R.string.commuteForecast_defaultTitle))

        var categories = data.categories
        if (categories == null) {
            categories = listOf(defaultCategory())
        }

        val sectionEmpty = { category: CommuteForecast.Category ->
            category.sectionGroups.isNullOrEmpty() && category.message.isEmptyMarkdown()
        }

        // Categories with neither section groups nor a message get the Unavailable text, so the
        // view has something to show; this changes the model's category objects in place.
        for (category in categories) {
            if (sectionEmpty(category)) {
                category.message = unavailableAttribution()
            }
        }

        // selectedIndex is passed as stored and is not range-checked here.
        view.setCategories(categories, selectedIndex)

        if (data.attribution.isEmptyMarkdown()) {
            view.setAttributionVisible(false)
        } else {
            view.setAttribution(data.attribution!!)
            view.setAttributionVisible(true)
        }

        // The link row is shown only when the link has a non-blank URL; otherwise it is hidden.
        data.link?.url.takeIf { it.isNotNullOrBlank() }?.let {
            view.setLink(data.link!!)
            view.setLinkVisible(true)
        } ?: run {
            view.setLinkVisible(false)
        }
    }

    /**
     * The widget calls this for every URL it opens, so attribution and markdown taps are counted
     * under the same event as the link.
     */
    fun onLinkClicked() {
        analyticsAdapter.newEvent("commute_forecast_link_clicked").send()
    }
}
