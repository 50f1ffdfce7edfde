/*
 * Shows the sun and moon card: the layout's views are found once in init, and the presenter then
 * pushes formatted strings through the setter methods, which set each group's text and switch it
 * between GONE and VISIBLE. `refreshDisplay` reads those visibility flags to rebuild the
 * conditions row, so the setters must run before it for a change to show. The attribution image,
 * its click URL and its caption are set separately, and a null caption hides the whole attribution
 * group. `ViewHolderFactory` builds one of these views per parent and registers it under the
 * SUN_MOON module type.
 */
package com.lanvolix.kryten.ui.module.sun_moon

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.SunMoonModule
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.ModuleCardView
import app.util.IntentUtils
import app.util.TextUtils2
import app.util2.setDefaultDebouncedClickListener
import app.util2.setHeight
import app.util2.setWidth

/**
 * Uses GONE/VISIBLE to show/hide parts of this view.
 */
internal class SunMoonModuleView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ModuleCardView<LinearLayout, SunMoonView, SunMoonPresenter>(R.layout.widget_sun_moon, context),
  SunMoonView {

  /**
   * These are nullable, and every use goes through a safe call, so an id missing from the layout
   * just skips that part instead of throwing.
   */
  private var conditionsLayout: LinearLayout?
  private var sunriseGroup: View?
  private var sunsetGroup: View?
  private var uvGroup: View?
  private var sunriseTimeView: TextView?
  private var sunsetTimeView: TextView?
  private var uvTimeView: TextView?
  private var uvMessageView: TextView?
  private var uvAttributionAppTextView: TextView?
  private var uvAttributionImageView: ImageView?
  private var attributionGroup: View?

  init {
    // `interiorView` comes from `ModuleCardView`; making it vertical stacks the card's content
    // rows.
    this.interiorView?.orientation = LinearLayout.VERTICAL

    // The fields keep each group after `refreshDisplay` detaches it, and they are the only way to
    // re-add that group later.
    this.conditionsLayout = findViewById<LinearLayout>(R.id.sunMoon_conditions)
    this.sunriseGroup = findViewById<View>(R.id.sunMoon_sunriseGroup)
    this.sunsetGroup = findViewById<View>(R.id.sunMoon_sunsetGroup)
    this.uvGroup = findViewById<View>(R.id.sunMoon_uvGroup)
    this.sunriseTimeView = findViewById<TextView>(R.id.sunMoon_sunriseTime)
    this.sunsetTimeView = findViewById<TextView>(R.id.sunMoon_sunsetTime)
    this.uvTimeView = findViewById<TextView>(R.id.sunMoon_uvTime)
    this.uvMessageView = findViewById<TextView>(R.id.sunMoon_uvMessage)
    this.uvAttributionAppTextView = findViewById<TextView>(R.id.sunMoon_uvAttributionAppText)
    this.uvAttributionImageView = findViewById<ImageView>(R.id.sunMoon_uvAttributionImage)
    this.attributionGroup = findViewById<View>(R.id.sunMoon_attributionGroup)

    // The title and footer are fixed strings, set once per view rather than by the presenter.
    setTitleText(resources.getString(R.string.module_sunMoon))
    setFooterText(resources.getString(R.string.sunMoon_footer))
  }

  override val presenter: SunMoonPresenter by lazy(LazyThreadSafetyMode.NONE) {
    with(App.requireInstance()) {
      UiDependencies(bus, broker, locationProvider, this, ui, resourceHelper, fileStore, config, repository, resources, adsManager)
      SunMoonPresenter()
    }
  }

  // Re-adds only the visible groups, in display order
  override fun refreshDisplay() {
    // Removing everything first lets a group that was hidden and is now shown come back, and it
    // avoids adding a view that already has this parent.
    conditionsLayout?.removeAllViews()
    // The array fixes the order on screen, whatever the order in XML: sunrise, then UV, then
    // sunset.
    arrayOf(sunriseGroup, uvGroup, sunsetGroup).forEach { group ->
      if (group?.visibility == View.VISIBLE) {
        conditionsLayout?.addView(group)
      }
    }
  }

  override fun setSunriseTime(time: String?) {
    // Only null hides the group; an empty string still shows it with blank text.
    sunriseGroup?.visibility = if (time == null) View.GONE else View.VISIBLE
    sunriseTimeView?.text = time
  }

  override fun setSunsetTime(time: String?) {
    sunsetGroup?.visibility = if (time == null) View.GONE else View.VISIBLE
    sunsetTimeView?.text = time
  }

  // Always shows the NIWA attribution image
  override fun setUvAttributionImage(value: SunMoonView.AttributionImage?) {
    val niwaImage = SunMoonView.AttributionImage.NIWA
    val wi = niwaImage.widthResId
    val hi = niwaImage.heightResId
    val bg = niwaImage.iconResId
    uvAttributionImageView?.visibility = View.VISIBLE
    // The dimensions are read as float pixels and truncated by `toInt`, so 24.6px becomes 24.
    uvAttributionImageView?.setWidth(resources.getDimension(wi).toInt())
    uvAttributionImageView?.setHeight(resources.getDimension(hi).toInt())
    uvAttributionImageView?.setBackgroundResource(bg)
  }

  override fun setUvAttributionUrl(url: String?) {
    // A null URL leaves any earlier click listener and clickable state as they were.
    if (url != null) {
      uvAttributionImageView?.isClickable = true
      uvAttributionImageView?.setDefaultDebouncedClickListener { launchUrl(url) }
    }
  }

  override fun setUvExposureTime(time: String?) {
    // The check here is `TextUtils2.isNotEmpty` rather than a plain null check as in the sunrise
    // and sunset setters.
    val visible = TextUtils2.isNotEmpty(time)
    uvGroup?.visibility = if (visible) View.VISIBLE else View.GONE
    // Middle dividers are drawn only while the UV group is hidden; with UV visible, the conditions
    // row has no dividers.
    conditionsLayout?.showDividers = if (!visible) LinearLayout.SHOW_DIVIDER_MIDDLE else LinearLayout.SHOW_DIVIDER_NONE
    uvTimeView?.text = time
  }

  private fun launchUrl(url: String) {
    // The URL is opened with the application instance as context, not this view's context.
    IntentUtils.openUrl(App.requireInstance(), url)
  }

  fun setAttributionVisible(visible: Boolean) {
    attributionGroup?.visibility = if (visible) View.VISIBLE else View.GONE
  }

  /**
   * Non-null text never makes the attribution group visible again once a null has hidden it.
   */
  override fun setUvAttributionAppText(text: String?) {
    if (text != null) {
      uvAttributionAppTextView?.text = text
    } else {
      // Hiding the group also hides the attribution image inside it, whatever
      // `setUvAttributionImage` set.
      setAttributionVisible(false)
    }
  }

  override fun setUvMessage(text: String?) {
    uvMessageView?.text = text
  }

  /**
   * Each factory makes a new card view from the parent's context and binds it to the SUN_MOON
   * module type.
   */
  class ViewHolderFactory(parent: ViewGroup) :
    ModuleCardView.ModulePresenter<SunMoonModule, SunMoonModuleView, SunMoonPresenter>(Module.ModuleType.SUN_MOON, SunMoonModuleView(parent.context))
}
