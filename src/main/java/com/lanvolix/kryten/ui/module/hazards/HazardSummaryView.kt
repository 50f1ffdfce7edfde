/*
 * A hazard banner that inflates its own layout, shows a heading, message and summary, and hides
 * itself when there is nothing to show. The lightTheme flag is read from XML in init and can be
 * changed later. It switches icons, texts and background between the default light look and a
 * white-on-dark look. setHazardInfo fills the texts, and it enables the view only when the info
 * holds at least one hazard, so content without hazards is shown but disabled.
 */
package com.lanvolix.kryten.ui.module.hazards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.HazardInfo
import app.databinding.HazardsForecastBinding
import app.util2.animateVisibility

class HazardSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before the init block because the lightTheme setter, run from init, needs the
     * binding.
     */
    private val binding = HazardsForecastBinding.inflate(LayoutInflater.from(context), this)

    var lightTheme: Boolean = true
        set(value) {
            field = value
            val white = ContextCompat.getColorStateList(context, R.color.white)
            val blue = ContextCompat.getColorStateList(context, R.color.deepBlue)

            // A null tint keeps the drawables' own colours in the light theme, and the dark theme
            // tints them white.
            binding.icon.imageTintList = if (value) null else white
            binding.chevron.imageTintList = if (value) null else white
            binding.heading.setTextColor(if (value) blue else white)
            binding.message.setTextColor(if (value) blue else white)
            binding.summary.setTextColor(if (value) blue else white)
            val hazardBackground = ContextCompat.getDrawable(
                context,
                if (value) R.drawable.btn_hazard_summary_light else R.drawable.btn_hazard_summary_dark
            )
            background = hazardBackground
        }

    /**
     * Assigning lightTheme here runs its setter, so colours and background are always applied at
     * construction. Without the attribute the value is false, which replaces the true initialiser.
     */
    init {
        val a =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.HazardSummaryView,
                defStyleAttr,
                0
            )
        // first attribute of the HazardSummaryView styleable
        lightTheme = a.getBoolean(0, false)
        a.recycle()
    }

    fun setHazardInfo(hazardInfo: HazardInfo?) {
        // A null info, or one without content, sets the view to GONE and leaves the previous texts
        // in place.
        val isVisible = hazardInfo?.hasContent == true
        visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) {
            val resources = App.requireInstance().resources
            val hasHazards = hazardInfo?.hazards?.isNotEmpty() == true
            binding.heading.text = hazardInfo?.title
            binding.message.text = hazardInfo?.message
            binding.summary.text = hazardInfo?.getHazardsSummary(resources)
            // The chevron shows only when there are hazards to open.
            binding.chevron.animateVisibility(hasHazards)
        }
        // Computed outside the visibility branch, so a hidden view is also disabled.
        isEnabled = hazardInfo?.hazards?.isNotEmpty() == true
    }
}
