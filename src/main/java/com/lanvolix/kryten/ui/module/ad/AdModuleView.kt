/*
 * Ad view contract driven by AdModulePresenter: non-inline views receive loadAds with sizes chosen
 * by width, and inline views receive refreshAd when the model changes.
 */
package com.lanvolix.kryten.ui.module.ad

import com.google.android.gms.ads.AdSize
import mvp.MvpView

interface AdModuleView : MvpView<AdModulePresenter> {

    val isInline: Boolean

    fun destroy()

    /**
     * applicableAds holds the sizes no taller than maxAdHeight, the size chosen for width.
     */
    fun loadAds(
        adUnitId: String,
        applicableAds: List<AdSize>,
        maxAdHeight: AdSize
    )

    /**
     * Compared in pixels: the presenter picks the widest size within this width, or the widest
     * overall if none fits.
     */
    val preferredLargestWidth: Int

    fun setAdvertTargeting(extras: Map<String, String>)

    fun refreshAd()
}
