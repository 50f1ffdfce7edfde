/*
 * Card view for the radar module. It inflates the radar layout, sets its title from a string
 * resource, and shows whatever issue date and thumbnail URL its presenter passes in. The presenter
 * is built lazily through a provider. onLayout keeps the bottom margins of two image specs in step
 * with the title position, so the thumbnail loader receives current values.
 */
package radar

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.RadarModule
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.ModuleCardView
import image.ImageSpec

class RadarSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ModuleCardView<RelativeLayout, RadarView, RadarSummaryPresenter>(R.layout.widget_radar, context, attrs, defStyleAttr), RadarView {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first read of the presenter must not race
     * between threads.
     */
    override val presenter: RadarSummaryPresenter by lazy(LazyThreadSafetyMode.NONE, RadarSummaryPresenterProvider())
    /**
     * A lookup returns null when the layout lacks its id, and each setter then does nothing.
     */
    private val thumbnailView: ImageView?
    private val titleView: TextView?
    private val dateView: TextView?
    private var thumbnailTransformTop: ImageSpec? = null
    private var thumbnailTransformBottom: ImageSpec? = null

    init {
        thumbnailView = findViewById<ImageView>(R.id.radarSummary_thumbnail)
        titleView = findViewById<TextView>(R.id.radarSummary_title)
        dateView = findViewById<TextView>(R.id.radarSummary_datetime)

        val moduleName = resources.getString(R.string.module_radar)
        super.setTitleText(moduleName)

        thumbnailTransformTop = ImageSpec.create(0, false)
        thumbnailTransformBottom = ImageSpec.create(0, true)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val container = interiorView
        val title = titleView
        // This runs only on a changed layout with both views present. For a 300 px container and a
        // title top of 220 px, both specs get an 80 px bottom margin.
        if (container != null && changed && title != null) {
            thumbnailTransformTop?.setMargins(0, 0, 0, container.height - title.top)
            thumbnailTransformBottom?.setMargins(0, 0, 0, container.height - title.top)
        }
    }

    override fun setIssueDate(issueDate: String?) {
        dateView?.let {
            it.text = issueDate
            it.contentDescription = it.resources.getString(R.string.acc_issuedAt, issueDate)
        }
    }

    override fun setThumbnailPath(thumbnailUrl: String?) {
        thumbnailView?.let {
            // Passes the same spec objects that onLayout changes, so the margins in effect are
            // those from the latest changed layout.
            App.requireInstance().displayImage(it, thumbnailUrl, thumbnailTransformTop, thumbnailTransformBottom)
        }
    }

    class RadarSummaryHolder(parent: ViewGroup) : ModuleCardView.ModulePresenter<RadarModule, RadarSummaryView, RadarSummaryPresenter>(Module.ModuleType.RADAR, RadarSummaryView(parent.context))

    /**
     * Serves as the lazy initializer, so it runs once, on the first presenter access.
     */
    private class RadarSummaryPresenterProvider : () -> RadarSummaryPresenter {
        override fun invoke(): RadarSummaryPresenter {
            val app = App.requireInstance()
            // Built but not passed on; the presenter takes no constructor arguments.
            UiDependencies(
                    app.bus,
                    app.broker,
                    app.locationProvider,
                    app,
                    app.ui,
                    app.resourceHelper,
                    app.fileStore,
                    app.config,
                    app.repository,
                    app.resources,
                    app.adsManager)

            return RadarSummaryPresenter()
        }
    }

}
