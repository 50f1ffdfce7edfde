/*
 * Loads the videos of one location's video module and shows them as a list. loadVideos refreshes
 * the location through the broker and splits the result into raw videos and view models. On the
 * main thread it hands the models to the view and rebuilds the id lookup that onVideoClicked
 * reads. Activation and every state change reload, so the lookup always matches the list most
 * recently shown.
 */
package com.lanvolix.kryten.ui.module.video.detail

import com.brightcove.player.model.Video
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.VideoModule
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.ui.module.video.detail.VideoDetailView.VideoViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class VideoDetailPresenter(
    private val location: Location,
    private val locationBroker: LocationBroker
) : LceBasePresenter<VideoDetailView>(), StateCallback, VideoDetailMarker {

    /**
     * Filled only after a successful load, so a click before that, or on an unknown id, does
     * nothing.
     */
    private val videosById = HashMap<String, Video>()

    private fun loadVideos() {
        locationBroker.refreshLocation(location)
            .map { buildVideoList(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithErrorHandling({ result ->
                view?.showVideoList(result.second)
                // Cleared first so ids from an earlier list cannot be opened after a reload drops
                // them.
                videosById.clear()
                result.first?.forEach { videosById[it.id] = it }
            }, isEmpty = EmptyVideoListCheck)
    }

    private fun buildVideoList(location: Location): Pair<List<Video>?, List<VideoViewModel>> {
        // A missing video module, or one without videos, gives null here and an empty model list,
        // which EmptyVideoListCheck reports as empty.
        val videos = (location.getModule(Module.ModuleType.VIDEO) as VideoModule?)?.data?.videos
        // Null entries are skipped, so the model list can be shorter than the raw list.
        val videoViewModels = videos?.mapNotNull { it?.let { VideoViewModel.create(it) } } ?: emptyList()
        return Pair(videos, videoViewModels)
    }

    fun onVideoClicked(videoId: String) {
        view?.showVideo(videosById[videoId] ?: return)
    }

    private object EmptyVideoListCheck : Function1<Pair<List<Video>?, List<VideoViewModel>>, Boolean> {
        override fun invoke(p1: Pair<List<Video>?, List<VideoViewModel>>): Boolean {
            return p1.second.isEmpty()
        }
    }

    override fun onStateChanged(appState: Boolean) {
        loadVideos()
    }

    override fun onActivate() {
        loadVideos()
    }
}
