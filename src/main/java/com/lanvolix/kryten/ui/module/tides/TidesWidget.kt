/*
 * Shows tide data as a horizontal table with locations on the y axis, inside a module card that
 * also holds a banner ad. The anonymous adapter is installed on the interior table during init,
 * and setData hands entries straight to it. Clicks on y-axis labels or on entry cells become a
 * location string passed to a listener that ViewHolder assigns right after it builds the widget.
 * The presenter is created lazily on first access.
 */
package com.lanvolix.kryten.ui.module.tides

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.TidesModule
import com.lanvolix.kryten.service.dto.TidesDto
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.lanvolix.kryten.ui.widget.HorizontalTableView
import com.lanvolix.kryten.util.Indexed
import com.lanvolix.kryten.util.TextMarkdown
import com.lanvolix.kryten.util.wrapBold
import app.databinding.HorizontalTableLabelXBinding
import app.databinding.HorizontalTableLabelYBinding

class TidesWidget(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ModuleCardView<HorizontalTableView, TidesView, TidesPresenter>(R.layout.widget_tides_summary, context, attrs, defStyleAttr), TidesView {

    /**
     * Assigned only in ViewHolder's init; a click before that throws, since a lateinit is read
     * before assignment.
     */
    private lateinit var onSubLocationClickListener: (subLocation: String) -> Unit

    private val subLocationAdapter = object : TidesCellAdapter<Indexed<String>>() {
        override fun onYAxisClick(view: View, y: Int) {
            // A row without a label ends the handler through the elvis return, so the listener is
            // not called.
            onSubLocationClickListener(yValueAt(y)?.value ?: return)
        }

        override fun isYAxisClickable(x: Int): Boolean {
            return true
        }

        // Runs with TextMarkdown as receiver so its setMarkdownText resolves; each label is shown
        // in bold.
        override fun bindYAxisBinding(binding: HorizontalTableLabelYBinding, y: Indexed<String>) {
            with(TextMarkdown) {
                binding.root.setMarkdownText(y.value.wrapBold())
            }
        }

        override fun createCornerView(context: Context, parent: ViewGroup): View {
            // Inflated with attachToParent false so that the table adds the corner view itself.
            val title = HorizontalTableLabelXBinding.inflate(LayoutInflater.from(context), parent, false).root
            title.setText(R.string.tides_label_location)
            title.gravity = Gravity.START
            return title
        }

        override fun isCellClickable(x: Int, y: Int): Boolean {
            return true
        }

        override fun onCellClick(view: View, x: Int, y: Int) {
            // Only Entry cells with a non-null entry and location reach the listener; any other
            // cell returns silently.
            onSubLocationClickListener((valueAt(x, y) as? TimetableCell.Entry)?.entry?.location ?: return)
        }

    }

    class ViewHolder(parent: ViewGroup, onSubLocationClickListener: (subLocation: String) -> Unit) : ModuleCardView.ModulePresenter<TidesModule, TidesWidget, TidesPresenter>(Module.ModuleType.TIDES, TidesWidget(parent.context)) {
        init {
            view.onSubLocationClickListener = onSubLocationClickListener
        }
    }

    /**
     * NONE skips synchronisation, so first access must happen on one thread.
     */
    override val presenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        // built but not handed to the presenter
        UiDependencies(app.bus, app.broker, app.locationProvider, app, app.ui, app.resourceHelper, app.fileStore, app.config, app.repository, app.resources, app.adsManager)
        TidesPresenter()
    }

    init {
        // If the base card has no interior view, the adapter is never shown, though setData still
        // fills it.
        interiorView?.adapter = subLocationAdapter
    }

    override fun setData(data: List<HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, Indexed<String>, TimetableCell>>) {
        subLocationAdapter.setEntries(data)
    }

    override fun setAdSizes(adSizes: List<AdSize>) {
        // The spread turns the list into varargs; an empty list passes no sizes.
        adView?.setAdSizes(*adSizes.toTypedArray())
    }


    override fun createAdView(): AdManagerAdView {
        // Each call builds a new ad view bound to the tides banner unit id.
        return AdManagerAdView(context).apply {
            setAdUnitId(resources.getString(R.string.ad_unitid_banner_tides_top_level))
        }
    }
}
