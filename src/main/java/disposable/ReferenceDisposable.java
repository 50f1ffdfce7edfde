/*
 * Disposable that holds a non-null value and passes it to onDispose exactly once. getAndSet(null)
 * lets only one of several racing dispose calls obtain the value, and a null reference means
 * disposed.
 */
package disposable;

import java.util.concurrent.atomic.AtomicReference;

import java.util.Objects;

abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    @Override
    public final void dispose() {
        if (get() != null) {
            T value = getAndSet(null);
            if (value != null) {
                onDispose(value);
            }
        }
    }

    ReferenceDisposable(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    public final boolean isDisposed() {
        return get() == null;
    }

    protected abstract void onDispose(T value);
}
