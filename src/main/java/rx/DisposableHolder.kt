package rx

import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.Closeable

/**
 * Holds a presenter's subscriptions. Closing it (when the presenter's view detaches) disposes them;
 * a reusable holder only clears them, so it takes new ones after the view attaches again.
 */
class DisposableHolder(private val reusable: Boolean) : Closeable {
    val disposable = CompositeDisposable()

    override fun close() = if (reusable) disposable.clear() else disposable.dispose()
}
