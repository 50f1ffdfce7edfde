package com.lanvolix.kryten.ui.license

import android.content.Context
import android.view.View
import android.webkit.WebView
import app.util.TextUtils2
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.SecondLevelController

/**
 * Screen that renders the bundled licence HTML in a WebView and ties the WebView's lifecycle to
 * this controller's view.
 */
class LicenseController : SecondLevelController<WebView, LicenseView, LicensePresenter>(), LicenseView {

    override val screenName = "license-info"
    override val contentLayoutId: Int
        get() = R.layout.controller_licensing

    private var webView: WebView? = null

    override fun attachWebView(contentView: WebView) {
        webView = contentView
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.licensing_title)
    }

    override fun onViewAttached(view: View) {
        super.onViewAttached(view)
        // Resume on attach and pause on detach so the WebView is only active while shown.
        webView?.onResume()
    }

    override fun onDetachView(view: View) {
        super.onDetachView(view)
        webView?.onPause()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Detach the WebView from its parent before destroy(), then drop the reference so later
        // lifecycle calls do nothing.
        webView?.also { wv ->
            contentView?.removeView(wv)
            wv.destroy()
        }
        webView = null
    }

    override fun showHtml(htmlContent: String) {
        // The asset-folder base URL lets relative links in the HTML resolve to bundled assets.
        webView?.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", TextUtils2.UTF8.name(), null)
    }

    override val presenter: LicensePresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.sharedInstance
        UiDependencies(
                app.repository,
                app.brokerService,
                app.locationService,
                app,
                app.uiPreferences,
                app.textFormatter,
                app.appPreferences,
                app.appConfig,
                app.appSettings,
                app.resources,
                app.viewUtils
        )
        LicensePresenter()
    }
}
