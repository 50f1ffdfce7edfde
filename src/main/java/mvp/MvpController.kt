/*
 * Conductor controller that is itself the MVP view and hands its lifecycle to its presenter.
 * Creating the view inflates the layout, keeps it weakly and calls onViewReady; attaching passes
 * the controller to the presenter and detaching removes it. Saved state and back presses are
 * delegated to the presenter too.
 */
package mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.bluelinelabs.conductor.Controller
import java.lang.ref.WeakReference

abstract class MvpController<Presenter: MvpPresenter<V>, V: MvpView<out Presenter>> protected constructor(bundle: Bundle?):
    Controller(bundle),
    MvpView<Presenter> {

    private var viewRef: WeakReference<View>? = null
    private var fresh = true

    /**
     * Falls back to the weakly held view from onCreateView when view is null, and throws if
     * neither is available.
     */
    protected fun <T : View> findView(@IdRes id: Int): T = (view ?: viewRef?.get() ?: error("View not yet attached")).findViewById<T>(id) as T

    @CallSuper
    override fun onAttach(view: View) {
        viewRef = WeakReference(view)
        // The cast requires every subclass to also implement V.
        presenter.attachView(this as V)
    }

    @get:LayoutRes
    abstract val layoutResId: Int

    protected open fun inflateView(inflater: LayoutInflater, container: ViewGroup): View = inflater.inflate(layoutResId, container, false)

    protected open fun onViewReady(view: View, savedInstanceState: Bundle?) {}

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        return inflateView(inflater, container).also { view ->
            viewRef = WeakReference(view)
            onViewReady(view, savedViewState)
        }
    }

    override fun onDetach(view: View) {
        presenter.detachView()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Dropping the weak reference makes findView fail once the view is destroyed.
        viewRef = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter.onSaveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        fresh = false
        presenter.onRestoreState(savedInstanceState)
    }

    /**
     * The presenter gets the first chance to consume back; otherwise Conductor's default handling
     * runs.
     */
    override fun handleBack(): Boolean = presenter.onBackPressed() || super.handleBack()
}
