/*
 * Shows the widget learn-more detail screen and closes it on request. The controller inflates its
 * layout, binds the close button and the animation views in onViewReady, and builds its presenter
 * lazily on first access. A tap on close goes to the presenter, which calls close on the attached
 * view, and close pops this controller off the router.
 */
package com.lanvolix.kryten.ui.module.widget_learn_more.detail

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import app.databinding.LearnMoreDetailBinding
import app.util2.setDefaultDebouncedClickListener
import com.lanvolix.kryten.ui.BaseController
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.util.toggleAnimationView

class LearnMoreDetailController :
        BaseController<LearnMoreDetailView, LearnMoreDetailPresenter>(null),
        LearnMoreDetailView {

    override val analyticsScreenName: String = "widget-learn-more"

    /**
     * Built on first use without lazy locking, and the value it yields is the presenter alone.
     */
    override val presenter: LearnMoreDetailPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        // the dependencies are built but this presenter takes none of them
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
                app.adsManager)
        LearnMoreDetailPresenter()
    }

    @LayoutRes
    override val layoutResId: Int = R.layout.controller_widget_learn_more_detail

    override fun onViewReady(view: View, savedViewState: Bundle?) {
        super.onViewReady(view, savedViewState)

        // The binding is used only for this setup and is not kept.
        with(LearnMoreDetailBinding.bind(view)) {
            closeButton.setDefaultDebouncedClickListener { presenter.onClosePressed() }
            App.requireInstance().toggleAnimationView(learnMoreAnimation, learnMoreAnimationStatic)
        }
    }

    override fun close() {
        router.popController(this)
    }

    companion object {

        fun create(): LearnMoreDetailController {
            return LearnMoreDetailController()
        }
    }
}
