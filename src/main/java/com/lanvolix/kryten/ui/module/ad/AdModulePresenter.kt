package com.lanvolix.kryten.ui.module.ad

import androidx.core.util.ObjectsCompat
import com.lanvolix.kryten.App
import com.lanvolix.kryten.model.module.AdvertisementModule
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.util.AdHelper

class AdModulePresenter(private val adProvider: AdHelper) :
    LceModelBasePresenter<AdModuleView, AdvertisementModule>() {

    private var lastModel: AdvertisementModule? = null

    override fun onActivate() {
        // Both view and model must be set here; either being null throws.
        with(view!!) {
            with(getModel()!!) {

                if (!isInline) {
                    // Find the widest size that fits the preferred width, or the widest one if none fits
                    val app = App.requireInstance()
                    val preferredWidth = preferredLargestWidth
                    // reduce throws on an empty size list. On equal widths the later size wins.
                    // With preferred 320 and widths 300, 728 and 320, the result is the 320-wide
                    // size.
                    val maxAdHeight = this.data.ads.reduce { result, adSize ->
                        val currentWidth = result.getWidthInPixels(app)
                        val prospectiveWidth = adSize.getWidthInPixels(app)

                        if ((currentWidth <= preferredWidth && prospectiveWidth <= preferredWidth) ||
                            (currentWidth > preferredWidth && prospectiveWidth > preferredWidth)
                        ) {
                            // Step 1: find the largest width
                            if (currentWidth > prospectiveWidth) result else adSize
                        } else {
                            // Step 2: keep the one that is not wider than preferred
                            if (currentWidth <= preferredWidth) result else adSize
                        }
                    }
                    // This filters by height only, so a size no taller than the chosen one is kept
                    // whatever its width.
                    val applicableAds = this.data.ads.filter { ad -> ad.height <= maxAdHeight.height }

                    loadAds(adProvider.normalizeAdUnitId(this.data.id), applicableAds, maxAdHeight)
                }

                setAdvertTargeting(this.data.extras)
                if (isInline) {
                    // Refresh the ad when the model differs from the one seen last time
                    lastModel?.let { m ->
                        if (!ObjectsCompat.equals(m, this)) {
                            refreshAd()
                        }
                    }
                    // Stored after the comparison, so the first activation never refreshes.
                    lastModel = this
                }
            }
        }
    }
}
