/*
 * Static factories that wrap a Future, a Runnable or nothing as a Disposable, rejecting null
 * arguments at once. fromFuture cancels with interruption allowed, while fromFutureMayInterrupt
 * lets the caller choose. empty returns one shared instance.
 */
package disposable;

import java.util.concurrent.Future;

import checks.ObjectHelper;
import internal.EmptyDisposable;

public final class Disposables {


    public static Disposable fromFuture(Future<?> future) {
        ObjectHelper.requireNonNull(future, "future is null");
        return fromFutureMayInterrupt(future, true);
    }


    public static Disposable fromFutureMayInterrupt(Future<?> future,
            boolean allowInterrupt) {
        ObjectHelper.requireNonNull(future, "future is null");
        return new FutureDisposable(future, allowInterrupt);
    }


    public static Disposable fromRunnable(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }


    public static Disposable empty() {
        return EmptyDisposable.INSTANCE;
    }
}
