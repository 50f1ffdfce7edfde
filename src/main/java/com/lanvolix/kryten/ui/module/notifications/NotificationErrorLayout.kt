/*
 * Renders a home-screen card for a notification error: showError sets the title and an HTML-parsed
 * subtitle, while hide collapses the root to zero size and showError later restores its saved
 * layout params. The presenter is built lazily from app-wide dependencies and receives root
 * clicks. ViewHolder creates the layout and hands it the HomePresenter, which creates the
 * presenter at that point.
 */
package com.lanvolix.kryten.ui.module.notifications

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import app.util2.setDefaultDebouncedClickListener
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.NotificationError
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.home.HomePresenter
import com.lanvolix.kryten.ui.module.ModuleCardView

class NotificationErrorLayout(context: Context) : ModuleCardView<ConstraintLayout, NotificationErrorView, NotificationErrorPresenter>(R.layout.view_notification_error, context), NotificationErrorView {

    private val rootView: View? = findViewById(R.id.notifError_root)

    private val titleView: TextView? = findViewById(R.id.notifError_title)
    private val subtitleView: TextView? = findViewById(R.id.notifError_subtitle)

    /**
     * Root params from before the first hide; null until then, so showError only restores params
     * after a collapse.
     */
    private var shownLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * This lazy is not synchronized, so the presenter is created on whichever thread first reads
     * it, here ViewHolder's apply block.
     */
    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE, PresenterProvider(context))
    override val presenter: NotificationErrorPresenter by presenterLazy

    override val backgroundColorRes: Int get() = R.color.transparent

    init {
        rootView?.also { it.setDefaultDebouncedClickListener { presenter.onErrorClick() } }
    }

    override fun showError(title: String, subtitle: String) {
        shownLayoutParams?.let { rootView?.layoutParams = it }
        titleView?.text = title
        // Legacy mode turns HTML tags in the subtitle string into styled spans.
        subtitleView?.text = HtmlCompat.fromHtml(subtitle, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    // Collapses the card to zero size
    override fun hide() {
        // Saves only the first time, so a second hide does not store the zero-size params and lose
        // the real ones.
        shownLayoutParams = shownLayoutParams ?: rootView?.layoutParams
        rootView?.layoutParams = LinearLayout.LayoutParams(0, 0)
    }

    class ViewHolder(parent: ViewGroup, homePresenter: HomePresenter)
        : ModuleCardView.ModulePresenter<NotificationError, NotificationErrorLayout, NotificationErrorPresenter>(
            Module.ModuleType.NOTIFICATION_ERROR,NotificationErrorLayout(parent.context).apply {
              presenter.setHomePresenter(homePresenter)
            })

    private class PresenterProvider(private val context: Context) : Function0<NotificationErrorPresenter> {
        override fun invoke(): NotificationErrorPresenter {
            return App.requireInstance().run {
                // Dependencies come from the App singleton; notificationHelper resolves from these
                // receivers.
                UiDependencies(bus, broker, locationProvider, this@run, ui, resourceHelper, fileStore, config, repository, resources, adsManager).run {
                    NotificationErrorPresenter(context, notificationHelper)
                }
            }
        }
    }
}
