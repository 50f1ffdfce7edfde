/*
 * Compound view that shows one heat alert as a tappable summary row and hides itself when there is
 * none. Setting lightTheme restyles tints, text colors and background, and setHeatAlert uses the
 * same flag to pick which alert field to show.
 */
package com.lanvolix.kryten.ui.module.heat_alert

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.ForecastEntry
import app.databinding.HeatAlertSummaryBinding

class HeatAlertSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: HeatAlertSummaryBinding

    /**
     * Light theme leaves icon tints at their drawable defaults and uses the deepBlue color for
     * text; dark theme tints icons and text white.
     */
    var lightTheme: Boolean = true
        set(value) {
            field = value

            val white = ContextCompat.getColorStateList(context, R.color.white)
            val skyBlue = ContextCompat.getColorStateList(context, R.color.deepBlue)

            binding.iconImage.imageTintList = if (lightTheme) null else white
            binding.arrowImage.imageTintList = if (lightTheme) null else white
            binding.heatAlertText.setTextColor(if (lightTheme) skyBlue else white)
            binding.labelText.setTextColor(if (lightTheme) skyBlue else white)
            background = ContextCompat.getDrawable(
                context,
                if (lightTheme) R.drawable.btn_hazard_summary_light
                else R.drawable.btn_hazard_summary_dark
            )
        }

    init {
        // Inflation must come before the theme is read, because assigning lightTheme runs the
        // setter, which touches the binding.
        binding = HeatAlertSummaryBinding.inflate(LayoutInflater.from(context), this)

        val arr = context.obtainStyledAttributes(attrs, R.styleable.HeatAlertSummaryView, defStyleAttr, 0)
        // Defaults to dark when the attribute is absent, even though the field itself starts as
        // true.
        lightTheme = arr.getBoolean(0, false)
        arr.recycle()
    }

    fun setHeatAlert(heatAlert: ForecastEntry?) {
        val visible = heatAlert != null
        visibility = if (visible) View.VISIBLE else View.GONE
        isEnabled = visible

        // A null alert hides and disables the view but leaves the previous text in place.
        if (visible && heatAlert != null) {
            if (lightTheme) {
                binding.heatAlertText.text = heatAlert.title
            } else {
                binding.heatAlertText.text = heatAlert.text
            }
        }
    }

}
