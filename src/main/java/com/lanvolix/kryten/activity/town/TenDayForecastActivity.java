/*
 * Shows a town's forecast on two pages of a ViewFlipper: a ten-row daily list, and a pager of
 * hourly lists with one page per sub-region. TownData comes either as an intent extra, applied
 * shortly after onCreate, or from a request started through viewController.startAsyncDataRequest.
 * updateViews draws the data, and updateViewsWithError turns a failure into a dialog that closes
 * the activity. updateViews inflates the ten-day list on first use, fills its rows and sets the
 * pager's page count. It also stores the data in theCurrentData, which the pager adapter reads
 * whenever it builds a page. Both list adapters keep one inflated view per row, so rows are
 * written through getView before the list shows them.
 */
package com.lanvolix.kryten.activity.town;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.analytics.Tracker;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.ForecastIcon;
import com.lanvolix.kryten.activity.HourlyIcon;
import com.lanvolix.kryten.activity.WindDirectionIcon;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.activity.support.ListItemEntryTypeEnum;
import com.lanvolix.kryten.activity.support.SimpleClickableListEntry;
import com.lanvolix.kryten.dto.town.SubRegionHourlyForecastData;
import com.lanvolix.kryten.dto.town.TownData;
import com.lanvolix.kryten.dto.town.TownForecastDay;
import com.lanvolix.kryten.si.ErrorType;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.si.factory.TownIcecapRetrieverFactoryImpl;
import com.lanvolix.kryten.util.MiscUtils;
import com.lanvolix.kryten.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.RestTemplate;

/**
 * Implements View.OnClickListener so that one onClick handles the tab buttons, the close buttons
 * and the region arrows and labels of every hourly page.
 */
public class TenDayForecastActivity extends Activity implements View.OnClickListener {

    /**
     * Analytics tracker taken from App in onCreate; each screen-view log passes it together with
     * the current location.
     */
    private Tracker mTracker;
    /**
     * Row capacity of each hourly page; every HourlyListViewAdapter pre-inflates exactly this many
     * rows, so hourly entries beyond 72 are not shown.
     */
    private static final int MAX_HOURLY_FORECASTS= 72;
    /**
     * Number of rows in the ten-day list; a longer forecast list is cut to its first ten days.
     */
    private static final int MAX_TEN_DAY_DAYS = 10;

    /**
     * Filled in inflateViews with a today entry at index 0 and day entries at 1 to 9; each entry's
     * type decides which layout its row inflates.
     */
    private SimpleClickableListEntry[] DAY_FORECAST_ITEMS = new SimpleClickableListEntry[MAX_TEN_DAY_DAYS];

    /**
     * Used only as a type template: each hourly page creates its own 72 entries with this entry's
     * type.
     */
    private SimpleClickableListEntry HOURLY_ITEM = new SimpleClickableListEntry(
            ListItemEntryTypeEnum.TEN_DAY_HOURLY_ITEM_VIEW);

    /**
     * The one progress dialog; each place that shows a dialog first dismisses the previous one, so
     * two are never open at once.
     */
    private ProgressDialog progressDialog;

    /**
     * Set once inflateViews has run, so later calls to updateViews reuse the ten-day list instead
     * of adding another copy to the flipper.
     */
    private boolean allInflated = false;

    private static final String DEFAULT_LOCATION = "Auckland";
    private TenDayForecastViewController viewController;
    /**
     * Last TownData passed to updateViews, possibly null; the pager adapter reads it each time it
     * builds a page.
     */
    private TownData theCurrentData = null;

    private View tenDayView;

    /**
     * Cached page views indexed by pager position; its size matches MAX_SUBREGION_VIEWS, which
     * also caps pageViewCount, so page positions stay within the array.
     */
    private View[] hourlyPageViews = new View[10];

    private TenDayListViewAdapter tenDayListAdapter;

    private HourlyPagerAdapter hourlyAdapter;

    private ViewPager hourlyPager;

    private static final int MAX_SUBREGION_VIEWS = 10;

    /**
     * Number of pages the pager reports, from 0 to MAX_SUBREGION_VIEWS; written by
     * updateTheHourlyForecasts and read by HourlyPagerAdapter.getCount.
     */
    public int pageViewCount = 0;

    /**
     * Location sent with server requests and used to pick background pictures; it falls back to
     * Auckland when the intent carries none.
     */
    private String currentLocation = DEFAULT_LOCATION;

    /**
     * One list adapter per hourly page; each is created and cleared together with the matching
     * slot of hourlyPageViews.
     */
    private HourlyListViewAdapter[] hourlyListAdapterArray = new HourlyListViewAdapter[MAX_SUBREGION_VIEWS];

