// Stand-in for the Brightcove player SDK base Activity (not served): hosts the video view and reports the activity's resume to it.
package com.brightcove.player.view;

import android.app.Activity;
import android.view.View;

public class BrightcovePlayer extends Activity {
    protected BaseVideoView brightcoveVideoView;

    @Override
    protected void onResume() {
        super.onResume();
        if (brightcoveVideoView != null) {
            brightcoveVideoView.getEventEmitter().emit("activityResumed");
        }
    }

    /** Lays the player out over the whole window. */
    public void fullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
