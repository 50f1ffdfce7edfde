/*
 * Subscribes RxJava Observables and Singles for a presenter and turns their events into loading,
 * content and error states on the view. Each subscribe call builds an anonymous LceObserver that
 * passes content and stream errors to the caller's lambdas. The observer shows loading on
 * subscribe and hides it on the first value, error, completion or disposal. Errors the caller does
 * not claim go to the ErrorHandler on the main thread. Singles are wrapped so that a no-connection
 * ApiException fails only after a delay.
 */
package com.lanvolix.kryten.ui.common

import service.exception.ApiException
import service.exception.KnownError
import com.brightcove.player.data.Optional
import com.lanvolix.kryten.App
import com.lanvolix.kryten.ui.ErrorHandler
import com.lanvolix.kryten.ui.ErrorView
import util.MainThread
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.MvpPresenter
import mvp.MvpView
import mvp.addDisposable
import service.error.ErrorCode
import service.error.ErrorMapper
import java.util.concurrent.TimeUnit

class LceSubscriber(
    private val presenter: MvpPresenter<*>,
    private val errorHandler: ErrorHandler,
    private val view: () -> MvpView<*>?
) {
    /**
     * Only true acts, putting an ErrorView view into state 0; false, or a view that is not an
     * ErrorView, changes nothing.
     */
    val loadingIndicator: (Boolean) -> Unit = {
        if (it) (view() as? ErrorView)?.setState(0)
    }

    // Null values, empty collections and absent optionals count as no content
    val emptyCheck: (Any?) -> Boolean = {
        it == null || (it is Collection<*> && it.isEmpty()) || (it is Optional<*> && !it.isPresent())
    }

    fun <T : Any> subscribeObservable(
        observable: Observable<T>,
        onNextContent: (T) -> Unit,
        onError: (KnownError) -> Boolean,
        onSubscribe: (Disposable) -> Unit,
        loadingIndication: (Boolean) -> Unit,
        isEmpty: (T) -> Boolean,
        disposeOnSubscribe: Boolean
    ) {
        object : LceObserver<T>(disposeOnSubscribe, loadingIndication, isEmpty) {
            /**
             * Returning true claims the stream error, so the ErrorHandler never shows it.
             */
            override fun handleServiceError(serviceError: KnownError) = onError.invoke(serviceError)

            override fun onContent(t: T) {
                try {
                    onNextContent(t)
                } catch (t2: Throwable) {
                    // An exception thrown by the caller's content code skips onError and goes
                    // straight to the ErrorHandler.
                    handleError(t2, false)
                }
            }

            override fun onSubscribe(d: Disposable) {
                // super runs first, so the disposable is registered and loading shown before the
                // caller sees it.
                super.onSubscribe(d)
                onSubscribe.invoke(d)
            }
        }.let {
            // doOnDispose makes disposal hide loading even when no value or error ever arrives.
            observable.doOnDispose(it::onDisposed).subscribe(it)
        }
    }

    fun <T : Any> subscribeSingle(
        single: Single<T>,
        onNextContent: (T) -> Unit,
        onError: (KnownError) -> Boolean,
        onSubscribe: (Disposable) -> Unit,
        loadingIndication: (Boolean) -> Unit,
        isEmpty: (T) -> Boolean,
        disposeOnSubscribe: Boolean
    ) {
        object : LceObserver<T>(disposeOnSubscribe, loadingIndication, isEmpty) {
            override fun handleServiceError(serviceError: KnownError) = onError.invoke(serviceError)

            override fun onContent(t: T) {
                try {
                    onNextContent(t)
                } catch (t2: Throwable) {
                    handleError(t2, false)
                }
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                onSubscribe.invoke(d)
            }
        }.let {
            // Unlike the Observable path, errors pass through resumeOnNoConnection before reaching
            // the observer.
            resumeOnNoConnection(single.doOnDispose(it::onDisposed)).subscribe(it)
        }
    }

    private fun <T : Any> resumeOnNoConnection(single: Single<T>): Single<T> =
        single.onErrorResumeNext { retryOnNoConnection<T>(it) }

    // A no-connection error is passed on only after a 500 ms delay
    private fun <T : Any> retryOnNoConnection(e: Throwable): Single<T> {
        // Example: an ApiException with NO_CONNECTION waits on a 500 ms timer, then flatMap emits
        // that same exception; any other error fails at once.
        return if (e is ApiException && e.hasCode(ErrorCode.NO_CONNECTION)) {
            Single.timer(500, TimeUnit.MILLISECONDS)
                .flatMap { errorSingle<T>(e, it) }
        } else Single.error(e)
    }

    /**
     * The timer's tick value is ignored and only the given error is emitted.
     */
    private fun <T : Any> errorSingle(e: Throwable, l: Long) = Single.error<T>(e)

    /**
     * One class serves Observable, Single and Completable streams, and subclasses supply how
     * content and service errors are handled.
     */
    abstract inner class LceObserver<T : Any>(
        private val disposeOnSubscribe: Boolean,
        private val loadingIndication: (Boolean) -> Unit,
        private val isEmpty: (T) -> Boolean
    ) : Observer<T>, SingleObserver<T>, CompletableObserver {

        // Makes hideLoading call loadingIndication(false) at most once until onSubscribe resets
        // it.
        private var loadingShown = false

        abstract fun handleServiceError(serviceError: KnownError): Boolean

        abstract fun onContent(t: T)

        private fun hideLoading() {
            if (!loadingShown) {
                loadingShown = true
                loadingIndication(false)
            }
        }

        fun onDisposed() {
            hideLoading()
        }

        // tryServiceHandler false bypasses handleServiceError; this is used for empty content and
        // for exceptions from onContent.
        fun handleError(e: Throwable, tryServiceHandler: Boolean = true) {
            hideLoading()
            ErrorMapper.toKnownError(e)!!.let {
                val error = it

                if (!tryServiceHandler || !handleServiceError(error)) {
                    // Posted to the main thread and resolved against the view at that moment: no
                    // view means nothing happens, and a view that is not an ErrorView only gets
                    // the original throwable reported.
                    MainThread.post(true) {
                        view()?.let {
                            if (it is ErrorView) {
                                errorHandler.handleError(it, error)
                            } else {
                                App.requireInstance().ui.report(e, "Unhandled error - view is not LceView")
                            }
                        }
                    }
                }
            }
        }

        // Completion hides loading but sets no content state.
        override fun onComplete() {
            hideLoading()
        }

        final override fun onError(e: Throwable) {
            handleError(e)
        }

        // Example: with the default emptyCheck, an empty list becomes a "No content" error sent to
        // the ErrorHandler without consulting onError, while a non-empty list puts an ErrorView
        // into state 1 before onContent runs.
        final override fun onNext(t: T) {
            hideLoading()

            if (isEmpty(t)) {
                handleError(UnknownError("No content"), false)
            } else {
                (view() as? ErrorView)?.setState(1)
                onContent(t)
            }
        }

        // With disposeOnSubscribe false, the presenter does not track the subscription and
        // disposing it is up to the caller.
        override fun onSubscribe(d: Disposable) {
            if (disposeOnSubscribe) {
                presenter.addDisposable(d)
            }

            // Reset so that each new subscription can hide loading again.
            loadingShown = false
            loadingIndication(true)
        }

        // A Single's one value takes the same path as onNext, so the empty check and state change
        // apply to it too.
        final override fun onSuccess(t: T) {
            onNext(t)
        }
    }
}
