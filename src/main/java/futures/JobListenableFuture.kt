/*
 * Exposes a coroutine Job as a ListenableFuture backed by a SettableFuture. The result arrives
 * through set, while the Job's completion supplies failure or cancellation. Each future method
 * delegates to the underlying future.
 */
package futures

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

class JobListenableFuture<R>(
    private val job: Job,
    private val underlying: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> {

    fun set(r: R) {
        underlying.set(r)
    }

    init {
        // The job must call set before completing normally, or this handler throws. A cancelled
        // job cancels the future, and other failures are unwrapped to their cause when one exists.
        job.invokeOnCompletion { e: Throwable? ->
            if (e == null) {
                when {
                    underlying.isDone -> {}
                    else -> throw IllegalArgumentException("Failed requirement.")
                }
            } else {
                when (e) {
                    is CancellationException -> underlying.cancel(true)
                    else -> underlying.setException(e.cause ?: e)
                }
            }
        }
    }

    override fun cancel(mayInterruptIfRunning: Boolean) =
        underlying.cancel(mayInterruptIfRunning)

    override fun addListener(listener: Runnable, executor: Executor) {
        underlying.addListener(listener, executor)
    }

    override fun get() = underlying.get()

    override fun get(timeout: Long, unit: TimeUnit) = underlying.get(timeout, unit)

    override fun isCancelled() = underlying.isCancelled

    override fun isDone() = underlying.isDone
}
