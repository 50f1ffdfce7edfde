/*
 * Gives presenters extension functions that subscribe an Observable or Single through one shared
 * LceSubscriber, which drives the view's loading, content and error states. Each call only
 * forwards the stream and its callbacks. By default, errors are left to the ErrorHandler, the
 * Disposable is ignored, and the subscriber's own loading indicator and emptiness check are used.
 * With disposeOnSubscribe true, the subscription joins the presenter's disposables.
 */
package com.lanvolix.kryten.ui.common

import service.exception.KnownError
import com.lanvolix.kryten.App
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import mvp.MvpPresenter
import mvp.MvpView

abstract class LceBasePresenter<V : MvpView<out MvpPresenter<V>>> : MvpPresenter<V>() {

    /**
     * Lazy, so App.requireInstance().ui and the view getter are first read at the first subscription rather
     * than at construction.
     */
    protected val subscriber by lazy {
        LceSubscriber(this, App.requireInstance().ui, ::view)
    }

    /**
     * onNextContent runs only for values that isEmpty rejects. onError is asked only about errors
     * from the stream itself, and returning true keeps the ErrorHandler from showing them.
     */
    protected fun <T : Any> Observable<T>.subscribeWithErrorHandling(
        onNextContent: (T) -> Unit,
        onError: (KnownError) -> Boolean = DefaultErrorFalseTop,
        onSubscribe: (Disposable) -> Unit = SubscribeNoOpTop,
        loadingIndication: (Boolean) -> Unit = subscriber.loadingIndicator,
        isEmpty: (T) -> Boolean = subscriber.emptyCheck,
        disposeOnSubscribe: Boolean = true
    ) {
        subscriber.subscribeObservable(
            this,
            onNextContent,
            onError,
            onSubscribe,
            loadingIndication,
            isEmpty,
            disposeOnSubscribe
        )
    }

    /**
     * On top of the Observable behaviour, a no-connection ApiException from a Single is held back
     * 500 ms before it reaches onError.
     */
    protected fun <T : Any> Single<T>.subscribeWithErrorHandling(
        onNextContent: (T) -> Unit,
        onError: (KnownError) -> Boolean = DefaultErrorFalseTop,
        onSubscribe: (Disposable) -> Unit = SubscribeNoOpTop,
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
