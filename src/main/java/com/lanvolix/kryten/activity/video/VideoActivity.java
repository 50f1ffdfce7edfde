/*
 * Shows a video player that plays the first playable video from a set of playlists ordered for the
 * chosen location, then offers "next" and "replay" choices when a video ends. onCreate shows a
 * progress dialog and asks the VideoViewController to fetch playlist data, which comes back
 * through updateViews or updateViewsWithError. updateViews orders the playlists into
 * thePlaylistArrayList, and playFirstFile resolves each playlist id to a video id through ReadAPI
 * before playing it in the VideoView. onCompletion builds the end panel from that same list, and
 * onClick replays or advances from it. Each error is shown as a dialog whose OK button closes the
 * activity.
 */
package com.lanvolix.kryten.activity.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brightcove.mobile.mediaapi.ReadAPI;
import com.brightcove.mobile.mediaapi.model.Playlist;
import com.brightcove.mobile.mediaapi.model.enums.MediaDeliveryTypeEnum;
import com.brightcove.mobile.mediaapi.model.enums.PlaylistFieldEnum;
import com.brightcove.mobile.mediaapi.model.enums.VideoFieldEnum;
import com.google.android.gms.analytics.Tracker;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.video.VideoPlaylistData;
import com.lanvolix.kryten.dto.video.VideoPlaylists;
import com.lanvolix.kryten.si.ErrorType;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.si.factory.VideoIcecapRetreiverFactoryImpl;
import com.lanvolix.kryten.util.MiscUtils;

import java.util.ArrayList;
import java.util.EnumSet;

import org.springframework.web.client.RestTemplate;

/**
 * Video panel activity
 */
