package com.lanvolix.kryten.ui.module

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import android.animation.AnimatorListenerAdapter
import app.util.ViewUtils
import app.util2.isNotNullOrBlank
import app.util2.setVerticalPadding
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import logging.Logger
import mvp.MvpPresenter
import mvp.MvpView
import mvp.PresenterViewHolder
import com.squareup.picasso.Callback
import mvp.MvpCardView

/**
 * Exterior View that wraps different interior views
 *
 * @param ContentView   The type of interior content view
 * @param V             The type of view bound to the presenter
 * @param P             The type of presenter for rendering this view
 * @param layoutRes     Layout resource for the interior content view
 * @param context       Context related to our activity and view
 */
abstract class ModuleCardView<ContentView : View, V : MvpView<out P>, P : LceModelBasePresenter<V, *>> constructor(
        private val layoutRes: Int,
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : MvpCardView(context, attrs, defStyleAttr), ModuleView {

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var footerView: TextView? = null
    private var footerImageView: AppCompatImageView? = null
    private var headerGroup: ViewGroup? = null

    /** Container view related to the widget's ad view.  */
    private var adContainer: ViewGroup? = null

    /** Remote advert displayed in the widget.  */
    protected var adView: AdManagerAdView? = null
        private set

    /** Whether the ad view has loaded an ad.  */
    private var adLoaded = false

    /** Whether the ad is meant to be shown to the user.  */
    private var adShown = false

    /** Whether the footer image has finished loading. */
    private var footerImageLoaded = false
    private var footerImageUrl: String? = null
    private val footerImageCallback: Callback

    /** Reference to the contained view.  */
    protected var interiorView: ContentView? = null

    /** Background colour resource for the card */
    @get:ColorRes
    protected open val backgroundColorRes: Int
        get() = R.color.bg_cardview

    init {
        // attachToRoot is true, so the shared card layout becomes this view's children before the
        // lookups below.
        LayoutInflater.from(context).inflate(R.layout.widget_card_view, this, true)

        // Apply fixed attributes to card view
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        radius = resources.getDimension(R.dimen.corner_radius)
        cardElevation = 0.0f
        preventCornerOverlap = false
        // backgroundColorRes is open but read during construction, so an override runs before the
        // subclass's own fields are initialised.
        setCardBackgroundColor(ContextCompat.getColor(context, backgroundColorRes))
        val margin = resources.getDimensionPixelSize(R.dimen.padding_15)
        ViewUtils.setMargins(this, ViewUtils.Spacing().setLeft(margin).setTop(margin).setRight(margin).setBottom(margin))

        // Locate shared views once during construction
        titleView = findViewById(R.id.widget_header_text)
        subtitleView = findViewById(R.id.widget_subtitle_text)
        footerView = findViewById(R.id.widget_footer_text)
        footerImageView = findViewById(R.id.widget_footer_image)

        // Inflate interior content within the generic data layout
        val contentParent: LinearLayout = findViewById(R.id.widget_content_container)
        // attachToRoot is false so the root is returned and can be inserted at a chosen index
        // below.
        val rawInteriorView = LayoutInflater.from(contentParent.context).inflate(layoutRes, contentParent, false)

        @Suppress("UNCHECKED_CAST")
        interiorView = (if (rawInteriorView !is View) null else rawInteriorView) as ContentView?

        // Hide header view by default
        headerGroup = (findViewById<ViewGroup>(R.id.widget_header)).apply { visibility = View.GONE }
        // Index 1 places the interior view after the container's first child.
        contentParent.addView(interiorView, 1)

        // Prepare ad
        adContainer = findViewById(R.id.widgetAdViewContainer)
        // Called from the constructor, so an override runs before subclass field initialisers;
        // returning null disables all ad handling.
        adView = createAdView()
        adView?.also { adView ->
            adContainer?.setVerticalPadding(resources.getDimensionPixelSize(R.dimen.padding_10))
            adContainer?.addView(adView)

            // The container starts INVISIBLE, keeping its space, until an ad loads.
            setAdContainerVisibility(false)
            adView.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    App.requireInstance().dataHelper.logAdFailure(adView.adUnitId, loadAdError)
                    // On failure it becomes GONE instead, so it takes no layout space.
                    adContainer?.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    // Posted so the flag change and animation run on the UI thread; adShown is
                    // read then, reflecting the latest loadAd call.
                    adContainer?.post {
                        adLoaded = true
                        animateAdContainer(adShown)
                    }
                }
            })
        }

        // Prepare footer image
        footerImageCallback = object : Callback {
            override fun onSuccess() {
                footerImageLoaded = true
                footerImageView?.visibility = View.VISIBLE
            }

            override fun onError(e: Exception) {
                footerImageLoaded = false
                footerImageView?.visibility = View.GONE
            }
        }
    }


    /**
     * Sets the label of the footer text view in the view slot.  (This text view is optional depending on the
     * interior view's style.)
     *
     * @param resId  String resource
     */
    fun setFooterText(@StringRes resId: Int) {
        // Resource id 0 clears the footer text instead of failing the string lookup.
        setFooterText(if (resId != 0) resources.getString(resId) else "")
    }

    override fun setFooterText(text: String) {
        footerView?.text = text
    }

    /**
     * Sets header for view
     * @param text (Optional) String that displays in header bar based on layout of the view
     */
    override fun setTitleText(text: String) {
        titleView?.text = text
        // An empty title hides the whole header group; any non-empty text shows it.
        headerGroup?.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Sets header for view
     * @param resId (Optional) String resource that displays in header bar based on layout of the view
     */
    fun setTitleText(@StringRes resId: Int) {
        setTitleText(if (resId != 0) resources.getString(resId) else "")
    }

    /**
     * Sets an image in the footer view slot.  (This text view is optional depending on the interior view's style.)
     *
     * @param resId  Image resource
     */
    protected fun setFooterImage(@DrawableRes resId: Int) {
        footerImageView?.also { view ->

            // Resize image to max width
            view.layoutParams = view.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }

            if (resId != 0) {
                view.setImageResource(resId)
            } else {
                view.setImageDrawable(null)
            }
            footerImageLoaded = false
            footerImageUrl = null
            // Resource id 0 clears the drawable and hides the view.
            view.visibility = if (resId != 0) View.VISIBLE else View.GONE
        }
    }

    protected fun setFooterImage(url: String?) {
        footerImageView?.also { view ->
            val hasUrl = url.isNotNullOrBlank()

            // The footer image will be bounded only by the width of the content view. The image
            // should not stretch beyond the original bounds of the image
            view.adjustViewBounds = true

            if (!hasUrl) {
                view.visibility = View.GONE
                footerImageLoaded = false
                footerImageUrl = null
            } else if (!footerImageLoaded || url != footerImageUrl) {
                footerImageUrl = url // Avoid updating the footer image if the url hasn't changed
                App.requireInstance()
                        .buildNoCacheRequest(url)
                        .noFade()
                        .into(footerImageView, footerImageCallback)
            }
        }
    }

    /**
     * Creates the ad view shown in this card; none by default
     * @return [AdManagerAdView] or null
     */
    open fun createAdView(): AdManagerAdView? = null

    override fun getAdContainerView(): ViewGroup? {
        return adContainer
    }

    override fun loadAd(advertTargeting: Map<String, String>, visible: Boolean) {
        if (adView == null) {
            // Requires createAdView to have returned a view; with the default null this always
            // throws.
            throw IllegalStateException("Ad view has not been created yet!")
        }
        Logger.log(javaClass.simpleName, "loadAd: Loading ad with new advert targeting")
        // Stored before the request so the load callback animates towards the requested
        // visibility.
        adShown = visible
        adView?.loadAd(App.requireInstance().dataHelper.buildTargeting(advertTargeting).build())
    }

    /**
     * Provides an [Animator] to create an animation transition between shown and hidden states of this view
     *
     * @param shown Whether to show ([true][true]) or hide ([false][false]) the view
     * @param height Height of view
     * @return Abstract mechanism to create animation
     */
    protected open fun createVisibilityAnimator(shown: Boolean, height: Int): Animator {
        return AnimatorSet().apply {
            // Overrides receive the measured height; the default animates alpha only, 0 to 1 when
            // showing and 1 to 0 when hiding.
            val alphaAnim = ObjectAnimator.ofFloat(adContainer, View.ALPHA, (if (shown) 0 else 1).toFloat(), (if (shown) 1 else 0).toFloat())
            playTogether(alphaAnim)
        }
    }

    /**
     * Handles ad container appearance and disappearance.
     *
     * <p/>
     * The container is only shown once an ad has loaded; hiding is always animated.
     */
    fun animateAdContainer(adShown: Boolean) {
        // alpha.toInt() is 1 only at full opacity, so a container mid-fade counts as not shown.
        val adCurrentlyShown = adContainer?.run { visibility == View.VISIBLE && alpha.toInt() == 1 } ?: false
        // Proceeds when the request differs from the stored flag or from what is on screen.
        if (this.adShown != adShown || adShown != adCurrentlyShown) {
            this.adShown = adShown
            // Showing waits until an ad has loaded; hiding goes ahead regardless.
            if (adContainer != null && (adLoaded || !adShown)) {
                if (adShown) {
                    // Made visible first so the fade-in can be seen.
                    setAdContainerVisibility(true)
                }

                // Animate ad appearance and disappearance
                val container = adContainer
                // measure(0, 0) uses UNSPECIFIED specs, giving a natural height even before
                // layout.
                container?.measure(0, 0)
                container?.let {
                    val anim = createVisibilityAnimator(adShown, it.measuredHeight)
                    anim.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Uses the captured parameter, so only a hide animation ends by hiding
                            // the container.
                            if (!adShown) {
                                setAdContainerVisibility(false)
                            }
                        }
                    })
                    anim.start()
                }
            }
        }
    }

    /**
     * A convenience method for showing and hiding the ad container.
     *
     * @param isVisible Whether to show ([true][true]) or hide ([false][false]) the ad container
     */
    fun setAdContainerVisibility(isVisible: Boolean) {
        // Hiding uses INVISIBLE, not GONE, so the container keeps its layout space.
        adContainer?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun onDetachedFromWindow() {
        // Only an unfinished load is cancelled; a loaded image is left in place.
        if (!footerImageLoaded && footerImageView != null) {
            App.requireInstance().cancelImageLoad(footerImageView!!)
        }
        super.onDetachedFromWindow()
    }

    protected fun setFooterImageClickListener(listener: View.OnClickListener?) {
        ViewUtils.setThrottledClickListener(footerImageView, listener)
    }

    abstract override val presenter: MvpPresenter<*>

    abstract class ModulePresenter<Model : Module<*>, V, Presenter : LceModelBasePresenter<*, Model>>(
            private val moduleType: Module.ModuleType,
            view: V
    ) : PresenterViewHolder<Model, V, Presenter>(view) where V : View, V : MvpView<out Presenter>
}
