package com.lanvolix.kryten.ui.module.ad

import ads.AdSize
import mvp.MvpView

interface AdModuleView : MvpView<AdModulePresenter> {

    /**
     * Inline views skip size selection and refresh when the model changes.
     */
    fun isInline(): Boolean

    fun destroy()

    fun loadAds(
        adUnitId: String,
        applicableAds: List<AdSize>,
        maxAdHeight: AdSize
    )

    fun getPreferredLargestWidth(): Int

    fun setAdvertTargeting(extras: Map<String, String>)

    fun refreshAd()
}
