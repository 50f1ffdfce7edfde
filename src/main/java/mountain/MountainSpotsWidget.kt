/*
 * Card view for the mountain spots module. Its presenter passes it the spot lines, and setSpots
 * shows each line as its own text view inside the card. The ViewHolder binds the card to the
 * MOUNTAIN_SPOTS module type.
 */
package mountain

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.MountainSpots
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.welveza.android.widget.TextView

/** The mountain spots card: one line per spot. */
class MountainSpotsWidget(context: Context) :
    ModuleCardView<LinearLayout, MountainSpotsView, MountainSpotsPresenter>(R.layout.widget_mountain_spots, context),
    MountainSpotsView {

    override val presenter = MountainSpotsPresenter()

    override fun setSpots(lines: List<String>) {
        // With no interior view the lines are dropped without any error.
        interiorView?.let { container ->
            container.removeAllViews()
            lines.forEach { line -> container.addView(TextView(context, R.style.Text_Light).apply { text = line }) }
        }
    }

    class ViewHolder(parent: ViewGroup) :
        ModuleCardView.ModulePresenter<MountainSpots, MountainSpotsWidget, MountainSpotsPresenter>(
            Module.ModuleType.MOUNTAIN_SPOTS, MountainSpotsWidget(parent.context))
}
