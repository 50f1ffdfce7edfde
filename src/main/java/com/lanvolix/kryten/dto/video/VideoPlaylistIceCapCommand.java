/*
 * Supplies the URL and response class for fetching the video playlist list, parsed into
 * VideoPlaylists. The URL is exactly the configured live playlists property, with nothing
 * appended.
 */
package com.lanvolix.kryten.dto.video;

import android.app.Activity;

import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.ICECapCommand;
import com.lanvolix.kryten.util.MiscUtils;

public class VideoPlaylistIceCapCommand implements ICECapCommand<VideoPlaylists> {

	private String urlRoot;

	public VideoPlaylistIceCapCommand() {

	}

	/**
	 * The activity is not read, and the no-argument constructor leaves urlRoot null.
	 */
	public VideoPlaylistIceCapCommand(Activity activity) {
		urlRoot = ResourceUtils.getInstance().getProperty("icecap_video_playlists_url_live");
	}

	@Override
	public String getDatasourceUrlAsString() {
		StringBuilder sb = new StringBuilder();
		// With no configured URL the result is an empty string.
		if (urlRoot != null)
			sb.append(urlRoot);
		MiscUtils.log_debug("data", sb.toString());
		return sb.toString();
	}

	@Override
	public Class<VideoPlaylists> getResponseType() {
		return VideoPlaylists.class;
	}
}
