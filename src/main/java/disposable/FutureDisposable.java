/*
 * Cancels the held Future once, on the first dispose, and interrupts a running task only when the
 * stored flag allows it.
 */
package disposable;

import java.util.concurrent.Future;

final class FutureDisposable extends ReferenceDisposable<Future<?>> {

    private final boolean mayInterruptIfRunning;

    FutureDisposable(Future<?> value, boolean interrupt) {
        super(value);
        this.mayInterruptIfRunning = interrupt;
    }

    @Override
    protected void onDispose(Future<?> value) {
        value.cancel(mayInterruptIfRunning);
    }
}
