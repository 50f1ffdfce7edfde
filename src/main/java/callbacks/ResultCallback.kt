package callbacks

/**
 * Any objects that listen for callbacks.
 */
interface ResultCallback<T> {
    /**
     * Notifies a callback that a result was obtained.
     *
     * @param t The result.
     */
    fun onResult(t: T)
}
