/*
 * Shows a radar loop: a horizontal strip of thumbnail frames that the user can scrub, a zoomable
 * large image, and buttons that forward to a lazily built presenter. The presenter pushes data
 * back through the view callbacks, which set the strip's adapter, load the large image and update
 * the legend and buttons. The scroll listener turns the strip's horizontal scroll distance into a
 * frame index and asks the presenter to show that frame. The sizes and scrubOffset fields are
 * shared by the decoration, the listener and the progress methods. onContentInflated must run
 * before any thumbnail holder is built, since holders read mItemStep.
 */
package com.lanvolix.kryten.ui.module.radar.detail

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.jsibbold.zoomage.ZoomageView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.RadarModule
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.SecondLevelController
import ui.dialog.AlertDialogController
import image.ImageSpec
import app.adapter.delegate.ItemViewHolder
import com.squareup.picasso.Picasso
import app.util.DisplayUtils
import app.util.ViewUtils
import java.util.ArrayList
import kotlin.math.max
import kotlin.math.min

class RadarDetailController(args: Bundle?) :
    SecondLevelController<RelativeLayout, RadarDetailView, RadarDetailPresenter>(args),
    RadarDetailView, View.OnClickListener {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the presenter must first be read from one
     * thread; it throws if the arguments lack the location or the id.
     */
    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        // The created instance is not used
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
        val location = args!!.getParcelable<Location>("location")!!
        val locId = args.getString(ARGS_RLOCID)!!
        RadarDetailPresenter(location, locId)
    }

    /**
     * The low-res pair is used for the large header image and the high-res pair for the strip
     * thumbnails.
     */
    private var mLowResSpec: ImageSpec? = null
    private var mLowResCroppedSpec: ImageSpec? = null
    private var mHighResSpec: ImageSpec? = null
    private var mHighResCroppedSpec: ImageSpec? = null

    /**
     * Thumbnail edge length, set in onContentInflated as the item size minus the padding.
     */
    private var mItemStep = 0
    private var mItemPadding = 0
    private var mItemSize = 0
    /**
     * Scroll distance of the strip, tracked by summing scroll deltas and clamped to
     * 0..maxScrubOffset; it is not read back from the RecyclerView.
     */
    private var scrubOffset = 0

    private var scrubber: RecyclerView? = null

    private var playPauseButton: ImageView? = null
    private var localButton: View? = null
    private var nationalButton: View? = null
    private var sourceSelector: View? = null
    private var timeLabel: TextView? = null
    private var largeImage: ZoomageView? = null
    private var missingImage: View? = null
    private var infoButton: View? = null
    private var legendImage: ImageView? = null
    private var legendContainer: View? = null

    override val analyticsScreenName: String = "rain-radar"
    private val regionName = when (nationalButton != null && getLocation() != null) {
        true -> if (nationalButton!!.isSelected) "NZ" else getLocation()!!.niceName
        else -> null
    }

    override val presenter: RadarDetailPresenter
        get() = presenterLazy.value

    override fun createContentContainer(): ViewGroup? = null

    override fun getContentLayoutId(): Int = R.layout.controller_radar_detail

    override fun shouldShowRefreshButton(): Boolean = false

    override fun createAdView(container: ViewGroup): AdManagerAdView? = null

    override fun getTitle(context: Context): String = context.getString(R.string.module_radar)

    /**
     * Square thumbnail tinted with a translucent black filter, sized mItemStep by mItemStep.
     */
    private inner class ScrubberImageHolder(parent: Context) : ItemViewHolder<ImageView>(ImageView(parent)) {

        init {
            (itemView as ImageView?)?.run {
                setColorFilter(ContextCompat.getColor(App.requireInstance(), R.color.black_40pc))
                layoutParams = RecyclerView.LayoutParams(mItemStep, mItemStep)
            }
        }

        // Loads the frame with the high-res specs, then resizes and centre-crops it to the square
        // cell.
        fun loadImage(imagePath: String?) {
            (itemView as ImageView?)?.let {
                App.requireInstance().buildImageRequest(it, imagePath, mHighResSpec, mHighResCroppedSpec)
                    .resize(mItemStep, mItemStep)
                    .centerCrop()
                    .into(it)
            }
        }

    }

    private inner class ScrubberAdapter(radarImages: List<RadarModule.RadarImage>) :
        RecyclerView.Adapter<ScrubberImageHolder>() {

        /**
         * Copies the list, so later changes to the caller's list do not reach the adapter.
         */
        private val items: List<RadarModule.RadarImage> = ArrayList(radarImages)

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ScrubberImageHolder(parent.context)

        override fun onBindViewHolder(holder: ScrubberImageHolder, position: Int) =
            holder.loadImage(items[position].imageUrl)

    }


    override fun onContentInflated(contentView: RelativeLayout) {
        resources?.run {
            mItemPadding = getDimensionPixelOffset(R.dimen.radarDetail_scrubberItemPadding)
            mItemSize = getDimensionPixelSize(R.dimen.radarDetail_scrubberItemSize)
        }
        // For example, an item size of 60 px and a padding of 4 px give 56 px thumbnails.
        mItemStep = mItemSize - mItemPadding

        mLowResSpec = ImageSpec.create(2, false)
        mLowResCroppedSpec = ImageSpec.create(2, true)
        mHighResSpec = ImageSpec.create(3, false)
        mHighResCroppedSpec = ImageSpec.create(3, true)

        scrubber = findView(R.id.radarDetail_scrubber) as RecyclerView?

        playPauseButton = findView(R.id.radarDetail_mediaPlayPause) as ImageView?
        largeImage = findView(R.id.radarDetail_largeImage) as ZoomageView?

        timeLabel = findView(R.id.radarDetail_time) as TextView?
        sourceSelector = findView(R.id.radarDetail_sourceSelector)
        localButton = findView(R.id.radarDetail_localButton)
        nationalButton = findView(R.id.radarDetail_nationalButton)
        legendContainer = findView(R.id.radarDetail_legend_container)
        legendImage = findView(R.id.radarDetail_legend) as ImageView?
        missingImage = findView(R.id.radarDetail_missingImage)

        largeImage?.setBackgroundColor(ContextCompat.getColor(contentView.context,R.color.placeholder_dark))
        infoButton = setRightButtonIcon(R.drawable.btn_information, R.string.acc_infoBtn)
        setRightButtonClickListener { presenter.toggleLegend() }

        // Half the display width is used as the outer margin of the first and last thumbnails.
        val displaySize = DisplayUtils.getDisplaySize(activity, true)
        val rightChildMargin = displaySize.x / 2

        scrubber?.run {
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // The last item gets the wide right margin instead of the normal gap, so the
                    // end of the strip can be scrolled past the middle of the screen.
                    val isLast = parent.adapter != null &&
                        parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1

                    if (isLast) {
                        outRect.right = rightChildMargin
                    } else {
                        outRect.right = mItemPadding
                    }

                    // Only the first item gets the wide left margin, so at offset 0 the strip
                    // starts at the middle of the display.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = rightChildMargin
                    }

                    outRect.top = mItemPadding
                    outRect.bottom = mItemPadding
                }
            })

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // The index of the frame last sent to the presenter, which keeps showFrame from
                // repeating for the same frame; -1 makes the first index count as new.
                private var lastIndex = -1

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val maxScrollOffset = maxScrubOffset
                    val scrollOffset = scrubOffset + dx
                    // A scroll of 30 px at offset 580 with a maximum of 596 clamps to 596.
                    scrubOffset = max(0, min(scrollOffset, maxScrollOffset))

                    // With a 60 px item size, an offset of 130 gives frame 2.
                    val index = scrubOffset / mItemSize

                    // Reaching the end pauses playback without showing a frame; any other change
                    // of frame resumes playback and shows the new frame.
                    if (scrubOffset == maxScrollOffset) {
                        presenter.setPaused(true)
                    } else if (index != lastIndex) {
                        presenter.setPaused(false)
                        lastIndex = index
                        presenter.showFrame(index)
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Pauses as soon as the user starts dragging, so playback does not fight the
                    // finger.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        presenter.pause()
                    }
                }
            })
        }

        playPauseButton?.setOnClickListener(this)
        localButton?.setOnClickListener(this)
        nationalButton?.setOnClickListener(this)
        missingImage?.setOnClickListener(this)
    }


    private val maxScrubOffset: Int
        get() {
            // For example, 10 items at 60 px with 4 px padding give 596; an empty or missing
            // adapter gives -4.
            return (scrubber!!.adapter?.itemCount ?: 0) * mItemSize - mItemPadding
        }

    override fun onClick(v: View) {
        // Clicks that ViewUtils.isClickAllowed rejects are dropped before dispatch.
        if (!ViewUtils.isClickAllowed()) return
        when (v.id) {
            R.id.radarDetail_localButton -> presenter.selectLocal()
            R.id.radarDetail_nationalButton -> presenter.selectNational()
            R.id.radarDetail_mediaPlayPause -> presenter.togglePlay()
            R.id.radarDetail_missingImage -> presenter.onImageError()
        }
    }

    override fun setControlsEnabled(hasImages: Boolean) {
        missingImage?.visibility = if (hasImages) View.VISIBLE else View.GONE
    }

    override fun setErrorVisible(visible: Boolean) {
        sourceSelector?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setHeader(imagePath: String, dateTimeString: String) {
        // The time text is posted to the main thread, while the image request starts at once with
        // high priority and no fade-in.
        postOnMainThread { timeLabel?.text = dateTimeString }
        largeImage?.let {
            App.requireInstance().buildImageRequest(it, imagePath, mLowResSpec, mLowResCroppedSpec)
                .priority(Picasso.Priority.HIGH)
                .noFade()
                .into(it)
        }
    }

    override fun setEmptyVisible(visible: Boolean) {
        playPauseButton?.run { isSelected = visible }
    }

    /**
     * The argument picks which source button is selected; then the large image is cleared and its
     * zoom reset.
     */
    override fun setLoadingVisible(loading: Boolean) {
        localButton?.run { isSelected = !loading }
        nationalButton?.run { isSelected = loading }

        // A NullPointerException thrown while resetting the image is swallowed, so the button
        // states above still apply.
        try {
            largeImage?.run {
                setImageDrawable(null)
                scaleType = ImageView.ScaleType.FIT_CENTER
                reset(false)
            }
        } catch (npe: NullPointerException) {
            // Reset failures are ignored
        }
    }

    override fun showProgress() {
        val adapter = scrubber?.adapter
        // Scrolls to the last item, or to 0 when the adapter is empty or missing, because max(0,
        // itemCount - 1) never goes negative.
        scrubber?.run { smoothScrollToPosition(0.coerceAtLeast(adapter?.let { it.itemCount - 1 } ?: 0)) }

        // The offset is set to the end directly, since the smooth scroll only updates it later.
        scrubOffset = maxScrubOffset
        presenter.setPaused(true)
    }

    /**
     * Returns the strip to its start, resets the tracked offset and resumes playback.
     */
    override fun hideProgress() {
        scrubber?.smoothScrollToPosition(0)
        scrubOffset = 0
        presenter.setPaused(false)
    }

    override fun setItems(radarImageList: List<RadarModule.RadarImage>) {
        scrubber?.adapter = ScrubberAdapter(radarImageList)
    }

    override fun setSelectedIndex(index: Int) {
        // The index is used as a drawable resource id; 0 hides the legend and deactivates the info
        // button.
        legendImage?.setImageResource(index)
        legendContainer?.visibility = if (index != 0) View.VISIBLE else View.GONE
        infoButton?.isActivated = index != 0
    }

    override fun setOpacity(fraction: Float) {
        // Moves the strip by a fraction of one item, e.g. 0.5 with 60 px items scrolls 30 px,
        // which drives frame selection through the scroll listener.
        scrubber?.scrollBy((fraction * mItemSize).toInt(), 0)
    }

    override fun setState(@ErrorView.ErrorState state: Int) {
        super.setState(state)

        // For any state other than 1, both buttons become INVISIBLE and keep their layout space.
        infoButton?.visibility = if (state == 1) View.VISIBLE else View.INVISIBLE
        refreshButton?.visibility = if (state == 1) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Shows the three-day legend dialog.
     */
    override fun clear() {
        AlertDialogController.Builder(this)
            .setTitleRes(R.string.dialog_legend_threeDay_title)
            .setCustomLayout(R.layout.dialog_legend_three_day)
            .show()
    }

    /**
     * ObjectAnimator animates by calling a setScrubberMargin setter on this controller by
     * reflection; the lint annotation silences the keep-rule warning for that setter.
     */
    @SuppressLint("AnimatorKeep")
    override fun createToggleAnimator(visible: Boolean, animationLength: Int): Animator {
        // The margin rises from 0 to animationLength when showing and falls back to 0 when hiding.
        val scrubberMarginAnimator = ObjectAnimator.ofInt(this,
            "scrubberMargin",
            if (visible) 0 else animationLength,
            if (visible) animationLength else 0)

        return AnimatorSet().apply {
            // Plays the parent's toggle animation and the margin animation at the same time.
            playTogether(super.createToggleAnimator(visible, animationLength), scrubberMarginAnimator)
        }
    }

    companion object {
        private const val ARGS_RLOCID = "rlocid"

        /**
         * The presenter later reads the id back under ARGS_RLOCID and throws if it is null.
         */
        fun newInstance(location: Location?, rLocId: String?): RadarDetailController {
            return RadarDetailController(
                SecondLevelController.createArguments(location).apply {
                    putString(ARGS_RLOCID, rLocId)
                })
        }
    }

}
