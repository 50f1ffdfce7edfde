/*
 * Starts a playlist load and routes its outcome back to the activity. startAsyncDataRequest builds
 * a command from the activity, wraps it in an HTTP fetcher that uses the injected RestTemplate,
 * gets a retriever from the factory and executes it, and the retriever later reports back through
 * respondToAsyncTask.
 */
package com.lanvolix.kryten.activity.video;

import com.lanvolix.kryten.dto.video.VideoPlaylistIceCapCommand;
import com.lanvolix.kryten.dto.video.VideoPlaylists;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.HttpICECapFetcher;
import com.lanvolix.kryten.si.ICECapResponseWrapper;
import com.lanvolix.kryten.si.ICECapRetriever;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;

import org.springframework.web.client.RestTemplate;

/**
 * Fetches the video playlists asynchronously and hands the result or the error to the activity.
 */
public class VideoViewController implements AsyncTaskResponder<VideoPlaylists> {

	private final VideoActivity activity;
	private final RestTemplate restTemplate;
	private final ICECapRetrieverFactory<VideoPlaylists> iceCapFactory;

	public VideoViewController(VideoActivity activity,
			ICECapRetrieverFactory<VideoPlaylists> iceCapFactory,
			RestTemplate restTemplate) {
		this.activity = activity;
		this.restTemplate = restTemplate;
		this.iceCapFactory = iceCapFactory;
	}

	public void startAsyncDataRequest() {
		VideoPlaylistIceCapCommand icecapCommand = new VideoPlaylistIceCapCommand(activity);
		// The controller is passed both to the factory and to execute, as the responder whose
		// respondToAsyncTask receives the result.
		ICECapRetriever<VideoPlaylists, AsyncTaskResponder<VideoPlaylists>> retriever = this.iceCapFactory.getInstance(this,
				new HttpICECapFetcher<VideoPlaylists>(icecapCommand, restTemplate));
		retriever.execute(this);
	}

	@Override
	public void respondToAsyncTask(ICECapResponseWrapper<VideoPlaylists> response) {
		// Exactly one of the two activity callbacks runs for each response.
		if (!response.isError()) {
			this.activity.updateViews(response.getResponse());
		} else {
			this.activity.updateViewsWithError(response.getErrorType(), response.getErrorMessage());
		}
	}
}
