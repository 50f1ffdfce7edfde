/*
 * Card view for the learn-more widget banner, inflated from its own layout and tied to a presenter
 * that is built lazily. The init block reads the presenter to hook up the close button, so the
 * presenter exists as soon as the view is constructed. Close presses go through a debounced
 * listener to onDismissPressed. ViewFactory pairs the WIDGET_LEARN_MORE module type with a new
 * layout made in the parent's context.
 */
package com.lanvolix.kryten.ui.module.widget_learn_more

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.WidgetLearnMore
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.ModuleCardView
import app.util2.setDefaultDebouncedClickListener

class WidgetLearnMoreLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ModuleCardView<LinearLayout, WidgetLearnMoreView, WidgetLearnMorePresenter>(R.layout.widget_widget_learn_more, context), WidgetLearnMoreView {

    /**
     * NONE skips locking, so this must only be first read from a single thread.
     */
    override val presenter by lazy(LazyThreadSafetyMode.NONE, PresenterFactory())

    private val root = findViewById<View>(R.id.widgetLearnMore_root)

    private val messageView = findViewById<TextView>(R.id.widgetLearnMore_message)

    private val closeButton = findViewById<View>(R.id.whatsNew_btnClose)

    override fun hide() {
        // A zero width and height keep the root in the hierarchy while it takes up no space.
        root?.layoutParams = LinearLayout.LayoutParams(0, 0)
    }

    override fun setMessage(message: CharSequence) {
        messageView?.text = message
    }

    private class DismissFunction(private val presenter: WidgetLearnMorePresenter) : Function0<Unit> {
        override fun invoke() {
            presenter.onDismissPressed()
        }
    }

    /**
     * Runs after the fields above are set, so closeButton is already looked up here. A layout
     * without that id leaves the banner with no close action.
     */
    init {
        if (closeButton != null) {
            closeButton.setDefaultDebouncedClickListener(DismissFunction(presenter))
        }
    }

    class PresenterFactory : Function0<WidgetLearnMorePresenter> {
        override fun invoke(): WidgetLearnMorePresenter {
            val app = App.requireInstance()
            UiDependencies(app.bus, app.broker, app.locationProvider, app, app.ui,
                    app.resourceHelper, app.fileStore, app.config, app.repository, app.resources, app.adsManager)
            return WidgetLearnMorePresenter()
        }
    }

    class ViewFactory(parent: ViewGroup) : ModuleCardView.ModulePresenter<WidgetLearnMore, WidgetLearnMoreLayout, WidgetLearnMorePresenter>(
            Module.ModuleType.WIDGET_LEARN_MORE, WidgetLearnMoreLayout(parent.context))
}
