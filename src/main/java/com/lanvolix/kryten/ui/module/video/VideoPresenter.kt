/*
 * Keeps the module's first video, sends its still image and trimmed name to the view on
 * activation, and hands that video to the view on click.
 */
package com.lanvolix.kryten.ui.module.video

import com.brightcove.player.model.Video
import com.lanvolix.kryten.model.module.VideoModule
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.util.ValueFormatter

class VideoPresenter : LceModelBasePresenter<VideoView, VideoModule>() {
    private var video: Video? = null

    fun onVideoClick() {
        video?.let {
            view?.setVideo(it)
        }
    }

    override fun onActivate() {
        // The view and the model must both be set before activation, or these !! calls throw.
        val view = this.view!!
        val model = this.getModel()!!
        val data = model.data
        video = data.firstVideo
        video?.let {
            view.setThumbnail(it.getStringProperty("stillImageUri"))
            view.setVideoName(ValueFormatter.trimText(it.getStringProperty("name")))
        }
        view.setLoading(data.videos.size > 1)
    }
}
