/*
 * Shows an animated sequence of rain radar or rain forecast images. onCreate picks a data key from
 * the intent extras and passes it to a RainRadarViewController, which is given this activity as
 * its RainRadarDataReceiver; updateViews or updateViewsWithError then drive a small player state
 * machine. performAnimation reads the shared theCurrentPlayerState: in PLAY it shows the next
 * frame and reposts itself through the Handler, while each button click sets a new state and calls
 * performAnimation directly. Each frame is fetched into the main image view by ImageDownloader,
 * and a progress indicator image is shifted one increment per frame.
 */
package com.lanvolix.kryten.activity.radars;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.radars.RainRadarDataItems;
import com.lanvolix.kryten.dto.radars.imagecache.ImageDownloader;
import com.lanvolix.kryten.si.ErrorType;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.si.factory.RainRadarIcecapRetreiverFactoryImpl;
import com.lanvolix.kryten.util.MiscUtils;
import com.lanvolix.kryten.util.ViewUtils;

import org.springframework.web.client.RestTemplate;

public class RainRadarActivity extends Activity implements RainRadarDataReceiver, View.OnClickListener {

    /**
     * showErrorDialog passes errorType.ordinal() to showDialog, and onCreateDialog switches on
     * these ids, so these values must match the ErrorType ordinals.
     */
    static final int DIALOG_ERROR_DATA = 0;
    static final int DIALOG_ERROR_SERVER = 1;

    /**
     * Frame list, assigned only in updateViews; showNextImage, showPreviousImage, isLastImage and
     * updateCurrentImageAsset all read it.
     */
    private RainRadarDataItems theRadarData;
    private RainRadarViewController viewController;

    // The len of time to leave each frame displayed for (animation speed)
    protected static final long ANIMATION_FRAME_GAP = 1500;
    // The len of time to leave each mini frame displayed for (animation speed for retries)
    protected static final long RETRY_FRAME_GAP = 500;

    // Animation states
    private static final int NOTHING = 4;
    /**
     * The animation states share one int field with the user action values NEXTIMAGE and
     * PREV_IMAGE, so all seven constants must stay distinct.
     */
    private static final int PAUSE = 1;
    private static final int PLAY = 0;
    private static final int CLEAR = 5;
    private static final int KILL = 6;

    // User action states
    private static final int NEXTIMAGE = 2;
    private static final int PREV_IMAGE = 3;

    // Initial image index
    private static final int PLAYER_START_INDEX = -1;
    /**
     * Starting at -1 means the first showNextImage moves to index 0; setShowingState and the play
     * button at the last frame both reset to this value.
     */
    private int theCurrentPlayerImageIndex = PLAYER_START_INDEX;

    // The downloader of the radar images for the animation display
    private ImageDownloader theImageDownloader = new ImageDownloader();

    /**
     * Data keys passed to startAsyncDataRequest; the national and town keys have 320 variants for
     * narrow screens.
     */
    private static final String RAIN_FORECAST_3DAY = "Forecast3Day";
    private static final String NATIONAL_RADAR = "Radar_radar_nz";
    private static final String NATIONAL_RADAR_LOW_RES = "Radar_radar320_nz";
    private static final String RAIN_RADAR_PREFIX = "Radar";
    private static final String RAIN_FORECAST = "Forecast";
    private static final String DEFAULT_LOCATION = "Auckland";
    /**
     * Screens whose width is at most this many pixels request the 320 variant of each radar key.
     */
    private static final int MAX_LOW_RES_WIDTH = 320;

    /**
     * The showing state decides what the zoom button does in onClick and which key image
     * updateViews sets.
     */
    private static final int RAIN_RADAR_STATE = 0;
    private static final int RAIN_RADAR_NATIONAL_STATE = 1;
    private static final int RAIN_FORECAST_STATE = 2;

    private int showingState = RAIN_RADAR_STATE;

    /**
     * Until data arrives, performAnimation does nothing in the NOTHING state.
     */
    private int theCurrentPlayerState = NOTHING;

    private String currentLocation = DEFAULT_LOCATION;

    /**
     * Pixel width of one progress step, set in setProgressBarIncrements and multiplied by the
     * frame index to position the indicator.
     */
    private int theProgressBarIncrement = 0;

