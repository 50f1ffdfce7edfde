package com.lanvolix.kryten.activity.video;

import com.lanvolix.kryten.dto.video.VideoPlaylists;
import com.lanvolix.kryten.si.ErrorType;

/**
 * Simple interface that is implemented by the videoPanel activity. The
 * activity will use the {@code updateViews} method to update the
 * data received from the IceCap service, and the {@code
 * updateViewsWithError} method to update error UI in the case of a
 * problem
 */
public interface VideoDataReceiver {

	/**
	 * Called when the Icecap retriever is finished to update the video views
	 * @param videoData
	 */
	void updateViews(VideoPlaylists videoData);

	/**
	 * Called in the case of a retriever reporting an error.
	 * 
	 * @param errorType
	 * @param errorMessage
	 */
	void updateViewsWithError(ErrorType errorType, String errorMessage);
}
