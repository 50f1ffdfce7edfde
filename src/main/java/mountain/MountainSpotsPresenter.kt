/*
 * Presenter that runs only when a view is attached and the data is loaded. It sets the card title
 * and turns each spot into one line of name and formatted elevation. It also joins the attribution
 * names with line breaks to form the footer.
 */
package mountain

import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.MountainSpots
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.util.ValueFormatter

/**
 * Shows each spot of the module as "NAME altitude", and the attribution names in the footer.
 */
class MountainSpotsPresenter : LceModelBasePresenter<MountainSpotsView, MountainSpots>() {

    override fun onActivate() {
        val view = view ?: return
        val data = getModel()?.data ?: return
        val resources = App.requireInstance().resources

        view.setTitleText(resources.getString(R.string.module_mountain))
        // A missing name or an elevation that cannot be formatted becomes empty text, so a spot
        // with no elevation still gets its line.
        view.setSpots(data.spots.orEmpty().map { spot ->
            resources.getString(R.string.string_space_string, spot.name ?: "", ValueFormatter.formatMetres(spot.elevation) ?: "")
        })
        view.setFooterText(data.names?.joinToString("\n") ?: "")
    }
}
