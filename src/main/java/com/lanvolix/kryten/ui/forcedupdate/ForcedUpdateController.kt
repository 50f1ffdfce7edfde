/*
 * Shows a blocking update screen: the content view displays an optional message from the arguments
 * bundle, and its primary button goes through ForcedUpdatePresenter back to openStore, which opens
 * the store listing from the host activity. create stores the message under MESSAGE_TAG,
 * onViewReady reads it back and wires the button, and onDestroyView drops the binding.
 */
package com.lanvolix.kryten.ui.forcedupdate

import android.os.Bundle
import android.view.View
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.BaseController
import com.lanvolix.kryten.ui.UiDependencies
import app.databinding.ForcedUpdateBinding
import app.util2.openPlayStore

class ForcedUpdateController(args: Bundle) : BaseController<ForcedUpdateView, ForcedUpdatePresenter>(args), ForcedUpdateView {

    private var binding: ForcedUpdateBinding? = null

    override val layoutResId: Int = R.layout.controller_forced_update

    override val presenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        // The shared UI dependencies are built even though this presenter needs none of them.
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
        ForcedUpdatePresenter()
    }

    override val analyticsScreenName: String = "forced-update"

    override fun onViewReady(view: View, savedViewState: Bundle?) {
        super.onViewReady(view, savedViewState)

        val binding = ForcedUpdateBinding.bind(view)

        binding.contentView.also { contentView ->
            args.getString(MESSAGE_TAG)?.let {
                contentView.setMessage(it)
            }

            contentView.setPrimaryButtonClickListener(presenter::updateClicked)
        }

        // The binding is held only between onViewReady and onDestroyView, where it is cleared so
        // the destroyed view hierarchy is not kept alive.
        this.binding = binding
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)

        binding = null
    }

    override fun openStore() {
        // activity is null while the controller is detached, and then a click does nothing.
        activity?.also { activity ->
            activity.openPlayStore("com.lanvolix.kryten")
        }
    }

    companion object {

        private const val MESSAGE_TAG = "message"

        fun create(message: String?) = ForcedUpdateController(Bundle().apply {
            putString(MESSAGE_TAG, message)
        })
    }
}
