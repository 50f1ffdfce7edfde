/*
 * Container that owns a group of disposables and disposes them together. Members live in a lazily
 * created ObjectSet guarded by this object's monitor, and the volatile disposed flag lets callers
 * skip the lock once the container is finished. After dispose, any further add disposes its
 * argument at once. dispose itself detaches the set and then disposes the members outside the
 * lock.
 */
package disposable;

import java.util.ArrayList;
import java.util.List;

import checks.ObjectHelper;
import exceptions.CompositeException;
import exceptions.ErrorHandler;
import helpers.ExceptionHelper;
import helpers.ObjectSet;
import internal.DisposableContainer;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    ObjectSet<Disposable> disposables;

    volatile boolean disposed;

    @Override
    public boolean remove(Disposable d) {
        // Unlike delete, remove also disposes the member it takes out. A member not in the set is
        // left alone.
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean add(Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        // The flag is checked again under the lock because dispose may run between the two checks.
        // Without that second check, a member could land in a set that was already detached and
        // would never be disposed.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    ObjectSet<Disposable> set = disposables;
                    if (set == null) {
                        set = new ObjectSet<>();
                        disposables = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }

        d.dispose();
        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "Disposable item is null");

        if (disposed) {
            return false;
        }

        synchronized (this) {
            if (disposed) {
                return false;
            }

            ObjectSet<Disposable> set = disposables;
            return set != null && set.remove(disposable);
        }
    }

    void disposeAll(ObjectSet<Disposable> set) {
        if (set == null) {
            return;
        }

        List<Throwable> errors = null;

        // Every member is disposed even if an earlier one throws, and each error is reported to
        // ErrorHandler. Afterwards a single error is rethrown through wrapOrThrow, while two or
        // more, for example two failures among five members, become one CompositeException.
        for (Object o : set.values()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    ErrorHandler.onError(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        ObjectSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    public boolean isDisposed() {
        return disposed;
    }
}
