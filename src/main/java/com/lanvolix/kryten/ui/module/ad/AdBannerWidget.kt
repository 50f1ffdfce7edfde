/*
 * Loads one Google Mobile Ads result into this frame layout, either a native ad or an Ad Manager
 * banner, and pauses or resumes it as the screen state changes. loadAds stores the unit id and
 * sizes, and setAdvertTargeting stores the targeting. A reload trigger, fed by the hosting
 * activity starting or by refreshAd, turns the first ready parameters into an AdLoader request.
 * onAdViewReady then swaps the result into the layout and publishes it. A combined stream of the
 * current ad, window attachment, activity visibility and scroll visibility rules then sizes the
 * widget and pauses or resumes the ad. Activity lifecycle callbacks are registered in loadAds and
 * unregistered in destroy.
 */
package com.lanvolix.kryten.ui.module.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AdBannerBinding
import app.databinding.NativeAdBinding
import mvp.MvpFrameLayout
import logging.Logger
import app.util.DisplayUtils
import app.util.ViewUtils
import app.util2.animateVisibility
import app.util2.isNotNullOrEmpty
import app.util2.setVerticalPadding
import app.util2.toPixelFloat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.AdvertisementModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.lanvolix.kryten.ui.widget.ScrollSource
import com.lanvolix.kryten.ui.widget.VisibilityListener
import com.lanvolix.kryten.ui.widget.VisibilityTracker
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Acts as its own view and presenter host. Ad views are inserted at child index 1 of this layout,
 * so the layout inflated from the binding must already hold at least one child.
 */
class AdBannerWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : MvpFrameLayout<AdModulePresenter, AdModuleView>(context, attrs, defStyleAttr), AdModuleView,
        VisibilityListener {

    /**
     * Wraps a load result behind one interface. The base pause, resume, attach and detach do
     * nothing, so an ErrorAdView adds no view and ignores pause and resume.
     */
    private sealed class AdView {
        open val adUnitId: String? = null
        /**
         * Height in dp of the loaded ad; when it is null, applyAdState falls back to WRAP_CONTENT.
         */
        open val adHeight: Int? = null

        /**
         * Stands for a failed load, where reason feeds the debug overlay, and is also published by
         * destroy and refreshAd as a placeholder that applyAdState ignores.
         */
        class ErrorAdView(val reason: String = "") : AdView()

        class NativeAdContent(private val nativeAd: NativeAd) : AdView() {
            private var nativeAdView: NativeAdView? = null

            override fun attach(container: ViewGroup, res: Resources) {
                // Attaching a second time without detach throws IllegalArgumentException, so one
                // wrapper owns at most one inflated NativeAdView.
                require(nativeAdView == null)

                val binding = NativeAdBinding.inflate(LayoutInflater.from(container.context), container, false)

                binding.nativeAdView.apply {
                    mediaView = binding.media

                    headlineView = binding.primaryText
                    binding.primaryText.text = nativeAd.headline

                    bodyView = binding.tertiaryText
                    binding.tertiaryText.text = nativeAd.body

                    callToActionView = binding.action
                    binding.action.text = nativeAd.callToAction

                    val rating = nativeAd.starRating
                    // A star rating is shown only when it is present and above zero; otherwise the
                    // secondary text line takes its place.
                    val ratingVisible = rating != null && rating > 0.0

                    binding.secondaryText.animateVisibility(!ratingVisible)
                    binding.ratingBar.animateVisibility(ratingVisible)

                    if (ratingVisible) {
                        // rating is non-null here because ratingVisible requires it.
                        binding.ratingBar.rating = rating!!.toFloat()
                        starRatingView = binding.ratingBar

                    } else {
                        // Secondary text is the store name for a store ad, otherwise the
                        // advertiser if non-empty, otherwise empty. For example, store "X" with no
                        // advertiser shows "X" and registers the view as storeView.
                        var secondaryText = nativeAd.advertiser

                        if (isStoreAd(nativeAd)) {
                            binding.secondaryText.also { storeView = it }
                            // store is non-empty here because isStoreAd checked it.
                            secondaryText = nativeAd.store!!

                        } else if (secondaryText.isNotNullOrEmpty()) {
                            binding.secondaryText.also { advertiserView = it }

                        } else {
                            secondaryText = ""
                        }

                        binding.secondaryText.text = secondaryText
                    }

                    val icon = nativeAd.icon
                    binding.icon.animateVisibility(icon != null)
                    binding.icon.setImageDrawable(icon?.drawable)

                    // Called after all asset views are assigned, so the ad is bound to views that
                    // are already registered.
                    setNativeAd(nativeAd)
                }

                nativeAdView = binding.root
                container.addView(nativeAdView, 1)

                // Sets 15dp of vertical padding on the container, e.g. 30px at density 2.0; detach
                // does not reset it.
                container.setVerticalPadding((15 * res.displayMetrics.density).toInt())
            }

            override fun detach(container: ViewGroup) {
                container.removeView(nativeAdView)
                // The native ad is destroyed along with its view, so this wrapper cannot show it
                // again.
                nativeAd.destroy()

                nativeAdView = null
            }

            // A store ad names a store but no advertiser
            private fun isStoreAd(ad: NativeAd): Boolean {
                val store = ad.store
                val advertiser = ad.advertiser
                return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser)
            }
        }

        class AdManagerAdContent(private val adManagerView: AdManagerAdView) : AdView() {
            /**
             * Read from the size the loaded banner actually took, which is one of the requested
             * sizes.
             */
            override val adHeight: Int?
                get() = adManagerView.adSize?.height

            override fun attach(container: ViewGroup, res: Resources) {
                // The banner is centred inside a full-width frame whose height follows the banner.
                val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                }
                container.addView(adManagerView, 1, layoutParams)
            }

            override fun detach(container: ViewGroup) {
                container.removeView(adManagerView)
                // The view is removed before it is destroyed, so a destroyed banner never stays in
                // the layout.
                adManagerView.destroy()
            }

            override fun pause() {
                // Driven by applyAdState when attachment, visibility or the active state changes.
                adManagerView.pause()
            }

            override fun resume() {
                adManagerView.resume()
            }
        }

        open fun pause() {
        }

        open fun resume() {
        }

        open fun attach(container: ViewGroup, res: Resources) {
        }

        open fun detach(container: ViewGroup) {
        }
    }

    companion object {
        /**
         * Shared across all widgets so each tag gets a distinct number.
         */
        private val idCounter = AtomicInteger()

        @Suppress("UNCHECKED_CAST")
        private fun filterAdParams(widget: AdBannerWidget, trigger: Any): Observable<AdParam> =
                widget.paramsSubject.distinctUntilChanged().filter { it.isReady() }

        private fun loadAdAsync(widget: AdBannerWidget, params: AdParam): Observable<AdView> =
                Single.create<AdView> { requestAd(widget, params, it) }.subscribeOn(AndroidSchedulers.mainThread()).toObservable()

        @Suppress("UNCHECKED_CAST")
        private fun requestAd(widget: AdBannerWidget, adParam: AdParam, emitter: SingleEmitter<AdView>) {
            // adId and targeting are non-null because filterAdParams only passes params where
            // isReady is true.
            val loader = AdLoader.Builder(widget.context, adParam.adId!!)
                    .forNativeAd { ad -> onNativeAdLoaded(emitter, widget, ad) }
                    .forAdManagerAdView(
                            { adManagerAdView -> onAdManagerViewLoaded(emitter, widget, adManagerAdView) },
                            *adParam.adSizes!!.toTypedArray()
                    )
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // A failure is emitted as a successful ErrorAdView, so the reload
                            // stream never terminates with an error and later reloads still work.
                            emitter.onSuccess(AdView.ErrorAdView(adError.message))
                        }
                    })
                    .build()

            loader.loadAd(widget.requestFactory.buildTargeting(adParam.targeting!!).build())
        }

        private fun onAdManagerViewLoaded(emitter: SingleEmitter<AdView>, widget: AdBannerWidget, adManagerAdView: AdManagerAdView) {
            // If the request was superseded or the widget destroyed, the arriving banner is
            // destroyed instead of being attached.
            if (!emitter.isDisposed) {
                emitter.onSuccess(AdView.AdManagerAdContent(adManagerAdView))
            } else {
                adManagerAdView.destroy()
            }
        }

        private fun onNativeAdLoaded(emitter: SingleEmitter<AdView>, widget: AdBannerWidget, ad: NativeAd) {
            if (!emitter.isDisposed) {
                emitter.onSuccess(AdView.NativeAdContent(ad))
            } else {
                ad.destroy()
            }
        }

        private fun onAdViewReady(widget: AdBannerWidget, adView: AdView) {
            // The previous ad is detached and destroyed before the new one is added, so at most
            // one ad view sits at index 1.
            widget.adViewSubject.run { value?.detach(widget) }

            adView.attach(widget, widget.resources)

            widget.binding.loadingIndicator.run {
                visibility = View.GONE
                setImageDrawable(null)
            }

            // The ad label shows only for native ads.
            widget.binding.adLabel.animateVisibility(adView is AdView.NativeAdContent)

            // Publishing last lets the combined stream size and resume the ad after it is in the
            // layout.
            widget.adViewSubject.onNext(adView)
        }

        private fun showProgress(widget: AdBannerWidget, disposable: Any) {
            // Runs once, when init subscribes to the reload chain, rather than on each reload;
            // onAdViewReady hides the indicator again.
            widget.binding.loadingIndicator.visibility = View.VISIBLE
        }

        /**
         * The ad runs only when all three flags are true; for example, attached but with the
         * activity stopped gives (adView, false).
         */
        private fun combineAdState(adView: AdView, attached: Boolean, visible: Boolean, active: Boolean): Pair<AdView, Boolean> = adView to (attached && visible && active)

        @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
        private fun applyAdState(widget: AdBannerWidget, pair: Pair<AdView, Boolean>) {
            val (adView, bool) = pair

            // Keep the placeholder when the ad failed to load
            if (adView is AdView.ErrorAdView) {
                return
            }

            // Converts the dp height to pixels, e.g. 50dp at density 3.0 gives 150px.
            val heightPixelSize = if (adView.adHeight != null)
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        adView.adHeight!!.toFloat(),
                        widget.resources.displayMetrics
                ).toInt() else null

            // Adds padding_15 for both the top and the bottom.
            val padding = widget.resources.getDimensionPixelSize(R.dimen.padding_15) * 2

            // Native ads have no adHeight, so the widget wraps their content.
            widget.layoutParams.height = heightPixelSize?.let { it + padding } ?: WRAP_CONTENT
            widget.requestLayout()

            return when (bool) {
                true -> {
                    Logger.verbose(widget.tag, "Resuming adView (adUnitId = %s)", adView.adUnitId)
                    adView.resume()
                }
                false -> {
                    Logger.verbose(widget.tag, "Pausing adView (adUnitId = %s)", adView.adUnitId)
                    adView.pause()
                }
            }
        }

        private fun triggerReload(widget: AdBannerWidget, visible: Boolean) {
            // Only the visibility stream calls this, and only with true.
            widget.reloadSubject.onNext(visible)
        }
    }

    /**
     * Builds targeted ad requests, supplies the debug switch read by the overlay, and is handed to
     * the presenter.
     */
    private val requestFactory = App.requireInstance().dataHelper

    /**
     * The presenter is created on first access, without locking, so access is expected from one
     * thread.
     */
    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE) { AdModulePresenter(requestFactory) }
    override val presenter: AdModulePresenter get() = presenterLazy.value

    /**
     * Set in init to the display width minus twice padding_20. For example, 1080px minus 2×40px
     * gives 1000px.
     */
    override var preferredLargestWidth: Int = 0
        private set

    /**
     * Filled by two separate calls, loadAds for id and sizes and setAdvertTargeting for targeting;
     * data-class equality lets distinctUntilChanged drop repeats.
     */
    private data class AdParam(
            val adId: String? = null,
            val adSizes: List<AdSize>? = null,
            val targeting: Map<String, String>? = null
    ) {
        /**
         * adSizes is not checked here.
         */
        fun isReady() = adId != null && targeting != null
    }

    private val tag = "AdBannerWidget-${idCounter.getAndIncrement()}"

    private val binding: AdBannerBinding = AdBannerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Created only when the debug switch is on at construction; dispatchDraw relies on that with
     * !!.
     */
    private val debugPaint: TextPaint? = if (requestFactory.isEnabled()) TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 10.toPixelFloat(context)
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
    } else null
    private val textBounds = Rect()

    private val reloadSubject = PublishSubject.create<Any>()
    /**
     * Starts with an empty AdParam, so the copy calls always have a value to copy from.
     */
    private val paramsSubject = BehaviorSubject.createDefault(AdParam())
    /**
     * Has no initial value, so the combined state stream emits nothing until the first ad or
     * placeholder arrives.
     */
    private val adViewSubject = BehaviorSubject.create<AdView>()
    private val disposables = CompositeDisposable()

    private val attachedSubject = BehaviorSubject.createDefault(false)
    /**
     * Starts true, so the visibility subscription in init fires a reload at once. That reload
     * waits in filterAdParams until the params become ready.
     */
    private val visibleSubject = BehaviorSubject.createDefault(true)
    private val visibilityRules = VisibilityTracker()

    private val sizeChangedSubject = PublishSubject.create<Any>()

    override val isInline: Boolean
        get() = paramsSubject.value?.adId != null

    override fun loadAds(unitId: String, sizes: List<AdSize>, viewSize: AdSize) {
        if (!isInline) {
            Logger.info(tag, "initialiseAd(id: %s, sizes: %s, size: %s)", unitId, sizes, viewSize)

            // Full-width styling applies when the ad fits the preferred width, e.g. 320dp at
            // density 3.0 is 960px, which fits within 1000px.
            val fullWidth: Boolean = viewSize.getWidthInPixels(context) <= preferredLargestWidth

            val padding = resources.getDimensionPixelSize(R.dimen.padding_15)

            with(this) {
                setBackgroundResource(if (fullWidth) R.drawable.bg_rounded_rect_white else 0)
                ViewUtils.setHorizontalMargins(this, if (fullWidth) padding else 0)

                // Takes half of the space left beside the ad, with padding no smaller than
                // padding. For example, (1080 − (2×45 + 960)) / 2 = 15 is raised to 45, so the
                // height becomes ad height + 90.
                val vertPad = if (fullWidth) ((DisplayUtils.getDisplaySize(context, false).x - (2 * padding + viewSize.getWidthInPixels(context))) / 2).coerceAtLeast(padding)
                else 0

                layoutParams.height = viewSize.getHeightInPixels(context) + 2 * vertPad
                requestLayout()
            }

            // copy keeps any targeting already set, so the two setters can arrive in either order.
            paramsSubject.onNext(paramsSubject.value?.copy(adId = unitId, adSizes = sizes))

            // Lifecycle callbacks are registered only once here; destroy removes them.
            App.requireInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks)

        } else {
            // A repeated call only logs an error and leaves the params and layout unchanged.
            Logger.error(tag, IllegalStateException(), "initialiseAd(id: %s, sizes: %s, size: %s) - Already initialised", unitId, sizes, viewSize)
        }
    }

    override fun destroy() {
        App.requireInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks)

        adViewSubject.value?.detach(this)
        // The placeholder makes applyAdState return early for the final state before the
        // subscriptions are disposed.
        adViewSubject.onNext(AdView.ErrorAdView())
        disposables.dispose()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // Draws the tag, ad id and any failure reason centred near the bottom edge, on top of the
        // children.
        if (requestFactory.isEnabled()) {
            val adId = paramsSubject.value?.adId ?: ""
            val reason = when (val adView = adViewSubject.value) {
                is AdView.ErrorAdView -> adView.reason
                else -> null
            }?.run { " ($this)" } ?: ""

            canvas.drawText("[$tag] $adId $reason", width / 2f, height - 2.toPixelFloat(context), debugPaint!!)
        }
    }

    init {
        val displaySize = DisplayUtils.getDisplaySize(context, false)

        val maxPadding = resources.getDimensionPixelSize(R.dimen.padding_20) * 2
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        contentDescription = resources.getString(R.string.acc_ad)

        // Computed once from the display size at construction.
        preferredLargestWidth = displaySize.x - maxPadding

        // The 50ms debounce collapses bursts of triggers, and switchMap abandons any in-flight
        // request when a new trigger or new params arrive.
        reloadSubject
                .debounce(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .switchMap { trigger -> filterAdParams(this, trigger) }
                .switchMap { params -> loadAdAsync(this, params) }
                .doOnSubscribe { disposable -> showProgress(this, disposable) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view -> onAdViewReady(this, view) }.also { disposables.add(it) }

        // Reload whenever the hosting activity becomes visible again
        visibleSubject
                .filter { v -> v }
                .subscribe { visible -> triggerReload(this, visible) }.also { disposables.add(it) }

        // The ad runs only while attached, in a started activity and active for the visibility rules
        Observable.combineLatest(
                adViewSubject,
                attachedSubject,
                visibleSubject,
                visibilityRules.observeActive().skip(1).startWithItem(true),
                { adView: AdView, attached: Boolean, visible: Boolean, active: Boolean -> combineAdState(adView, attached, visible, active) }
        )
                .distinctUntilChanged()
                .subscribe { pair -> applyAdState(this, pair) }.also { disposables.add(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Feeds the attached flag of the combined state, so detaching from the window pauses the
        // ad.
        attachedSubject.onNext(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedSubject.onNext(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Nothing in this class subscribes to sizeChangedSubject.
        sizeChangedSubject.onNext(true)
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        private fun isHost(activity: Activity): Boolean {
            var c: Context? = context
            // Walks the wrapper chain, for example a theme wrapper around the activity, until it
            // reaches the activity or a context that is not a wrapper.
            while (c is ContextWrapper && c !== activity) c = c.baseContext
            return c === activity
        }

        override fun onActivityStarted(activity: Activity) {
            if (isHost(activity)) visibleSubject.onNext(true)
        }

        // Only the hosting activity stopping pauses the ad, and only its starting resumes it and
        // triggers a reload.
        override fun onActivityStopped(activity: Activity) {
            if (isHost(activity)) visibleSubject.onNext(false)
        }

        // The remaining lifecycle events do not affect the ad.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    override fun refreshAd() {
        Logger.debug(tag, "Force reload requested")

        // The current ad is removed at once, and the new load starts after the 50ms debounce.
        adViewSubject.value?.detach(this)
        adViewSubject.onNext(AdView.ErrorAdView())
        reloadSubject.onNext(true)
    }

    override fun onReasonChange(reason: ScrollSource, visible: Boolean) {
        // The tracker's active state is one of the four inputs that decide pause or resume.
        visibilityRules.onReasonChange(reason, visible)
    }

    override fun setAdvertTargeting(advertTargeting: Map<String, String>) {
        // The map is copied, so later changes to the caller's map do not alter the params. A new
        // value while a reload is subscribed starts a fresh request.
        paramsSubject.onNext(paramsSubject.value?.copy(targeting = HashMap(advertTargeting)))
    }

    fun notifySizeChanged() {
        sizeChangedSubject.onNext(true)
    }

    class AdBannerViewHolder(parent: ViewGroup) : ModuleCardView.ModulePresenter<AdvertisementModule, AdBannerWidget, AdModulePresenter>(Module.ModuleType.ADVERTISEMENT, AdBannerWidget(parent.context)) {
        init {
            // A full-width item with wrapping height until loadAds or applyAdState sets a fixed
            // height.
            view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
    }
}
