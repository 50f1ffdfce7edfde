// Stand-in for the Brightcove player SDK video view (not served): keeps the playlist and position and emits the player events; renders no video.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitter();
    private final List<Video> videos = new ArrayList<>();
    private long position;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() { return eventEmitter; }

    public void add(Video video) {
        videos.add(video);
        if (videos.size() == 1) {
            eventEmitter.emit("didSetVideo");
        }
    }

    public Video getCurrentVideo() { return videos.isEmpty() ? null : videos.get(0); }

    public void clear() {
        videos.clear();
        position = 0;
    }

    /**
     * Unlike the SDK view, start plays nothing here: it only emits didPlay when a video is queued,
     * and the position never advances.
     */
    public void start() {
        if (!videos.isEmpty()) {
            eventEmitter.emit("didPlay");
        }
    }

    public void seekTo(long positionMs) { position = positionMs; }

    public long getCurrentPositionLong() { return position; }
}