    /**
     * These are just true and false values for locationType; loadRainRadarData compares against
     * TOWN_LOCATION to choose a "_TOWN_" or a "_RADAR_" key.
     */
    private boolean RADAR_LOCATION = true;
    private boolean TOWN_LOCATION = false;

    private boolean locationType = TOWN_LOCATION;

    private ProgressDialog progressDialog;
    private Tracker mTracker;

    /**
     * Created with the activity; thePlayRunnable is posted here for timed frames, and
     * removeCallbacks cancels any pending frame.
     */
    private Handler handler = new Handler();

    /**
     * Default wiring with the production retriever factory and a new RestTemplate.
     */
    public RainRadarActivity() {
        super();
        this.viewController = new RainRadarViewController(this, new RainRadarIcecapRetreiverFactoryImpl(), new RestTemplate());
    }

    /**
     * Lets the caller supply the retriever factory and RestTemplate used by the controller.
     */
    public RainRadarActivity(ICECapRetrieverFactory<RainRadarDataItems> iceCapRetrieverFactory, RestTemplate restTemplate) {
        super();
        this.viewController = new RainRadarViewController(this, iceCapRetrieverFactory, restTemplate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rain_radar_layout);

        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();

        // Only tested for null, so any value of the forecast extra selects the forecast view.
        String rainForecast = null;

        Intent intent = getIntent();
        if (intent != null) {
            String radarLocation = intent.getStringExtra(KrytenIntentPropertiesEnum
                    .INTENT_RADAR_LOCATION.getIntentPropertyString());
            rainForecast = intent.getStringExtra(KrytenIntentPropertiesEnum
                    .INTENT_RAIN_FORECAST.getIntentPropertyString());
            String intentLocation = intent.getStringExtra(KrytenIntentPropertiesEnum
                    .INTENT_LOCATION.getIntentPropertyString());
            // A radar location extra takes priority; otherwise the town extra is used, and it may
            // be null, in which case loadRainRadarData requests the national radar.
            if (radarLocation != null) {
                this.locationType = RADAR_LOCATION;
                this.currentLocation = radarLocation;
            } else {
                this.locationType = TOWN_LOCATION;
                this.currentLocation = intentLocation;
            }
        } else {
            currentLocation = DEFAULT_LOCATION;
        }
        // The load must follow setContentView because both loaders look up views; it starts before
        // the button listeners are attached.
        if (rainForecast != null) {
            loadRainForecastData();
        } else {
            loadRainRadarData();
        }

        ImageButton imLeft = (ImageButton) findViewById(R.id.rain_radar_left_btn);
        imLeft.setOnClickListener(this);

        ImageButton imRight = (ImageButton) findViewById(R.id.rain_radar_right_btn);
        imRight.setOnClickListener(this);

        ImageButton imClose = (ImageButton) findViewById(R.id.rain_radar_top_bar_close_btn);
        imClose.setOnClickListener(this);

        ImageButton imPlay = (ImageButton) findViewById(R.id.rain_radar_play_btn);
        imPlay.setOnClickListener(this);

        ImageButton imPause = (ImageButton) findViewById(R.id.rain_radar_pause_btn);
        imPause.setOnClickListener(this);

        ImageButton imKey = (ImageButton) findViewById(R.id.rain_radar_key_btn);
        imKey.setOnClickListener(this);

        ImageButton imZoom = (ImageButton) findViewById(R.id.rain_radar_zoom_btn);
        imZoom.setOnClickListener(this);

        ImageButton imRadarBtn = (ImageButton) findViewById(R.id.rain_radar_real_time_btn);
        imRadarBtn.setOnClickListener(this);

        ImageButton imForecastBtn = (ImageButton) findViewById(R.id.radar_forecast_btn);
        imForecastBtn.setOnClickListener(this);

        ViewUtils.setTextViewFont(getAssets(), (TextView) findViewById(R.id.rain_radar_image_title_text));
        ViewUtils.setTextViewFont(getAssets(), (TextView) findViewById(R.id.rain_radar_page_title_text));

        //enable hardware acceleration
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        // Clears the image download cache whenever the activity becomes visible, so frames are
        // fetched again.
        this.theImageDownloader.clearCache();
        super.onStart();
    }

