/*
 * Shows a swipeable series of feature pages, sized so the tallest page fits the pager without
 * scrolling. The presenter pushes items through showItems, which waits for a real layout before
 * calling applyItems. applyItems measures every item with one spare holder, shrinks the shared
 * image height if needed, then installs a fresh adapter. Close and call-to-action clicks go
 * through the presenter and end in openNextScreen, which hands the same args to SplashController.
 */
package com.lanvolix.kryten.ui.whatsnew

import android.os.Bundle
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.BaseController
import com.lanvolix.kryten.ui.UiDependencies
import app.databinding.ControllerWhatsNewBinding
import app.databinding.ViewWhatsNewItemBinding
import app.util2.animateVisibility
import app.util2.isNotNullOrEmpty
import app.util2.setDefaultDebouncedClickListener
import app.adapter.delegate.BaseViewHolder
import app.splash.SplashController
import kotlin.math.max

class WhatsNewController(args: Bundle) : BaseController<WhatsNewView, WhatsNewPresenter>(args), WhatsNewView {

    override val analyticsScreenName: String
        get() = "whats-new"
    override val layoutResId: Int
        get() = R.layout.controller_whats_new

    /**
     * The lazy delegate has no locking, so the presenter must only be first touched from the main
     * thread.
     */
    override val presenter: WhatsNewPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        // Built for its side effects only; the presenter takes no dependencies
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
        WhatsNewPresenter()
    }

    /**
     * Non-null only between onViewReady and onDestroyView; showItems and applyItems do nothing
     * outside that window.
     */
    private var binding: ControllerWhatsNewBinding? = null

    override fun onViewReady(view: View, savedViewState: Bundle?) {
        super.onViewReady(view, savedViewState)
        binding = ControllerWhatsNewBinding.bind(view).also {
            it.wnCloseBtn.setDefaultDebouncedClickListener { presenter.onCloseClicked() }
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        binding = null
    }

    override fun showItems(items: List<WhatsNewView.WhatsNewItem>) {
        val view = binding?.root ?: return
        when {
            // Measuring needs the pager's real size. If the root is already laid out, items are
            // applied at once; otherwise a one-shot listener removes itself on the first layout
            // pass so the items are applied exactly once.
            ViewCompat.isLaidOut(view) && !view.isLayoutRequested -> applyItems(items)
            else -> view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    applyItems(items)
                }
            })
        }
    }

    private fun applyItems(items: List<WhatsNewView.WhatsNewItem>) {
        binding?.let { binding ->
            val contentWidth: Int = binding.pager.width
            val contentHeight = binding.pager.height
            // The image keeps a fixed aspect ratio to the pager width; for example, a 1000 px wide
            // pager gives a desired image height of 1113 px.
            val desiredImageHeight = (contentWidth * 1.113).toInt()
            val parent: ViewPager2 = binding.pager
            // One holder is rebound for each item and never shown; it only yields measurements.
            val sizingHolder = ItemViewHolder(parent, desiredImageHeight)
            var height = 0
            var width = contentWidth
            items.forEach {
                sizingHolder.bind(it)
                // Exact width with unspecified height makes measuredHeight the page's natural
                // height at this width.
                sizingHolder.view.measure(
                    MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                height = max(height, sizingHolder.view.measuredHeight)
                width = max(width, sizingHolder.view.measuredWidth)
            }
            // Any overflow is taken from the image alone; e.g. pager height 1600 and tallest page
            // 1800 give an image height of 1113 - 200 = 913.
            val imageHeight = when {
                height <= contentHeight -> desiredImageHeight
                else -> desiredImageHeight - (height - contentHeight)
            }
            // The current page is read before the adapter is replaced and restored afterwards, so
            // re-showing items does not jump back to the first page.
            binding.pager.currentItem.let { currentPage ->
                with(binding.pager) {
                    adapter = WhatsNewAdapter(items, imageHeight)
                    setCurrentItem(currentPage)
                    layoutParams.width = width
                }
                this.binding?.titleText?.layoutParams?.width = width
                // The background behind the images is kept at the same height as the page images.
                binding.imageBackground.layoutParams?.height = imageHeight
                binding.pagerIndicator.setViewPager(binding.pager)
                when {
                    // With a single page there is nothing to swipe to, so the indicator is hidden.
                    items.size == 1 -> binding.pagerIndicator.visibility = View.GONE
                    else -> binding.pagerIndicator.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onNotificationsRequested() {
        // The flag is written into the shared args before navigating, so the next screen receives
        // it.
        args.putBoolean("whatsNew_Notifications", true)
        openNextScreen()
    }

    override fun openNextScreen() {
        navigateTo(SplashController(args), true, true)
    }

    private class ItemViewHolder(parent: ViewGroup, imageHeight: Int) :
        BaseViewHolder<ViewGroup>(parent, R.layout.view_whats_new_item) {

        /**
         * The image height is fixed when the holder is created; the adapter passes the computed
         * height to every holder it creates.
         */
        private val viewDelegate = ViewWhatsNewItemBinding.bind(view).apply {
            wnPagerItemImage.layoutParams.height = imageHeight
        }

        fun bind(item: WhatsNewView.WhatsNewItem) {
            //Image
            viewDelegate.wnPagerItemImage.setImageResource(item.imageResId)
            //Headings
            viewDelegate.wnPagerItemHeading.text = item.heading
            //Messages
            viewDelegate.wnPagerItemMessage.text = item.message
            viewDelegate.wnPagerItemCta.text = item.buttonText
            // The button is hidden when the item has no text or the text is empty.
            viewDelegate.wnPagerItemCta.animateVisibility(item.buttonText.isNotNullOrEmpty())
            item.onButtonClicked?.let { action ->
                viewDelegate.wnPagerItemCta.setDefaultDebouncedClickListener(action)
            }
        }
    }

    private class WhatsNewAdapter(private val items: List<WhatsNewView.WhatsNewItem>, private val imageHeight: Int) :
        RecyclerView.Adapter<ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(parent, imageHeight)

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount() = items.size
    }
}
