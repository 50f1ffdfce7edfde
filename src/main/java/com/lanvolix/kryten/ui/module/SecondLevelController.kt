/*
 * Provides a base screen controller with a toolbar, a content area inflated from a stub and an
 * optional advert container. onViewReady sets up the toolbar, inflates the subclass layout and
 * adds any subclass toolbar view. It also builds the advert container and ad view, which start
 * hidden. Ad visibility is tracked as a requested flag (adVisible) and a loaded flag (adLoaded);
 * showing waits until the ad loads, and each change runs through an animator whose end listener
 * settles the final visibility. Attach, detach and activity pause/resume callbacks pause, resume
 * and destroy the ad, and viewDetached stops activity callbacks from resuming an ad whose view is
 * detached.
 */
package com.lanvolix.kryten.ui.module

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import android.animation.AnimatorListenerAdapter
import android.graphics.Point
import app.util.ViewUtils
import app.util2.setDefaultDebouncedClickListener
import callbacks.ResultCallback
import com.welveza.android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.ui.BaseController
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.widget.AutoHideTextView
import com.lanvolix.kryten.ui.widget.LoadingContentErrorView
import logging.Logger
import mvp.MvpPresenter
import mvp.MvpView

/**
 * ContentView must match the root view of getContentLayoutId's layout, since the inflated stub
 * result is cast to it.
 */
