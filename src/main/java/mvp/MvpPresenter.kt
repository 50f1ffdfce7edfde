/*
 * Base presenter that holds at most one view and a keyed store of values. Attaching a different
 * view activates the presenter once isReady holds; detaching closes every Closeable stored value,
 * then tells subclasses and clears the view.
 */
package mvp

import android.os.Bundle
import java.io.Closeable

abstract class MvpPresenter<View> {

    protected var view: View? = null
        private set

    private var active = true
    /**
     * Guarded by synchronizing on the map itself; updateTag and closeAll both take that lock.
     */
    private val taggedValues = hashMapOf<String, Any>()

    private fun <T> T.closeQuietly() {
        if (this is Closeable) {
            close()
        }
    }

    private fun closeAll() {
        synchronized(taggedValues) {
            taggedValues.values.forEach { it.closeQuietly() }
        }
    }

    /**
     * If updateFn builds a new value for a missing key, that value is stored under the key and
     * returned; later calls receive the stored value instead.
     */
    open fun <T> updateTag(key: String, updateFn: (T?) -> T): T {
        val v = synchronized(taggedValues) {
            (taggedValues[key] as T?).let(updateFn).also {
                taggedValues[key] = it as Any
            }
        }
        // values stored while no view is attached are closed right away
        if (!hasView()) {
            v.closeQuietly()
        }
        return v
    }

    open fun attachView(view: View) {
        // Re-attaching the same instance does nothing, so onActivate is not repeated.
        if (this.view !== view) {
            this.view = view
            if (isReady()) {
                onActivate()
            }
        }
    }

    protected open fun onViewDetached(view: View) {}

    protected open fun isReady() = hasView()

    fun hasView() = view !== null
    protected abstract fun onActivate()

    protected open fun onDetached() = closeAll()

    fun detachView() {
        active = false
        // Stored values are closed before onViewDetached receives the old view.
        onDetached()
        view?.let(this::onViewDetached)
        view = null
    }

    open fun onSaveState(state: Bundle) {}
    open fun onRestoreState(state: Bundle) {
        active = false
    }

    open fun onBackPressed() = false
}
