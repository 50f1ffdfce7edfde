package value

/**
 * A ValueReader that can also be called as a no-argument function.
 */
interface ValueSupplier<V> : ValueReader<V>, Function0<V> {
    /**
     * Returns the held value of type V.
     */
    fun get(): V
}
