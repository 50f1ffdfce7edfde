/*
 * Detail screen for one heat alert, built from a ForecastEntry passed in the bundle under the
 * "data" key. The presenter is created on first access and, once active, calls showHeatAlert to
 * fill the title, subtitle and body. A link tap goes back to the presenter, which calls openUrl
 * here.
 */
package com.lanvolix.kryten.ui.module.heat_alert.detail

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.util.ValueFormatter
import app.databinding.ViewHeatAlertDetailBinding
import app.util2.openUrl
import app.util2.setDefaultDebouncedClickListener

class HeatAlertDetailFragment(bundle: Bundle) : SecondLevelController<ViewGroup, HeatAlertView, HeatAlertPresenter>(bundle),
    HeatAlertView {
    private var binding: ViewHeatAlertDetailBinding? = null

    private val screenName = "heat-alert"

    /**
     * No locking is used, so the presenter must first be read from a single thread; the !! throws
     * if the bundle lacks the "data" entry, which create always supplies.
     */
    private val presenterHolder: HeatAlertPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        UiDependencies(
            app.bus,
            app.broker,
            app.locationProvider,
            app,
            app.ui,
            app.resourceHelper,
            app.fileStore,
            app.config,
            app.repository,
            app.resources,
            app.adsManager
        )
        HeatAlertPresenter(
            bundle.getParcelable("data")!!
        )
    }

    override fun onContentInflated(contentView: ViewGroup) {
        binding = ViewHeatAlertDetailBinding.bind(contentView)
        setState(1)
    }

    override fun showHeatAlert(heatAlert: ForecastEntry) {
        setTitle(heatAlert.text)

        // When the date cannot be formatted, the subtitle row is hidden rather than left showing
        // stale text.
        val s = ValueFormatter.formatDayOfWeekAndDate(heatAlert.date)
        if (s == null) {
            setSubTitleVisible(false)
        } else {
            setSubTitleVisible(true)
            subTitleView?.text = s
        }

        // Before onContentInflated runs, the binding is null and only the title and subtitle are
        // set.
        binding?.let {
            it.titleText.text = heatAlert.title
            it.notesText.text = heatAlert.notes
            it.headingText.text = heatAlert.heading

            it.linkText.setDefaultDebouncedClickListener {
                presenter.onLinkClicked()
            }
        }
    }

    override fun openUrl(url: String) {
        // If the view exists but has no context, nothing opens and nothing is reported; only a
        // missing view is reported.
        view?.let {
            it.context?.let {
                it.openUrl(url, true)
            }
        } ?: run {
            App.requireInstance().ui.report(null, "View is null")
        }
    }

    override val presenter: HeatAlertPresenter
        get() = presenterHolder

    override val analyticsScreenName: String
        get() = screenName

    override fun getContentLayoutId(): Int {
        return R.layout.view_heat_alert_detail
    }

    override fun getTitle(context: Context): String {
        return ""
    }

    companion object {
        fun create(data: ForecastEntry): HeatAlertDetailFragment {
            val bundle = Bundle()
            bundle.putParcelable("data", data)
            return HeatAlertDetailFragment(bundle)
        }
    }
}