    /**
     * No-argument constructor, used when the system creates the activity; it gives the controller
     * the default town retriever factory and a new RestTemplate.
     */
    public TenDayForecastActivity() {
        viewController = new TenDayForecastViewController(this, new TownIcecapRetrieverFactoryImpl(),
                new RestTemplate());
    }

    /**
     * Builds the controller with a caller-supplied retriever factory and RestTemplate instead of
     * the defaults.
     */
    public TenDayForecastActivity(ICECapRetrieverFactory<TownData> iceCapRetrieverFactory, RestTemplate restTemplate) {
        viewController = new TenDayForecastViewController(this, iceCapRetrieverFactory, restTemplate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.ten_day_layout);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Shown straight away; it stays open until closeProgressDialog runs from updateViews,
        // updateViewsWithError or onDestroy.
        progressDialog = ProgressDialog.show(TenDayForecastActivity.this, getResources().getString(
                R.string.dialog_progress), getResources().getString(R.string.dialog_progress_text_ten_day));

        // initialise the view pager
        hourlyAdapter = new HourlyPagerAdapter();
        // The adapter starts with pageViewCount at 0, so the pager has no pages until hourly data
        // sets a count.
        hourlyPager = (ViewPager) findViewById(R.id.hourlyPager);
        hourlyPager.setAdapter(hourlyAdapter);

        TownData townData = null;
        Intent i = getIntent();
        // Extras are optional: without them the location keeps its default and townData stays
        // null, which starts a server request below.
        if (i != null && i.getExtras() != null) {
            currentLocation = i.getExtras().getString(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString());
            // getString gives null when the location extra is missing, so the default location is
            // restored and an error is logged.
            if (currentLocation == null) {
                currentLocation = DEFAULT_LOCATION;
                Log.e("TenDayForecast","No recorded location");
            }
            townData = (TownData) i.getExtras().get(
                    KrytenIntentPropertiesEnum.INTENT_TOWN_DATA.getIntentPropertyString());
        }

        try{
            // Hardware acceleration is requested on API 11 and later; any exception from setting
            // the flag is ignored, so the screen still opens.
            if(Build.VERSION.SDK_INT >= 11){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch(Exception exception){
            // do nothing
        }
        
        // initialise the click handlers
        findViewById(R.id.tenDayForecastHourlyBtn).setOnClickListener(this);
        findViewById(R.id.tenDayForecastCalendarBtn).setOnClickListener(this);
        findViewById(R.id.ten_day_top_bar_close_btn).setOnClickListener(this);
        findViewById(R.id.ten_day_top_bar_close_minimum_btn).setOnClickListener(this);

        // setting hourly and ten day viewing -- at this point its always ten day
        // and then hourly later on
        disableTheHourlyForecasts();

        // With no data in the intent, the server is asked for the current location; otherwise the
        // supplied data is drawn without any request.
        if (townData == null) {
            startIcecapDataRetrieval();
        } else {
            Handler handler = new Handler();
            // The anonymous Runnable takes the data through setTownData, which returns the
            // Runnable itself so that it can be built and loaded in one expression.
            Runnable thePlayRunnable = new Runnable() {
                private TownData updateWithThis = null;

                public Runnable setTownData(TownData aTownData) {
                    updateWithThis = aTownData;
                    return this;
                }

                // Runs on the main thread after the delay: updateViews fills both views, and
                // notifyDataSetChanged makes the pager rebuild its pages from theCurrentData.
                public void run() {
                    updateViews(updateWithThis);
                    hourlyAdapter.notifyDataSetChanged();
                }
            }.setTownData(townData);
            // Posted 250 ms later, so the drawing happens after onCreate has returned rather than
            // inside it.
            handler.postDelayed(thePlayRunnable,250);
        }
        
        // Logs the ten-day screen view once on creation; later tab switches log again through
        // onClick.
        MiscUtils.logScreenViewToGoogleAnalytics(mTracker, "TenDayForecast", currentLocation);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent. The extras are read only in onCreate, so a new intent
        // does not by itself reload the location or the data.
        setIntent(intent);
    }

    /**
     * Builds the ten-day ListView and its ten row entries, then inserts the list as child 0 of the
     * flipper, the index that setupForTenDay returns to.
     */
    private void inflateViews() {

        // what is being inflated is the ten day view

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tenDayView = li.inflate(R.layout.ten_day_list, null, false);
        // The root of the inflated layout is the ListView itself, so the inflated view is cast
        // directly.
        ListView lv = (ListView) tenDayView;

        DAY_FORECAST_ITEMS[0] = new SimpleClickableListEntry(ListItemEntryTypeEnum.TEN_DAY_FORECAST_TODAY_ITEM_VIEW);
        for (int u = 1; u < MAX_TEN_DAY_DAYS; u++) {
            DAY_FORECAST_ITEMS[u] = new SimpleClickableListEntry(
                    ListItemEntryTypeEnum.TEN_DAY_DAY_FORECAST_ITEM_VIEW);
        }

        // In its constructor the adapter pre-inflates one row view per entry;
        // updateTenDayForecasts later writes into these.
        tenDayListAdapter = new TenDayListViewAdapter(this, R.layout.ten_day_item_layout, 
                DAY_FORECAST_ITEMS);
        lv.setAdapter(tenDayListAdapter);


        // make changes to the fonts
        ViewUtils.setFontTypeface(getAssets(), (ViewGroup) tenDayView);

        ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.ten_day_flipper);
        // Index 0 puts the list ahead of any child the flipper already holds from the layout.
        viewFlipper.addView(tenDayView, 0);

        allInflated = true;
    }

    // Menu items
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Uses the shared refresh-and-close menu, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.refresh_close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        // Refresh repeats the server request for the current location, close finishes the
        // activity, and any other item goes to the superclass.
        switch (item.getItemId()) {
        case R.id.menu_refresh:
            MiscUtils.log_debug("TenDayForecast", "Refresh clicked from menu");
            startIcecapDataRetrieval();
            break;
        case R.id.menu_close:
            finish();
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Starts the asynchronous request through the controller, then replaces any open progress
     * dialog with one showing the generic loading text.
     */
    public void startIcecapDataRetrieval() {
        viewController.startAsyncDataRequest(currentLocation);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(TenDayForecastActivity.this, getResources().getString(
                R.string.dialog_progress), getResources().getString(R.string.dialog_progress_text));
    }

    private void closeProgressDialog() {
        // Does nothing when there is no dialog or it is already hidden, so its several callers
        // need no checks of their own.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();  
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        MiscUtils.log_debug("TenDayForecast",  "krytenAsyncTask - onCreateDialog");
        Dialog result = null;
        // the id is the ordinal of the ErrorType
        switch (id) {
        case 0:
            result = createErrorDialog(getResources().getString(R.string.dialog_server_data_error));
            break;
        case 1:
            result = createErrorDialog(getResources().getString(R.string.dialog_server_error));
            break;
        default:
        }
        return result;
    }

    /**
     * Builds an alert whose single OK button cancels the dialog and finishes the activity, so any
     * error shown this way ends the screen.
     */
    private Dialog createErrorDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        Dialog result = dialogBuilder.setMessage(message).setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // always close the activity after displaying the error message
                TenDayForecastActivity.this.finish();
            }
        }).create();

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Sets the leaving animations: hold for the activity coming in, and slide_left for this
        // one.
        overridePendingTransition(R.anim.hold, R.anim.slide_left);
    }


    /**
     * Dispatches by view id. The calendar and hourly buttons switch flipper pages and log a screen
     * view, the close buttons finish the activity, and the arrows and labels on hourly pages move
     * the pager one page back or forward.
     */
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.tenDayForecastCalendarBtn) {
                setupForTenDay();
                MiscUtils.logScreenViewToGoogleAnalytics(mTracker, "TenDayForecast", currentLocation);
            } else if (v.getId() == R.id.tenDayForecastHourlyBtn) {
                setupForHourly();
                MiscUtils.logScreenViewToGoogleAnalytics(mTracker, "HourlyForecast", currentLocation);
            } else if (v.getId() == R.id.ten_day_top_bar_close_btn || v.getId() == R.id.ten_day_top_bar_close_minimum_btn) {
                finish();
            } else if (v.getId() == R.id.prev_region_indicator || v.getId() == R.id.hourly_left_image_indicator) {
                if (hourlyPager != null) {
                    // Steps to the previous sub-region page.
                    int item = hourlyPager.getCurrentItem();
                    item--;
                    hourlyPager.setCurrentItem(item);
                }
            } else if (v.getId() == R.id.following_region_indicator || v.getId() == R.id.hourly_right_image_indicator) {
                if (hourlyPager != null) {
                    // Steps to the following sub-region page.
                    int item = hourlyPager.getCurrentItem();
                    item++;
                    hourlyPager.setCurrentItem(item);
                }
            }
        }
    }

    /**
     * Flip to the hourly view if the ten day view is showing
     */
    private void setupForHourly() {
        ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.ten_day_flipper);

        // Child 0 is the ten-day list, so showNext runs only from there; calling this while the
        // hourly page is showing changes nothing, which keeps the indicator icons matched to the
        // page.
        if (viewFlipper.getDisplayedChild() == 0) {
            viewFlipper.showNext();
            findViewById(R.id.tenDayForecastCalendarIconIndicator).setVisibility(View.GONE);
            findViewById(R.id.tenDayForecastHourlyIndicatorIcon).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flip back to the ten day view if the hourly view is showing
     */
    private void setupForTenDay() {
        ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.ten_day_flipper);

        // Mirror of setupForHourly: showPrevious runs only from child 1, so repeated calls leave
        // the flipper and the icons as they are.
        if (viewFlipper.getDisplayedChild() == 1) {
            viewFlipper.showPrevious();
            findViewById(R.id.tenDayForecastHourlyIndicatorIcon).setVisibility(View.GONE);
            findViewById(R.id.tenDayForecastCalendarIconIndicator).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog before the activity goes, since a dialog still attached to
        // the destroyed activity's window would leak.
        closeProgressDialog();
        super.onDestroy();
    }

    /**
     * Draws new data into both views. Example: a response with 7 forecasts and 3 sub-regions gives
     * 7 list rows and 3 hourly pages, then settles on the ten-day page with the progress dialog
     * closed.
     */
    public void updateViews(TownData response) {
        // A result can arrive after the activity has been destroyed; drawing is skipped in that
        // case.
        if (isDestroyed()) {
            return;
        }

        // keep a record of the last data view
        theCurrentData = response;

        // Inflation waits for the first response rather than happening in onCreate, and it happens
        // only once.
        if (!allInflated) {
            inflateViews();
        }

        // A null response still inflates the list and closes the progress dialog, but leaves the
        // content of every view as it was.
        if (response != null) {
            // location and forecast
            ((TextView) findViewById(R.id.locationForecastTenDay)).setText(response.getLocation() + " Forecast");
            ((TextView) findViewById(R.id.locationForecastTenDayMinimum)).setText(response.getLocation() + " Forecast");

            // current observation
            response.getObservation();

            // ten day list of forecasts (includes today)
            List<TownForecastDay> forecastList = response.getAllForecasts();

            // today's forecast
            response.getForecastToday();

            // Writes the daily rows and limits how many of them the list shows.
            updateTenDayForecasts(forecastList);

            // update the hourly forecasts
            List<SubRegionHourlyForecastData> sbHrly = response.getTownRegionForecasts();
            // Without sub-region data, the full top bar is hidden and the minimum top bar is shown
            // instead.
            if (sbHrly != null) {
                updateTheHourlyForecasts(sbHrly);
            } else {
                // hide the hourly functionality because theres no data for it
                disableTheHourlyForecasts();
            }

            // flip through both views, ending on the ten day view
            setupForHourly();
            // Calling setupForHourly and then setupForTenDay leaves the flipper on child 0 with
            // the calendar indicator visible, whichever of the two pages was showing before.
            setupForTenDay();
        }

        // Reached on every path, including a null response.
        closeProgressDialog();
    }

    /**
     * Show the hourly top bar and set the number of sub region pages
     */
    private void updateTheHourlyForecasts(List<SubRegionHourlyForecastData> sbHrly) {

        // refresh the hourly tab if required -- re-add the hourly if the previous data doesn't
        // contain an hourly but the current request does

        (findViewById(R.id.tenDayTopBar)).setVisibility(View.VISIBLE);
        (findViewById(R.id.tenDayTopBarMinimum)).setVisibility(View.GONE);

        // The page count is the sub-region count capped at MAX_SUBREGION_VIEWS: 3 regions give 3
        // pages, 12 give 10, and an empty list gives 0, which leaves the pager empty.
        if ((sbHrly != null) && !sbHrly.isEmpty()) {
            if (sbHrly.size() <= MAX_SUBREGION_VIEWS) {
                pageViewCount = sbHrly.size();
            } else {
                pageViewCount = MAX_SUBREGION_VIEWS;
            }
        } else {
            pageViewCount = 0;
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
        // re-instantiate every page, so each page is refilled from theCurrentData.
        hourlyAdapter.notifyDataSetChanged();
    }

    /**
     * Show the ten day view and swap the hourly top bar for the minimum one
     */
    private void disableTheHourlyForecasts() {
        // Also called from onCreate before any data exists, so the screen always starts with the
        // minimum top bar until hourly data switches the full bar on.
        setupForTenDay();
        (((RelativeLayout) findViewById(R.id.tenDayTopBar))).setVisibility(View.GONE);
        (((RelativeLayout) findViewById(R.id.tenDayTopBarMinimum))).setVisibility(View.VISIBLE);
    }

    /**
     * Writes each day into the pre-inflated row at the same index, for at most ten rows; a null
     * day is skipped, and its row keeps whatever it showed before.
     */
    private void updateTenDayForecasts(List<TownForecastDay> forecastList) {
        for (int i = 0; i < forecastList.size() && i < DAY_FORECAST_ITEMS.length; i++) {

            // getView hands back the adapter's cached row rather than a new one, so what is
            // written here is what the list later displays.
            View viewForDay = tenDayListAdapter.getView(i, null, null);
            TownForecastDay fs = forecastList.get(i);
            if (fs != null) {
                updateViewForDay(viewForDay, fs);
            }
        }

        // update the listviews for number of forecasts to show
        if (forecastList.size() < MAX_TEN_DAY_DAYS) {
            // With fewer than ten days, the list count becomes the day count; for example, 7 days
            // show rows 0 to 6.
            tenDayListAdapter.setItemLimit(true, forecastList.size());
        } else {
            // With ten or more days there is no limit, and getCount returns all ten entries.
            tenDayListAdapter.setItemLimit(false, -1);
        }

    }

    /**
     * Fills one daily row with a fixed label, the day name, the max and min in degrees Celsius,
     * the forecast text, the issue time, the month and the date, then a small icon and a large
     * picture, both chosen from the forecast word.
     */
    private void updateViewForDay(View viewForDay, TownForecastDay fs) {

        // sml date issued stat
        setTextViewText(viewForDay, R.id.sml_date_issued_stat, "Issued at");
        setTextViewText(viewForDay, R.id.sml_day_text, fs.getDayOfWeekShort());

        // temperatures and forecast text
        setTextViewText(viewForDay, R.id.tenDayMaxTemp, fs.getMax() + "°C");
        setTextViewText(viewForDay, R.id.tenDayMinTemp, fs.getMin() + "°C");
        setTextViewText(viewForDay, R.id.ten_day_forecast_item_text, fs.getForecastText());


        // sml issued at time stat
        setTextViewText(viewForDay, R.id.sml_date_issued_full, fs.getIssuedAt());
        setTextViewText(viewForDay, R.id.sml_mnth_text, fs.getValidMonth());
        setTextViewText(viewForDay, R.id.sml_date_text, fs.getValidDateNumber());

        // all of the images
        ForecastIcon fsnw = ForecastIcon.translateFromForecastWord(fs.getForecastWord());
        int iconResourceId = fsnw.getIconResource();
        Drawable icon = getDrawableResource(iconResourceId);
        ((ImageView) viewForDay.findViewById(R.id.forecast_icon_small)).setImageDrawable(icon);

        Drawable img;

        // A picture the user has saved for this forecast comes first. Otherwise the location picks
        // a city-specific background, and any other location, or a null one, gets the generic
        // background.
        if (fsnw.userSavedFileExists()) {
            img = fsnw.loadUserThumbFile(fsnw);
        } else if (currentLocation == null) {
            img = getDrawableResource(fsnw.getThumb_backround_resource());
        } else
            if (ForecastIcon.isWellington(currentLocation)){
                img = getDrawableResource(fsnw.getThumb_backround_resource_wellington());
            } else if (ForecastIcon.isAuckland(currentLocation)){
                img = getDrawableResource(fsnw.getThumb_backround_resource_auckland());
            } else if (ForecastIcon.isDunedin(currentLocation)){
                img = getDrawableResource(fsnw.getThumb_backround_resource_dunedin());
            } else if (ForecastIcon.isHamilton(currentLocation)) {
                img = getDrawableResource(fsnw.getThumb_backround_resource_hamilton());
			} else if (ForecastIcon.isChristchurch(currentLocation)) {
				img = getDrawableResource(fsnw.getThumb_backround_resource_christchurch());
			} else {
                img = getDrawableResource(fsnw.getThumb_backround_resource());
            }

        ((ImageView) viewForDay.findViewById(R.id.forecast_picture_large)).setImageDrawable(img);

    }

    /**
     * Writes text into a child TextView: a null value becomes an empty string, and a missing view
     * is skipped, so layouts without one of the ids still work.
     */
    private void setTextViewText(View parent, int id, String newValue) {
        TextView view = findTextView(parent, id);
        if (view != null) {
            view.setText(newValue != null ? newValue : "");
        }
    }

    private TextView findTextView(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    /**
     * Get the drawable for the resource id
     */
    private Drawable getDrawableResource(int iconResourceId) {

        // Every icon and background in this class is loaded through this method.
        return getResources().getDrawable(iconResourceId);
    }

    /**
     * Failure path for a request: skipped once the activity is destroyed, otherwise it closes the
     * progress dialog and shows the dialog for the error type.
     */
    public void updateViewsWithError(ErrorType errorType, String errorMessage) {
        if (isDestroyed()) {
            return;
        }
        closeProgressDialog();
        showErrorDialog(errorType);
    }

    /**
     * Show the correct error dialog based on the error type
     * 
     * @param eT
     *            The type of error that occurred
     */
    private void showErrorDialog(ErrorType eT) {
        // The ordinal serves as the dialog id, so the cases in onCreateDialog must follow the
        // order of the ErrorType constants; showDialog creates the dialog once per id and reuses
        // it after that.
        int dialogId = eT.ordinal();
        showDialog(dialogId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**************** VIEW PAGER CLASS PagerAdapter start *************************/

    private class HourlyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // pageViewCount stays 0 until hourly data arrives, so no page is built before then.
            return pageViewCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes each notifyDataSetChanged destroy and rebuild all
            // pages, which is how new data reaches pages already on screen.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A page is inflated only when its slot is empty; destroyItem clears the slot, so
            // after a data change every page is inflated again.
            if (hourlyPageViews[position] == null) {
                hourlyPageViews[position] = inflater.inflate(R.layout.hourly_list, null, false);

                ListView lvhr = (ListView) hourlyPageViews[position].findViewById(R.id.hourly_list_view);

                // All 72 row entries are created up front with the hourly item type; rows that get
                // no data are hidden in updateHourlyView.
                SimpleClickableListEntry[] theHourlyItems = new SimpleClickableListEntry[MAX_HOURLY_FORECASTS];

                for (int p = 0; p < MAX_HOURLY_FORECASTS; p++) {
                    theHourlyItems[p] = new SimpleClickableListEntry(HOURLY_ITEM.getType());
                }

                hourlyListAdapterArray[position] = new HourlyListViewAdapter(TenDayForecastActivity.this,
                        R.layout.hourly_forecast_list_item, theHourlyItems);

                lvhr.setAdapter(hourlyListAdapterArray[position]);

                // make changes to the fonts
                ViewUtils.setFontTypeface(getAssets(), (ViewGroup) hourlyPageViews[position]);

            }

            // The update runs each time a page is instantiated, and a data change makes the pager
            // instantiate every page again, so a refresh shows new data.
            updateHourlyView(position);

            ((ViewPager) collection).addView(hourlyPageViews[position], 0);

            // The page view itself is the key object, which isViewFromObject matches by identity.
            return hourlyPageViews[position];
        }

        /**
         * Fills the page at this position from theCurrentData with up to 72 hourly rows, the
         * region name, and the labels and arrows for the neighbouring regions; nothing changes
         * while theCurrentData or its region list is null.
         */
        private void updateHourlyView(int position) {
            if (theCurrentData != null) {
                List<SubRegionHourlyForecastData> theHOurlyDataPerRegion = theCurrentData.getTownRegionForecasts();
                if (theHOurlyDataPerRegion != null) {
                    // select the sub regional forecast
                    SubRegionHourlyForecastData forThisPos = theHOurlyDataPerRegion.get(position);

                    // Rows are filled through the adapter's cached views, and each is made visible
                    // again in case an earlier pass hid it.
                    for (int i = 0; i < forThisPos.getRegionForecasts().size() && i < MAX_HOURLY_FORECASTS; i++) {

                        View rowHourlyView = hourlyListAdapterArray[position].getView(i, null, null);
                        rowHourlyView.setVisibility(View.VISIBLE);

                        // The row icon comes from the row's start-time string; the wind icon
                        // further down comes from its direction string.
                        int iconResourceId = HourlyIcon.translateFromTimeString(
                                forThisPos.getRegionForecasts().get(i).getTimeFrom()).getIconResource();
                        Drawable icon = getDrawableResource(iconResourceId);
                        ((ImageView) rowHourlyView.findViewById(R.id.hourly_time_image)).setImageDrawable(icon);
                        
                        setTextViewText(rowHourlyView, R.id.hourly_time, forThisPos.getRegionForecasts().get(i)
                                .getTimeFrom());
                        // Shows the first three characters of the date, so the date string must be
                        // at least three characters long or substring throws.
                        setTextViewText(rowHourlyView, R.id.hourly_day,  forThisPos.getRegionForecasts().get(i).getDate().substring(0, 3) );
                        setTextViewText(rowHourlyView, R.id.hourly_rain, forThisPos.getRegionForecasts().get(i).getRainFall());
                                                
                        setTextViewText(rowHourlyView, R.id.hourly_temperature, forThisPos.getRegionForecasts().get(i).getTemperature() + "°");
                                                
                        int iconWindResourceId = WindDirectionIcon.translateFromDirectionString(
                                forThisPos.getRegionForecasts().get(i).getWindDirection()).getIconResource();
                        Drawable windIcon = getDrawableResource(iconWindResourceId);
                        ((ImageView) rowHourlyView.findViewById(R.id.hourly_wind_dir_image)).setImageDrawable(windIcon);
                                                
                        // The wind text joins direction and speed; for example, direction NW and
                        // speed 15 give "NW 15 km/h".
                        setTextViewText(rowHourlyView, R.id.hourly_wind_desc, forThisPos.getRegionForecasts().get(i)
                                .getWindDirection()
                                + " " + forThisPos.getRegionForecasts().get(i).getWindSpeedKmph() + " km/h");
                                                
                    }

                    // if theres less items than max available then disable the other views
                    for (int x = MAX_HOURLY_FORECASTS - 1; x > forThisPos.getRegionForecasts().size(); x--) {
                        // Hides the unused rows, counting down from the last of the 72.
                        View rowHourlyView = hourlyListAdapterArray[position].getView(x, null, null);
                        rowHourlyView.setVisibility(View.GONE);
                    }

                    // The list shows at most 72 rows: 30 hourly entries give a count of 30, and
                    // 100 give 72.
                    hourlyListAdapterArray[position].setItemCount(Math.min(forThisPos.getRegionForecasts().size(), MAX_HOURLY_FORECASTS));

                    // set the region indicator text
                    setTextViewText(hourlyPageViews[position], R.id.hourly_indicator, forThisPos.getLocation());

                    // set the next and previous regions
                    String previousReg = null;
                    String followingReg = null;
                    // check previous
                    if (position > 0) {
                        // The first page has no previous region and the last page has no following
                        // one; the missing side gets empty text, a transparent arrow and disabled
                        // views.
                        previousReg = theHOurlyDataPerRegion.get(position - 1).getLocation();
                    }
                    // check following
                    if (position < theHOurlyDataPerRegion.size() - 1) {
                        followingReg = theHOurlyDataPerRegion.get(position + 1).getLocation();
                    }

                    // When a neighbour exists, its name goes in the label, and the label and arrow
                    // are enabled; onClick then moves the pager when they are pressed.
                    if (previousReg != null) {
                        setTextViewText(hourlyPageViews[position], R.id.prev_region_indicator, previousReg);
                        ((TextView) hourlyPageViews[position].findViewById(R.id.prev_region_indicator))
                                .setOnClickListener(TenDayForecastActivity.this);
                        ((TextView) hourlyPageViews[position].findViewById(R.id.prev_region_indicator)).setEnabled(true);

                        // add the button and pointer images
                        Drawable icon = getDrawableResource(R.drawable.icon_arrowlocation_left);
                        ((ImageView) hourlyPageViews[position].findViewById(R.id.hourly_left_image_indicator))
                                .setImageDrawable(icon);
                        ((ImageView) hourlyPageViews[position].findViewById(R.id.hourly_left_image_indicator))
                                .setEnabled(true);
                        ((ImageView) hourlyPageViews[position].findViewById(R.id.hourly_left_image_indicator))
                                .setOnClickListener(TenDayForecastActivity.this);
                    } else {
                        setTextViewText(hourlyPageViews[position], R.id.prev_region_indicator, "");
                        ((TextView) hourlyPageViews[position].findViewById(R.id.prev_region_indicator)).setEnabled(false);

                        // clear the button and pointer images
                        Drawable icon = getDrawableResource(R.drawable.transparent);
                        ((ImageView) hourlyPageViews[position].findViewById(R.id.hourly_left_image_indicator))
                                .setImageDrawable(icon);
                        ((ImageView) hourlyPageViews[position].findViewById(R.id.hourly_left_image_indicator))
                                .setEnabled(false);
                    }

                    if (followingReg != null) {
                        setTextViewText(hourlyPageViews[position], R.id.following_region_indicator, followingReg);

                        ((TextView) hourlyPageViews[position].findViewById(R.id.following_region_indicator))
                                .setOnClickListener(TenDayForecastActivity.this);
                        ((TextView) hourlyPageViews[position].findViewById(R.id.following_region_indicator))
                                .setEnabled(true);

                        // add the button and pointer images
                        Drawable icon = getDrawableResource(R.drawable.icon_arrowlocation_right);
                        ((ImageView) hourlyPageViews[position].findViewById(R.id.hourly_right_image_indicator))
                                .setImageDrawable(icon);
                        ((ImageView) hourlyPageViews[position].findViewById(R.id.hourly_right_image_indicator))
                                .setEnabled(true);

                    } else {
                        setTextViewText(hourlyPageViews[position], R.id.following_region_indicator, "");

                        ((TextView) hourlyPageViews[position].findViewById(R.id.following_region_indicator))
                                .setEnabled(false);

                        // clear the button and pointer images
                        Drawable icon = getDrawableResource(R.drawable.transparent);
                        ((ImageView) hourlyPageViews[position].findViewById(R.id.hourly_right_image_indicator))
                                .setImageDrawable(icon);
                        ((ImageView) hourlyPageViews[position].findViewById(R.id.hourly_right_image_indicator))
                                .setEnabled(false);
                    }

                    setTextViewText(hourlyPageViews[position], R.id.hourly_indicator, forThisPos.getLocation());
                }
            }
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            // to make sure that we get a fresh view each time the user toggles in and out of hourly
            hourlyPageViews[position] = null;
            // The adapter is cleared along with its page, so instantiateItem rebuilds both
            // together.
            hourlyListAdapterArray[position] = null;
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, because instantiateItem returns the page view itself as the key.
            return (view == (object));
        }

        @Override
        public void finishUpdate(View collection) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState is correspondingly empty.
            return null;
        }

        @Override
        public void startUpdate(View collection) {
        }

    }

    /**************** VIEW PAGER CLASS PagerAdapter end *************************/

    /**************** TEN DAY LIST VIEW CLASS start *************************/

    private class TenDayListViewAdapter extends ArrayAdapter<SimpleClickableListEntry> {

        /**
         * One pre-inflated view per entry, in entry order; getView hands these out instead of
         * recycling views.
         */
        private List<View> listItems = new ArrayList<View>();
        /**
         * When set, getCount returns limitCount instead of the number of entries.
         */
        private boolean limitItems = false;
        private int limitCount = -1;

        private SimpleClickableListEntry[] items;

        public TenDayListViewAdapter(Context context, int textViewResourceId, SimpleClickableListEntry[] items) {

            super(context, textViewResourceId, items);
            this.items = items;

            // Each entry inflates the layout for its own type, so row 0 uses the today layout and
            // the rest use the day layout, each with the app fonts applied.
            for (SimpleClickableListEntry item : items) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(item.getType().getListItemResourceId(), null);

                // make changes to the fonts
                ViewUtils.setFontTypeface(getAssets(), (ViewGroup) view);

                listItems.add(view);
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // GetView() is called for each view created and positioned on screen

            SimpleClickableListEntry entry = getItem(position);
            // use the cached view instead of the one passed in
            if (entry != null && listItems.size() - 1 >= position) {
                // The cached view for this index replaces any recycled one, so the same row object
                // always shows the same day; an index with no cached view returns the view passed
                // in.
                view = listItems.get(position);
            }

            return view;
        }

        @Override
        public int getCount() {
            // limitCount is -1 only while the limit is off, so this never returns a negative
            // count.
            return (limitItems ? limitCount : items.length);
        }

        public void setItemLimit(boolean doLimit, int limitToNumber) {
            limitItems = doLimit;
            limitCount = limitToNumber;
        }

        @Override
        public int getViewTypeCount() {
            return ListItemEntryTypeEnum.values().length;
        }
    }

    /**************** TEN DAY LIST VIEW CLASS end *************************/

    /**************** HOURLY LIST VIEW CLASS start *************************/

    private class HourlyListViewAdapter extends ArrayAdapter<SimpleClickableListEntry> {

        /**
         * Exactly 72 pre-inflated row views, one per hourly slot.
         */
        private List<View> listItems = new ArrayList<View>();

        private SimpleClickableListEntry[] items;

        /**
         * Number of rows the list shows; it starts at 72 and updateHourlyView lowers it to the
         * data size.
         */
        private int theItemCount;

        public HourlyListViewAdapter(Context context, int textViewResourceId, SimpleClickableListEntry[] itemsBlnk) {

            super(context, textViewResourceId, itemsBlnk);
            this.items = itemsBlnk;

            // Inflates 72 rows from the entries' types, so the array of entries must hold at least
            // 72 elements.
            for (int i = 0; i < MAX_HOURLY_FORECASTS; i++) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(itemsBlnk[i].getType().getListItemResourceId(), null);
                listItems.add(view);
            }

            setItemCount(items.length);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SimpleClickableListEntry entry = getItem(position);
            // Returns the cached row for the index, so what updateHourlyView writes is what the
            // list displays.
            if (entry != null && listItems.size() - 1 >= position) {
                view = listItems.get(position);
            }

            return view;
        }

        @Override
        public int getCount() {
            return theItemCount;
        }

        @Override
        public int getViewTypeCount() {
            return ListItemEntryTypeEnum.values().length;
        }

        /**
         * There is no bounds check; the callers shown pass at most 72, matching the number of
         * cached rows getView can return.
         */
        public void setItemCount(int size) {
            theItemCount = size;
        }
    }

    /**************** HOURLY LIST VIEW CLASS end *************************/

}
