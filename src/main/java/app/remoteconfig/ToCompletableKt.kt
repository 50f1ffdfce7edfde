package app.remoteconfig

import i8.i_2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import java.util.concurrent.CancellationException

/**
 * Converts this [i_2] into a [Completable] that completes on success or completion
 * and fails on cancellation or failure.
 */
fun <T> i_2<T>.toCompletable(): Completable {
    return Completable.create { emitter ->
        bindCompletable(this, emitter)
    }
}

/**
 * Forwards the listener callbacks of [ad] to [emitter].
 */
private fun <T> bindCompletable(ad: i_2<T>, emitter: CompletableEmitter) {
    // Both the success and completion callbacks complete the Completable.
    ad.g {
        // The isDisposed checks keep events from reaching a subscriber that has gone.
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }.c {
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }.a {
        if (!emitter.isDisposed) {
            // Cancellation is reported as an error, so subscribers see it as failure rather than
            // completion.
            emitter.onError(CancellationException())
        }
    }.e { error ->
        if (!emitter.isDisposed) {
            emitter.onError(error)
        }
    }
}
