/*
 * Shows a summary of the day: the day label, a low and high temperature, a current description and
 * up to three observation snippets. The init block inflates the layout into this view and caches
 * the child views. The presenter, created lazily, then drives the display through the MVP view
 * setters, and each setter writes into those cached children. setTemperatureRange also changes the
 * margins and gravity of the right-hand container, depending on which temperatures are present.
 * ViewHolder wraps a new instance as the module card for the TODAY_SUMMARY type.
 */
package todaysummary

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import mvp.MvpLinearLayout
import android.text.style.TextAppearanceSpan
import app.util.ViewUtils
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.TodaySummary
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.ModuleCardView

class TodaySummaryView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : MvpLinearLayout<TodaySummaryPresenter, TodaySummaryMvpView>(context), TodaySummaryMvpView {

    /**
     * Runs on the first read of presenter; NONE mode takes no lock around this block.
     */
    private val presenterLazy = lazy<TodaySummaryPresenter>(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        // Built for its side effects only; the presenter itself takes no dependencies.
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
        TodaySummaryPresenter()
    }
    
    /**
     * These are nullable because they are only assigned in init after inflation, so every setter
     * reaches them through ?.
     */
    private var dayText: TextView? = null
    private var minTemp: TextView? = null
    private var maxTemp: TextView? = null
    private var rightNowDescription: TextView? = null
    private var rightContainer: View? = null
    private var rightContainerInner: View? = null

    /**
     * init replaces this with the three observation views in the order obs1, obs2, obs3, and
     * setSnippets maps snippet i to element i.
     */
    private var observationViews = emptyArray<TextView>()

    init {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below depend on this running first.
        inflate(context, R.layout.widget_today_summary, this)

        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The same pixel padding goes on the start and end sides, with none on the top or bottom.
        val padding = resources.getDimensionPixelSize(R.dimen.todaySummary_screenPadding)
        setPadding(padding, 0, padding, 0)

        dayText = findViewById(R.id.todaySummary_day)
        minTemp = findViewById(R.id.todaySummary_minTemp)
        maxTemp = findViewById(R.id.todaySummary_maxTemp)
        rightNowDescription = findViewById(R.id.todaySummary_rightNowDescription)
        rightContainer = findViewById(R.id.todaySummary_rightContainer)
        rightContainerInner = findViewById(R.id.todaySummary_rightContainerInner)

        observationViews = arrayOf(
                findViewById(R.id.todaySummary_obs1),
                findViewById(R.id.todaySummary_obs2),
                findViewById(R.id.todaySummary_obs3))
    }

    override val presenter: TodaySummaryPresenter get() = presenterLazy.value

    override fun setDayText(text: String) {
        dayText?.text = text
    }

    /**
     * A null description clears the text and skips the span, while a non-null description with a
     * null temperature leaves the text unstyled.
     */
    override fun setRightNowDescription(descriptionText: String?, temperatureText: String?) {
        rightNowDescription?.text = descriptionText
        if (descriptionText != null && temperatureText != null) {
            rightNowDescription?.applySpan(temperatureText, TextAppearanceSpan(context, R.style.Text_Light_Bold), true)
        }
    }

    override fun setTemperatureRange(min: String, max: String) {
        minTemp?.apply {
            text = min
            contentDescription = resources.getString(R.string.acc_lowTemp, min)
        }
        maxTemp?.apply {
            text = max
            contentDescription = resources.getString(R.string.acc_highTemp, max)
        }

        // The existing params objects are changed in place, and the requestLayout call at the end
        // makes the new margins and gravity take effect.
        val params = rightContainer?.layoutParams as ConstraintLayout.LayoutParams
        val innerParams = rightContainerInner?.layoutParams as FrameLayout.LayoutParams
        // For example, if both are empty, the start margin is 0, the top margin is padding_10 and
        // the gravity is END. If only min is "3°", the start margin is padding_15, the top margin
        // is 0 and the gravity is END. If both are set, the gravity is START.
        if (min.isEmpty() && max.isEmpty()) {
            params.marginStart = 0
            params.topMargin = resources.getDimensionPixelSize(R.dimen.padding_10)
            innerParams.gravity = Gravity.END
        } else {
            params.marginStart = resources.getDimensionPixelSize(R.dimen.padding_15)
            params.topMargin = 0
            innerParams.gravity = if (!min.isEmpty() && !max.isEmpty()) Gravity.START else Gravity.END
        }
        rightContainer?.requestLayout()
    }

    /**
     * Each Triple holds a drawable id, the text, and a string id that is formatted with the text.
     * With a single snippet, the second and third views get drawable 0 and null text.
     */
    override fun setSnippets(snippets: List<Triple<Int, String, Int>>) {
        for ((i, observationView) in observationViews.withIndex()) {
            val snippet = if (i < snippets.size) snippets[i] else null
            ViewUtils.setLeftDrawable(observationView, snippet?.first ?: 0)
            observationView.text = snippet?.second
            // A zero resource id means the snippet has no content description.
            observationView.setContentDescription(snippet?.takeIf { it.third != 0 }?.let { observationView.resources.getString(it.third, it.second) })
        }
    }

    /**
     * Builds a fresh TodaySummaryView from the parent's context and registers it under the
     * TODAY_SUMMARY module type.
     */
    class ViewHolder(parent: ViewGroup) : ModuleCardView.ModulePresenter<TodaySummary, TodaySummaryView, TodaySummaryPresenter>(Module.ModuleType.TODAY_SUMMARY, TodaySummaryView(parent.context))
}
