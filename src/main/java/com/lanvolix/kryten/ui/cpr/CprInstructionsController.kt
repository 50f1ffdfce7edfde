/*
 * Screen that shows CPR instructions with a tappable link. The presenter is built lazily on first
 * access from app-wide dependencies. onContentInflated binds the layout, inserts the link part
 * into the formatted text and styles it bold, sends debounced clicks to the presenter, stores the
 * binding and calls setState(1). The presenter responds through openUrl, which only works while
 * the view exists. The binding is cleared in onDestroyView so it is not held once the view is
 * gone.
 */
package com.lanvolix.kryten.ui.cpr

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.SecondLevelController
import app.databinding.CprBinding
import android.text.style.TextAppearanceSpan
import app.util2.openUrl
import app.util2.setDefaultDebouncedClickListener

class CprInstructionsController(bundle: Bundle? = null) :
    SecondLevelController<ViewGroup, CprView, CprPresenter>(
        bundle
    ), CprView {

    private val screenName = "cpr-instructions"
    /**
     * LazyThreadSafetyMode.NONE adds no synchronization, so the first access must not race across
     * threads.
     */
    override val presenter: CprPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        with(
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
        ) {
            CprPresenter()
        }
    }

    private var binding: CprBinding? = null

    override val analyticsScreenName get() = screenName

    @LayoutRes
    override fun getContentLayoutId() = R.layout.controller_cpr_instructions

    override fun getTitle(context: Context) = context.getString(R.string.menu_cpr)

    override fun onContentInflated(contentView: ViewGroup) {

        val binding = CprBinding.bind(contentView)

        val textView: TextView = binding.link
        val linkPart = textView.resources.getString(R.string.cpr_link_part)
        textView.setFormattedText(R.string.cpr_link, linkPart)
        // The span targets the linkPart substring, so the formatted cpr_link text must contain
        // linkPart for the styling to apply.
        textView.applySpan(linkPart, TextAppearanceSpan(textView.context, R.style.Text_Light_Bold), true)
        textView.setDefaultDebouncedClickListener { presenter.onLinkClicked() }
        // The binding is stored only after every setup step has finished; it stays null again
        // after onDestroyView.
        this.binding = binding
        setState(1)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        binding = null
    }

    override fun openUrl(url: String) {
        val context = view?.context
        // Once the view is gone, the URL is not opened and the missing view is reported instead.
        if (context != null) {
            context.openUrl(url, true)
        } else {
            App.requireInstance().ui.report(null, "View is null")
        }
    }
}
