package com.lanvolix.kryten.ui.module

import android.view.ViewGroup

/**
 * Shared card contract; ModuleCardView throws IllegalStateException from loadAd when no ad view
 * was created.
 */
interface ModuleView {

    /**
     * Sets header text for view
     * @param text header
     */
    fun setTitleText(text: String)

    /**
     * Sets footer text for view
     * @param text footer
     */
    fun setFooterText(text: String)

    /**
     * Loads an advert using the specified data target.
     *
     * @param advertData key/value pairs that describe the advert that will be displayed in the ad view.
     * @param adShown Whether the advert is intended to be shown to the user in the current view context.
     */
    fun loadAd(advertData: Map<String, String>, adShown: Boolean)

    /**
     * Container used for ad animations.
     * @return [ViewGroup] that is related to the ad
     */
    fun getAdContainerView(): ViewGroup?
}
