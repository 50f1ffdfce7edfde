/*
 * Full-screen player for one video passed in through start(). onCreate reads the video, wires the
 * player view, the loading/error overlay and the exit button, then adds the video and starts
 * playback. Every player event reaches processEvent, which drives the overlay state, the exit
 * button fade and immersive mode. On an error event the current position is kept in
 * restorePosition, which survives recreation through the saved-state bundle and is sought to and
 * cleared on the next didPlay. A watch_video event is sent only on a fresh creation, not on
 * recreation.
 */
package com.lanvolix.kryten.ui.module.video.player;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.widget.LoadingContentErrorView;

import android.animation.AnimatorListenerAdapter;
import logging.Logger;

import java.io.Serializable;

import app.util.NetworkUtils;
import app.util.ViewUtils;

public class VideoPlayerActivity extends BrightcovePlayer implements EventListener, View.OnClickListener {
    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    /**
     * Used as the intent extra key in start() and as the saved-state key, so onCreate and
     * onRestoreInstanceState can recover the video from either.
     */
    private static final String VIDEO_EXTRA_KEY = VideoPlayerActivity.class.getSimpleName() + ":video";

    private static final String RESTORE_POSITION_KEY = VideoPlayerActivity.class.getSimpleName() + ":restorePosition";

    private Video video;
    private LoadingContentErrorView loadingView;
    private View rootView;
    private ImageView exitButton;

    /**
     * Playback position in ms to resume at, or -1 for none; set on error or restored from saved
     * state, and consumed by seekToRestorePosition.
     */
    private long restorePosition = -1L;

    public static void start(Context context, Video video) {
        final Intent intent = new Intent(context, VideoPlayerActivity.class);
        // The cast throws ClassCastException if the given Video is not Serializable.
        intent.putExtra(VIDEO_EXTRA_KEY, (Serializable) video);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.infoFormat(TAG, "onCreated(%s)", String.valueOf(savedInstanceState));

        super.onCreate(savedInstanceState);

        // Keeps a video already set and otherwise reads the intent extra, which the intent still
        // carries after recreation.
        this.video = this.video == null ? (Video) getIntent().getExtras().getSerializable(VIDEO_EXTRA_KEY) : this.video;

        // Tracking runs only on the first creation; on recreation the saved resume position is
        // read instead, defaulting to -1 when absent.
        if (savedInstanceState == null) {
            App.requireInstance().getFileStore().newEvent("watch_video").addString("item_id", this.video.getId()).send();
        } else {
            restorePosition = savedInstanceState.getLong(RESTORE_POSITION_KEY, -1L);
        }

        setContentView(R.layout.activity_video);

        this.rootView = findViewById(android.R.id.content);

        getWindow().setBackgroundDrawable(null);

        this.brightcoveVideoView = (BaseVideoView) findViewById(R.id.videoplayer_player);
        // The "*" subscription routes every player event to processEvent, whose switch ignores the
        // types it does not name.
        this.brightcoveVideoView.getEventEmitter().on("*", this);

        this.loadingView = findViewById(R.id.videoplayer_contentLoading);
        // The overlay starts in state 0, the same state processEvent sets on didSetVideo.
        this.loadingView.setContentView(this.brightcoveVideoView, 4).setState(0);

        ViewUtils.setThrottledClickListener(this.loadingView, this::onRetryClicked);

        fullScreen();

        this.exitButton = findViewById(R.id.videoplayer_exit);
        // The top padding adds the status bar height and the right padding the navigation bar
        // width, so the button clears the system bars in full screen; e.g. sides of 40px and a
        // 48px status bar give a top padding of 88px.
        final int sides = getResources().getDimensionPixelSize(R.dimen.padding_20);
        this.exitButton.setPadding(sides,
                getStatusBarHeight() + sides,
                sides + getNavigationBarWidth(),
                sides);
        this.exitButton.setOnClickListener(this);
        // Without a video nothing is queued and the player stays empty; only a warning is logged.
        if (this.video != null) {
            this.brightcoveVideoView.add(this.video);
            this.brightcoveVideoView.start();
        } else {
            Logger.warn(TAG, "No video to play");
        }
    }

    /**
     * Records the position only if none is pending, so repeated errors before the next didPlay
     * keep the first one; e.g. an error at 30000ms and then another at 0ms still resumes at
     * 30000ms.
     */
    private void saveRestorePosition() {
        if (!hasRestorePosition()) {
            restorePosition = this.brightcoveVideoView.getCurrentPositionLong();
            Logger.debugFormat(TAG, "Restore scrub time:\t%d", restorePosition);
        } else {
            Logger.debug(TAG, "Already have a position to restore to. Will not overwrite");
        }
    }

