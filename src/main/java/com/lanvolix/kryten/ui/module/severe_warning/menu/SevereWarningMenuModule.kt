/*
 * Shows a location's severe warnings as a recycler list, split into a local section and a regional
 * section. The presenter loads both modules and calls showRange, which adds one WarningMenuAdapter
 * per module that is present. Each section shows a header followed by one row per warning. Tapping
 * a row sends the section's module and the tapped warning to the presenter, which calls
 * showMenuItems to open the detail controller. Instances should be built through newInstance,
 * because the presenter reads the location URL from the "locUrl" bundle entry.
 */
package com.lanvolix.kryten.ui.module.severe_warning.menu

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.delegate.DelegateAdapter
import app.adapter.delegate.ItemViewHolder
import app.util.ViewUtils
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.WarningModule
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.ui.module.severe_warning.detail.SevereWarningDetailController
import java.util.HashSet

class SevereWarningMenuModule(bundle: Bundle?) : SecondLevelController<RecyclerView, SevereWarningMenuView, SevereWarningMenuPresenter>(bundle), SevereWarningMenuView {

    private var adapter: DelegateAdapter? = null // null until onContentInflated

    /**
     * Built on first use, and bundle!! throws if the controller was created without arguments. Of
     * the dependencies assembled here, only locationBroker is passed on.
     */
    override val presenter: SevereWarningMenuPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        val dependencies = UiDependencies(app.bus, app.broker, app.locationProvider, app,
                app.ui, app.resourceHelper, app.fileStore, app.config, app.repository,
                app.resources, app.adsManager)
        SevereWarningMenuPresenter(bundle!!.getString("locUrl"), dependencies.locationBroker)
    }

    override val analyticsScreenName: String = "severe-weather"

    /**
     * Evaluated once at construction and falls back to "NZ" when there is no location or it has no
     * niceName.
     */
    private val locationNiceName: String =
            if (getLocation() != null && getLocation()!!.niceName != null) getLocation()!!.niceName else "NZ"

    override fun getContentLayoutId(): Int =
        R.layout.view_recycler

    /**
     * The adapter is created only here, so a showRange call made before inflation does nothing.
     */
    override fun onContentInflated(contentView: RecyclerView) = with(contentView) {
        addItemDecoration(SpacingItemDecoration(contentView, R.dimen.padding_10, true))
        this@SevereWarningMenuModule.adapter = DelegateAdapter(false)
        setAdapter(this@SevereWarningMenuModule.adapter)
    }

    /**
     * Clears the earlier sections so that repeated loads do not stack. The local section is added
     * first, so it appears above the regional one, and a null module adds no section.
     */
    override fun showRange(local: WarningModule?, region: WarningModule?) {
        adapter?.run {
            removeAllAdapters()
            if (local != null) {
                addAdapter(WarningMenuAdapter(local))
            }
            if (region != null) {
                addAdapter(WarningMenuAdapter(region))
            }
        }
    }

    override fun showMenuItems(locationCode: String?, locationNiceName: String?, warningCode: String) {
        navigateTo(
                SevereWarningDetailController.create(locationCode, locationNiceName, warningCode)
        )
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.severe_weather)
    }

    companion object Factory {
        fun newInstance(locationUrl: String?): SevereWarningMenuModule {
            val args = Bundle(1)
            args.putString("locUrl", locationUrl)
            return SevereWarningMenuModule(args)
        }
    }

    /**
     * Positions inside one section: 0 is the header and every later position is a warning row.
     */
    private inner class WarningMenuAdapter(private val warnings: WarningModule?) : DelegateAdapter.ViewTypeDelegate() {

        override fun getViewTypes(): Set<Int> = HashSet(listOf(
                    R.id.itemType_header,
                    R.id.itemType_item
            ))

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                R.id.itemType_header
            } else {
                R.id.itemType_item
            }
        }

        override fun getItemCount(): Int {
            // Adds one for the header, so three warnings give four rows. A null module or a null
            // warning list gives zero rows, so no header is shown.
            return (warnings?.data?.warnings?.size)?.plus(1) ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                // The header is a styled TextView built in code, so no layout is inflated for it.
                R.id.itemType_header -> return ItemViewHolder<com.welveza.android.widget.TextView>(com.welveza.android.widget.TextView(parent.context, R.style.Text_H5_Light_Bold))
                R.id.itemType_item -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.view_warning_menu_item, parent, false)
                    return WarningItemViewHolder(view)
                }
                else -> throw IllegalArgumentException("Unknown view type " + viewType)
            }

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                R.id.itemType_header -> {
                    val headerView = (holder as ItemViewHolder<com.welveza.android.widget.TextView>).view
                    resources?.let {
                        val text: String = if (position == 0 && warnings != null) {
                            it.getString(R.string.severeWarningMenu_forLocation, warnings.regionName)
                        } else {
                            it.getString(R.string.severeWarningMenu_forNz)
                        }
                        headerView.text = text
                    }
                    // Padding is set again on every bind because a recycled holder may have been
                    // changed elsewhere.
                    headerView.setPadding(resources!!.getDimensionPixelSize(R.dimen.padding_10), resources!!.getDimensionPixelSize(R.dimen.padding_15), resources!!.getDimensionPixelSize(R.dimen.padding_10), resources!!.getDimensionPixelSize(R.dimen.padding_5_lessSpacing))
                }
                R.id.itemType_item -> {
                    holder as WarningItemViewHolder
                    // position - 1 skips the header, so row 1 maps to warnings[0].
                    val warningItem = warnings!!.data.warnings!![position - 1]
                    holder.textView.text = warningItem.warningName
                    // Both branches set the symbol visibility, padding, selection and text colour,
                    // because a recycled holder keeps whatever the previous row set. An active
                    // warning gets an icon tinted by its level, so its text needs less left
                    // padding than a row without an icon.
                    if (warningItem.hasWarning) {
                        val level = warningItem.warnLevel
                        val colour = ContextCompat.getColor(holder.itemView.context, level.colourResId)
                        holder.symbolView.visibility = View.VISIBLE
                        ViewCompat.setBackgroundTintList(holder.symbolView, ColorStateList.valueOf(colour))
                        holder.symbolView.setImageResource(level.colouredIconResId)
                        holder.textView.setPadding(resources!!.getDimensionPixelSize(R.dimen.padding_10), 0, 0, 0)
                        holder.itemView.isSelected = true
                        holder.textView.setTextColorResource(R.color.deepBlue)
                    } else {
                        holder.symbolView.visibility = View.GONE
                        holder.textView.setPadding(resources!!.getDimensionPixelSize(R.dimen.padding_20), 0, 0, 0)
                        holder.itemView.isSelected = false
                        holder.textView.setTextColorResource(R.color.white)
                    }
                    // The click listener is throttled, so rapid repeated taps do not start several
                    // navigations.
                    ViewUtils.setThrottledClickListener(holder.itemView, View.OnClickListener {
                        presenter.showWarningDetail(warnings, warningItem)
                    })
                }
                else -> throw IllegalStateException("Unknown ViewHolder in recycler view: " + holder)
            }
        }
    }

    private class WarningItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both child views are looked up once when the holder is created, not on every bind.
         */
        val symbolView: ImageView = itemView.findViewById<View>(R.id.warningMenu_symbol) as ImageView
        val textView: com.welveza.android.widget.TextView = itemView.findViewById<View>(R.id.warningMenu_text) as com.welveza.android.widget.TextView
    }
}
