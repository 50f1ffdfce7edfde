/*
 * Card view that implements the fire weather view by writing into the children of
 * widget_fire_weather, mostly as markdown text with animated show and hide. The presenter is
 * created lazily on first access. The attribution setters share state through fields.
 * setAttributionImages and setAttributionText store looked-up views, and setAttributionUrls
 * attaches click listeners only to image views already stored. Images must therefore be set before
 * URLs, which is the order the presenter uses. The nested holder binds a new widget to the
 * FIRE_WEATHER module type.
 */
package com.lanvolix.kryten.ui.module.fire_weather

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welveza.android.widget.ImageView
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.FireWeatherModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.lanvolix.kryten.ui.module.fire_weather.FireWeatherView.AttributionImage
import com.lanvolix.kryten.util.TextMarkdown
import app.util2.animateVisibility
import app.util2.isNotNullOrEmpty
import app.util2.setDefaultDebouncedClickListener
import app.util2.setHeight
import app.util2.setWidth
import app.util.IntentUtils

/**
 * Implements a view for Fire Weather
 */
class FireWeatherWidget(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ModuleCardView<ConstraintLayout, FireWeatherView, FireWeatherPresenter>(
    layoutRes = R.layout.widget_fire_weather,
    context = context,
    attrs = attrs,
    defStyleAttr = defStyleAttr
),
    FireWeatherView {

    /**
     * NONE means no locking, so the first read of the presenter is expected to happen on one
     * thread.
     */
    private val lazyPresenter = lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        // The dependencies are built, but the presenter is created without them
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
            app.adsManager
        )
        FireWeatherPresenter()
    }

    /**
     * Looked up once during construction, after the superclass has inflated the layout. It is
     * shared by setDangerIndicator, which colours it, and setDangerObservationText, which fills
     * it.
     */
    private val dangerObservationView = findViewById<TextView>(R.id.fireDanger_danger_observation)

    /**
     * Null until setAttributionImages runs with only known images.
     */
    private var attributionImageView1: AppCompatImageView? = null
    private var attributionImageView2: AppCompatImageView? = null
    private var attributionAppText: TextView? = null

    init {
        setTitleText(R.string.module_fireDanger)
    }

    override fun setSeasonRestriction(title: String?, colorRes: Int?) {
        val seasonRestrictionView = findViewById<TextView>(R.id.fireDanger_season_restriction)
        // A null title or colour leaves the existing text or colour in place.
        title?.let { TextMarkdown.setMarkdownText(seasonRestrictionView, it) }
        colorRes?.let { seasonRestrictionView.setTextColorResource(it) }
    }

    override fun setDangerIndicator(iconRes: Int, colorRes: Int) {
        findViewById<ImageView>(R.id.fireDanger_danger_icon).setImageResource(iconRes)
        dangerObservationView.setTextColorResource(colorRes)
    }

    override fun setAttributionImages(images: List<AttributionImage?>) {
        // If any area name did not map to a known image, the whole attribution group is hidden
        // instead of showing a partial row.
        if (images.all { it != null }) {
            attributionImageView1 = findViewById(R.id.fireWeather_attributionImage1)
            attributionImageView2 = findViewById(R.id.fireWeather_attributionImage2)

            // Only the first two images are used, matching the two image views in the layout.
            val image1 = images[0]
            val image2 = images[1]

            image1?.let {
                attributionImageView1?.apply {
                    // Dimension resources resolve to pixels as floats and are truncated to whole
                    // pixels.
                    setWidth(resources.getDimension(it.widthRes).toInt())
                    setHeight(resources.getDimension(it.heightRes).toInt())
                    // The logo is applied as the background, so the view's size comes from the
                    // dimensions set just above.
                    setBackgroundResource(it.drawableRes)
                }
            }
            image2?.let {
                attributionImageView2?.apply {
                    setWidth(resources.getDimension(it.widthRes).toInt())
                    setHeight(resources.getDimension(it.heightRes).toInt())
                    setBackgroundResource(it.drawableRes)
                }
            }
        } else {
            setAttributionVisible(false)
        }
    }

    override fun setAttributionText(text: String?) {
        // When the text is null, the whole attribution group is hidden, including the images.
        attributionAppText = findViewById(R.id.fireWeather_attributionAppText)
        when {
            text != null -> attributionAppText?.setText(text)
            else -> setAttributionVisible(false)
        }
    }

    override fun setAttributionUrls(urls: List<String?>) {
        // Each listener reads its URL from the same index as its image. A null URL makes the click
        // do nothing. If the image views were never stored, no listener is attached.
        attributionImageView1?.apply {
            isClickable = true
            setDefaultDebouncedClickListener {
                urls[0]?.let { copyAttributionUrl(it) }
            }
        }
        attributionImageView2?.apply {
            isClickable = true
            setDefaultDebouncedClickListener {
                urls[1]?.let { copyAttributionUrl(it) }
            }
        }
    }

    override fun setDangerBody(text: String?) {
        val view = findViewById<TextView>(R.id.fireDanger_danger_body)
        // Null or empty text hides the view without clearing it, so any earlier text stays in the
        // hidden view.
        if (text.isNotNullOrEmpty()) {
            TextMarkdown.setMarkdownText(view, text!!)
        }

        view.animateVisibility(text.isNotNullOrEmpty())
    }

    override fun setPeriods(text: String?) {
        val view = findViewById<TextView>(R.id.fireDanger_danger_periods)
        if (text.isNotNullOrEmpty()) {
            TextMarkdown.setMarkdownText(view, text!!)
        }

        view.animateVisibility(text.isNotNullOrEmpty())
    }

    override fun setSeasonBody(text: String?) {
        val view = findViewById<TextView>(R.id.fireDanger_season_body)
        if (text.isNotNullOrEmpty()) {
            TextMarkdown.setMarkdownText(view, text!!)
        }
        view.animateVisibility(text.isNotNullOrEmpty())
    }

    /**
     * The first read here creates the presenter through the lazy block above.
     */
    override val presenter: FireWeatherPresenter get() = lazyPresenter.value

    private fun copyAttributionUrl(url: String) {
        // Opens the URL with the application instance as the context.
        IntentUtils.openUrl(App.requireInstance(), url)
    }

    /**
     * Hides or shows the whole attribution row. The attribution setters also call it to hide the
     * row when data is missing.
     */
    fun setAttributionVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.fireWeather_attributionGroup).animateVisibility(visible)
    }

    override fun setSeasonVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(R.id.fireDanger_season_layout).animateVisibility(visible)
    }

    override fun setDangerVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(R.id.fireDanger_danger_layout).animateVisibility(visible)
    }

    override fun setDangerObservationText(dangerRestriction: String) {
        // Only the text is set here, and the colour comes from setDangerIndicator.
        dangerObservationView.text = dangerRestriction
    }

    override fun setDate(date: String) {
        val view = findViewById<TextView>(R.id.fireWeather_date)
        // Rendered as markdown so that the formatting the presenter adds around the day name is
        // displayed.
        TextMarkdown.setMarkdownText(view, date)
    }

    override fun setFireDangerFooterText(footer: String) {
        // Hands the text to the card's shared footer.
        setFooterText(footer)
    }

    /**
     * Each holder constructs its own widget from the parent's context and ties it to the fire
     * weather module type.
     */
    class FireWeatherViewHolder(parent: ViewGroup) : ModuleCardView.ModulePresenter<FireWeatherModule, FireWeatherWidget, FireWeatherPresenter>(
        Module.ModuleType.FIRE_WEATHER,
        FireWeatherWidget(parent.context)
    )
}
