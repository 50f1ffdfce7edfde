/*
 * Runs the splash screen: it fades from the logo to a loading area, fits an ad view into a header
 * slot, and carries out what the presenter asks for. onViewReady picks the ad sizes that fit the
 * display under a 90dp or 48dp reserved band, then adds a hidden AdManagerAdView whose listener
 * reports to the presenter. The presenter calls showAdvert, showContinue and navigateHome. When
 * the ad loads, transitionInAdvert fades it in and calls onInterstitialAdvertShown. The
 * advertLoading and transitionStarted flags stop a second load request or a second fade-in on the
 * same instance.
 */
package app.splash

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.animation.AnimatorListenerAdapter
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.ui.BaseController
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.home.HomeController
import app.util2.toPixelInt
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import logging.Logger
import app.util.DisplayUtils
import app.util.ViewUtils

class SplashController(args: Bundle) : BaseController<SplashView, SplashPresenter>(args), SplashView {

    /**
     * Both band heights are in dp and are turned into pixels in onViewReady; the band that is used
     * becomes the header height.
     */
    private val topExclude = 90 // dp
    private val bottomExclude = 48 // dp

    private var advertLoading: Boolean = false
    private var transitionStarted: Boolean = false

    private var loadingContainer: View? = null
    private var continueButton: View? = null

