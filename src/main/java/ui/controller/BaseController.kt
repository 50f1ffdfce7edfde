/*
 * Base for Conductor controllers shown as dismissable overlays. The layout is wrapped in a
 * full-screen clickable frame, and clicks on that frame dismiss the controller when it is
 * cancelable. showFrom makes the caller the target controller and pushes onto the root
 * controller's router. Dismissal and removal are then reported back through DismissCallback and
 * PushCallback with this controller's tag.
 */
package ui.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import app.controllers.findRootController
import app.util2.hideKeyboard
import app.util2.setDefaultDebouncedClickListener
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.RouterTransaction
import java.lang.ref.WeakReference

abstract class BaseController(args: Bundle = Bundle()) : Controller(args) {

    @get:LayoutRes
    abstract val layoutId: Int
    /**
     * Falls back to the class simple name when no ARG_TAG was supplied; the router transaction in
     * showFrom still uses the raw, possibly null, arg.
     */
    val tag: String by lazy { args.getString(Companion.ARG_TAG) ?: this::class.java.simpleName }
    /**
     * Defaults to true when ARG_CANCELABLE is absent.
     */
    private val cancelable: Boolean by lazy { args.getBoolean(Companion.ARG_CANCELABLE, true) }

    // Fallback for view lookups when the attached view is not available
    private var viewReference: WeakReference<View>? = null

    /**
     * Always consumes the back press, even when not cancelable, so the router never pops this
     * controller by itself.
     */
    override fun handleBack(): Boolean {
        if (isCancelable()) {
            dismissIfCancelable()
        }
        return true
    }

    protected fun isCancelable() = cancelable

    protected fun dismissIfCancelable() {
        if (isCancelable()) {
            notifyDismiss()
        }
    }

    /**
     * Does nothing unless attached; the animate flag only decides whether the keyboard is hidden
     * after removal.
     */
    protected fun dismiss(animate: Boolean = false) {
        if (isAttached) {
            removeAndNotify()

            if (animate) {
                view?.let {
                    it.hideKeyboard()
                }
            }
        }
    }

    /**
     * Pops this controller and notifies a PushCallback target. notifyDismiss reaches this through
     * dismiss, so an attached controller's target that implements both interfaces gets onRemoved
     * and then onDismissed.
     */
    protected open fun removeAndNotify() {
        router.popController(this@BaseController)
        val target = targetController
        if (target is PushCallback) {
            target.onRemoved(tag)
        }
    }

    protected open fun notifyDismiss() {
        dismiss()
        val target = targetController
        if (target is DismissCallback) {
            target.onDismissed(tag)
        }
    }

    protected fun <T : View> findViewOrThrow(@IdRes id: Int): T {
        // Uses the attached view first, then the weakly held created view, so lookups also work
        // between onCreateView and onAttach.
        val v = view ?: viewReference?.get() ?: throw IllegalStateException("View not yet attached")
        return v.findViewById(id)
    }

    protected open fun createWrappedView(inflater: LayoutInflater, container: ViewGroup): View {
        val frameLayout = FrameLayout(container.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The frame and the content are both clickable, so clicks on the content are consumed
            // and never reach the dismiss listener on the frame.
            isClickable = true
        }

        setupDismissOnTouch(frameLayout)

        val mainView = LayoutInflater.from(frameLayout.context).inflate(layoutId, frameLayout, false).apply {
            isClickable = true
        }

        frameLayout.addView(mainView)

        return frameLayout
    }

    protected open fun onContentViewReady(view: View, savedViewState: Bundle?) {
        // default no op
    }

    protected open fun setupDismissOnTouch(rootView: View) {
        if (isCancelable()) {
            rootView.setDefaultDebouncedClickListener(::dismissIfCancelable)
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        viewReference = WeakReference(view)
    }

    open fun showFrom(targetController: Controller, pushChangeHandler: ControllerChangeHandler, popChangeHandler: ControllerChangeHandler) {
        setTargetController(targetController)
        targetController.findRootController().router.pushController(RouterTransaction.with(this)
                .tag(args.getString(Companion.ARG_TAG))
                .pushChangeHandler(pushChangeHandler)
                .popChangeHandler(popChangeHandler)
        )
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = createWrappedView(inflater, container)
        // Stored before onContentViewReady runs, so findViewOrThrow already works inside that
        // callback.
        viewReference = WeakReference(view)
        onContentViewReady(view, savedViewState)
        return view
    }

    companion object {
        const val ARG_TAG = "ARG_TAG"
        const val ARG_CANCELABLE = "ARG_CANCELABLE"
    }

    interface DismissCallback {
        fun onDismissed(tag: String)
    }

    interface PushCallback {
        fun onRemoved(tag: String)
    }
}
