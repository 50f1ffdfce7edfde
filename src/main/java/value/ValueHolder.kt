package value

/**
 * Combines the supplier and reader roles for a value of type V.
 */
interface ValueHolder<V> : ValueSupplier<V>, ValueReader<V> {
}
