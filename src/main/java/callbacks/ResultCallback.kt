package callbacks

import app.list.ListItem

/**
 * Any objects that listen for callbacks.
 */
interface ResultCallback<T : ListItem?> {
    /**
     * Notifies a callback that a result was obtained.
     *
     * @param t The result.
     */
    fun onResult(t: T)
}
