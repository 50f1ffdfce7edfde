/*
 * Gson target for the playlist response, holding the JSON "playlists" array as VideoPlaylistData
 * items; the list stays null when the key is absent.
 */
package com.lanvolix.kryten.dto.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoPlaylists {
	@SerializedName("playlists")
	private List<VideoPlaylistData> videoPlaylistsData;

	public List<VideoPlaylistData> getVideoPlaylistsData() {
		return videoPlaylistsData;
	}

	public void setVideoPlaylistsData(List<VideoPlaylistData> videoPlaylistsData) {
		this.videoPlaylistsData = videoPlaylistsData;
	}

}
