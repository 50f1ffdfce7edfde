/*
 * Hosts a WebView screen that shows licence HTML. The WebView is captured when content inflates,
 * resumed and paused with attach and detach, and removed and destroyed with the view. The
 * presenter pushes the HTML in through showHtml.
 */
package com.lanvolix.kryten.ui.license

import android.content.Context
import android.view.View
import android.webkit.WebView
import app.util.TextUtils2
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.SecondLevelController

class LicenseController : SecondLevelController<WebView, LicenseView, LicensePresenter>(), LicenseView {

    override val analyticsScreenName = "license-info"
    override fun getContentLayoutId() = R.layout.controller_licensing

    private var webView: WebView? = null

    override fun onContentInflated(contentView: WebView) {
        // Kept as a nullable field so lifecycle callbacks and showHtml do nothing once the view is
        // torn down.
        webView = contentView
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.licensing_title)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        webView?.onResume()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        webView?.onPause()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // The WebView is taken off its parent before destroy, then the field is cleared so later
        // showHtml or attach calls do nothing.
        webView?.also { wv ->
            contentView?.removeView(wv)
            wv.destroy()
        }
        webView = null
    }

    override fun showHtml(htmlContent: String) {
        // The asset base URL lets relative links and images in the HTML resolve against the app's
        // assets folder.
        webView?.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", TextUtils2.UTF8.name(), null)
    }

    override val presenter: LicensePresenter by lazy(LazyThreadSafetyMode.NONE) {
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
        LicensePresenter()
    }
}