public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener, VideoDataReceiver,
		View.OnClickListener {
	/**
	 * Sentinel for both video ids and playlist ids: getVideoId returns it when no video is found
	 * or a lookup fails, and it stands in for the playlist id when the playlist data is null.
	 */
	private static final int INVALID_VIDEO_ID = -1;
	private static final String NATIONAL = "national";
	private static final String SEVERE = "severe";
	private static final String CHRISTCHURCH = "christchurch";
	private static final String AUCKLAND = "auckland";
	/**
	 * Used when the intent carries no location. A location that matches none of the three city
	 * names gets only the severe and national playlists in setupLocationPlaylist.
	 */
	private static final String DEFAULT_LOCATION = AUCKLAND;
	private static final String WELLINGTON = "wellington";
	/**
	 * Dialog ids 0 and 1 are reached through ErrorType.ordinal() in showErrorDialog, so they match
	 * only while ErrorType keeps that order. DIALOG_NO_VIDEOS is passed directly as an int.
	 */
	static final int DIALOG_ERROR_DATA = 0;
	static final int DIALOG_ERROR_SERVER = 1;
	private static final int DIALOG_NO_VIDEOS = 4;

	private String currentLocation = DEFAULT_LOCATION;

	private VideoViewController viewController;

	private ProgressDialog progressDialog;

	public static final String MY_READ_TOKEN = "YOUR_BRIGHTCOVE_READ_TOKEN";
	private ReadAPI readAPI;
	/**
	 * Set by playVideo(VideoPlaylistData, long) and read by onCompletion to find where the list
	 * stands and what to replay.
	 */
	private VideoPlaylistData theCurrentPlayingPlaylist;
	/**
	 * Null means no later playlist has a playable video, and then the next button does nothing.
	 */
	private VideoPlaylistData theNextVideoToPlay;
	private VideoPlaylistData theReplayPlaylist;
	private MediaController mediaController;
	/**
	 * Built by setupLocationPlaylist and stays null until the data arrives. playFirstFile and
	 * setupVideoPlayOptionsPanel both walk it in order.
	 */
	private ArrayList<VideoPlaylistData> thePlaylistArrayList;
	private Tracker mTracker;

	/**
	 * Wires the controller with the default retriever factory and a new RestTemplate, passing this
	 * activity as the VideoDataReceiver.
	 */
	public VideoActivity() {
		this.viewController = new VideoViewController(this,
				new VideoIcecapRetreiverFactoryImpl(), new RestTemplate());
	}

	/**
	 * VideoPanel activity constructor
	 * 
	 * @param factory
	 *            - IcecapRetrieverFactory that will build a retriever that gets
	 *            the video data
	 * @param rest
	 *            - RestTemplate
	 */
	public VideoActivity(ICECapRetrieverFactory<VideoPlaylists> factory,
			RestTemplate rest) {
		// Same wiring as the no-argument constructor, but with a factory and RestTemplate supplied
		// by the caller.
		this.viewController = new VideoViewController(this, factory, rest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_player);
		// Shown before retrieval starts. It is closed in updateViews, on both the success and
		// null-data paths, and in updateViewsWithError.
		showProgressDialog();
		// The end-of-video panel stays hidden until onCompletion shows it.
		showVideoPlayOptionsPanel(false);
		Intent i = getIntent();
		if (i != null) {
			Bundle b = i.getExtras();
			// With no extras the location becomes null, so the check below falls back to
			// DEFAULT_LOCATION.
			currentLocation = b != null ? b
					.getString(KrytenIntentPropertiesEnum.INTENT_LOCATION
							.getIntentPropertyString()) : null;
			if (currentLocation == null) {
				currentLocation = DEFAULT_LOCATION;
				Log.e("VideoActivity", "No recorded location");
			}
		}

		// Started after the layout and the progress dialog exist, because the result callbacks
		// look up views and close that dialog.
		startIcecapDataRetrieval();

		ImageButton playNext = (ImageButton) findViewById(R.id.video_play_next_btn);
		playNext.setOnClickListener(this);

		ImageButton replayBtn = (ImageButton) findViewById(R.id.video_replay_btn);
		replayBtn.setOnClickListener(this);

		ImageButton closeBtn = (ImageButton) findViewById(R.id.video_player_close_btn);
		closeBtn.setOnClickListener(this);

		// onResume runs after onCreate, so mTracker is set before it is used there.
		App application = (App) getApplication();
		mTracker = application.getDefaultTracker();
	}

	protected void onResume() {
		super.onResume();
		MiscUtils.logScreenViewToGoogleAnalytics(mTracker,
				"Video", currentLocation);
	}

	private void showProgressDialog() {
		// Dismisses any earlier dialog first, so only one progress dialog is open at a time.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(
				this,
				getResources().getString(R.string.dialog_progress),
				getResources().getString(R.string.dialog_progress_text));
	}

	private void startIcecapDataRetrieval() {
		viewController.startAsyncDataRequest();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.close_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.menu_single_close:
			this.finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Looks up the video's URL and starts playback. The spinner shown here is hidden in
	 * onPrepared, after the view has loaded the URL, or at once when there is no URL. When the id is INVALID_VIDEO_ID, no URL is
	 * fetched and nothing is started.
	 */
	private void playVideo(long theVideoIndexToShow) {
		((ProgressBar) findViewById(R.id.video_spinner)).setVisibility(View.VISIBLE);

		try {
			// The hardware-acceleration flag is applied only on API 11 and above. Any failure
			// while setting it is ignored, and playback continues.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}

		// One ReadAPI is created on first use and then shared by playVideo, getVideoname and
		// getVideoId.
		if (readAPI == null) {
			readAPI = new ReadAPI(MY_READ_TOKEN);
		}

		String videoUrl = null;

		// Set MediaDeliveryType to HTTP
		readAPI.setMediaDeliveryType(MediaDeliveryTypeEnum.HTTP);

		// Request the full set of video fields
		EnumSet<VideoFieldEnum> videoFields = VideoFieldEnum.createFullEnumSet();

		try {
			// An invalid id leaves videoUrl null, which leads to the branch that only hides the
			// spinner.
			if (theVideoIndexToShow != INVALID_VIDEO_ID) {
				videoUrl = readAPI.findVideoById(theVideoIndexToShow, videoFields,
						null).getFlvUrl();
			}

			VideoView mVideoView = (VideoView) findViewById(R.id.video_player_view);

			// A fresh controller is made on each play and kept in the field, so
			// showVideoPlayOptionsPanel can hide it when the video ends.
			mediaController = new MediaController(this);
			mVideoView.setMediaController(mediaController);
			if (videoUrl != null) {
				// Hides the end panel again when a replay or next video starts from it.
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.video_player_endpanel);
				rl.setVisibility(View.GONE);
				mVideoView.setVideoPath(videoUrl);
				// Completion leads to onCompletion, which fills and shows the end panel.
				mVideoView.setOnCompletionListener(this);
				mVideoView
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								((ProgressBar) findViewById(R.id.video_spinner)).setVisibility(
										View.GONE);
							}
						});

				mVideoView.start();
			} else {
				((ProgressBar) findViewById(R.id.video_spinner)).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			String msg = e.toString();
			Log.e("Video Loading error", "e " + msg, e);
			// A failed lookup or player setup shows the server error dialog, whose OK button
			// finishes the activity.
			showErrorDialog(ErrorType.SERVER);
		}
	}

	/**
	 * Finds the finished playlist's position by id, keeping the last match, then scans the later
	 * entries for the first one with a playable video. For example, with [severe, auckland,
	 * national] and severe just played, auckland is tried first. If getVideoId returns -1 for it,
	 * national is tried next. If the id is not found, foundPos stays -1 and the scan starts at
	 * index 0.
	 */
	private void setupVideoPlayOptionsPanel(VideoPlaylistData lastPlaylist) {
		int pos = 0;
		int foundPos = -1;
		for (VideoPlaylistData vp : thePlaylistArrayList) {
			if (vp.getThePlaylistId().equals(lastPlaylist.getThePlaylistId())) {
				foundPos = pos;
			}

			pos++;
		}

		long nextVid = -1;
		VideoPlaylistData theNextVid = null;
		if (foundPos < thePlaylistArrayList.size()) {
			for (int i = foundPos + 1; i < thePlaylistArrayList.size(); i++) {
				theNextVid = thePlaylistArrayList.get(i);
				nextVid = getVideoId(theNextVid);
				if (nextVid != -1) {
					break;
				} else {
					theNextVid = null;
				}
			}

			if (nextVid != -1) {
				setupShowNextVideo(theNextVid);
			} else {
				setNoNextVideo();
			}
		} else {
			setNoNextVideo();
		}

		// Replay always targets the playlist that just finished.
		setupReplay(lastPlaylist);
	}

	private void setupReplay(VideoPlaylistData lastPlaylist) {
		theReplayPlaylist = lastPlaylist;
		setupReplayButton(lastPlaylist);
		showReplayButton(true);
	}

	private void setupReplayButton(VideoPlaylistData lastPlaylist) {
		// The label is the replay text plus a space and the video name that getVideoname fetches
		// over the network.
		setReplayButtonText(getResources().getString(
				R.string.videos_replay_btn_text)
				+ " "
				+ getVideoname(lastPlaylist));
		setTheShowReplayBackgroundVideo(lastPlaylist);
	}

	public void setReplayButtonText(String dispTxt) {
		TextView playTxt = (TextView) findViewById(R.id.video_replay_text);
		playTxt.setText(dispTxt);
	}

	private void setTheShowReplayBackgroundVideo(VideoPlaylistData theLastVid) {
		ImageButton replayBtn = (ImageButton) findViewById(R.id.video_replay_btn);
		// Picks the icon by a case-insensitive playlist name. Names it does not know get the
		// reload icon.
		if (theLastVid.getThePlaylistName().equalsIgnoreCase(SEVERE)) {
			replayBtn.setImageResource(R.drawable.video_warnings);
		} else if (theLastVid.getThePlaylistName().equalsIgnoreCase(WELLINGTON)) {
			replayBtn.setImageResource(R.drawable.video_wellington);
		} else if (theLastVid.getThePlaylistName().equalsIgnoreCase(AUCKLAND)) {
			replayBtn.setImageResource(R.drawable.video_auckland);
		} else if (theLastVid.getThePlaylistName()
				.equalsIgnoreCase(CHRISTCHURCH)) {
			replayBtn.setImageResource(R.drawable.video_christchurch);
		} else if (theLastVid.getThePlaylistName().equalsIgnoreCase(NATIONAL)) {
			replayBtn.setImageResource(R.drawable.video_newzealand);
		} else {
			replayBtn.setImageResource(R.drawable.icon_observations_to_reload);
		}
	}

	private void showReplayButton(boolean show) {
		TextView replayTxt = (TextView) findViewById(R.id.video_replay_text);
		ImageButton replayBtn = (ImageButton) findViewById(R.id.video_replay_btn);
		if (show) {
			replayBtn.setVisibility(View.VISIBLE);
			replayTxt.setVisibility(View.VISIBLE);
		} else {
			replayBtn.setVisibility(View.GONE);
			replayTxt.setVisibility(View.VISIBLE);
		}
	}

	private void showNextButton(boolean show) {
		TextView playTxt = (TextView) findViewById(R.id.video_play_next_text);
		ImageButton playBtn = (ImageButton) findViewById(R.id.video_play_next_btn);
		if (show) {
			playBtn.setVisibility(View.VISIBLE);
			playTxt.setVisibility(View.VISIBLE);
		} else {
			playBtn.setVisibility(View.GONE);
			playTxt.setVisibility(View.GONE);
		}
	}

	public void setNextVideoButtonText(String dispTxt) {
		TextView playTxt = (TextView) findViewById(R.id.video_play_next_text);
		playTxt.setText(dispTxt);
	}

	private void setupShowNextVideo(VideoPlaylistData theNextVid) {
		theNextVideoToPlay = theNextVid;
		setNextVideoButtonText(getVideoname(theNextVid));
		setTheShowNextBackgroundVideo(theNextVid);
		showNextButton(true);
	}

	private void setTheShowNextBackgroundVideo(VideoPlaylistData theNextVid) {
		ImageButton playBtn = (ImageButton) findViewById(R.id.video_play_next_btn);
		// This chain has no severe case, so severe and unknown names both get the New Zealand
		// image.
		if (theNextVid.getThePlaylistName().equalsIgnoreCase(WELLINGTON)) {
			playBtn.setImageResource(R.drawable.video_wellington);
		} else if (theNextVid.getThePlaylistName().equalsIgnoreCase(AUCKLAND)) {
			playBtn.setImageResource(R.drawable.video_auckland);
		} else if (theNextVid.getThePlaylistName()
				.equalsIgnoreCase(CHRISTCHURCH)) {
			playBtn.setImageResource(R.drawable.video_christchurch);
		} else {
			playBtn.setImageResource(R.drawable.video_newzealand);
		}
	}

	/**
	 * Parses the playlist id, fetches the playlist, then fetches each of its videos. It returns ""
	 * on a lookup failure or an empty playlist. A null argument makes it look up playlist id -1. A
	 * non-numeric id makes parseLong throw before the try block.
	 */
	private String getVideoname(VideoPlaylistData theNextVid) {
		String retVal = "";

		long playlistId = INVALID_VIDEO_ID;
		if (theNextVid != null) {
			String vidWel = theNextVid.getThePlaylistId();
			playlistId = Long.parseLong(vidWel);
			Log.e("playlist", "found playlist-" + playlistId);
		}

		if (readAPI == null) {
			readAPI = new ReadAPI(MY_READ_TOKEN);
		}

		readAPI.setMediaDeliveryType(MediaDeliveryTypeEnum.HTTP);
		EnumSet<VideoFieldEnum> videoFields = VideoFieldEnum.createFullEnumSet();
		EnumSet<PlaylistFieldEnum> playlistFields = PlaylistFieldEnum
				.createFullEnumSet();
		try {
			Playlist pl = readAPI.findPlaylistById(playlistId, videoFields,
					null, playlistFields);
			// Each pass overwrites retVal, so the result is the name of the last video in the
			// playlist, at the cost of one request per video.
			for (long videoId : pl.getVideoIds()) {
				retVal = readAPI.findVideoById(videoId, videoFields, null)
						.getName();
			}
		} catch (Exception e) {
			String msg = e.toString();
			Log.e("Video Loading error", "e " + msg, e);
		}
		return retVal;
	}

	private void setNoNextVideo() {
		// With this cleared, onClick ignores the next button.
		theNextVideoToPlay = null;
		showNextButton(false);
	}

	public void onCompletion(MediaPlayer mp) {
		// Must run before the panel is shown, so the buttons, labels and targets are already set
		// when it appears.
		setupVideoPlayOptionsPanel(theCurrentPlayingPlaylist);
		showVideoPlayOptionsPanel(true);
	}

	private void showVideoPlayOptionsPanel(boolean show) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.video_player_endpanel);
		if (show) {
			rl.setVisibility(View.VISIBLE);
			// Null until playVideo has run once.
			if (mediaController != null)
				mediaController.setVisibility(View.GONE);
		} else {
			rl.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the window goes away, so it does not outlive the
		// activity.
		closeProgressDialog();
		super.onDestroy();
	}

	/**
	 * Implements the {@code updateViews} method of the
	 * VideoDataReceiver interface.
	 */
	public void updateViews(VideoPlaylists videoData) {
		// Retrieval can finish after the activity is destroyed, and returning here skips all view
		// and dialog work. isDestroyed needs API 17.
		if (isDestroyed()) {
			return;
		}

		if (videoData != null) {
			if (readAPI == null) {
				readAPI = new ReadAPI(MY_READ_TOKEN);
			}

			// The ordered list must exist before playFirstFile reads it. The progress dialog stays
			// up through the blocking ReadAPI lookups that come before playback.
			setupLocationPlaylist(videoData);
			playFirstFile(thePlaylistArrayList);
			closeProgressDialog();
		} else {
			closeProgressDialog();
			showErrorDialog(ErrorType.DATA);
		}
	}

	private void playFirstFile(ArrayList<VideoPlaylistData> sortedListPlaylists) {
		Log.i("Video playback", "playFirstFile");
		// LAX turns off every StrictMode thread check on the current thread, and the ReadAPI
		// lookups below and in playVideo run on that thread.
		ThreadPolicy tp = ThreadPolicy.LAX;
		StrictMode.setThreadPolicy(tp);

		long firstVideoIdToplay = INVALID_VIDEO_ID;

		if (sortedListPlaylists != null) {
			VideoPlaylistData selPlayListItem = null;
			// Each step makes a network lookup. The loop stops at the first playlist whose
			// getVideoId result is not INVALID_VIDEO_ID and keeps that playlist for playback.
			for (VideoPlaylistData vp : sortedListPlaylists) {
				firstVideoIdToplay = getVideoId(vp);
				if (firstVideoIdToplay != INVALID_VIDEO_ID) {
					Log.i("Video playback",
							"video is INVALID_VIDEO_ID, so skipping");
					selPlayListItem = vp;
					break;
				} else {
					Log.i("Video playback",
							"first video is INVALID_VIDEO_ID, so skipping");
				}
			}
			if (firstVideoIdToplay != INVALID_VIDEO_ID) {
				playVideo(selPlayListItem, firstVideoIdToplay);
			} else {
				// The list exists but no entry yields a video, so the "videos not available"
				// dialog is shown.
				showErrorDialog(DIALOG_NO_VIDEOS);
			}
		} else {
			showErrorDialog(ErrorType.DATA);
		}
	}

	private void playVideo(VideoPlaylistData selPlayListItem,
			long firstVideoIdToplay) {
		// Records which playlist is playing before playback starts, so onCompletion can find its
		// position.
		theCurrentPlayingPlaylist = selPlayListItem;
		playVideo(firstVideoIdToplay);
	}

	/**
	 * Returns the first video id in the playlist that is not -1. It returns -1 for an empty
	 * playlist or a failed lookup, and the lookup runs again on every call.
	 */
	private long getVideoId(VideoPlaylistData vp) {
		long videoId = INVALID_VIDEO_ID;

		long playlistId = INVALID_VIDEO_ID;
		if (vp != null) {
			String vidWel = vp.getThePlaylistId();
			playlistId = Long.parseLong(vidWel);
		}

		if (readAPI == null) {
			readAPI = new ReadAPI(MY_READ_TOKEN);
		}

		readAPI.setMediaDeliveryType(MediaDeliveryTypeEnum.HTTP);
		EnumSet<VideoFieldEnum> videoFields = VideoFieldEnum.createFullEnumSet();
		EnumSet<PlaylistFieldEnum> playlistFields = PlaylistFieldEnum
				.createFullEnumSet();
		try {
			Playlist pl = readAPI.findPlaylistById(playlistId, videoFields,
					null, playlistFields);
			for (long rid : pl.getVideoIds()) {
				videoId = rid;
				if (videoId != INVALID_VIDEO_ID) {
					break;
				}
			}
		} catch (Exception e) {
			String msg = e.toString();
			Log.e("Video Loading error", "e " + msg, e);
		}
		return videoId;
	}

	/**
	 * Builds the list in the order severe, the current location's own playlist, then national. For
	 * example, location "wellington" with data [national, wellington, severe] gives [severe,
	 * wellington, national]. Duplicate names are all added, and names are compared without regard
	 * to case.
	 */
	private void setupLocationPlaylist(
			VideoPlaylists theVideoPlaylistDataForSetup) {
		if (theVideoPlaylistDataForSetup != null) {
			thePlaylistArrayList = new ArrayList<VideoPlaylistData>();

			// Severe always first in the list
			for (VideoPlaylistData vpDt : theVideoPlaylistDataForSetup
					.getVideoPlaylistsData()) {
				if (vpDt.getThePlaylistName().equalsIgnoreCase(SEVERE)) {
					thePlaylistArrayList.add(vpDt);
				}
			}

			if (currentLocation.equalsIgnoreCase(WELLINGTON)) {
				for (VideoPlaylistData vpDt : theVideoPlaylistDataForSetup
						.getVideoPlaylistsData()) {
					if (vpDt.getThePlaylistName()
							.equalsIgnoreCase(WELLINGTON)) {
						thePlaylistArrayList.add(vpDt);
					}
				}
			} else if (currentLocation.equalsIgnoreCase(AUCKLAND)) {
				for (VideoPlaylistData vpDt : theVideoPlaylistDataForSetup
						.getVideoPlaylistsData()) {
					if (vpDt.getThePlaylistName().equalsIgnoreCase(AUCKLAND)) {
						thePlaylistArrayList.add(vpDt);
					}
				}
			} else if (currentLocation.equalsIgnoreCase(CHRISTCHURCH)) {
				for (VideoPlaylistData vpDt : theVideoPlaylistDataForSetup
						.getVideoPlaylistsData()) {
					if (vpDt.getThePlaylistName()
							.equalsIgnoreCase(CHRISTCHURCH)) {
						thePlaylistArrayList.add(vpDt);
					}
				}
			}

			// National always last in the list
			for (VideoPlaylistData vpDt : theVideoPlaylistDataForSetup
					.getVideoPlaylistsData()) {
				if (vpDt.getThePlaylistName().equalsIgnoreCase(NATIONAL)) {
					thePlaylistArrayList.add(vpDt);
				}
			}
		} else {
			showErrorDialog(ErrorType.DATA);
		}
	}

	/**
	 * Implements the {@code updateViewsWithError} method of the
	 * VideoDataReceiver interface.
	 */
	public void updateViewsWithError(ErrorType errorType, String errorMessage) {
		if (isDestroyed()) {
			return;
		}
		closeProgressDialog();
		showErrorDialog(errorType);
	}

	/**
	 * Show communication error dialog
	 */
	private void showErrorDialog(ErrorType errorType) {
		// The ordinal is used as the dialog id that onCreateDialog switches on.
		showDialog(errorType.ordinal());
	}

	private void showErrorDialog(int customMessage) {
		showDialog(customMessage);
	}

	/**
	 * Android creates a managed dialog once per id and reuses it after that. Ids not listed here
	 * return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;

		switch (id) {
		case DIALOG_ERROR_DATA:
			result = createErrorDialog(getResources().getString(
					R.string.dialog_server_data_error));
			break;
		case DIALOG_ERROR_SERVER:
			result = createErrorDialog(getResources().getString(
					R.string.dialog_server_error));
			break;
		case DIALOG_NO_VIDEOS:
			result = createErrorDialog(getResources().getString(
					R.string.dialog_error_videos_not_available));
			break;
		}

		return result;
	}

	private Dialog createErrorDialog(String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		Dialog result = b.setMessage(message)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Closing any error dialog also finishes the activity, so every error ends
						// this screen.
						finish();
					}
				}).create();
		return result;
	}

	/**
	 * Close progress dialog
	 */
	private void closeProgressDialog() {
		// Safe to call more than once, because it only dismisses a dialog that is still showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void onClick(View v) {
		// The video id is looked up again at click time from the stored playlist, so this click
		// costs another network request.
		if (v.getId() == R.id.video_play_next_btn) {
			if (theNextVideoToPlay != null) {
				long vidId = getVideoId(theNextVideoToPlay);
				playVideo(theNextVideoToPlay, vidId);
			}
		} else if (v.getId() == R.id.video_replay_btn) {
			if (theReplayPlaylist != null) {
				long vidId = getVideoId(theReplayPlaylist);
				playVideo(theReplayPlaylist, vidId);
			}
		} else if (v.getId() == R.id.video_player_close_btn) {
			// Has the same effect as the menu's close item.
			finish();
		}
	}

	public void onStart() {
		super.onStart();
		ResourceUtils resourceUtils = ResourceUtils.getInstance();
		String appType = resourceUtils.getProperty("app_type");
	}

	public void onStop() {
		super.onStop();
		ResourceUtils resourceUtils = ResourceUtils.getInstance();
		String appType = resourceUtils.getProperty("app_type");
	}
}
