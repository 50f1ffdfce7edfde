package app.constraints;

import android.content.Context;

import futures.Logger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.executors.TaskExecutor;
import app.listeners.ConstraintListener;

/**
 * Listeners are kept in registration order and notified in that order. All listener bookkeeping
 * and state changes happen under one lock.
 */
public abstract class ConstraintTracker<T> {

    private static final String TAG = Logger.createTag("ConstraintTracker");

    protected final TaskExecutor taskExecutor;
    protected final Context appContext;

    private final Object lock = new Object();

    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();

    T currentState;

    /**
     * Creates a new {@link ConstraintTracker} instance.
     *
     * @param context The context; only its application context is kept.
     * @param taskExecutor The task executor.
     */
    ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * Adds the listener.
     *
     * @param listener The listener.
     */
    public void addListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // Adding a listener that is already registered changes nothing and pushes no state.
            if (listeners.add(listener)) {

                // The first listener starts tracking: the initial state is read and
                // onListenerAdded runs before that listener gets its first value.
                if (listeners.size() == 1) {
                    currentState = getInitialState();
                    Logger.getInstance().debug(TAG, String.format("%s: initial state = %s",
                            getClass().getSimpleName(), currentState));
                    onListenerAdded();
                }

                // Push the current state.
                listener.onConstraintChanged(currentState);
            }
        }
    }

    /**
     * Removes the listener.
     *
     * @param listener The listener.
     */
    public void removeListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // onListenerRemoved runs only when the last registered listener goes; removing an
            // unknown listener never triggers it.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                onListenerRemoved();
            }
        }
    }

    /**
     * Sets a new state, the listeners will be notified of the change.
     *
     * @param newState The new state.
     */
    public void setState(final T newState) {
        synchronized (lock) {
            // The identity check covers a null to null change, and the null guard keeps equals
            // from being called on a null current state.
            if (currentState == newState
                    || (currentState != null && currentState.equals(newState))) {
                return;
            }
            currentState = newState;

            // Snapshot taken under the lock, so listeners added or removed later do not affect
            // this delivery.
            final List<ConstraintListener<T>> listenersCopy = new ArrayList<>(listeners);
            taskExecutor.getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (ConstraintListener<T> listener : listenersCopy) {
                        listener.onConstraintChanged(newState);
                    }
                }
            });
        }
    }

    /**
     * @return The initial state.
     */
    public abstract T getInitialState();

    /**
     * Called when the first listener is added.
     */
    public abstract void onListenerAdded();

    /**
     * Called when the last listener is removed.
     */
    public abstract void onListenerRemoved();
}
