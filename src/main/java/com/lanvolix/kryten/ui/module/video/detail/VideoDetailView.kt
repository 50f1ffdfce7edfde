/*
 * Declares what the video detail screen can show, and turns a player Video into the strings one
 * list row needs.
 */
package com.lanvolix.kryten.ui.module.video.detail

import com.brightcove.player.model.Video
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.util.ValueFormatter
import mvp.MvpView

interface VideoDetailView : MvpView<VideoDetailPresenter>, ErrorView {

    fun showVideoList(videos: List<VideoViewModel>)

    fun showVideo(video: Video)

    data class VideoViewModel(val videoId: String, val thumbnailUrl: String, val videoTitle: String?, val videoDateTime: String?) {
        companion object Factory {
            fun create(video: Video): VideoViewModel {
                // publishedDate is read as a string of epoch milliseconds, and text that is not a
                // whole number makes toLong throw NumberFormatException. The millis are set on the
                // object from getNow before it is formatted.
                val publishedDateMillis = video.getStringProperty("publishedDate").toLong()
                val now = ValueFormatter.getNow()
                val publishedDate = now.withMillis(publishedDateMillis)
                val formattedPublishedDate = ValueFormatter.formatDateTime2(publishedDate, true)
                return VideoViewModel(video.id, video.getStringProperty(Video.Fields.STILL_IMAGE_URI),
                        ValueFormatter.trimText(video.getStringProperty("name")), formattedPublishedDate)
            }
        }
    }
}
