/*
 * Gives ModelPresenter subclasses the same Single subscription helper as the plain presenter base:
 * a lazily created LceSubscriber, bound to this presenter, the app's ErrorHandler and the view
 * getter, wraps each Single with loading, empty-content and error handling.
 */
package com.lanvolix.kryten.ui.common

import service.exception.KnownError
import com.lanvolix.kryten.App
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import mvp.ModelPresenter
import mvp.MvpView

abstract class LceModelBasePresenter<V : MvpView<out LceModelBasePresenter<V, M>>, M> : ModelPresenter<V, M>() {

    protected val subscriber by lazy {
        // Created on first use, so App.requireInstance() is not called during construction.
        LceSubscriber(this, App.requireInstance().ui, ::view)
    }

    /**
     * By default errors go to the ErrorHandler, the Disposable is ignored, and disposeOnSubscribe
     * adds the subscription to the presenter's disposables.
     */
    protected fun <T : Any> Single<T>.subscribeWithErrorHandling(
        onNextContent: (T) -> Unit,
        onError: (KnownError) -> Boolean = DefaultErrorFalseModelTop,
        onSubscribe: (Disposable) -> Unit = SubscribeNoOpOther,
        loadingIndication: (Boolean) -> Unit = subscriber.loadingIndicator,
        isEmpty: (T) -> Boolean = subscriber.emptyCheck,
        disposeOnSubscribe: Boolean = true
    ) {
        subscriber.subscribeSingle(
            this,
            onNextContent,
            onError,
            onSubscribe,
            loadingIndication,
            isEmpty,
            disposeOnSubscribe
        )
    }
}
