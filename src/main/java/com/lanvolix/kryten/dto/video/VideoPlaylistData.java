/*
 * Holds one playlist's name and id as parsed by Gson from the JSON keys "name" and "playlistid".
 */
package com.lanvolix.kryten.dto.video;

import com.google.gson.annotations.SerializedName;

/**
 * Id and name of a single video playlist.
 */
public class VideoPlaylistData {

	@SerializedName("name")
	private String thePlaylistName;

	public String getThePlaylistName() {
		return thePlaylistName;
	}

	public void setThePlaylistName(String thePlaylistName) {
		this.thePlaylistName = thePlaylistName;
	}

	public String getThePlaylistId() {
		return thePlaylistId;
	}

	public void setThePlaylistId(String thePlaylistId) {
		this.thePlaylistId = thePlaylistId;
	}

	/**
	 * Declared after the accessors, but Gson still maps it through the annotation.
	 */
	@SerializedName("playlistid")
	private String thePlaylistId;

}
