/*
 * Card that shows a maintenance notice. The ViewHolder creates the widget for the
 * MAINTENANCE_WARNING module type. When its presenter activates, it takes the heading, body and
 * footer from the module's data and passes them to the view.
 */
package maintenance

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.MaintenanceWarningModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.welveza.android.widget.TextView
import mvp.MvpView

/** The maintenance notice card: heading, body and footer; a tap opens the notice's link. */
class MaintenanceWarningWidget(context: Context) :
    ModuleCardView<LinearLayout, MaintenanceWarningView, MaintenanceWarningPresenter>(R.layout.widget_linear_layout, context),
    MaintenanceWarningView {

    override val presenter = MaintenanceWarningPresenter()

    /**
     * The body text view is created in code and added to the card's interior. If interiorView is
     * null, the view is never shown, although its text is still set.
     */
    private val bodyView = TextView(context, R.style.Text_Light).also { interiorView?.addView(it) }

    override fun showWarning(heading: String?, body: String?, footer: String?) {
        // A null heading or footer becomes empty text, while a null body simply clears the body
        // view.
        setTitleText(heading.orEmpty())
        bodyView.text = body
        setFooterText(footer.orEmpty())
    }

    class ViewHolder(parent: ViewGroup) :
        ModuleCardView.ModulePresenter<MaintenanceWarningModule, MaintenanceWarningWidget, MaintenanceWarningPresenter>(
            Module.ModuleType.MAINTENANCE_WARNING, MaintenanceWarningWidget(parent.context))
}

interface MaintenanceWarningView : MvpView<MaintenanceWarningPresenter> {
    fun showWarning(heading: String?, body: String?, footer: String?)
}

class MaintenanceWarningPresenter : LceModelBasePresenter<MaintenanceWarningView, MaintenanceWarningModule>() {
    override fun onActivate() {
        // Nothing is shown until both the model and its data are present. The presenter also does
        // nothing when no view is attached.
        val data = getModel()?.data ?: return
        view?.showWarning(data.heading, data.body, data.footerData)
    }
}