abstract class SecondLevelController<ContentView : View, V : MvpView<out P>, P>(args: Bundle? = null) :
        BaseController<V, P>(args), ErrorView, AdvertHost
        where P : MvpPresenter<V>, P : StateCallback
{
    // Default false keeps the toolbar refresh button hidden; it is read once in onViewReady.
    protected open fun shouldShowRefreshButton(): Boolean = false

    // These are set in onViewReady and are null before then; the private setters keep subclasses
    // from replacing them.
    protected var subTitleView: AutoHideTextView? = null
        private set
    protected var refreshButton: ImageView? = null
        private set
    protected var contentLoadingView: LoadingContentErrorView? = null
        private set
    protected var contentView: ContentView? = null
        private set
    private var toolbar: Toolbar? = null
    private var toolbarSpacer: View? = null
    private var toolbarContainer: ViewGroup? = null
    private var titleView: TextView? = null
    private var rightButton: ImageView? = null
    // Non-null only when createAdView returns a view; without it pause, resume and destroy do
    // nothing, while loadAd throws.
    private var adView: AdManagerAdView? = null
    // Parent of the advert, supplied by createContentContainer; the default toggle animator fades
    // its alpha.
    private var contentContainer: ViewGroup? = null
    // True once onAdLoaded has run for the current view; onDestroyView resets it, so a new view
    // waits for its own ad.
    private var adLoaded = false
    // Last requested ad visibility, which can be ahead of the screen while the ad is still
    // loading.
    private var adVisible = false
    // Set through pauseAd, so it only changes when an ad view exists; while true, activity pause
    // and resume leave the ad alone.
    private var viewDetached = false

    @LayoutRes
    protected abstract fun getContentLayoutId(): Int

    protected abstract fun getTitle(context: Context): String

    protected abstract fun onContentInflated(contentView: ContentView)

    // Called from VisibilityAnimatorListener when each toggle animation ends, with the requested
    // state.
    @CallSuper
    protected open fun onContentVisibilityChanged(visible: Boolean) {}

    // Checked on every attach; true applies bg_menu_viewer to the root, while detach clears the
    // background either way.
    @CallSuper
    protected open fun shouldShowBackground(): Boolean {
        return true
    }

    // A returned view with no parent is appended to the toolbar container; one that already has a
    // parent is left where it is.
    protected open fun createToolbarView(parent: ViewGroup): View? {
        return null
    }

    // Returning null turns adverts off, because createAdView is only consulted for a non-null
    // container.
    protected open fun createContentContainer(): ViewGroup? {
        return null
    }

    // A returned ad view starts hidden and gets the controller's AdListener; null leaves the
    // container without an ad.
    protected open fun createAdView(container: ViewGroup): AdManagerAdView? {
        return null
    }

    // height is the container's measured natural height; the default ignores it and only fades
    // alpha from 0 to 1 when showing and from 1 to 0 when hiding, leaving final visibility to
    // VisibilityAnimatorListener.
    protected open fun createToggleAnimator(visible: Boolean, height: Int): Animator {
        // Animate alpha level
        val alphaAnimator = ObjectAnimator.ofFloat(contentContainer, View.ALPHA,
                if (visible) 0f else 1f,
                if (visible) 1f else 0f
        )

        return AnimatorSet().apply {
            playTogether(alphaAnimator)
        }
    }

    // Records whether the pause came from detaching before pausing, so activity callbacks can tell
    // a detached view apart.
    private fun pauseAd(viewDetached: Boolean) {
        adView?.let {
            Logger.logFormat(javaClass.simpleName, "pauseAd(viewDetached: %s)", viewDetached)
            this.viewDetached = viewDetached
            it.pause()
        }
    }

    private fun resumeAd() {
        adView?.let {
            Logger.log(javaClass.simpleName, "resumeAd()")
            it.resume()
        }
    }

    // INVISIBLE rather than GONE keeps the container's layout space while it is hidden.
    open fun setContentVisible(visible: Boolean) {
        contentContainer?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun setAdVisibility(visible: Boolean) {
        val container = contentContainer
        // alpha.toInt() is 1 only at full opacity, so a container mid-fade, for example at alpha
        // 0.6, counts as not visible.
        val currentVisible = container?.isVisible == true && container.alpha.toInt() == 1
        // Returns early only when both the recorded request and the on-screen state already match,
        // so a repeated request still runs if an animation left them out of step.
        if (adVisible == visible && visible == currentVisible) {
            // No change
            return
        }
        adVisible = visible

        contentContainer?.run {
            // Hiding always animates, but showing waits for adLoaded; until then only adVisible is
            // stored, and onAdLoaded applies it later.
            if (adLoaded || !visible) {
                if (visible) {
                    // The container must be VISIBLE before it fades in, otherwise the animation
                    // would not be seen.
                    setContentVisible(true)
                }

                // Calculate natural height of container
                measure(0, 0)
                val toggleAnim = createToggleAnimator(visible, measuredHeight).apply {
                    addListener(VisibilityAnimatorListener(visible, this@SecondLevelController))
                }
                toggleAnim.start()
            }
        }
    }

    override fun onViewReady(view: View, savedViewState: Bundle?) {
        super.onViewReady(view, savedViewState)

        toolbar = findView(R.id.secondLevel_toolbar)
        (activity as AppCompatActivity).apply {
            setSupportActionBar(toolbar)
            supportActionBar?.run {
                setDisplayHomeAsUpEnabled(true) // Set up Nav UI back nav, show up button
                setHomeAsUpIndicator(R.drawable.btn_toolbar_up)
                setHomeActionContentDescription(R.string.acc_backBtn)
                setTitle("")
            }
        }
        setHasOptionsMenu(true)

        subTitleView = findView(R.id.secondLevel_toolbar_subTitle)
        toolbarContainer = findView(R.id.secondLevel_toolbar_container)
        toolbarSpacer = findView(R.id.secondLevel_toolbar_spacer)
        titleView = findView<TextView>(R.id.secondLevel_toolbar_title).apply {
            text = getTitle(view.context)
        }
        rightButton = findView(R.id.secondLevel_toolbar_rightButton)

        val loadingView = findView<LoadingContentErrorView>(R.id.secondLevel_contentLoadingView)
        contentLoadingView = loadingView
        loadingView?.run {
            // Clicking the loading/error view asks the presenter for a state change with false,
            // while the refresh button sends true.
            setDefaultDebouncedClickListener {
                presenter!!.onStateChanged(false)
            }
        }

        // The stub's layout must be set before inflate, which replaces the stub with the subclass
        // content and returns its root.
        val inflatedContent = findView<ViewStub>(R.id.secondLevel_contentView).run {
            layoutResource = getContentLayoutId()
            inflate()
        } as ContentView
        loadingView.setContentViewGone(inflatedContent)
        // onContentInflated runs before contentView is assigned, so subclasses must use the
        // parameter rather than the field inside it.
        onContentInflated(inflatedContent)
        contentView = inflatedContent

        findView<ViewGroup>(R.id.secondLevel_toolbar_container).also {
            createToolbarView(it)?.apply {
                // Adding a view that already has a parent would throw, so only views without one
                // are appended.
                if (parent == null) {
                    val layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                    it.addView(this, layoutParams)
                }
            }
        }

        contentContainer = createContentContainer()
        contentContainer?.run {
            adView = createAdView(this)
            adView?.run {
                // Create hidden
                setContentVisible(false)

                setAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Failures are only logged with the ad unit; adLoaded stays false, so a
                        // requested show never happens.
                        App.requireInstance().dataHelper.logAdFailure(adView!!.adUnitId, loadAdError)
                    }

                    override fun onAdLoaded() {
                        // Posted to the container so the flag and animation run later on its
                        // message queue, then the last requested visibility is applied.
                        contentContainer?.post {
                            adLoaded = true
                            setAdVisibility(adVisible)
                        }
                    }
                })
            }
        }

        refreshButton = findView<ImageView>(R.id.secondLevel_toolbar_refreshButton).also {
            it.isVisible = shouldShowRefreshButton()
            it.setDefaultDebouncedClickListener {
                presenter.onStateChanged(true)
            }
        }

        // Do toolbar layout
        scheduleToolbarAlignment()
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        // A detached controller keeps its ad paused even when the activity resumes; onAttach
        // resumes it instead.
        if (!viewDetached) {
            resumeAd()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)

        if (!viewDetached) {
            pauseAd(false)
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // Resume advert
        resumeAd()
        // Cleared after resuming, so later activity pause and resume callbacks manage the ad
        // again.
        viewDetached = false

        // Show or hide showing the background
        if (shouldShowBackground()) {
            setRootBackground(view, R.drawable.bg_menu_viewer)
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Destroying the ad and clearing adLoaded means the next view must load a fresh ad before
        // it can be shown.
        adView?.destroy()
        adLoaded = false
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        // Marks the view as detached, so activity callbacks stop resuming the ad until the next
        // attach.
        pauseAd(true)

        // Ensure background is cleared
        clearRootBackground(view)
    }

    override val layoutResId: Int
        get() = R.layout.controller_second_level

    fun setDisclaimerVisible(visible: Boolean) {
        rightButton?.isVisible = visible
        // The right button's visibility changes the space in the toolbar, so the title is
        // realigned.
        scheduleToolbarAlignment()
    }

    // Stores visible without animating; the container is shown or kept hidden when onAdLoaded
    // passes this value to setAdVisibility.
    override fun loadAd(advertTargeting: Map<String, String>, visible: Boolean) {
        if (adView == null) {
            // Callers must wait until onViewReady has run and createAdView has returned a view.
            throw IllegalStateException("Ad view has not been created yet!")
        }

        Logger.log(javaClass.simpleName, "loadAd: Loading ad with new advert targeting")

        adVisible = visible
        adView?.loadAd(App.requireInstance().dataHelper.buildTargeting(advertTargeting).build())
    }

    fun setRightButtonIcon(@DrawableRes icon: Int, @StringRes contentDesc: Int): View? {
        rightButton?.run {
            // An icon of 0 clears the image and hides the button.
            setImageDrawable(if (icon != 0) ContextCompat.getDrawable(context, icon) else null)
            contentDescription = context.getString(contentDesc)
            isVisible = icon != 0
        }
        scheduleToolbarAlignment()
        // Null until onViewReady has found the button.
        return rightButton
    }

    fun setRightButtonClickListener(clickListener: View.OnClickListener) {
        ViewUtils.setThrottledClickListener(rightButton, clickListener)
    }

    fun setSubTitleVisible(visible: Boolean) {
        subTitleView?.isVisible = visible
    }

    fun setTitle(string: String) {
        titleView?.run {
            text = string
        }
    }

    override fun setError(params: ErrorView.ErrorParams) {
        contentLoadingView?.setError(params)
    }

    override fun setState(@ErrorView.ErrorState state: Int) {
        contentLoadingView?.setState(state)
    }

    private fun scheduleToolbarAlignment() {
        // The Point passed to the callback is unused; the layout positions are read directly.
        ViewUtils.runWhenSized(toolbar, object : ResultCallback<Point> { override fun onResult(t: Point) {
            // Move title text to be centered within the screen, not within the space left in the toolbar after factoring in the right button
            val toolbarLeft = toolbarContainer!!.left
            val toolbarRight = toolbarContainer!!.width
            val spacerRight = toolbarSpacer!!.right

            // Calculate where the toolbar should not overlap due to the title
            val barwidth = toolbarRight - spacerRight
            val centre = toolbarLeft.coerceAtLeast(barwidth)
            // Whichever side is smaller is grown to match the larger: with left 40, width 300 and
            // spacer right 180, barwidth and centre are 120, the spacer minimum is 0 and the start
            // padding is 80; with left 72 and spacer right 250, barwidth is 50, the spacer minimum
            // is 22 and the padding is 0.
            val spacerRightMin = centre - barwidth
            toolbarSpacer!!.minimumWidth = spacerRightMin

            // Calculate how much the toolbar container should be padded by at it's start
            val paddingStart = centre - toolbarLeft
            toolbarContainer!!.setPaddingRelative(paddingStart, toolbarContainer!!.paddingTop,
                    toolbarContainer!!.paddingEnd,
                    toolbarContainer!!.paddingBottom)
        } })
    }

    /**
     * Location passed in the arguments.
     */
    protected fun getLocation(): Location? = args.getParcelable("location")

    companion object {
        /**
         * Method to create the controller's arguments.
         */
        @JvmStatic
        fun createArguments(location: Location?): Bundle {
            // The "location" key must match the one getLocation reads; a null location is stored
            // as null.
            return Bundle().apply {
                putParcelable("location", location)
            }
        }
    }

    // Ends a toggle: a hide makes the container INVISIBLE only after the fade has finished, so the
    // fade stays on screen, and every end then calls onContentVisibilityChanged.
    class VisibilityAnimatorListener(private val visible: Boolean, private val controller: SecondLevelController<*, *, *>) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            if (!visible) {
                controller.setContentVisible(false)
            }
            controller.onContentVisibilityChanged(visible)
        }
    }

}
