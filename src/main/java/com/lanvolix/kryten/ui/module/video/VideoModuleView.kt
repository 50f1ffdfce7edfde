/*
 * Shows a video module card with a thumbnail, a title and a date. Clicks on the card's interior go
 * to a VideoPresenter, which is built lazily from the app's shared dependencies. The presenter
 * fills the card back through the VideoView methods, and setVideo opens the player.
 */
package com.lanvolix.kryten.ui.module.video

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.welveza.android.widget.TextView
import com.brightcove.player.model.Video
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.VideoModule
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.lanvolix.kryten.ui.module.video.player.VideoPlayerActivity
import image.ImageSpec
import app.util2.setDefaultDebouncedClickListener
import com.squareup.picasso.Callback

public class VideoModuleView : ModuleCardView<RelativeLayout, VideoView, VideoPresenter>, VideoView {

    /**
     * Any lookup may return null, so every later use goes through a safe call.
     */
    private val thumbnailView: ImageView? = findViewById(R.id.video_thumbnail)
    private val titleView3: TextView? = findViewById(R.id.video_title)
    private val dateTimeView: TextView? = findViewById(R.id.video_datetime)
    private val centreIconView: ImageView? = findViewById(R.id.video_centreIcon)

    private var placeholderDrawable: Drawable? = null

    /**
     * NONE skips locking, so the presenter must be used from one thread; it is created on first
     * access, such as the click setup below.
     */
    override val presenter: VideoPresenter by lazy(LazyThreadSafetyMode.NONE) {
        App.requireInstance().run {
            UiDependencies(bus, broker, locationProvider, this, ui, resourceHelper, fileStore, config, repository, resources, adsManager).run {
                VideoPresenter()
            }
        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(R.layout.widget_module_video, context, attrs, defStyle) {
        setTitleText(R.string.module_video)
        setFooterText(R.string.video_footer)

        placeholderDrawable = ImageSpec.create(0, false)
        // Clicks go through a debounced listener and do nothing until the presenter holds a video.
        interiorView?.also {
            with(presenter) {
                it.setDefaultDebouncedClickListener {
                    onVideoClick()
                }
            }
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // The presenter passes true only when the module has more than one video; otherwise
        // resource id 0 is passed.
        val resId = when {
            isLoading -> R.string.video_footer
            else -> 0
        }
        super.setFooterText(resId)
    }

    override fun setThumbnail(path: String) {
        // The centre icon stays hidden while the image loads and shows again once loading ends,
        // whether it succeeded or failed.
        centreIconView?.setVisibility(View.GONE)
        thumbnailView?.let {
            App.requireInstance().buildImageRequest(it, path, placeholderDrawable, null).into(it,
                object : Callback {
                    override fun onSuccess() {
                        centreIconView?.setVisibility(View.VISIBLE)
                    }

                    override fun onError(e: java.lang.Exception) {
                        centreIconView?.setVisibility(View.VISIBLE)
                    }
                })
        }
    }

    override fun setVideo(video: Video) {
        // Playback runs in a separate activity started from this view's context.
        VideoPlayerActivity.start(getContext(), video);
    }

    public fun setVideoDate(dateTime: String) {
        dateTimeView?.text = dateTime
    }

    public override fun setVideoName(name: String) {
        titleView3?.text = name
    }

    /**
     * Builds the card from the parent's context and ties it to the VIDEO module type.
     */
    class VideoModuleViewFactory(parent: ViewGroup) :
        ModuleCardView.ModulePresenter<VideoModule, VideoModuleView, VideoPresenter>(Module.ModuleType.VIDEO, VideoModuleView(parent.context))
}