    private int getNavigationBarWidth() {
        final Resources resources = getResources();
        final String key = "navigation_bar_width";
        // getIdentifier returns 0 when the platform has no such dimension, which yields 0 padding.
        int resourceId = resources.getIdentifier(key, "dimen", "android");
        return resourceId != 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    private int getStatusBarHeight() {
        final Resources resources = getResources();
        final String key = "status_bar_height";
        int resourceId = resources.getIdentifier(key, "dimen", "android");
        return resourceId != 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        try {
            // Fills the video only when onCreate left it null; a failing read from the bundle
            // leaves the field unchanged.
            this.video = this.video == null ?  (Video) savedInstanceState.getSerializable(VIDEO_EXTRA_KEY) : this.video;
        } catch (Throwable ignored) {}

    }

    @Override
    protected void onResume() {
        super.onResume();
        App.requireInstance().getFileStore().trackScreen(this, "lanvolix-tv-player", null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are written on every save; restorePosition is -1 unless an error left a
        // pending position.
        outState.putSerializable(VIDEO_EXTRA_KEY, this.video);
        outState.putLong(RESTORE_POSITION_KEY, restorePosition);
    }

    @Override
    public void processEvent(Event e) {
        final String eventType = e.getType();

        Logger.debugFormat(TAG, "processEvent(%s)", eventType);

        switch (eventType) {

            // The exit button follows the player's media controls, subject to the override in
            // setControlsVisible.
            case "didShowMediaControls":
                setControlsVisible(true);
                break;
            case "didHideMediaControls":
                setControlsVisible(false);
                break;
            // Leaving full screen ends the activity.
            case "didExitFullScreen":
                finish();
                break;
            case "activityResumed":
                setImmersiveMode();
                break;
            case "didSetVideo":
                // hide any errors
                loadingView.setState(0);
                break;
            // Seeking here rather than right after add() means the seek happens once playback has
            // begun; restorePosition is then reset to -1.
            case "didPlay":
                seekToRestorePosition();
                // hide any errors
                loadingView.setState(1);
                break;
            // Only a generic error saves the position; it then falls through to the overlay
            // handling shared with the two source failures, which keep no position.
            case "error":
                saveRestorePosition();
                // fall through
            case "sourceNotPlayable":
            case "sourceNotFound":
                setControlsVisible(true);

                // Connected shows the playback error title with an empty message; offline shows
                // the no-connection heading and message.
                if(NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    loadingView.setTitleRes(R.string.err_video_playback);
                    loadingView.setMessage("");
                } else {
                    loadingView.setTitleRes(R.string.err_no_connection_heading);
                    loadingView.setMessageRes(R.string.err_no_connection_message);
                }
                loadingView.setState(2);
                break;
            default:
                break;
        }
    }

    private boolean hasRestorePosition() {
        return restorePosition != -1L;
    }

    /**
     * Reloads the video the player currently holds rather than the field, clearing and re-adding
     * it so the source loads again; a pending restorePosition is applied on the following didPlay.
     */
    private void reloadVideo2() {
        Logger.debug(TAG, "reloadVideo()");
        Video   currentVideo    =   this.brightcoveVideoView.getCurrentVideo();
        this.brightcoveVideoView.clear();
        this.brightcoveVideoView.add(currentVideo);
        this.brightcoveVideoView.start();
    }

    private void seekToRestorePosition() {
        if (hasRestorePosition()) {
            Logger.debugFormat(TAG, "Restoring position to:\t%dms", restorePosition);
            brightcoveVideoView.seekTo(restorePosition);
            restorePosition = -1L;
        } else {
            Logger.debug(TAG, "No restore position to seek to");
        }
    }

    private void setImmersiveMode() {
        // Sticky immersive mode hides the status and navigation bars, which a swipe shows only for
        // a while, and the layout flags lay content out as if both bars were hidden.
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Unless the overlay reports state 1, the request is forced to visible, so the exit button
     * stays reachable while loading or showing an error. If the button already matches the
     * request, nothing is animated, so repeated events do not restart a fade.
     */
    private void setControlsVisible(boolean playControlsVisible) {
        final Integer loadingState = this.loadingView.getState();
        if (loadingState == null || loadingState != 1) {
            // keep the controls shown unless the content is showing
            playControlsVisible = true;
        }
        final boolean isExitVisible = exitButton.getVisibility() == View.VISIBLE;
        if (isExitVisible == playControlsVisible) {
            return;
        }
        // onAnimationStart shows the button at the start alpha so a fade in is seen, and
        // onAnimationEnd sets GONE only after a fade out, so a hidden button takes no clicks.
        final float startValue = playControlsVisible ? 0f : 1f;
        final float endValue = playControlsVisible ? 1f : 0f;

        exitButton.animate().alpha(endValue).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                exitButton.setVisibility(View.VISIBLE);
                exitButton.setAlpha(startValue);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endValue == 0) {
                    exitButton.setVisibility(View.GONE);
                }
            }

        }).start();
    }

    /**
     * A click anywhere on the overlay reloads the video, whatever its state.
     */
    private void onRetryClicked(View button) {
        reloadVideo2();
    }

    @Override
    public void onClick(View v) {
        // Finishes only when ViewUtils.isClickAllowed() permits the click.
        if(ViewUtils.isClickAllowed()) {
            finish();
        }
    }
}
