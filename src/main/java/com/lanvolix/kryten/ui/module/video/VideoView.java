/*
 * Declares the setters a video presenter uses on its view: the video itself, a thumbnail URL, the
 * video's name and a loading state.
 */
package com.lanvolix.kryten.ui.module.video;

import mvp.MvpView;

import com.brightcove.player.model.Video;

public interface VideoView extends MvpView<VideoPresenter> {

    void setVideo(Video video);

    void setThumbnail(String imageUrl);

    void setVideoName(String videoName);

    void setLoading(boolean visibility);

}
