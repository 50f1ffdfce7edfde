/*
 * Shows the full text of one severe warning as HTML in a WebView, on a second-level screen built
 * from a Bundle holding a location URL, a warning code and a name. The presenter is created lazily
 * from those arguments and pushes content back through three calls. showTitle loads HTML into the
 * WebView, showSubtitle shows a tappable footer that refreshes, and showEmpty pops the screen.
 * Page requests from the WebView are fetched through the app's HTTP client. If the renderer
 * process dies, the WebView is rebuilt in place and the presenter's HTML reloaded, up to a crash
 * limit.
 */
package com.lanvolix.kryten.ui.module.severe_warning.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.SecondLevelController
import logging.Logger
import okhttp3.MediaType
import okhttp3.Request
import app.util.TextUtils2
import app.util.ViewUtils
import java.util.Locale

class SevereWarningDetailController(args: Bundle) :
    SecondLevelController<RelativeLayout, SevereWarningDetailView, SevereWarningDetailPresenter>(args),
    SevereWarningDetailView {
    /**
     * Replaced by a new instance after a renderer loss and nulled when the view is destroyed, so
     * every use goes through a null check.
     */
    private var webView: WebView? = null
    /**
     * Counts renderer crashes over this controller's lifetime rather than per WebView, so the
     * limit holds across rebuilds.
     */
    private var webViewCrashCount = 0
    private var footerMessageView: TextView? = null
    private var footerView: ViewGroup? = null

    /**
     * "code" must be present or the !! throws; create always supplies it.
     */
    override val presenter by lazy(LazyThreadSafetyMode.NONE) {
        with(App.requireInstance()) {
            SevereWarningDetailPresenter(
                args.getString("locUrl"),
                args.getString("code")!!,
                UiDependencies(
                    bus,
                    broker,
                    locationProvider,
                    this,
                    ui,
                    resourceHelper,
                    fileStore,
                    config,
                    repository,
                    resources,
                    adsManager
                ).locationBroker
            )
        }
    }

    /**
     * Looks up the views once the content layout is inflated and sets up the WebView right away.
     */
    override fun onContentInflated(contentView: RelativeLayout) {
        footerView = findView(R.id.severeWarningDetail_footer) as ViewGroup?
        footerMessageView = findView(R.id.severeWeatherdetail_footer_message) as TextView?
        webView = findView(R.id.severeWarningDetail_webView) as WebView?
        configureWebView()
    }

    /**
     * Acts on whatever the webView field currently holds, which is why renderer recovery assigns
     * the new WebView to the field before calling this again.
     */
    private fun configureWebView() {
        webView?.run {
            // Pinch zoom is on, while the on-screen zoom buttons are off.
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            webViewClient = object : WebViewClient() {
                // Fetches the URL synchronously. WebView calls shouldInterceptRequest on a
                // background thread, so the blocking execute does not run on the main thread.
                private fun makeRequest(url: String): WebResourceResponse? {
                    return try {
                        val response = App.requireInstance().httpClient.newCall(Request.Builder().url(url).build()).execute()
                        val body = response.body()!!
                        val contentType: MediaType? = body.contentType()
                        // The MIME type falls back from the content-type header to the body's
                        // media type, then to application/octet-stream.
                        val responseMimeType =
                            response.header("content-type", contentType?.toString() ?: "application/octet-stream")
                        // The encoding falls back from the content-encoding header to the charset
                        // of the media type, then to UTF-8.
                        val responseEncoding = response.header("content-encoding", contentType?.let {
                            it.charset()?.name()
                        } ?: TextUtils2.UTF8.name())
                        // The body stream is handed to the WebView unread, and the WebView reads
                        // it from there.
                        WebResourceResponse(responseMimeType, responseEncoding, body.byteStream())
                    } catch (e: Exception) {
                        Logger.error(
                            SevereWarningDetailController::class.java.simpleName,
                            e,
                            "makeRequest(%s)",
                            url
                        )
                        // Returning null makes the WebView load the request on its own.
                        null
                    }
                }

                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest
                ): WebResourceResponse? {
                    // This overload passes the request URL through the app's transformUri before
                    // fetching. The older string overload below fetches the URL unchanged.
                    val url = App.requireInstance().transformUri(request.url).toString()
                    return makeRequest(url)
                }

                override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                    return makeRequest(url)
                }

                override fun onRenderProcessGone(
                    view: WebView,
                    detail: RenderProcessGoneDetail
                ): Boolean {
                    // Read before the view is destroyed, for use in the report message.
                    val failedUrl = view.url
                    // Example: a first crash gives a count of 1 and the view is rebuilt, while a
                    // second crash gives 2 and is reported. When the renderer stopped without a
                    // crash, a rebuild is tried every time. A parent that is not a ViewGroup
                    // always ends in a report. The && binds before the ||.
                    webViewCrashCount++
                    Logger.info(
                        this::class.java.simpleName,
                        "onRenderProcessGone: didCrash=" + detail.didCrash() + ", webViewCrashCount=" + webViewCrashCount
                    )
                    // let us have one try at restoring the view
                    if (detail.didCrash() && webViewCrashCount >= 2 || view.parent !is ViewGroup) {
                        // Application process is not affected, just the renderer, we maybe unable to recover, so log and continue
                        val ex = RuntimeException(
                            String.format(
                                Locale.ENGLISH,
                                "Unable to recover from terminated webview render process. didCrash=%b, webViewCrashCount=%d, url=%s",
                                detail.didCrash(),
                                webViewCrashCount,
                                failedUrl
                            )
                        )
                        App.requireInstance().ui.report(ex, ex.message)
                        // False tells the framework that the app did not handle the renderer loss.
                        return false
                    }
                    val parent = view.parent as ViewGroup
                    // Keeps the old child index, so the new WebView takes the same place among its
                    // siblings.
                    val index = parent.indexOfChild(view)
                    parent.removeView(view)
                    // A WebView whose renderer is gone cannot be reused, so it is destroyed.
                    view.destroy()
                    // recreate webview
                    val newWebView = WebView(view.context)
                    webView = newWebView
                    // Copied as RelativeLayout params, keeping the old view's size and layout
                    // rules.
                    val lp = RelativeLayout.LayoutParams(view.layoutParams)
                    parent.addView(newWebView, index, lp)
                    // rebind event listeners
                    configureWebView()
                    // load the html
                    val title = presenter.mLocationName
                    title?.let { showTitle(it) }
                    // True keeps the app running with the rebuilt view.
                    return true
                }
            }
        }
    }

    /**
     * Resume and pause follow attach and detach, so the WebView only runs while it is on screen.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        webView?.onResume()
    }

    /**
     * The WebView is taken out of its parent before destroy, and the field is nulled so that later
     * calls skip it.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        webView?.let {
            contentView?.removeView(it)
            it.destroy()
            webView = null
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        webView?.onPause()
    }

    override fun showSubtitle(message: String) {
        footerMessageView?.text = message
        footerView?.visibility = View.VISIBLE
        // Tapping the footer asks the presenter to refresh, with a throttle against repeated taps.
        ViewUtils.setThrottledClickListener(footerView) { presenter.refreshView() }
    }

    override fun showEmpty() {
        // The footer tells of the region's other warnings: back to their list.
        router.popController(this)
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.severe_weather)
    }

    /**
     * The HTML loads against the API base URL, so relative links resolve there, and those loads
     * then pass through shouldInterceptRequest.
     */
    override fun showTitle(data: String) {
        webView?.loadDataWithBaseURL(
            App.requireInstance().apiUrl,
            data,
            "text/html",
            TextUtils2.UTF8.name(),
            null
        )
    }

    override fun getContentLayoutId(): Int {
        return R.layout.controller_severe_warning_detail
    }

    override val analyticsScreenName: String = "severe-weather-details"

    companion object {
        /**
         * Builds the arguments that the presenter reads. Because warningCode is non-null, "code"
         * is always set for the presenter's !!.
         */
        fun create(location: String?, title: String?, warningCode: String): SevereWarningDetailController {
            // Sized for the three keys below.
            val args = Bundle(3)
            args.putString("name", title)
            args.putString("locUrl", location)
            args.putString("code", warningCode)
            return SevereWarningDetailController(args)
        }
    }
}
