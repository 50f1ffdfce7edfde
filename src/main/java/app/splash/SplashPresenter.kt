/*
 * Decides when the splash screen ends by combining three BehaviorSubjects: the ad state, the
 * location load state, and a flag for the minimum display time. onActivate starts the location
 * load, decides once per instance whether to request an interstitial, and starts timers: 2s for
 * the minimum display time, plus 7s and 20s while an ad is pending. combineLatest feeds every
 * change to onStateCombined. It shows Continue when the ad is loaded and the location is done, and
 * it navigates home once the ad state is NONE, the location is LOADED and the 2s have passed.
 * advanceFromSplash is the shared route that forces the ad state to NONE.
 */
package app.splash

import android.util.Pair
import com.lanvolix.kryten.AppSettings
import com.lanvolix.kryten.model.GeoPoint
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.service.location.LocationSource
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.util.NzClock
import io.reactivex.rxjava3.subjects.BehaviorSubject
import service.error.ErrorCode
import service.error.ErrorMapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function3
import logging.Logger
import mvp.addToPresenter
import java.util.concurrent.TimeUnit

class SplashPresenter(
        private val locationBroker: LocationBroker,
        private val locationSource: LocationSource,
        private val timeProvider: NzClock,
        private val appState: AppSettings,
        private val firstTime: Boolean,
        private val whatsNewNotifications: Boolean,
        private val showLocation: Location?)
    : LceBasePresenter<SplashView>() {

    annotation class LoadState {
        companion object Values {
            const val NONE = 0
            const val LOADING = 1
            const val LOADED = 2
        }
    }

    annotation class AdState {
        companion object Values {
            const val NONE = 0
            const val INTERSTITIAL = 1
            const val INTERSTITIAL_SHOWN = 2
            const val INTERSTITIAL_LOADED = 3
        }
    }

    /**
     * The ad state starts empty, so combineLatest emits nothing until onActivate sets a value;
     * that value then stays across later activations.
     */
    private val adState = BehaviorSubject.create<Int>()
    private val locationState = BehaviorSubject.createDefault<Pair<Int, Location?>>(Pair(LoadState.NONE, null))
    private val minTimeElapsed = BehaviorSubject.createDefault<Boolean>(false)
    /**
     * The 20s timeout is created at most once and is disposed when navigation starts.
     */
    private var timeoutSubscription: Disposable? = null

    val isFirstTime: Boolean
        get() = firstTime

    /**
     * INTERSTITIAL_SHOWN and INTERSTITIAL_LOADED save the interval and then become NONE;
     * INTERSTITIAL becomes NONE without saving; NONE is left as it is. onActivate compares the
     * saved interval by day of year.
     */
    private fun advanceFromSplash() {
        val state = adState.value
        if (state == null || state != AdState.NONE) {
            // the interval is not saved while an interstitial is still loading
            if (state == null || state != AdState.INTERSTITIAL) {
                appState.saveInterval()
            }

            setAdState(AdState.NONE)
        }
    }

    private fun loadDefaultLocation() {
        // The list is filled with defaults on the first run or when it is empty. The calling
        // thread then blocks for the first emission, and the code expects at least one location at
        // index 0.
        if (firstTime || appState.hasNoLocations()) {
            Logger.log(LOG_TAG, "Defaulting locations")
            appState.ensureDefaultLocations(null)
        }

        val locations = appState.observeLocations().blockingFirst()
        loadLocation(locations[0])
    }

    private fun loadLocation(location: Location) {
        val locState = locationState.value
        val loaded = locState != null && locState.first == LoadState.LOADED

        // An earlier LOADED result is kept. Success and error both end as LOADED with a null
        // location, so navigateHome then receives no user location.
        if (!loaded) {
            locationState.onNext(Pair(LoadState.LOADING, null))

            locationBroker
                    .refreshLocation(location)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onLocationLoaded(it) }, { onLocationError(it) })
                    .addToPresenter(this)
        }
    }

    private fun onLocationLoaded(location: Location) {
        storeLocation(location)
        locationState.onNext(Pair(LoadState.LOADED, null))
    }

    private fun onLocationError(e1: Throwable) {
        locationState.onNext(Pair(LoadState.LOADED, null))
    }

    private fun startLocationFetch() {
        val locState = locationState.value
        val loaded = locState != null && locState.first == LoadState.LOADED

        // Reads the first device fix, fails if none arrives within 5s, then fetches weather for
        // that point. Both stages report on the main thread.
        if (!loaded) {
            locationState.onNext(Pair(LoadState.LOADING, null))
            val disposable = locationSource.locationObservable
                    .firstOrError()
                    .timeout(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .flatMap { location -> this.fetchLocationFrom(location) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onLocationFound(it) }, { onLocationFailed(it) })

            disposable.addToPresenter(this)
        }
    }

    private fun onLocationFound(location: Location) {
        // On the first run the default locations are built around the fix that was found.
        if (firstTime) {
            appState.ensureDefaultLocations(location)
        }

        storeLocation(location)
        locationState.onNext(Pair(LoadState.LOADED, location))
    }

    private fun onLocationFailed(e1: Throwable) {
        val err = ErrorMapper.toKnownError(e1)
        // When the app is out of date the state stays LOADING, so onStateCombined never navigates
        // and the message stays up.
        if (err != null && err.hasCode(ErrorCode.APP_OUT_OF_DATE)) {
            view?.showAppOutOfDate(err.message)
            return
        }

        // On the first run a failed fix falls back to the stored default; later runs go on with no
        // user location.
        if (firstTime) {
            locationState.onNext(Pair(LoadState.NONE, null))
            loadDefaultLocation()
        } else {
            locationState.onNext(Pair(LoadState.LOADED, null))
        }
    }

    private fun onStateCombined(t: Triple<Int, Pair<Int, Location?>, Boolean>) {
        val advertState = t.first
        val locState = t.second
        val minTimeHasPassed = t.third
        val view = view

        if (view != null) {
            // Example: INTERSTITIAL_LOADED with a LOADED location shows Continue without waiting
            // for the minimum time. NONE with a LOADED location and minTimeHasPassed true
            // navigates home.
            if (advertState == AdState.INTERSTITIAL_LOADED && locState.first == LoadState.LOADED) {
                view.showContinue()
            } else if (advertState == AdState.NONE && locState.first == LoadState.LOADED && minTimeHasPassed) {
                timeoutSubscription?.dispose()
                view.navigateHome(firstTime, whatsNewNotifications, locState.second, showLocation)
            }
        }
    }

    private fun onTimeout(l1: Long?) {
        // Runs 20s after activation and forces the ad state to NONE whatever the ad is doing.
        advanceFromSplash()
    }

    private fun onAdLoading(integer: Int?) {
        // Runs 7s after activation with the current ad state; if the ad is still INTERSTITIAL, it
        // stops waiting for it.
        if (integer != null && integer == AdState.INTERSTITIAL) {
            advanceFromSplash()
        }
    }

    private fun onAdReady(integer: Int?) {
        if (integer != null && integer == AdState.INTERSTITIAL_SHOWN) {
            // SHOWN is promoted to LOADED so that onStateCombined offers Continue.
            setAdState(AdState.INTERSTITIAL_LOADED)
        }
    }

    private fun setAdState(@AdState state: Int) {
        // An equal value is dropped, so setting NONE twice emits once and combineLatest does not
        // fire again for nothing.
        if (adState.value != null) {
            val currentState = adState.value
            if (currentState != null && currentState == state) {
                // no change
                return
            }
        }

        adState.onNext(state)
    }

    fun onInterstitialAdvertFailed() {
        Logger.log(LOG_TAG, "onInterstitialAdvertFailed()")
        setAdState(AdState.NONE)
    }

    fun onInterstitialAdvertShown() {
        Logger.log(LOG_TAG, "onInterstitialAdvertShown()")
        setAdState(AdState.INTERSTITIAL_SHOWN)
    }

    fun onSplashScreenContinueClicked() {
        Logger.log(LOG_TAG, "onSplashScreenContinueClicked()")
        advanceFromSplash()
    }

    override fun attachView(view: SplashView) {
        super.attachView(view)

        // Each attach resets the location to NONE, so onActivate loads it again even after an
        // earlier LOADED result.
        locationState.onNext(Pair(LoadState.NONE, null))
    }

    override fun onActivate() {
        // An attached view is required here.
        val view = view!!

        // A passed showLocation is used only after the first run; otherwise the device fix is used
        // when location use is on, and the stored default when it is off.
        if (showLocation == null || firstTime) {
            if (appState.isUseLocation) {
                startLocationFetch()
            } else {
                loadDefaultLocation()
            }
        } else {
            loadLocation(showLocation)
        }

        val prevInterval = appState.interval
        val integrationTags = appState.integrationTags

        if (!adState.hasValue()) {
            // An interstitial is requested only after the first run, when the saved interval is
            // missing or its day of year differs from now's, and only when targeting tags exist.
            if (!firstTime &&
                    (prevInterval == null || prevInterval.dayOfYear != timeProvider.now().dayOfYear) &&
                    integrationTags != null && !integrationTags.isEmpty()) {
                setAdState(AdState.INTERSTITIAL)
                view.showAdvert(integrationTags)
            } else {
                setAdState(AdState.NONE)
            }
        }

        // After 2s the minimum display time counts as passed.
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onMinTimeElapsed(it) }

        val adState = this.adState.value
        // The ad timers are set up only while an interstitial is pending, meaning the state is
        // anything other than NONE.
        if (adState == null || adState != AdState.NONE) {
            if (timeoutSubscription == null) {
                timeoutSubscription = Observable.timer(20, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { onTimeout(it) }
            }

            Single.timer(7L, TimeUnit.SECONDS)
                    .flatMap { this.awaitAdReady(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { this.onAdLoading(it) }

            // Waits for the first INTERSTITIAL_SHOWN, which comes from onInterstitialAdvertShown,
            // and promotes it.
            val disposable = this.adState
                    .filter { isAdRequested(it) }
                    .firstOrError()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { this.onAdReady(it) }

            disposable.addToPresenter(this)
        }

        // combineLatest emits only after all three subjects hold a value, and then again on every
        // change.
        Observable.combineLatest(this.adState, locationState, minTimeElapsed,
                Function3<Int, Pair<Int, Location?>, Boolean, Triple<Int, Pair<Int, Location?>, Boolean>> { integer, pair, b1 -> combineStates(integer, pair, b1) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onStateCombined(it) }
                .let { it.addToPresenter(this) }
    }

    private fun fetchLocationFrom(location: android.location.Location): SingleSource<Location> {
        return locationBroker
                .fetchLocationWeather(GeoPoint.fromLocation(location))
    }

    private fun onMinTimeElapsed(l1: Long?) {
        minTimeElapsed.onNext(true)
    }

    private fun awaitAdReady(l1: Long): SingleSource<Int> {
        // A BehaviorSubject replays its current value, so this emits the state as it stands when
        // the 7s timer fires.
        return adState.firstOrError()
    }

    private fun isAdRequested(i: Int): Boolean {
        return i == AdState.INTERSTITIAL_SHOWN
    }

    private fun combineStates(integer: Int, pair: Pair<Int, Location?>, b1: Boolean): Triple<Int, Pair<Int, Location?>, Boolean> {
        return Triple(integer, pair, b1)
    }

    private fun storeLocation(location: Location) {
        // Only the location's ad targeting is kept; onActivate reads it back as integrationTags to
        // decide whether to request an ad.
        appState.saveIntegrationTags(location.adTargeting)
    }

    companion object {
        private val LOG_TAG = SplashPresenter::class.java.simpleName
    }
}
