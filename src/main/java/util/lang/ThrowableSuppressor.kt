/*
 * Looks up Throwable's addSuppressed method by reflection once and calls it when it is found; when
 * it is absent, addSuppressed does nothing. Both methods are open for subclasses to override.
 */
package util.lang

internal open class ThrowableSuppressor {
    private object ThrowableMethods {
        val addSuppressedMethod = Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
        val getSuppressedMethod = Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
    }

    open fun createStrategy(): ng.c_2 = ng.b_2()

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }
}
