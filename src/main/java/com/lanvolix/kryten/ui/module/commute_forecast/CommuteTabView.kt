/*
 * Single tab in the commute forecast tab row: it shows its category icon and, when selected, a
 * highlight background and the title. bindTab sets the tab and title and then reapplies the
 * current selection. setTabSelected switches the visuals and picks the selected or plain icon from
 * the bound tab.
 */
package com.lanvolix.kryten.ui.module.commute_forecast

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.CommuteForecast
import app.util.ViewUtils

class CommuteTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var tabSelected: Boolean = false
    private var tab: CommuteForecast.CommuteCategoryTab? = null
    private var selectedBackgroundView: View? = null
    private var iconView: AppCompatImageView? = null
    private var titleView: TextView? = null

    /**
     * Inflates view_selectable_tab into this layout and keeps its background, icon and title views
     * for later updates.
     */
    init {
        val rootView = View.inflate(context, R.layout.view_selectable_tab, this)

        selectedBackgroundView = ViewUtils.findView(rootView, R.id.tab_selected_background)

        iconView = ViewUtils.findView(rootView, R.id.tab_icon)
        titleView = ViewUtils.findView(rootView, R.id.tab_title)
    }

    private fun updateIcon() {
        // No icon is set until bindTab has supplied a tab.
        val tab = tab ?: return
        val iconResId = if (tabSelected) tab.selectedIconResId else tab.iconResId

        iconView?.setImageResource(iconResId)
    }

    fun bindTab(title: String, tab: CommuteForecast.CommuteCategoryTab) {
        this.tab = tab

        this.titleView?.text = title

        // Reapplies the current selection so the icon matches the new tab.
        setTabSelected(tabSelected)
    }

    fun setTabSelected(selected: Boolean) {
        this.tabSelected = selected

        selectedBackgroundView?.isVisible = selected
        // Unselected tabs show only their icon.
        titleView?.isVisible = selected

        updateIcon()
    }
}
