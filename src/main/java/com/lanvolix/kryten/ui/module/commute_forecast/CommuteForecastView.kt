/*
 * Defines the setters the presenter drives on the commute forecast card and the status levels that
 * colour section subtitles.
 */
package com.lanvolix.kryten.ui.module.commute_forecast

import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.CommuteForecast
import com.lanvolix.kryten.model.module.GenericModule
import mvp.MvpView

interface CommuteForecastView : MvpView<CommuteForecastPresenter> {
    fun setLinkVisible(visible: Boolean)
    fun setCategories(categories: List<CommuteForecast.Category>, selectedIndex: Int)
    fun setAttribution(attribution: GenericModule.Markdown)
    fun setLink(link: CommuteForecast.Link)
    fun setTitleText(title: String)
    fun setAttributionVisible(visible: Boolean)

    /**
     * Each level pairs a colour resource with the status key that subtitles carry in their state
     * field.
     */
    enum class CommuteStatus(val colorResId: Int, val statusKey: String) {
        DEFAULT(R.color.commuteForecast_default, "status-default"),
        GOOD(R.color.commuteForecast_good, "status-good"),
        MEDIUM(R.color.commuteForecast_medium, "status-medium"),
        WARNING(R.color.commuteForecast_bad, "status-bad");

        companion object {
            /**
             * Matches the key case-insensitively, e.g. "STATUS-GOOD" gives GOOD; a null or unknown
             * key gives DEFAULT.
             */
            fun fromStatusKey(key: String?): CommuteStatus {
                return values().firstOrNull { key.equals(it.statusKey, true) } ?: DEFAULT
            }
        }
    }
}
