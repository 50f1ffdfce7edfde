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
import span.TextAppearanceSpan
import app.util2.ContextUtils
import app.util2.ViewUtils

class CprInstructionsController(bundle: Bundle? = null) :
    SecondLevelController<ViewGroup, CprView, CprPresenter>(
        bundle
    ), CprView {

    private val screenName = "cpr-instructions"
    /**
     * Created on first access without synchronisation, so access from several threads at once
     * could build more than one.
     */
    private val presenter: CprPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.instance
        // UiDependencies is the receiver while CprPresenter is constructed.
        with(
            UiDependencies(
                app.dataService,
                app.broker,
                app.locationService,
                app,
                app.ui,
                app.displayUtil,
                app.commonUtil,
                app.appConfig,
                app.appState,
                app.resources,
                app.viewUtil
            )
        ) {
            CprPresenter()
        }
    }

    private var binding: CprBinding? = null

    override fun getPresenter() = presenter

    override fun getAnalyticsScreenName() = screenName

    @LayoutRes
    override fun getContentLayoutId() = R.layout.controller_cpr_instructions

    override fun getTitle(context: Context) = context.getString(R.string.menu_cpr)

    override fun onContentInflated(contentView: ViewGroup) {

        val binding = CprBinding.bind(contentView)

        val textView: TextView = binding.link
        // The link part is inserted into the cpr_link text, then that same substring gets the bold
        // span.
        val linkPart = textView.resources.getString(R.string.cpr_link_part)
        textView.setFormattedText(R.string.cpr_link, linkPart)
        textView.applySpan(linkPart, TextAppearanceSpan(textView.context, R.style.Text_Light_Bold), true)
        ViewUtils.setDefaultDebouncedClickListener(textView, presenter::onLinkClicked)
        // Held only while the view exists; onDestroyView clears it so the destroyed view is not
        // retained.
        this.binding = binding
        state = 1
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        binding = null
    }

    override fun openUrl(url: String) {
        // Reports instead of opening when no view is attached, such as after onDestroyView.
        val context = view?.context
        if (context != null) {
            ContextUtils.openUrl(context, url, true)
        } else {
            App.instance.ui.report(null, "View is null")
        }
    }
}
