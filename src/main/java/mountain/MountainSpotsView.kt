package mountain

import com.lanvolix.kryten.ui.module.ModuleView
import mvp.MvpView

/**
 * Mountain spots card: one line per spot.
 */
interface MountainSpotsView : MvpView<MountainSpotsPresenter>, ModuleView {
    fun setSpots(lines: List<String>)
}
