package com.lanvolix.kryten.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.ErrorView
import app.databinding.ContentLoadingBinding
import app.util2.animateVisibility as animateVisibilityWithDefaults
import app.util2.isNotEmpty
import app.util2.isNotNullOrEmpty
import app.util2.setDefaultDebouncedClickListener
import app.util2.setVisibleIfNotEmpty as setVisibleIfNotEmptyWithDefaults
import app.text.LinkSpan
import android.text.style.TextAppearanceSpan
import app.util.ViewUtils

/**
 * A view that shows a loading indicator, an error or a content view depending on its state.
 * The content view is set via [setContentView] or [setContentViewGone].
 *
 * See [ErrorView] for all possible states.
 */
class LoadingContentErrorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Returns -1 until a state is set in XML or by setState, and -1 is none of the ErrorView
     * states.
     */
    @ErrorView.ErrorState
    val state: Int
        get() = contentState

    /**
     * The layout is inflated directly into this view, so the loading, error and button views are
     * its children.
     */
    private var binding: ContentLoadingBinding? = ContentLoadingBinding.inflate(LayoutInflater.from(context), this)

    private var contentView: View? = null
    /**
     * Passed to animateVisibilityWithDefaults along with the content flag; setContentViewGone sets
     * it to GONE.
     */
    private var contentVisibility: Int = View.GONE

    @SuppressLint("WrongConstant")
    private var contentState: Int = -1

    private val updateRunnable = Runnable {
        applyState()
    }
    /**
     * Uptime when the loading state was last applied, or -1 once any other state has been applied.
     */
    private var stateChangeTime = -1L

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LoadingContentErrorView, defStyleAttr, 0)
        // These are indices into the LoadingContentErrorView styleable array and must follow the
        // attribute order declared there.
        val imageResId = a.getResourceId(1, 0)
        if (imageResId != 0) {
            setImageResource(imageResId)
        }
        // With no size attribute the icon uses WRAP_CONTENT.
        setImageSize(a.getDimensionPixelSize(4, ViewGroup.LayoutParams.WRAP_CONTENT))
        val headingRes = a.getString(3)
        if (headingRes != null) {
            setHeading(headingRes)
        }

        val messageRes = a.getString(2)
        if (messageRes != null) {
            setMessage(messageRes)
        }
        setPrimaryButtonText(a.getString(0))
        // An XML state overrides the -1 default; with no attribute the state stays -1.
        contentState = a.getInt(5, contentState)

        a.recycle()

        // Applies visibilities right away so the first frame matches the initial state.
        applyState()
    }

    private fun applyState() {
        // States: 0 = loading, 1 = content, 2 = error
        binding?.apply {
            stateChangeTime = if (contentState == 0) SystemClock.uptimeMillis() else -1L
            loadingIndicator.visibility = if (contentState == 0) View.VISIBLE else View.GONE
            val errorState = contentState == 2
            // The view takes clicks and focus only in the error state, where it consumes touches
            // over the content.
            isClickable = errorState
            isFocusable = errorState
            ViewUtils.setVisible(errorState, icon, heading, message)
            // The primary button shows only in the error state and only when it has text.
            primaryButton.animateVisibilityWithDefaults(errorState && primaryButton.isNotEmpty)
        }
        contentView?.animateVisibilityWithDefaults(contentState == 1, contentVisibility)
        // This view hides only in the content state; loading, error and -1 keep it visible.
        animateVisibilityWithDefaults(contentState != 1)
    }

    private fun cancelPendingUpdate() {
        removeCallbacks(updateRunnable)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val outState = Bundle(2)
        // The superclass state is nested under its own key so both parts survive together.
        outState.putParcelable("viewState", super.onSaveInstanceState())
        outState.putInt("contentState", contentState)
        return outState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable("viewState"))
            contentState = state.getInt("contentState")
            // A restored state is applied at once, skipping the loading delay in setState.
            applyState()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Set various properties on the error view to conform to the given error params object.
     * @param errorParams object that specifies the UI for various fields of the view
     */
    fun setError(errorParams: ErrorView.ErrorParams) {
        setImageResource(errorParams.iconResId)
        setImageSize(errorParams.iconSize)
        setHeading(errorParams.heading)
        setMessage(errorParams.message)
        // This runs after setMessage so the span lands on the new message text.
        errorParams.highlightText?.let { setTextWithLink(it.first, it.second) }
        setPrimaryButtonText(errorParams.primaryBtnTextResId)
        setSecondaryButtonText(errorParams.secondaryBtnTextResId)
    }

    /**
     * Set the heading of this view.
     */
    fun setTitleRes(stringRes: Int): LoadingContentErrorView {
        // A resource id of 0 clears the heading.
        return setHeading(if (stringRes != 0) resources.getString(stringRes) else null)
    }

    /**
     * Set the heading of this view.
     */
    fun setHeading(headingRes: String?): LoadingContentErrorView {
        binding?.heading?.apply {
            setText(headingRes ?: "")
            hide()
        }
        return this
    }

    /**
     * Set the message text of this view.
     */
    fun setMessageRes(stringRes: Int): LoadingContentErrorView {
        return setMessage(if (stringRes != 0) resources.getString(stringRes) else null)
    }

    /**
     * Set the message text of this view.
     */
    fun setMessage(messageRes: String?): LoadingContentErrorView {
        binding?.message?.apply {
            setText(messageRes ?: "")
            hide()
        }
        return this
    }

    /**
     * Set the drawable icon for the error icon in the error state.
     */
    fun setImageResource(iconResId: Int): LoadingContentErrorView {
        binding?.icon?.apply {
            if (iconResId != 0) {
                setImageResource(iconResId)
            } else {
                // An id of 0 clears the icon instead of loading a resource.
                setImageDrawable(null)
            }
        }
        return this
    }

    /**
     * Sets the width and height of the image icon
     */
    private fun setImageSize(size: Int, requestLayout: Boolean = false): LoadingContentErrorView {
        binding?.icon?.apply {
            // If the icon has no layout params, the size is not applied.
            layoutParams?.let {
                it.width = size
                it.height = size
            }
            if (requestLayout) {
                requestLayout()
            }
        }
        return this
    }

    fun setPrimaryButtonClickListener(listener: () -> Unit) {
        binding?.primaryButton?.setDefaultDebouncedClickListener(listener)
    }

    fun setSecondaryButtonClickListener(listener: () -> Unit) {
        binding?.secondaryButton?.setDefaultDebouncedClickListener(listener)
    }

    /**
     * Text to display in the single button inside the error view.
     * If the parameter is 0, then the button will not be shown. If the button is shown, it is up to the client
     * to set the click listener via [setPrimaryButtonClickListener].
     * @param primaryBtnTextResId res for the button text
     */
    private fun setPrimaryButtonText(primaryBtnTextResId: Int) {
        setPrimaryButtonText(if (primaryBtnTextResId != 0) resources.getString(primaryBtnTextResId) else null)
    }

    /**
     * Text to display in the single button inside the error view.
     * If the parameter is 0, then the button will not be shown. If the button is shown, it is up to the client
     * to set the click listener via [setPrimaryButtonClickListener].
     * @param primaryBtnText button text
     */
    private fun setPrimaryButtonText(primaryBtnText: CharSequence?) {
        binding?.primaryButton?.apply {
            // Null becomes empty text, which keeps the button hidden.
            text = primaryBtnText ?: ""
            setVisibleIfNotEmptyWithDefaults()
        }
    }

    /**
     * Text to display in the second button inside the error view.
     * If the parameter is 0, then the button will not be shown. If the button is shown, it is up to the client
     * to set the click listener via [setSecondaryButtonClickListener].
     * @param secondaryBtnTextResId res for the button text
     */
    private fun setSecondaryButtonText(secondaryBtnTextResId: Int) {
        setSecondaryButtonText(if (secondaryBtnTextResId != 0) resources.getString(secondaryBtnTextResId) else null)
    }

    /**
     * Text to display in the second button inside the error view.
     * If the parameter is 0, then the button will not be shown. If the button is shown, it is up to the client
     * to set the click listener via [setSecondaryButtonClickListener].
     * @param secondaryBtnText button text
     */
    private fun setSecondaryButtonText(secondaryBtnText: CharSequence?) {
        binding?.secondaryButton?.apply {
            text = secondaryBtnText ?: ""
            setVisibleIfNotEmptyWithDefaults()
        }
    }

    /**
     * Set the view that will be displayed in the content state.
     * @param contentView view or layout to be placed in the content pane
     */
    fun setContentView(contentView: View, visibility: Int): LoadingContentErrorView {
        // The old content view is made visible before it is replaced, so this view does not leave
        // it hidden.
        this.contentView?.visibility = View.VISIBLE
        this.contentView = contentView
        this.contentVisibility = visibility
        applyState()
        return this
    }

    fun setContentViewGone(contentView: View) = setContentView(contentView, View.GONE)

    private fun setTextWithLink(textToBeHighlighted: String, url: String): LoadingContentErrorView {
        binding?.message?.apply {
            when {
                // With both a highlight and a URL the text becomes a link; with only a highlight
                // it gets bold styling; an empty highlight changes nothing.
                textToBeHighlighted.isNotNullOrEmpty() && url.isNotNullOrEmpty() -> {
                    val mLinkSpan = LinkSpan(1, url, false)
                    applySpan(textToBeHighlighted, mLinkSpan, true)
                    // Without LinkMovementMethod, clicks on the link span are not handled.
                    movementMethod = LinkMovementMethod.getInstance()
                }
                textToBeHighlighted.isNotNullOrEmpty() -> {
                    applySpan(textToBeHighlighted, TextAppearanceSpan(context, R.style.Text_Light_Bold), true)
                }
            }
        }
        return this
    }

    /**
     * Set the state of this view to let the user know whether we are loading, the content is ready or some error has occurred.
     * @param state one of the [ErrorView.ErrorState] values
     */
    fun setState(@ErrorView.ErrorState state: Int): LoadingContentErrorView {
        // Setting the current state again does nothing and keeps any pending update.
        if (state != contentState) {
            contentState = state
            // Drops a pending delayed update so an older state cannot be applied after this one.
            cancelPendingUpdate()
            val isLoadingNow = contentState == 0
            val justStartedLoading = state == 0
            val currentTime = SystemClock.uptimeMillis()
            val timePassedSinceStart = currentTime - stateChangeTime

            // Loading appears only after LOADING_DELAY. If another state arrives first, the
            // pending update is cancelled above and the indicator never shows.
            if (justStartedLoading) {
                // The loading state is applied after a delay.
                postDelayed(updateRunnable, LOADING_DELAY)
            } else if ((isLoadingNow && timePassedSinceStart < 0) || stateChangeTime == -1L) {
                // Without a recorded loading start time the update is posted without delay.
                postDelayed(updateRunnable, if (stateChangeTime == -1L) 0L else timePassedSinceStart)
            } else {
                // Loading was already on screen, so the new state is applied at once.
                applyState()
            }
        }
        return this
    }

    companion object {
        /**
         * Milliseconds before a requested loading state is shown.
         */
        private const val LOADING_DELAY = 500L
    }
}