    @Override
    protected void onResume() {
        this.theImageDownloader.clearCache();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Only the state is set here; if a frame tick is still posted, its performAnimation call
        // takes the KILL branch, which cancels callbacks and hides the images.
        this.setTheCurrentPlayerState(KILL);
        super.onStop();
        this.theImageDownloader.clearCache();
    }

    @Override
    protected void onPause() {
        // The next posted tick sees PAUSE, which removes pending callbacks and shows the play
        // button; onResume does not restart playback.
        this.setTheCurrentPlayerState(PAUSE);
        super.onPause();
        this.theImageDownloader.clearCache();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids with no matching case leave the dialog null.
        Dialog dialog = null;
        MiscUtils.log_debug("krytenAsyncTask", "onCreateDialog");
        switch (id) {
            case DIALOG_ERROR_DATA:
                String theStr1 = "The server returned data which could not be processed.";
                dialog = this.createErrorDialog(theStr1);
                break;
            case DIALOG_ERROR_SERVER:
                String theStr = "The server could not be contacted.  Please check your internet connection and relaunch " +
                        "the application.";
                dialog = this.createErrorDialog(theStr);
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Builds a one-button alert whose OK cancels the dialog and finishes the activity, so any load
     * error ends the screen.
     */
    private Dialog createErrorDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        Dialog d = dialogBuilder.setMessage(message).setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                RainRadarActivity.this.finish();
            }
        }).create();
        return d;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.menu_single_close:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Logs the forecast screen view, shows the progress dialog and requests the 3 day forecast
     * key.
     */
    private void requestRainForecastIcecapDataRetrieval() {
        MiscUtils.logScreenViewToGoogleAnalytics(mTracker, "RainForecast", "NZ");

        this.showProgressDialog();
        this.viewController.startAsyncDataRequest(RAIN_FORECAST_3DAY);
        // Runs after the request is started and resets the player to NOTHING at index -1, so
        // nothing plays until updateViews sets PLAY.
        this.setShowingState(RAIN_FORECAST_STATE);

    }

    /**
     * Requests the national radar, choosing the low resolution key when the screen width is 320 px
     * or less.
     */
    private void requestNationalRadarIcecapDataRetrieval() {

        MiscUtils.logScreenViewToGoogleAnalytics(mTracker, "RainRadar", currentLocation);

        this.showProgressDialog();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        String allnzRadar = NATIONAL_RADAR;
        if (width <= MAX_LOW_RES_WIDTH) {
            allnzRadar = NATIONAL_RADAR_LOW_RES;
        }

        this.viewController.startAsyncDataRequest(allnzRadar);
        this.setShowingState(RAIN_RADAR_NATIONAL_STATE);

    }

    /**
     * Builds the radar key from currentLocation and the screen width, or falls back to the
     * national radar when there is no location.
     */
    private void loadRainRadarData() {

        TextView tv = (TextView) findViewById(R.id.rain_radar_page_title_text);
        tv.setText("Rain Radar");
        this.showProgressDialog();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // With no location there is no local view to zoom back to, so the zoom button is hidden.
        if (currentLocation == null) {
            ImageButton imKey = (ImageButton) findViewById(R.id.rain_radar_zoom_btn);
            this.requestNationalRadarIcecapDataRetrieval();
            imKey.setVisibility(View.GONE);
        } else {

            MiscUtils.logScreenViewToGoogleAnalytics(mTracker, "RainRadar", currentLocation);

            // Spaces become hyphens; for example a town "New Plymouth" on a 720 px wide screen
            // gives "Radar_TOWN_New-Plymouth", and on a 320 px screen gives
            // "Radar_TOWN320_New-Plymouth".
            String townFormatted = currentLocation.replace(" ", "-");
            if (locationType == TOWN_LOCATION) {
                if (width > MAX_LOW_RES_WIDTH) {
                    townFormatted = RAIN_RADAR_PREFIX + "_TOWN_" + townFormatted;
                } else {
                    townFormatted = RAIN_RADAR_PREFIX + "_TOWN320_" + townFormatted;
                }
            } else {
                if (width > MAX_LOW_RES_WIDTH) {
                    townFormatted = RAIN_RADAR_PREFIX + "_RADAR_" + townFormatted;
                } else {
                    townFormatted = RAIN_RADAR_PREFIX + "_RADAR320_" + townFormatted;
                }
            }
            this.viewController.startAsyncDataRequest(townFormatted);
            this.setShowingState(RAIN_RADAR_STATE);
        }

    }

    /**
     * Switching views also resets playback to NOTHING at index -1, so the first frame of the new
     * data is index 0.
     */
    private void setShowingState(int state) {
        this.showingState = state;
        this.theCurrentPlayerState = NOTHING;
        this.theCurrentPlayerImageIndex = PLAYER_START_INDEX;
    }

    ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Dismisses any existing progress dialog first, so only one is tracked and shown at a time.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this, "Please wait...", "Loading the latest data");
    }

    /**
     * Safe to call repeatedly; it dismisses only when a dialog exists and is showing.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        super.onDestroy();
    }

    /**
     * Called with the fetched frame list; it sets up the buttons, key image and progress bar, then
     * starts playback.
     */
    public synchronized void updateViews(RainRadarDataItems theRadarData) {
        // Results that arrive after the activity is destroyed are dropped without touching views.
        if (isDestroyed()) {
            return;
        }
        // Null data skips all view setup, but the progress dialog is still closed below.
        if (theRadarData != null) {
            // The zoom button is hidden for national data shown in the town state and for
            // forecasts; otherwise it is shown only when a location is known.
            if (this.getShowingState() == RAIN_RADAR_STATE && theRadarData.isNational()) {
                ((ImageButton) this.findViewById(R.id.rain_radar_zoom_btn)).setVisibility(View.GONE);
            } else if (this.getShowingState() == RAIN_FORECAST_STATE) {
                ((ImageButton) this.findViewById(R.id.rain_radar_zoom_btn)).setVisibility(View.GONE);
            } else {
                if (currentLocation != null) {
                    ((ImageButton) this.findViewById(R.id.rain_radar_zoom_btn)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageButton) this.findViewById(R.id.rain_radar_zoom_btn)).setVisibility(View.GONE);
                }
            }
            ((ImageButton) this.findViewById(R.id.rain_radar_key_btn)).setVisibility(View.VISIBLE);

            if (this.getShowingState() == RAIN_RADAR_STATE || this.getShowingState() == RAIN_RADAR_NATIONAL_STATE) {
                ((ImageView) this.findViewById(R.id.rain_radar_key_image_view)).setImageResource(R.drawable.box_rainplayer_key);
            }
            if (this.getShowingState() == RAIN_FORECAST_STATE) {
                ((ImageView) this.findViewById(R.id.rain_radar_key_image_view)).setImageResource(R.drawable.box_rainforecast_key_640wide);
            }

            this.theRadarData = theRadarData;
            // Sizes the progress indicator from the frame count before any frame is shown, because
            // updateCurrentImageAsset uses the increment.
            setupTheProgressLayout(this.theRadarData.getRadarDataItemsList().size());

            // Playback starts from the current index, which setShowingState left at -1, so frame 0
            // is the first one shown.
            this.setTheCurrentPlayerState(PLAY);
            this.performAnimation();
        }
        closeProgressDialog();
    }

    public void updateViewsWithError(ErrorType errorType, String message) {
        if (isDestroyed()) {
            return;
        }
        // Closes the progress dialog, clears the player into KILL and shows the matching error
        // dialog.
        closeProgressDialog();
        this.setTheCurrentPlayerState(CLEAR);
        this.performAnimation();
        this.showErrorDialog(errorType);

    }

    private void showErrorDialog(ErrorType errorType) {
        this.showDialog(errorType.ordinal());
    }

    /**
     * Opens the URL, casts its content to an InputStream and decodes a Drawable, closing the
     * stream in finally even if decoding throws.
     */
    Drawable drawable_from_url(String url, String src_name) throws java.net.MalformedURLException, java.io.IOException {
        java.io.InputStream is = (java.io.InputStream) new java.net.URL(url).getContent();
        try {
            return Drawable.createFromStream(is, src_name);
        } finally {
            is.close();
        }
    }

    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.rain_radar_real_time_btn) {
                this.setTheCurrentPlayerState(CLEAR);
                this.performAnimation();

                this.findViewById(R.id.rain_radar_forecast_icon_indicator).setVisibility(View.GONE);
                this.findViewById(R.id.rain_radar_indicator_icon).setVisibility(View.VISIBLE);
                this.findViewById(R.id.rain_radar_zoom_btn).setVisibility(View.VISIBLE);

                // Clears the current animation and restores the radar indicators before loading
                // the radar data again.
                loadRainRadarData();
            } else if (v.getId() == R.id.radar_forecast_btn) {
                loadRainForecastData();
            } else if (v.getId() == R.id.rain_radar_left_btn) {
                this.setTheCurrentPlayerState(PREV_IMAGE);
                this.performAnimation();
            } else if (v.getId() == R.id.rain_radar_right_btn) {
                this.setTheCurrentPlayerState(NEXTIMAGE);
                this.performAnimation();
            } else if (v.getId() == R.id.rain_radar_pause_btn) {
                this.setTheCurrentPlayerState(PAUSE);
                this.performAnimation();
            } else if (v.getId() == R.id.rain_radar_play_btn) {
                // Pressing play on the last frame resets the index to -1, so playback restarts at
                // frame 0.
                if (this.isLastImage()) {
                    this.theCurrentPlayerImageIndex = PLAYER_START_INDEX;
                }
                this.setTheCurrentPlayerState(PLAY);
                this.performAnimation();
            } else if (v.getId() == R.id.rain_radar_top_bar_close_btn) {
                this.finish();
            } else if (v.getId() == R.id.rain_radar_key_btn) {
                ImageView imgV = (ImageView) this.findViewById(R.id.rain_radar_key_image_view);
                ImageButton imKey = (ImageButton) this.findViewById(R.id.rain_radar_key_btn);
                if (imgV != null) {
                    // Toggles the key image by whether it is currently shown, and swaps the button
                    // icon to match.
                    if (imgV.isShown()) {
                        imgV.setVisibility(View.GONE);
                        imKey.setImageResource(R.drawable.icon_key_open);
                    } else {
                        imgV.setVisibility(View.VISIBLE);
                        imKey.setImageResource(R.drawable.icon_key_close);
                    }
                }
            } else if (v.getId() == R.id.rain_radar_zoom_btn) {
                // Zoom toggles between the local radar and the national radar, flipping the icon
                // between plus and minus; in the forecast state only the clear happens.
                this.setTheCurrentPlayerState(CLEAR);
                this.performAnimation();
                ImageButton imKey = (ImageButton) this.findViewById(R.id.rain_radar_zoom_btn);
                if (this.getShowingState() == RAIN_RADAR_STATE) {
                    this.requestNationalRadarIcecapDataRetrieval();
                    imKey.setImageResource(R.drawable.icon_zoom_plus);
                } else if (this.getShowingState() == RAIN_RADAR_NATIONAL_STATE) {
                    this.loadRainRadarData();
                    imKey.setImageResource(R.drawable.icon_zoom_minus);
                }

            }
        }
    }

    /**
     * Sets the title, clears any running animation, swaps the indicators to forecast and hides
     * zoom, then starts the forecast request.
     */
    private void loadRainForecastData() {
        TextView tv = (TextView) findViewById(R.id.rain_radar_page_title_text);
        tv.setText("3 Day Forecast");

        this.setTheCurrentPlayerState(CLEAR);
        this.performAnimation();

        this.findViewById(R.id.rain_radar_forecast_icon_indicator).setVisibility(View.VISIBLE);
        this.findViewById(R.id.rain_radar_indicator_icon).setVisibility(View.GONE);
        this.findViewById(R.id.rain_radar_zoom_btn).setVisibility(View.GONE);

        this.requestRainForecastIcecapDataRetrieval();
    }

    /**
     * Sets PAUSE and blanks the main image; in the CLEAR and KILL branch this PAUSE is overwritten
     * with KILL afterwards.
     */
    private synchronized void clearAllImages() {
        this.setTheCurrentPlayerState(PAUSE);
        ((ImageView) this.findViewById(R.id.rain_radar_main_image_view)).setImageResource(R.drawable.transparent);
    }

    private int getShowingState() {
        return this.showingState;
    }

    /**
     * Divides the bar width by the number of gaps; for example 600 px and 7 frames give 600/6 =
     * 100, then the increment is trimmed to fit. If the bar has not been laid out yet, getWidth is
     * 0 and the increment is 0.
     */
    private void setupTheProgressLayout(int maxNumImages) {
        ImageView progInd = (ImageView) findViewById(R.id.rain_radar_progress_image);
        RelativeLayout progBar = (RelativeLayout) findViewById(R.id.rain_radar_progress_bar);
        int maxWidth = progBar.getWidth();
        // Math.max keeps the divisor at least 1, so 0 or 1 frames do not divide by zero.
        int progWidth = maxWidth / Math.max(maxNumImages - 1, 1);

        this.setProgressBarIncrements(progWidth, maxNumImages, maxWidth);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
                theProgressBarIncrement, ViewGroup.LayoutParams.MATCH_PARENT));

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.width = theProgressBarIncrement;
        params.setMargins(0, 0, 0, 0);
        progInd.setLayoutParams(params);
        progInd.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Lowers the step until all frames fit; for 100 px, 7 frames and 600 px, 700 > 600, so it
     * drops to 85 (85 × 7 = 595).
     */
    private void setProgressBarIncrements(int progWidth, int maxNumImages, int maxWidth) {
        if (progWidth * maxNumImages <= maxWidth) {
            this.theProgressBarIncrement = progWidth;
        } else {
            while (progWidth * maxNumImages > maxWidth) {
                progWidth -= 1;
            }
            this.theProgressBarIncrement = progWidth;
        }
    }

    // The animating runnable
    private final Runnable thePlayRunnable = new Runnable() {
        // Each posted tick re-enters performAnimation, which reads the current state afresh.
        public void run() {
            performAnimation();
        }
    };

    /**
     * Acts on theCurrentPlayerState; PLAY reposts itself, and every other state cancels the
     * pending tick or does nothing.
     */
    private synchronized void performAnimation() {

        final ProgressBar pb = (ProgressBar) findViewById(R.id.rain_radar_image_progress);

        switch (this.getTheCurrentPlayerState()) {
            case NOTHING:
                break;
            case PLAY:
                this.setupPauseButton();
                // When the last frame is reached, it switches to PAUSE and recurses once so the
                // callbacks are removed and the play button is shown.
                if (this.isLastImage()) {
                    this.setTheCurrentPlayerState(PAUSE);
                    performAnimation();
                } else if (pb.isShown()) {
                    handler.postDelayed(thePlayRunnable, RETRY_FRAME_GAP);
                } else {
                    // Advances one frame, then schedules the next tick after 1500 ms.
                    this.showNextImage();
                    handler.postDelayed(thePlayRunnable, ANIMATION_FRAME_GAP);
                }
                break;
            case PAUSE:
                handler.removeCallbacks(thePlayRunnable);
                this.setupPlayButton();
                break;
            // A step stops playback and becomes PAUSE; the frame changes only when no download is
            // in progress.
            case NEXTIMAGE:
                handler.removeCallbacks(thePlayRunnable);
                this.setTheCurrentPlayerState(PAUSE);
                this.setupPlayButton();
                if (!pb.isShown()) {
                    this.showNextImage();
                }
                break;
            case PREV_IMAGE:
                handler.removeCallbacks(thePlayRunnable);
                this.setTheCurrentPlayerState(PAUSE);
                this.setupPlayButton();
                if (!pb.isShown()) {
                    this.showPreviousImage();
                }
                break;
            // CLEAR falls through to KILL, so both hide the images, reset the controls and leave
            // the state as KILL.
            case CLEAR:
                handler.removeCallbacks(thePlayRunnable);
            case KILL:
                handler.removeCallbacks(thePlayRunnable);
                this.hideImages();
                this.setupForNew();
                this.setTheCurrentPlayerState(KILL);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the play, pause, key and zoom buttons and moves the progress indicator back to the
     * left edge with the current increment width.
     */
    private void setupForNew() {
        ImageButton imPause = (ImageButton) findViewById(R.id.rain_radar_pause_btn);
        imPause.setVisibility(View.GONE);
        ImageButton imPlay = (ImageButton) findViewById(R.id.rain_radar_play_btn);
        imPlay.setVisibility(View.GONE);
        ImageButton imKey = (ImageButton) findViewById(R.id.rain_radar_key_btn);
        imKey.setVisibility(View.GONE);
        ImageButton imZoom = (ImageButton) findViewById(R.id.rain_radar_zoom_btn);
        imZoom.setVisibility(View.GONE);
        ImageView progInd = (ImageView) findViewById(R.id.rain_radar_progress_image);


        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(theProgressBarIncrement, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(0, 0, 0, 0);
        progInd.setLayoutParams(params);

        //enable hardware acceleration
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Blanks the image and title, and clearAllImages sets PAUSE.
     */
    private void hideImages() {

        ((ImageView) this.findViewById(R.id.rain_radar_main_image_view)).setImageResource(R.drawable.transparent);
        ((TextView) this.findViewById(R.id.rain_radar_image_title_text)).setText("");

        this.clearAllImages();
    }

    private void setupPlayButton() {

        ((ImageButton) this.findViewById(R.id.rain_radar_pause_btn)).setVisibility(View.GONE);
        ((ImageButton) this.findViewById(R.id.rain_radar_play_btn)).setVisibility(View.VISIBLE);
    }

    private void setupPauseButton() {

        ((ImageButton) this.findViewById(R.id.rain_radar_pause_btn)).setVisibility(View.VISIBLE);
        ((ImageButton) this.findViewById(R.id.rain_radar_play_btn)).setVisibility(View.GONE);
    }

    /**
     * Steps back and wraps past the start; with 5 frames, index 0 or -1 goes to 4.
     */
    private void showPreviousImage() {

        if (this.theCurrentPlayerImageIndex > 0) {
            this.theCurrentPlayerImageIndex -= 1;
        } else {
            this.theCurrentPlayerImageIndex = (this.theRadarData.getRadarDataItemsList().size() - 1);
        }
        this.updateCurrentImageAsset(this.theCurrentPlayerImageIndex);
    }

    /**
     * Steps forward and wraps; with 5 frames, index 4 goes to 0.
     */
    private void showNextImage() {
        if (this.theCurrentPlayerImageIndex < this.theRadarData.getRadarDataItemsList().size() - 1) {
            this.theCurrentPlayerImageIndex += 1;
        } else {
            this.theCurrentPlayerImageIndex = 0;
        }
        this.updateCurrentImageAsset(this.theCurrentPlayerImageIndex);
    }

    /**
     * True when the index is at or beyond size - 1; with an empty list, -1 >= -1, so PLAY pauses
     * at once.
     */
    private boolean isLastImage() {
        if (this.theCurrentPlayerImageIndex < this.theRadarData.getRadarDataItemsList().size() - 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Downloads the frame at the given index, updates the title and moves the progress indicator
     * to that frame.
     */
    private void updateCurrentImageAsset(int showThisIndex) {

        try {
            ImageView mainImageView = (ImageView) findViewById(R.id.rain_radar_main_image_view);
            ProgressBar spinner = (ProgressBar) findViewById(R.id.rain_radar_image_progress);
            // The image URL is the configured root followed by the item's relative URL.
            String urlRoot = ResourceUtils.getInstance().getProperty("icecap_rain_radar_root_url_live");
            urlRoot += this.theRadarData.getRadarDataItemsList().get(showThisIndex).getUrl();
            this.theImageDownloader.download(urlRoot, mainImageView, spinner);

            TextView tv = (TextView) findViewById(R.id.rain_radar_image_title_text);
            String loc = this.theRadarData.getLocation();
            // The data set name is appended to the time only when a non-empty location is present.
            if (loc != null && !loc.equalsIgnoreCase("")) {
                tv.setText(this.theRadarData.getRadarDataItemsList().get(showThisIndex).getLongDateTime()
                        + " - " + this.theRadarData.getName());
            } else {
                tv.setText(this.theRadarData.getRadarDataItemsList().get(showThisIndex).getLongDateTime());
            }

            ImageView progInd = (ImageView) findViewById(R.id.rain_radar_progress_image);
            int offSet = theProgressBarIncrement;
            // The indicator's left margin is the increment times the index; for example 85 px × 3
            // gives 255 px.
            offSet = offSet * showThisIndex;
            android.widget.RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(theProgressBarIncrement, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(offSet, 0, 0, 0);
            progInd.setLayoutParams(params);
        } catch (Exception e) {
            Log.e("Error removing view", "");
            return;
        }

        //enable hardware acceleration
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Synchronized like performAnimation and updateViews, so the state is read and written under
     * the activity's lock.
     */
    public synchronized int getTheCurrentPlayerState() {
        return this.theCurrentPlayerState;
    }

    public synchronized void setTheCurrentPlayerState(int theCurrentPlayerState) {
        this.theCurrentPlayerState = theCurrentPlayerState;
    }

}
