/*
 * Drives a map screen's presenter through three abstract steps. onActivate draws any locations
 * already held at once and then starts loading; onMapReady draws again once the map exists. Play
 * services failures become the view's error, and subscribeObservable hands subscriptions to
 * subscribeWithErrorHandling.
 */
package presenter

import android.app.PendingIntent
import android.content.res.Resources
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.MapCallback
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.UiPresenter
import com.lanvolix.kryten.ui.common.LceBasePresenter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import mapui.MapPresenter
import mvp.MvpPresenter
import mvp.MvpView
import service.exception.KnownError

/**
 * Base of map screens' presenters: loads on activation and shows what it has once the map is
 * ready; a Play services problem is shown as the screen's error.
 */
abstract class BasePresenter<V : MvpView<out MvpPresenter<V>>>(protected val resources: Resources) :
    LceBasePresenter<V>(), StateCallback, UiPresenter, MapPresenter {

    abstract fun startLoading()

    abstract fun hasLocations(): Boolean

    abstract fun updateView()

    override fun onActivate() {
        if (hasLocations()) {
            updateView()
        }
        startLoading()
    }

    override fun onMapReady() {
        updateView()
    }

    override fun onStateChanged(isActive: Boolean) {}

    override fun showPlayServicesError(resolvable: Boolean, message: String, resolution: PendingIntent?) {
        (view as? ErrorView)?.apply {
            // Only a view that is an ErrorView gets the error. The heading is the given message,
            // and the view is then set to state 2.
            setError(ErrorView.ErrorParams(heading = message))
            setState(2)
        }
        // The resolution is handed on only if it is resolvable and present, and only to a view
        // that is a MapCallback.
        if (resolvable && resolution != null) {
            (view as? MapCallback)?.onPendingIntentReady(resolution)
        }
    }

    protected fun <T : Any> subscribeObservable(
        observable: Observable<T>,
        onNext: (T) -> Unit,
        onError: ((KnownError) -> Boolean)?,
        onSubscribe: (Disposable) -> Unit
    ) {
        // A null onError becomes a handler that returns false for every error.
        observable.subscribeWithErrorHandling(onNext, onError ?: { false }, onSubscribe)
    }
}
