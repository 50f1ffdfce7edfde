/*
 * Shows a card warning that the shown data is saved data, with the time it expires. When
 * activated, the presenter reads the card's model, formats its expiresAt and passes the text to
 * showWarning, which fills a message view placed under the title.
 */
package offline

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.OfflineWarningModule
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.lanvolix.kryten.util.ValueFormatter
import com.welveza.android.widget.TextView
import mvp.MvpView

/** The card telling that the data shown is saved data from an earlier load; a tap reloads. */
class OfflineWarningWidget(context: Context) :
    ModuleCardView<LinearLayout, OfflineWarningView, OfflineWarningPresenter>(R.layout.widget_linear_layout, context),
    OfflineWarningView {

    override val presenter = OfflineWarningPresenter()

    /**
     * The message view is added to the card's interior at construction; if interiorView is null,
     * it is made but never shown.
     */
    private val messageView = TextView(context, R.style.Text_Light).also { interiorView?.addView(it) }

    init {
        setTitleText(R.string.offline_warning_title)
    }

    override fun showWarning(expiresAt: String?) {
        // A null expiry fills the string's argument with an empty string.
        messageView.text = resources.getString(R.string.offline_warning_message, expiresAt.orEmpty())
    }

    class ViewHolder(parent: ViewGroup) :
        ModuleCardView.ModulePresenter<OfflineWarningModule, OfflineWarningWidget, OfflineWarningPresenter>(
            Module.ModuleType.OFFLINE_WARNING, OfflineWarningWidget(parent.context))
}

interface OfflineWarningView : MvpView<OfflineWarningPresenter> {
    fun showWarning(expiresAt: String?)
}

class OfflineWarningPresenter : LceModelBasePresenter<OfflineWarningView, OfflineWarningModule>() {
    override fun onActivate() {
        // Without a model or its data, the presenter returns and the message is left unchanged.
        val data = getModel()?.data ?: return
        view?.showWarning(ValueFormatter.formatDateTime2(data.expiresAt, false))
    }
}
