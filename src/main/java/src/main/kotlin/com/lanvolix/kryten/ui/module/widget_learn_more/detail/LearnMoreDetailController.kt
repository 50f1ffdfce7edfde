package com.lanvolix.kryten.ui.module.widget_learn_more.detail

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.databinding.ControllerWidgetLearnMoreDetailBinding
import com.lanvolix.kryten.ui.BaseController
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.util.toggleAnimationView

class LearnMoreDetailController :
        BaseController<LearnMoreDetailView, LearnMoreDetailPresenter>(null),
        LearnMoreDetailView {

    override val screenName: String = "widget-learn-more"

    /**
     * Created on first access without locking, so it must only be read from one thread.
     */
    override val presenter: LearnMoreDetailPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.sharedInstance
        // the dependencies are built but this presenter takes none of them
        UiDependencies(app.repository, app.locationBroker, app.locationService, app, app.navigator,
                app.timeProvider, app.connectivityMonitor, app.constants, app.settings, app.resources,
                app.preferences)
        LearnMoreDetailPresenter()
    }

    @LayoutRes
    override val layoutId: Int = R.layout.controller_widget_learn_more_detail

    override fun onViewReady(view: View, savedViewState: Bundle?) {
        super.onViewReady(view, savedViewState)

        // Binds to the view already inflated from layoutId rather than inflating a new one.
        with(ControllerWidgetLearnMoreDetailBinding.bind(view)) {
            // Closing goes through the presenter, which calls close() back here only while a view
            // is attached.
            z2.h_2.g(closeButton) { presenter.onClosePressed() }
            App.sharedInstance.toggleAnimationView(widgetLearnMoreDetailAnimation, widgetLearnMoreDetailAnimationStatic)
        }
    }

    override fun close() {
        dismiss()
    }

    companion object {

        fun create(): LearnMoreDetailController {
            return LearnMoreDetailController()
        }
    }
}
