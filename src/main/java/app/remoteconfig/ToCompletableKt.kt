package app.remoteconfig

import com.google.android.gms.tasks.Task
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import java.util.concurrent.CancellationException

/**
 * Converts this [Task] into a [Completable] that completes on success or completion
 * and fails on cancellation or failure.
 */
fun <T> Task<T>.toCompletable(): Completable {
    return Completable.create { emitter ->
        bindCompletable(this, emitter)
    }
}

/**
 * Forwards the listener callbacks of [ad] to [emitter].
 */
private fun <T> bindCompletable(ad: Task<T>, emitter: CompletableEmitter) {
    // The success callback, and the completion callback for a successful task, complete the Completable.
    ad.addOnSuccessListener {
        // The isDisposed checks keep events from reaching a subscriber that has gone.
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }.addOnCompleteListener {
        if (!emitter.isDisposed && it.isSuccessful) {
            emitter.onComplete()
        }
    }.addOnCanceledListener {
        if (!emitter.isDisposed) {
            // Cancellation is reported as an error, so subscribers see it as failure rather than
            // completion.
            emitter.onError(CancellationException())
        }
    }.addOnFailureListener { error ->
        if (!emitter.isDisposed) {
            emitter.onError(error)
        }
    }
}
