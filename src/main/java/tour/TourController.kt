/*
 * The tour screen that asks for location access.
 */
package tour

import android.os.Bundle
import android.view.View
import app.splash.SplashController
import app.util.ViewUtils
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.BaseController
import com.lanvolix.kryten.ui.UiDependencies

/**
 * Shows the tour layout and forwards taps on the continue button to the presenter. The presenter
 * is built lazily from the app's shared dependencies. When the presenter reports that setup is
 * done, the controller moves to the splash screen, marking the visit as the first one.
 */
class TourController @JvmOverloads constructor(bundle: Bundle? = null) : BaseController<TourView, TourPresenter>(bundle), TourView, View.OnClickListener {
    override val layoutResId: Int = R.layout.controller_tour

    override val analyticsScreenName: String = "tour"

    override fun onViewReady(view: View, savedViewState: Bundle?) {
        super.onViewReady(view, savedViewState)

        findView<View>(R.id.tour_locationDetection_continue).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Taps are dropped unless ViewUtils.isClickAllowed() lets them through.
        if (ViewUtils.isClickAllowed()) {
            when (v.id) {
                R.id.tour_locationDetection_continue -> presenter.continueFromLocation()
            }
        }
    }

    /**
     * Built on first access to presenter, without synchronisation; of the full dependency set,
     * only locationSource and appState reach the presenter.
     */
    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        val deps = UiDependencies(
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
        TourPresenter(deps.locationSource, deps.appState)
    }

    override val presenter: TourPresenter by presenterLazy

    override fun navigateNext() {
        // Navigation is posted to the main thread rather than done inside the presenter's call.
        postOnMainThread { launchFirstScreen(this) }
    }

    private fun launchFirstScreen(controller: TourController) {
        // The bundle tells SplashController that it is being opened for the first time via the
        // "first" key.
        val b = Bundle(1).apply {
            putBoolean("first", true)
        }
        controller.navigateTo(SplashController(b), true, true)
    }
}