    /**
     * Built on first access from the App singletons, without synchronization, so the first access
     * must not race across threads; the "first", "whatsNew_Notifications" and "showLoc" arguments
     * pass straight into the presenter.
     */
    override val presenter: SplashPresenter by lazy(LazyThreadSafetyMode.NONE) {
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
                app.adsManager)
        SplashPresenter(
                deps.locationBroker,
                deps.locationSource,
                deps.timeProvider,
                deps.appState,
                args.getBoolean("first"),
                args.getBoolean("whatsNew_Notifications"),
                args.getParcelable("showLoc"))
    }

    private var adManagerAdView: AdManagerAdView? = null

    override val layoutResId = R.layout.controller_splash

    override val analyticsScreenName = "splash-screen"

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)

        val verticalContainer = view.findViewById<ViewGroup>(R.id.splash_verticalContainer)

        val logo = findView<View>(R.id.splash_logo)
        loadingContainer = findView(R.id.splash_loadingContainer)
        continueButton = findView(R.id.splash_continueBtn)

        val context = view.context
        val resources = view.resources
        val density = resources.displayMetrics.density

        // With density 2.75, 90dp gives 247.5, truncated to 247px, and 48dp gives 132px.
        val topExcludePx = (topExclude * density).toInt()
        val bottomExcludePx = (bottomExclude * density).toInt()

        val sidePaddingPx = resources.getDimensionPixelSize(R.dimen.padding_15)

        val displaySize = DisplayUtils.getDisplaySize(context, false)
        // Only one padding_15 is taken off the display width.
        val availableWidth = displaySize.x - sidePaddingPx
        val availableHeightWithTopExclude = displaySize.y - topExcludePx
        val availableHeightWithBottomExclude = displaySize.y - bottomExcludePx

        // A size qualifies only if its width and its height, each converted with toPixelInt, fit
        // the space left under the 90dp band.
        val topAdSizeChoices = adSizes.filter { single -> single.width.toPixelInt(context) <= availableWidth && single.height.toPixelInt(context) <= availableHeightWithTopExclude }
        // The result pairs the header height with the candidate sizes. The 90dp band is tried
        // first, then the 48dp band; if neither fits any size, defaultAdSize is used alone. The
        // list is therefore never empty, which maxOf below needs, since it throws on an empty
        // list.
        val adSizeChoice = when {
            topAdSizeChoices.isNotEmpty() -> topExcludePx to topAdSizeChoices
            else -> {
                val bottomAdSizeChoices = adSizes.filter { single -> single.width.toPixelInt(context) <= availableWidth && single.height.toPixelInt(context) <= availableHeightWithBottomExclude }
                bottomExcludePx to (bottomAdSizeChoices.takeUnless { it.isEmpty() } ?: listOf(defaultAdSize))
            }
        }

        val headerHeightPx = adSizeChoice.first
        // This local list shadows the companion's full adSizes from here on.
        val adSizes = adSizeChoice.second

        val dataHelper = App.requireInstance().dataHelper
        // The view is built with the application context, is given every candidate size, and is
        // added to the vertical container right away.
        adManagerAdView = AdManagerAdView(context.applicationContext).also {
            it.setAdSizes(*adSizes.toTypedArray())
            it.adUnitId = dataHelper.normalizeAdUnitId(resources.getString(R.string.ad_unitid_interstitial))

            // The view stays invisible until transitionInAdvert fades it in.
            it.alpha = 0f
            it.adListener = object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // The presenter resets the ad state to NONE, so the splash can move on without
                    // the ad.
                    dataHelper.logAdFailure(adManagerAdView!!.adUnitId, loadAdError)
                    presenter.onInterstitialAdvertFailed()
                }

                override fun onAdLoaded() {
                    // Clearing the flag lets a later showAdvert call load again; after a failure
                    // the flag stays set.
                    advertLoading = false
                    transitionInAdvert()
                }
            }

            verticalContainer.addView(it)
        }

        // the header takes the chosen height and the width of the widest ad size
        val maxAdSize = adSizes.maxOf { it.width }
        val headerContainer = findView<View>(R.id.splash_headerContainer)
        headerContainer.layoutParams.height = headerHeightPx
        // The width comes from the widest candidate in dp times density: with sizes 320, 320 and
        // 250 at density 3, the result is 320 × 3 = 960px.
        headerContainer.layoutParams.width = (resources.displayMetrics.density * maxAdSize).toInt()

        // the loading container takes the header height and starts hidden
        loadingContainer?.let {
            // The container is made VISIBLE at alpha 0 so that the alpha animators below and in
            // showContinue have something to fade.
            it.layoutParams.height = headerHeightPx
            it.alpha = 0f
            it.visibility = View.VISIBLE
        }

        ViewUtils.setThrottledClickListener(continueButton) { presenter.onSplashScreenContinueClicked() }

        // On later runs the logo fades out first and the loading area then fades in, each with the
        // default duration. On the first run the loading area shows at once and the logo is
        // removed from layout.
        if (!presenter.isFirstTime) {
            val set = AnimatorSet()
            set.playSequentially(
                    ObjectAnimator.ofFloat(logo, View.ALPHA, 1f, 0f),
                    ObjectAnimator.ofFloat(loadingContainer, View.ALPHA, 0f, 1f))
            set.start()
        } else {
            loadingContainer?.alpha = 1f
            logo.visibility = View.GONE
        }
    }

    override fun showAppOutOfDate(message: String?) {
        // A null message falls back to the required-update string.
        showMessage(message ?: resources!!.getString(R.string.required_update_body))
    }

    override fun showContinue() {
        // The visibility check makes repeat calls do nothing once the button is shown. The loading
        // area and the button cross-fade; the button becomes VISIBLE when the fade starts, and the
        // loading area becomes GONE when it ends.
        if (continueButton != null && continueButton!!.visibility != View.VISIBLE) {
            Logger.log(SplashController::class.java.simpleName, "showContinue()")
            val set = AnimatorSet()
            set.playTogether(
                    ObjectAnimator.ofFloat<View>(loadingContainer, View.ALPHA, 1f, 0f),
                    ObjectAnimator.ofFloat<View>(continueButton, View.ALPHA, 0f, 1f))
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    with(continueButton) {
                        this?.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    with(loadingContainer) {
                        this?.visibility = View.GONE
                    }
                }
            })
            set.start()
        }
    }

    override fun onDestroyView(view: View) {
        // The ad view is released together with this controller's view.
        adManagerAdView?.destroy()
        super.onDestroyView(view)
    }

    override fun showAdvert(advertTargeting: Map<String, String>) {
        Logger.logFormat(SplashController::class.java.simpleName, "showAdvert(loadingAdvert: %s)", advertLoading)
        // This prevents overlapping loadAd calls; the flag is cleared only in onAdLoaded.
        if (!advertLoading) {
            advertLoading = true

            // dataHelper turns the targeting map into the request builder that is used to load the
            // ad.
            adManagerAdView?.loadAd(App.requireInstance().dataHelper
                    .buildTargeting(advertTargeting)
                    .build())
        }
    }

    override fun navigateHome(
            firstTime: Boolean,
            whatsNewNotifications: Boolean,
            userLocation: Location?,
            showLocation: Location?) {
        // The ad is paused and destroyed before the screen is left.
        adManagerAdView?.pause()
        adManagerAdView?.destroy()

        // These values go to HomeController under its own keys. showModule and
        // expandWeatherWarning are copied from this controller's arguments and default to -1 and
        // false when absent.
        val bundle = Bundle().apply {
            putBoolean("firstTime", firstTime)
            putBoolean("whatsNew_Notifications", whatsNewNotifications)
            putParcelable("userLoc", userLocation)
            putParcelable("showLoc", showLocation)
            putInt("showModule", args.getInt("showModule", -1))
            putBoolean("expandWeatherWarning", args.getBoolean("expandWeatherWarning", false))
        }

        navigateTo(HomeController(bundle), true, true)
    }

    private fun transitionInAdvert() {
        if (!transitionStarted) {
            transitionStarted = true

            Logger.log(SplashController::class.java.simpleName, "transitionInAdvert()")

            // offInternal is the loading area's offset inside its parent, so translating by its
            // negated y moves the area up to the parent's top; an offset of 400px gives a
            // translationY of -400.
            val offInternal = ViewUtils.getOffsetTo(loadingContainer!!, loadingContainer!!.parent)
            val addAnimator = ObjectAnimator.ofFloat<View>(adManagerAdView, View.ALPHA, 0f, 1f)
            // The ad fades in over the medium animation time while the loading area moves over the
            // short one.
            addAnimator.duration = resources!!.getInteger(android.R.integer.config_mediumAnimTime).toLong()

            val moveAnimator = ObjectAnimator.ofFloat<View>(loadingContainer, View.TRANSLATION_Y, (-offInternal.y).toFloat())
            moveAnimator.duration = resources!!.getInteger(android.R.integer.config_shortAnimTime).toLong()

            val anim = AnimatorSet()
            anim.playTogether(addAnimator, moveAnimator)
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    with(adManagerAdView) {
                        this?.visibility = View.VISIBLE
                    }
                }

                // The ad resumes once it is fully shown. The presenter then records
                // INTERSTITIAL_SHOWN, which it promotes to INTERSTITIAL_LOADED, and that leads to
                // showContinue once the location has loaded.
                override fun onAnimationEnd(animation: Animator) {
                    with(adManagerAdView) {
                        this?.resume()
                    }

                    presenter.onInterstitialAdvertShown()
                }
            })
            anim.start()
        }
    }

    companion object {

        /**
         * The candidates run from largest to smallest. 250×360 is both the last entry and the
         * fallback when nothing fits.
         */
        private val defaultAdSize = AdSize(250, 360)
        private val adSizes = listOf(
                AdSize(320, 480),
                AdSize(320, 460),
                defaultAdSize)
    }
}
