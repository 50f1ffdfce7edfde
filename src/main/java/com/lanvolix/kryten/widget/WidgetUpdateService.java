/*
 * Keeps the app's home-screen weather widgets up to date as a started service: each start command
 * shows progress spinners, waits up to about 45 seconds for a network connection, then fetches
 * town weather data and draws it into every initialised widget. Widgets are processed one location
 * at a time: refreshDataForAllWidgets queues an UpdateDetails entry per widget,
 * requestNextTownInfo starts one asynchronous retrieval, and respondToAsyncTask renders the result
 * into the matching widgets, removes them from the queue and asks for the next, stopping the
 * service when the queue is empty or a fetch fails. When any widget auto-locates, a Google Play
 * services location client is connected first, and its fused location updates later start new
 * updates whenever the nearest town changes. Shared fields such as mLastLocation,
 * lastLocationFromLocationServices and the in-progress flag with its start time link these steps,
 * and the Handler made in onCreate brings delayed retries back to the main thread.
 */
package com.lanvolix.kryten.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.ForecastIcon;
import com.lanvolix.kryten.activity.location.MainLocationPreferences;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.activity.town.TownActivity;
import com.lanvolix.kryten.dto.town.TownData;
import com.lanvolix.kryten.dto.town.TownForecastDay;
import com.lanvolix.kryten.dto.town.TownICECapCommand;
import com.lanvolix.kryten.dto.town.TownObservation;
import com.lanvolix.kryten.si.AsyncTaskResponder;
import com.lanvolix.kryten.si.HttpICECapFetcher;
import com.lanvolix.kryten.si.ICECapResponseWrapper;
import com.lanvolix.kryten.si.ICECapRetriever;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.si.factory.TownIcecapRetrieverFactoryImpl;
import com.lanvolix.kryten.util.LocationUtils;
import com.lanvolix.kryten.util.MiscUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.web.client.RestTemplate;

/**
 * Implements AsyncTaskResponder so that each retriever started in requestNextTownInfo, which is
 * given this service as its responder, hands its TownData result back to respondToAsyncTask.
 */
public class WidgetUpdateService extends Service implements AsyncTaskResponder<TownData>
{
  private static final String TAG = "WidgetUpdateService";


  /**
   * Appended by createClothingLayersText whenever a layer count is anything other than the exact
   * string "1".
   */
  private static final String PLURAL_MODIFIER = "s";
  /**
   * Text written by the setTextViewText overloads and setImageTextComboText in place of a missing
   * value.
   */
  private final String NOT_APPLICABLE = "";
  private static final String CELSIUS_STR = "\u00B0C";
  private static final String UPDATED_STR = "Updated: ";

  private static final String FORECAST_FOR = "Forecast for ";
  private static final String WINDPROOF_LAYERS = " windproof layer";
  private static final String CLOTHING_LAYER_PADDED = " clothing layer";

  private static final String FEELS_LIKE_STR = "Feels like ";

  /**
   * Town name used by the request currently in flight when that request is for an auto-locating
   * widget, and null when it is for a fixed location; respondToAsyncTask reads it to pick its
   * lookup key, and getCurrentOrLastKnownLocationUsingLocationServices reuses it as a fallback.
   */
  private String lastLocationFromLocationServices;

  /**
   * Created in onCreate, which runs on the service's main thread, so runnables posted through
   * runOnUiThread run there too.
   */
  private Handler handler;
  /**
   * Queue of per-widget requests shared by refreshDataForAllWidgets, requestNextTownInfo and
   * respondToAsyncTask; a failed fetch empties it.
   */
  private UpdateDetailsList theUpdateDetailsList = new UpdateDetailsList();

  @Override
  public void onCreate()
  {
    // Created here because onCreate always runs before the first onStartCommand, and the network
    // wait loop posts back through this handler.
    handler = new Handler();
    super.onCreate();
  }

  @Override
  public void onDestroy()
  {
    // The location client is only built when some widget auto-locates, so it may still be null
    // when the service is destroyed.
    if (mGoogleApiClient != null)
    {
      mGoogleApiClient.disconnect();
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    MiscUtils.log_debug(TAG, "onStartCommand -----------------------------------------------------------------------------------------");

    MiscUtils.log_debug(TAG, "intent = " + intent);
    if (intent != null)
    {
      MiscUtils.log_debug(TAG, "action = " + intent.getAction());
      MiscUtils.log_debug(TAG, "type = " + intent.getType());

      // Check whether the intent has extra parameters
      if (intent.getExtras() != null && !intent.getExtras().isEmpty())
      {
        for (String key : intent.getExtras().keySet())
        {
          MiscUtils.log_debug(TAG, "getExtraString + " + key + " = " + intent.getExtras().get(key));
        }
      }
    }
    MiscUtils.log_debug(TAG, "startId = " + startId);
    // Every start command leads to an update of all widgets; the extras logged above are not
    // otherwise read, so a refresh tap on any one widget refreshes them all.
    waitForInternetThenPerformUpdate();
    MiscUtils.log_debug(TAG, "onStartCommand -- finished -----------------------------------------------------------------------------");

    // START_STICKY asks the system to recreate the service after it is killed; such a restart can
    // deliver a null intent, which the null check above allows for.
    return START_STICKY;

  }

  /**
   * Lets the pause thread in the wait loop run the next pass on the main thread rather than on its
   * own.
   */
  private void runOnUiThread(Runnable runnable)
  {
    handler.post(runnable);
  }

  /**
   * An in-progress flag older than these 60000 ms is treated as stale by
   * areWeInTheMiddleOfAnUpdate.
   */
  final long UPDATE_TIMEOUT_IN_MILLIS = 1000 * 60;
  /**
   * With 15 retries paused 3 seconds each, the network wait lasts at most 15 × 3 = 45 seconds
   * before the update runs anyway.
   */
  final int STARTUP_WAIT_NUM_RETRIES = 15;
  final int STARTUP_WAIT_PAUSE_SEC = 3;

  // An array is used here so that the value can be changed from within anonymous classes
  final int[] countdown = {0};

  /**
   * A countdown above zero means a wait loop is already running, so a start command arriving
   * during the wait is ignored rather than starting a second loop; otherwise spinners are shown
   * and the countdown is set to 15 before the first pass.
   */
  void waitForInternetThenPerformUpdate()
  {
    if (countdown[0] <= 0)
    {
      showSpinnersOnAllWidgets();
      countdown[0] = STARTUP_WAIT_NUM_RETRIES;
      waitForInternetThenPerformUpdate_recursiveLoop();
    }
  }

  /**
   * Each pass checks the network once; if it is down, a separate thread sleeps and then posts the
   * next pass back to the main thread, so the main thread is never blocked while waiting.
   */
  void waitForInternetThenPerformUpdate_recursiveLoop()
  {
    Log.i(TAG, "waitForInternetThenPerformUpdate()");
    if (MiscUtils.isNetworkAvailable(this))
    {
      Log.i(TAG, "Network is available!");
      // Resetting the countdown to zero lets the next start command begin a fresh wait instead of
      // being ignored.
      countdown[0] = 0;
      Log.i(TAG, "Now performing the update!");
      performUpdate();
    }
    else
    {
      // The post-decrement compares the old value: starting from 15, the passes that see 15 down
      // to 1 each wait (15 waits), and the pass that sees 0 gives up and updates without a
      // confirmed network.
      if (countdown[0]-- <= 0)
      {
        Log.i(TAG, "Network isn't available but we've timed out");
        countdown[0] = 0;
        Log.i(TAG, "Now performing the update!");
        performUpdate();
      }
      else
      {
        Log.i(TAG, "Network isn't available.  Wait for " + STARTUP_WAIT_PAUSE_SEC + " seconds... " + countdown[0] + " retries left");

        Thread pause = new Thread(new Runnable()
        {
          @Override
          public void run()
          {
            try
            {
              Thread.sleep(1000 * STARTUP_WAIT_PAUSE_SEC);
            } catch (InterruptedException e)
            {
              // An interrupted sleep is only logged; the next pass is still posted, just sooner.
              e.printStackTrace();
            }
            runOnUiThread(new Runnable()
            {
              @Override
              public void run()
              {
                waitForInternetThenPerformUpdate_recursiveLoop();
              }
            });
          }
        });
        pause.start();
      }
    }
  }

  /**
   * True from the start of connecting until onConnected has registered for location updates or the
   * connection fails; while true, location callbacks only store the fix.
   */
  protected boolean mLoadingLocationServices = false;
  protected GoogleApiClient mGoogleApiClient;
  /**
   * Most recent fix; when non-null, getCurrentOrLastKnownLocationUsingLocationServices turns it
   * into a town name.
   */
  protected Location mLastLocation;
  /**
   * Set when onConnected found no cached fix, so the next location callback, or a settings check
   * that finds location unavailable, must finish the pending update.
   */
  protected boolean mWaitingForLocationDuringUpdate = false;
  /**
   * True while the initial 2-second request is active; the first callback replaces it with the
   * slow request.
   */
  protected boolean mLocationSuperFastUpdates;
  /**
   * Together with mWidgetUpdateInProgress this lets areWeInTheMiddleOfAnUpdate block overlapping
   * updates for at most UPDATE_TIMEOUT_IN_MILLIS.
   */
  protected long mWidgetUpdateStartTime;
  protected boolean mWidgetUpdateInProgress = false;
  /**
   * Nearest town from the last auto-located lookup; a new fix triggers a full update only when its
   * nearest town differs from this.
   */
  protected String mLastAutoLocatedTownName;

  /**
   * Reached from the network wait loop and when the nearest town changes; the flag recorded here
   * stays set until the queue runs out, a fetch fails, no widgets exist or the 60-second timeout
   * passes.
   */
  private void performUpdate()
  {
    // Flag that an update is in progress, so that overlapping updates are not started
    if (areWeInTheMiddleOfAnUpdate())
    {
      Log.i(TAG, "*** We are in the middle of an existing update - aborting new update");
    }
    else
    {
      recordThatWeAreWeInTheMiddleOfAnUpdate();
      // Only initialised widgets are counted, so widgets that are placed but not yet set up do not
      // start an update.
      if (getAllWidgetIds().size() > 0)
      {
        // Auto-locating widgets need a location first, so the location path ends in
        // refreshDataForAllWidgets once a fix, a connection failure or a settings result arrives.
        if (isAtLeastOneWidgetUsingAutoLocate())
        {
          connectToLocationServiceAndRequestDataForAllWidgets();
        }
        else
        {
          refreshDataForAllWidgets();
        }
      }
      else
      {
        MiscUtils.log_debug(TAG, "*** No widgets!  Nothing to do...");
        // With no widgets the flag is cleared, but the service is not stopped on this path.
        recordUpdateAsCompleted();
      }
    }
  }

  /**
   * updates widgets according to the info in the collection.
   */
  private void refreshDataForAllWidgets()
  {
    MiscUtils.log_debug(TAG, "refreshDataForAllWidgets()");

    // Queues one entry per initialised widget and then starts the request chain; an auto-locating
    // entry only gets its location string later, when requestNextTownInfo reaches it.
    showSpinnersOnAllWidgets();
    ArrayList<Integer> widgetIDsList = new ArrayList<Integer>();
    widgetIDsList.addAll(getAllWidgetIds());

    WidgetPreferencesAccessor widgetPrefs = new WidgetPreferencesAccessor(this.getApplicationContext());

    for (int widgetID : widgetIDsList)
    {
      MiscUtils.log_debug(TAG, "Updating widget " + widgetID);
      boolean autoLocateEnabled = widgetPrefs.isAutoLocateEnabled(widgetID);
      String fixedLocation = widgetPrefs.getFixedLocation(widgetID);

      // We update everything's location here, even if it is fixed - we ensure only one request per location later
      theUpdateDetailsList.addUpdateDetail(new UpdateDetails(autoLocateEnabled, fixedLocation, widgetID));
    }
    // Only the first request is started here; respondToAsyncTask starts each following one, so
    // requests run strictly one after another.
    requestNextTownInfo();
  }

  /**
   * Returns on the first auto-locating widget, stopping the scan early; with no initialised
   * widgets it returns false.
   */
  private boolean isAtLeastOneWidgetUsingAutoLocate()
  {
    MiscUtils.log_debug(TAG, "isAtLeastOneWidgetUsingAutoLocate()");
    ArrayList<Integer> widgetIDsList = new ArrayList<Integer>();
    widgetIDsList.addAll(getAllWidgetIds());

    WidgetPreferencesAccessor widgetPrefs = new WidgetPreferencesAccessor(this.getApplicationContext());

    for (int widgetID : widgetIDsList)
    {
      if (widgetPrefs.isAutoLocateEnabled(widgetID))
      {
        MiscUtils.log_debug(TAG, "---Widget " + widgetID + " is autolocating");
        MiscUtils.log_debug(TAG, "---Returning true");
        return true;
      }
      else
      {
        MiscUtils.log_debug(TAG, "---Widget " + widgetID + " is not autolocating");
      }
    }
    MiscUtils.log_debug(TAG, "---Returning false");
    return false;
  }


  private void requestNextTownInfo()
  {
    MiscUtils.log_debug(TAG, "requestNextTownInfo()");

    UpdateDetails updateDetails = getFirstWaitingRequestLocation();

    if (updateDetails != null)
    {
      // The location of an auto-locating entry is resolved only now, so it reflects mLastLocation
      // as it stands when this entry's turn comes.
      if (updateDetails.isAutoLocateEnabled())
      {
        updateDetails.setLocation(getCurrentOrLastKnownLocationUsingLocationServices());
        // Remembering the resolved name marks the in-flight request as auto-located for
        // respondToAsyncTask and gives a fallback if mLastLocation is null on a later lookup.
        lastLocationFromLocationServices = updateDetails.getLocation();
      }
      else
      {
        // Clearing it marks the in-flight request as fixed-location, so its response is matched by
        // the returned location name.
        lastLocationFromLocationServices = null;
      }

      Log.i(TAG, "Retrieving data for location: " + updateDetails.getLocation());
      TownICECapCommand icecapCommand = new TownICECapCommand(this, updateDetails.getLocation());
      // The retriever runs asynchronously; its result arrives in respondToAsyncTask, which
      // continues the chain.
      ICECapRetriever<TownData, AsyncTaskResponder<TownData>> retriever = iceCapFactory.getInstance(this, getHttpDataFetcher(icecapCommand));
      retriever.execute(this);
    }
    else
    {
      // An empty queue ends the chain: the flag is cleared and the service stops itself.
      MiscUtils.log_debug(TAG, "Finished widget updates!");
      recordUpdateAsCompleted();
      stopSelf();
    }
  }

  private UpdateDetails getFirstWaitingRequestLocation()
  {
    return theUpdateDetailsList.getFirstLocation();
  }

  /**
   * Picks the first available of: the nearest town to mLastLocation, which is also stored as
   * mLastAutoLocatedTownName; the town used by the last auto-located request; or the default
   * location from the main location preferences.
   */
  private String getCurrentOrLastKnownLocationUsingLocationServices()
  {
    MiscUtils.log_debug(TAG, "getCurrentOrLastKnownLocationUsingLocationServices()");

    String locationStr;

    if (mLastLocation != null)
    {
      locationStr = LocationUtils.calculateNearestTown(mLastLocation, this);
      mLastAutoLocatedTownName = locationStr;
      MiscUtils.log_debug(TAG, "...location=" + locationStr);
    }
    else
    {
      if (lastLocationFromLocationServices != null)
      {
        MiscUtils.log_debug(TAG, "...returning lastLocationFromLocationServices : " + lastLocationFromLocationServices);
        locationStr = lastLocationFromLocationServices;
      }
      else
      {
        MainLocationPreferences mainLocationPrefs = new MainLocationPreferences(this);
        locationStr = mainLocationPrefs.getDefaultLocation();
        MiscUtils.log_debug(TAG, "...returning main fall-back location: " + locationStr);
      }
    }
    return locationStr;
  }

  /**
   * One RestTemplate is shared by every fetcher built in getHttpDataFetcher.
   */
  private final RestTemplate restTemplate = new RestTemplate();


  private final ICECapRetrieverFactory<TownData> iceCapFactory = new TownIcecapRetrieverFactoryImpl();

  private HttpICECapFetcher<TownData> getHttpDataFetcher(TownICECapCommand icecapCommand)
  {
    return new HttpICECapFetcher<TownData>(icecapCommand, restTemplate);
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // We don't need to bind
    return null;
  }

  /**
   * Renders one result into every widget whose queue entry matches, then continues the chain; an
   * error, or a response without data, hides all spinners, empties the queue, clears the flag and
   * stops the service.
   */
  @Override
  public void respondToAsyncTask(ICECapResponseWrapper<TownData> townDataResponse)
  {
    ArrayList<Integer> widgetIDsList = new ArrayList<Integer>();
    widgetIDsList.addAll(getAllWidgetIds());

    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    if (!townDataResponse.isError())
    {
      Log.i(TAG, "Responding to location: " + townDataResponse.getResponse().getLocation());
      String remover;
      // Auto-located entries are looked up under the fixed key "auto_locate" rather than by the
      // town name in the response.
      if (lastLocationFromLocationServices != null)
      {
        remover = "auto_locate";
      }
      else
      {
        remover = townDataResponse.getResponse().getLocation();
      }

      List<UpdateDetails> theWidgetsToUpdate = theUpdateDetailsList.getUpdateDetailsForLocation(remover);

      TownData retrievedData = townDataResponse.getResponse();


      if (retrievedData != null)
      {
        // Matching the current widget ids against the entries means an entry whose widget is gone
        // or no longer initialised is skipped.
        for (Integer appWidgetId : widgetIDsList)
        {
          for (UpdateDetails updateDetail : theWidgetsToUpdate)
          {
            if (updateDetail.getTheId() == appWidgetId)
            {
              WidgetPreferencesAccessor wdPrefs = new WidgetPreferencesAccessor(this.getApplicationContext());

              RemoteViews rv;

              // Type 14 selects the small layout and 24 the large one; any other value leaves that
              // widget untouched and only logs.
              if (wdPrefs.getType(appWidgetId) == 14)
              {
                rv = new RemoteViews(getPackageName(), R.layout.widget_layout_small);
                rv = updateWidgetWithGoodInfo(retrievedData, rv, appWidgetId);
                appWidgetManager.updateAppWidget(appWidgetId, rv);
              }
              else if (wdPrefs.getType(appWidgetId) == 24)
              {
                rv = new RemoteViews(getPackageName(), R.layout.widget_layout_large);
                rv = updateWidgetWithGoodInfo(retrievedData, rv, appWidgetId);
                appWidgetManager.updateAppWidget(appWidgetId, rv);
              }
              else
              {
                Log.e(TAG, "Error updating view - no type");
              }
            }
          }
        }
        // Uses the same key as the lookup above, so auto-located entries are removed under
        // "auto_locate", and only then is the next request started.
        theUpdateDetailsList.removeUpdateDetail(remover);
        requestNextTownInfo();
      }
      else
      {
        // If we have no data then we can't update the widgets
        Log.e(TAG, "Data Error - " + townDataResponse.getErrorMessage());
        // Both spinner removals act on every placed widget of each provider, not only initialised
        // ones, and re-attach the refresh and launch click intents.
        removeWaitSpinnersFromSmallWidgets();
        removeWaitSpinnersFromBigWidgets();
        theUpdateDetailsList.clearAll();
        this.recordUpdateAsCompleted();
        stopSelf();
      }
    }
    else
    {
      Log.e(TAG, "Data Error - " + townDataResponse.getErrorMessage());
      removeWaitSpinnersFromSmallWidgets();
      removeWaitSpinnersFromBigWidgets();
      theUpdateDetailsList.clearAll();
      this.recordUpdateAsCompleted();
      stopSelf();
    }
  }

  /**
   * Combines the ids of both widget providers, small ones first, keeping only those whose
   * preferences report them initialised.
   */
  private Collection<? extends Integer> getAllWidgetIds()
  {
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    WidgetPreferencesAccessor widgetPrefs = new WidgetPreferencesAccessor(this.getApplicationContext());

    ComponentName smallAppWidgetName = new ComponentName(getPackageName(), KrytenWidgetProviderOneFour.class.getName());
    ComponentName largerAppWidgetName = new ComponentName(getPackageName(), KrytenWidgetProviderTwoFour.class.getName());

    ArrayList<Integer> combinedWidgetIdList = new ArrayList<Integer>();
    int[] smallAppWidgetIds = appWidgetManager.getAppWidgetIds(smallAppWidgetName);
    int[] largerAppWidgetIds = appWidgetManager.getAppWidgetIds(largerAppWidgetName);

    for (int smallAppWidgetId : smallAppWidgetIds)
    {
      if (widgetPrefs.isInitialised(smallAppWidgetId))
      {
        combinedWidgetIdList.add(smallAppWidgetId);
      }
    }
    for (int largerAppWidgetId : largerAppWidgetIds)
    {
      if (widgetPrefs.isInitialised(largerAppWidgetId))
      {
        combinedWidgetIdList.add(largerAppWidgetId);
      }
    }
    return combinedWidgetIdList;
  }


  private void removeWaitSpinnersFromBigWidgets()
  {
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    ComponentName thisAppWidgetTwo = new ComponentName(getPackageName(), KrytenWidgetProviderTwoFour.class.getName());
    int[] appWidgetIdTwos = appWidgetManager.getAppWidgetIds(thisAppWidgetTwo);

    for (int appWidgetIdTwo : appWidgetIdTwos)
    {
      // Each widget gets a fresh RemoteViews carrying only the hidden progress overlay and the two
      // click intents.
      RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_layout_large);
      rv.setViewVisibility(R.id.widget_big_widget_progress_rel_layout, View.GONE);
      rv = addUpdateRefreshLaunchIntents(rv, appWidgetIdTwo, R.id.widget_big_widget_refresh_image_view, R.id.widget_big_widget_top_rel_layout);
      appWidgetManager.updateAppWidget(appWidgetIdTwo, rv);
    }
  }

  /**
   * Wires the refresh view to restart this service and the launch view to open TownActivity for
   * the given widget.
   */
  private RemoteViews addUpdateRefreshLaunchIntents(RemoteViews aRv, int aWidgetId, int aRefreshId, int aLaunchId)
  {
    // Intent to refetch:
    Intent intent = getUpdateIntent(aWidgetId);
    // PendingIntents are matched ignoring extras, and every widget's update intent has the same
    // component and request code 0, so they share one PendingIntent whose widget id extra
    // FLAG_UPDATE_CURRENT replaces with the latest; onStartCommand only logs that extra, so which
    // widgets refresh does not depend on it.
    PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0 /* no requestCode */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    aRv.setOnClickPendingIntent(aRefreshId, pendingIntent);

    // Intent to launch:
    Intent launchIntent = createIntentToLaunchMainApp(aWidgetId);
    // Unlike the refresh intents, these are not merged across widgets, because each launch intent
    // carries a different type.
    PendingIntent pendinglaunchIntent = PendingIntent.getActivity(getApplicationContext(), 0 /* no requestCode */, launchIntent, 0);
    aRv.setOnClickPendingIntent(aLaunchId, pendinglaunchIntent);

    return aRv;
  }

  private Intent getUpdateIntent(int a_widget_id)
  {
    Intent intent = new Intent(getApplicationContext(), WidgetUpdateService.class);
    // The widget id is stored as a single int under EXTRA_APPWIDGET_IDS and is only read back for
    // logging.
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, a_widget_id);
    return intent;
  }

  private void removeWaitSpinnersFromSmallWidgets()
  {

    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    ComponentName thisAppWidget = new ComponentName(getPackageName(), KrytenWidgetProviderOneFour.class.getName());
    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

    for (int appWidgetId : appWidgetIds)
    {
      RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_layout_small);

      rv.setViewVisibility(R.id.widget_small_progress_rel_layout, View.GONE);

      rv = addUpdateRefreshLaunchIntents(rv, appWidgetId, R.id.widget_small_widget_top_refresh_image_view, R.id.widget_small_widget_top_rel_layout);
      appWidgetManager.updateAppWidget(appWidgetId, rv);
    }
  }

  /**
   * Fixed-location widgets pass their location to TownActivity as an extra; auto-locating widgets
   * pass no location.
   */
  private Intent createIntentToLaunchMainApp(int appWidgetId)
  {
    WidgetPreferencesAccessor prefs = new WidgetPreferencesAccessor(WidgetUpdateService.this.getApplicationContext());
    Intent intent;
    intent = new Intent(getApplicationContext(), TownActivity.class);

    if (!prefs.isAutoLocateEnabled(appWidgetId))
    {
      String intentLocation = prefs.getFixedLocation(appWidgetId);
      MiscUtils.log_debug(TAG, "Creating intent to launch main app using location : " + intentLocation);
      intent.putExtra(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString(), intentLocation);
    }
    else
    {
      MiscUtils.log_debug(TAG, "Creating intent to launch main app using auto-location");
    }

    // For example widget 7 gets type "Widget-7", so its launch intent never equals another
    // widget's when PendingIntents are matched.
    intent.setType("Widget-" + appWidgetId);

    intent.setFlags(
        // Start the activity in a new task
        Intent.FLAG_ACTIVITY_NEW_TASK
            // Reset the task if needed when bringing it to the front
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            // Clear any existing task before the activity is started
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }


  /**
   * Chooses the renderer from the layout id the RemoteViews was built with; an unknown layout is
   * returned unchanged after logging.
   */
  private RemoteViews updateWidgetWithGoodInfo(TownData aRetreivedData, RemoteViews aRv, int widget_id)
  {

    if (aRv.getLayoutId() == R.layout.widget_layout_small)
    {
      aRv = updateSmallWidgetView(aRetreivedData, aRv, widget_id);
    }
    else if (aRv.getLayoutId() == R.layout.widget_layout_large)
    {
      aRv = updateLargeWidgetView(aRetreivedData, aRv, widget_id);
    }
    else
    {
      Log.e("Updating Widget", "Unknown widget layout");
    }
    return aRv;
  }

  /**
   * Updates the View for the smaller homescreen widget.
   *
   * @param aRetreivedData TownData
   * @param rv             RemoteViews
   * @param awidget_id     int
   * @return an updated remote view to be set for the App Widgets that use the smaller layout.
   */
  private RemoteViews updateSmallWidgetView(TownData aRetreivedData, RemoteViews rv, int awidget_id)
  {
    RemoteViews views;
    // Each render starts from a fresh layout, so the progress overlay is hidden and the click
    // intents are attached again every time.
    rv.setViewVisibility(R.id.widget_small_progress_rel_layout, View.GONE);

    views = addUpdateRefreshLaunchIntents(rv, awidget_id, R.id.widget_small_widget_top_refresh_image_view, R.id.widget_small_widget_top_rel_layout);

    TownObservation observationToday = aRetreivedData.getObservation();

    views = setTextViewText(views, R.id.widget_small_location_text_view, aRetreivedData.getLocation());
    views = setTextViewText(views, R.id.widget_small_widget_temperature_text_view, observationToday.getTemperature(), CELSIUS_STR);
    // Prefers the short observation time; without one, the forecast's valid date is shown with the
    // "Forecast for " prefix.
    if (null != observationToday.getLastUpdatedAtShort())
    {
      views.setTextViewText(R.id.widget_small_last_updated_text_view, UPDATED_STR + observationToday.getLastUpdatedAtShort());
    }
    else
    {
      views = setTextViewText(views, R.id.widget_small_last_updated_text_view, aRetreivedData.getForecastToday().getValidDate(), FORECAST_FOR, null);
    }
    // No forecast word gives the transparent drawable instead of an icon.
    if (aRetreivedData.getForecastToday().getForecastWord() != null)
    {
      views.setImageViewResource(R.id.widget_small_widget_forecast_today_image_view, ForecastIcon.translateFromForecastWord(aRetreivedData.getForecastToday().getForecastWord()).getIconResource());
    }
    else
    {
      views.setImageViewResource(R.id.widget_small_widget_forecast_today_image_view, R.drawable.transparent);
    }

    views = setTextViewText(views, R.id.widget_small_widget_max_temp_text_view, aRetreivedData.getForecastToday().getMax(), CELSIUS_STR);
    views = setTextViewText(views, R.id.widget_small_widget_min_temp_text_view, aRetreivedData.getForecastToday().getMin(), CELSIUS_STR);
    // Days 1 and 2 after today fill the small layout's two forecast slots; a missing day shows the
    // transparent image.
    views = setImageTextComboText(views, R.id.widget_small_widget_forecast_day_plus_1_image_view, R.id.widget_small_forecast_day_plus_1_text_view, aRetreivedData.getForecastFor(1));
    views = setImageTextComboText(views, R.id.widget_small_widget_forecast_day_plus_2_image_view, R.id.widget_small_forecast_day_plus_2_text_view, aRetreivedData.getForecastFor(2));
    views = setTextViewText(views, R.id.widget_small_widget_forecast_text_text_view, aRetreivedData.getForecastToday().getForecastText());
    return views;
  }

  /**
   * Updates the View for the Larger homescreen widget.
   *
   * @param aRetreivedData TownData
   * @param rv             RemoteViews
   * @param awidget_id     int
   * @return an updated remote view to be set for the App Widgets that use the larger layout.
   */
  private RemoteViews updateLargeWidgetView(TownData aRetreivedData, RemoteViews rv, int awidget_id)
  {
    RemoteViews views;
    rv.setViewVisibility(R.id.widget_big_widget_progress_rel_layout, View.GONE);

    views = addUpdateRefreshLaunchIntents(rv, awidget_id, R.id.widget_big_widget_refresh_image_view, R.id.widget_big_widget_top_rel_layout);

    TownObservation observationToday = aRetreivedData.getObservation();

    views = setTextViewText(views, R.id.widget_big_widget_loc_text_view, aRetreivedData.getLocation());
    views = setTextViewText(views, R.id.widget_big_widget_temperature_text_view, observationToday.getTemperature(), CELSIUS_STR);
    // Wind chill is shown with both prefix and unit, for example "Feels like 4°C" when
    // getWindChill returns "4".
    views = setTextViewText(views, R.id.widget_big_widget_feels_like_text_view, observationToday.getWindChill(), FEELS_LIKE_STR, CELSIUS_STR);
    // createClothingLayersText never returns null, so the plain RemoteViews call is used here.
    views.setTextViewText(R.id.widget_big_widget_clothing_layers_text_view, createClothingLayersText(observationToday));

    if (null != observationToday.getLastUpdatedAt())
    {
      views = setTextViewText(views, R.id.widget_big_widget_last_updated_text_view, observationToday.getLastUpdatedAt(), UPDATED_STR, null);
    }
    else
    {
      views = setTextViewText(views, R.id.widget_big_widget_last_updated_text_view, aRetreivedData.getForecastToday().getValidDate(), FORECAST_FOR, null);
    }

    if (aRetreivedData.getForecastToday().getForecastWord() != null)
    {
      // Today's icon in the large layout comes from getWidgetIconResource, while the small layout
      // uses getIconResource.
      views.setImageViewResource(R.id.widget_big_widget_today_forecast_icon_image_view, ForecastIcon.translateFromForecastWord(aRetreivedData.getForecastToday().getForecastWord()).getWidgetIconResource());
    }
    else
    {
      views.setImageViewResource(R.id.widget_big_widget_today_forecast_icon_image_view, R.drawable.transparent);
    }

    views = setTextViewText(views, R.id.widget_big_widget_max_temp_text_view, aRetreivedData.getForecastToday().getMax(), CELSIUS_STR);
    views = setTextViewText(views, R.id.widget_big_widget_min_temp_text_view, aRetreivedData.getForecastToday().getMin(), CELSIUS_STR);
    views = setTextViewText(views, R.id.widget_big_widget_forecast_text_view, aRetreivedData.getForecastToday().getForecastText());
    // The large layout fills four following days, 1 to 4.
    views = setImageTextComboText(views, R.id.widget_big_widget_forecast_day_plus_1_image_view, R.id.widget_big_widget_forecast_day_plus_1_text_view, aRetreivedData.getForecastFor(1));
    views = setImageTextComboText(views, R.id.widget_big_widget_forecast_day_plus_2_image_view, R.id.widget_big_widget_forecast_day_plus_2_text_view, aRetreivedData.getForecastFor(2));
    views = setImageTextComboText(views, R.id.widget_big_widget_forecast_day_plus_3_image_view, R.id.widget_big_widget_forecast_day_plus_3_text_view, aRetreivedData.getForecastFor(3));
    views = setImageTextComboText(views, R.id.widget_big_widget_forecast_day_plus_4_image_view, R.id.widget_big_widget_forecast_day_plus_4_text_view, aRetreivedData.getForecastFor(4));

    return views;
  }

  /**
   * Null main text wins over the units, so a missing value shows NOT_APPLICABLE rather than a bare
   * unit; "12" with prefix "Feels like " and suffix "°C" gives "Feels like 12°C", and with a null
   * prefix gives "12°C".
   */
  private RemoteViews setTextViewText(RemoteViews aRv, int widgetId, String mainText, String pre_unit, String post_unit)
  {
    if (mainText != null)
    {
      if (pre_unit != null && post_unit != null)
      {
        aRv.setTextViewText(widgetId, pre_unit + mainText + post_unit);
      }
      else if (post_unit != null)
      {
        aRv.setTextViewText(widgetId, mainText + post_unit);
      }
      else if (pre_unit != null)
      {
        aRv.setTextViewText(widgetId, pre_unit + mainText);
      }
      else
      {
        aRv.setTextViewText(widgetId, mainText);
      }
    }
    else
    {
      aRv.setTextViewText(widgetId, NOT_APPLICABLE);
    }
    return aRv;
  }

  /**
   * Suffix-only variant: "18" with "°C" gives "18°C"; a null unit leaves the text as it is.
   */
  private RemoteViews setTextViewText(RemoteViews aRv, int widgetId, String mainText, String unit)
  {
    if (mainText != null)
    {
      if (unit != null)
      {
        aRv.setTextViewText(widgetId, mainText + unit);
      }
      else
      {
        aRv.setTextViewText(widgetId, mainText);
      }
    }
    else
    {
      aRv.setTextViewText(widgetId, NOT_APPLICABLE);
    }
    return aRv;
  }

  /**
   * Shortest variant, used for location names and forecast text.
   */
  private RemoteViews setTextViewText(RemoteViews aRv, int widgetId, String mainText)
  {
    if (mainText != null)
    {
      aRv.setTextViewText(widgetId, mainText);
    }
    else
    {
      aRv.setTextViewText(widgetId, NOT_APPLICABLE);
    }
    return aRv;
  }

  private RemoteViews setImageTextComboText(RemoteViews aRv, int imageId, int textId, TownForecastDay aForecast)
  {
    // A null forecast clears both the icon, to the transparent drawable, and the day label.
    if (aForecast != null)
    {
      aRv.setImageViewResource(imageId, ForecastIcon.translateFromForecastWord(aForecast.getForecastWord()).getIconResource());
      // The text slot shows the short day-of-week name.
      aRv.setTextViewText(textId, aForecast.getDayOfWeekShort());
    }
    else
    {
      aRv.setImageViewResource(imageId, R.drawable.transparent);
      aRv.setTextViewText(textId, NOT_APPLICABLE);
    }

    return aRv;
  }

  /**
   * Builds a phrase from the observation's layer counts, which are strings: "2" and "1" give "2
   * clothing layers and 1 windproof layer".
   */
  private String createClothingLayersText(TownObservation observationToday)
  {
    String clothingLayers = observationToday.getClothingLayers();
    String clothingLayersText;

    // Without a clothing-layer count the whole text is empty, even if windproof layers are set.
    if (clothingLayers == null)
    {
      clothingLayersText = "";
    }
    else
    {

      clothingLayersText = clothingLayers + CLOTHING_LAYER_PADDED;
      // Only the exact string "1" stays singular, so "0" becomes "0 clothing layers".
      if (!clothingLayers.equals("1"))
      {
        clothingLayersText += PLURAL_MODIFIER;
      }

      String windProofLayers = observationToday.getWindProofLayers();
      // A null, blank or "0" windproof count adds nothing, so "3" with "0" gives "3 clothing
      // layers".
      if ((windProofLayers != null) && !windProofLayers.trim().equals("") && !windProofLayers.equals("0"))
      {
        clothingLayersText += " and " + windProofLayers + WINDPROOF_LAYERS;
        if (!windProofLayers.equals("1"))
        {
          clothingLayersText += PLURAL_MODIFIER;
        }
      }
    }
    return clothingLayersText;
  }

  /**
   * Builds and connects the Google Play services client on first use; once it exists, later
   * updates go straight to refreshDataForAllWidgets with whatever mLastLocation holds.
   */
  private void connectToLocationServiceAndRequestDataForAllWidgets()
  {
    MiscUtils.log_debug(TAG, "connectToLocationServiceAndRequestDataForAllWidgets()");
    if (mGoogleApiClient != null)
    {
      MiscUtils.log_debug(TAG, "We already have the location service");
      refreshDataForAllWidgets();
    }
    else
    {
      // Marks the connection phase so that early location callbacks only record the fix.
      mLoadingLocationServices = true;


      // Handles the client's connection outcome; a successful connection registers for location
      // updates and then either refreshes at once or waits for a fix.
      class LocationServicesCallbackHandler implements
          GoogleApiClient.ConnectionCallbacks,
          GoogleApiClient.OnConnectionFailedListener
      {
        @Override
        public void onConnected(Bundle bundle)
        {
          // Connected to Google Play services
          MiscUtils.log_debug(TAG, "gms.location.LocationServices: Connection made - getting last location");

          mWaitingForLocationDuringUpdate = false;
          // May be null; the branch at the end of onConnected decides whether the update can run
          // now or must wait.
          mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
          if (mLastLocation != null)
          {
            MiscUtils.log_debug(TAG, "gms.location.LocationServices: Last location = lat:" + mLastLocation.getLatitude() + ", long=" + mLastLocation.getLongitude());
          }
          else
          {
            MiscUtils.log_debug(TAG, "gms.location.LocationServices: Last location = null");
          }

          // API level 14 and above use balanced power accuracy; older releases ask for high
          // accuracy.
          boolean isANewerAndroidPhone = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
          int locationPriority = isANewerAndroidPhone ? LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY : LocationRequest.PRIORITY_HIGH_ACCURACY;

          // Start with super-fast updates, for quick positioning
          LocationRequest mLocationRequest = LocationRequest.create()
              .setPriority(locationPriority)
              .setMaxWaitTime(2000)
              .setInterval(2 * 1000);

          mLocationSuperFastUpdates = true;

          final int finalLocationPriority = locationPriority;

          final LocationListener locationListener = new com.google.android.gms.location.LocationListener()
          {
            @Override
            public void onLocationChanged(Location location)
            {
              MiscUtils.log_debug(TAG, ">>> onLocationChanged Handler <<<");
              MiscUtils.log_debug(TAG, "Location = " + location);
              // While loading, fixes only update mLastLocation; afterwards a pending update is
              // finished with the fix, otherwise widgets refresh only if the nearest town changed.
              if (!mLoadingLocationServices)
              {
                if (mWaitingForLocationDuringUpdate)
                {
                  mWaitingForLocationDuringUpdate = false;
                  changeLastLocationAndUpdateWidgets(location);
                }
                else
                {
                  changeLastLocationAndUpdateWidgetsIfLocationHasChanged(location);
                }
              }
              else
              {
                mLastLocation = location;
                MiscUtils.log_debug(TAG, "*** Location update - but not updating widgets as still loading location services");
              }

              // The first callback in fast mode swaps the request: 2640000 ms is 44 minutes
              // between updates, and the fastest interval of 1320 × 1000 ms is 22 minutes.
              if (mLocationSuperFastUpdates)
              {
                MiscUtils.log_debug(TAG, "Requesting slower location updates from here...");
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

                mLocationSuperFastUpdates = false;
                LocationRequest mLocationRequest = LocationRequest.create()
                    .setPriority(finalLocationPriority)
                    .setMaxWaitTime(2640000)
                    .setInterval(2640000)
                    .setFastestInterval(1320 * 1000);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
              }
            }
          };

          PendingResult<Status> locationPendingResult = LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListener);
          ResultCallback<Status> locationRequestCallback = new ResultCallback<Status>()
          {
            @Override
            public void onResult(Status status)
            {
              MiscUtils.log_debug(TAG, "Location Request returned: " + status.getStatusCode());
              MiscUtils.log_debug(TAG, "Location Request success? " + status.isSuccess());
            }
          };
          // Cleared right after requesting updates and before their status arrives, so callbacks
          // from here on may drive widget updates.
          mLoadingLocationServices = false;
          MiscUtils.log_debug(TAG, "Location updates request: waiting");
          // The status callback only logs; it receives a result after at most 30 seconds.
          locationPendingResult.setResultCallback(locationRequestCallback, 30, TimeUnit.SECONDS);
          MiscUtils.log_debug(TAG, "Location updates request: done");

          if (mLastLocation != null)
          {
            // Last location is available - so if we are performing a refresh of data then use it now
            mWaitingForLocationDuringUpdate = false;
            // Continues the update already flagged by performUpdate; this path does not pass
            // through the overlap guard.
            refreshDataForAllWidgets();

          }
          else
          {
            // No cached fix: the next location callback finishes this update, unless the settings
            // check below finds location unavailable.
            mWaitingForLocationDuringUpdate = true;

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

            // Check the location settings (waiting at most 3 seconds); if location services are unavailable,
            // update the widgets without a location instead of waiting for a location event
            PendingResult<LocationSettingsResult> locationSettingsResult =
                LocationServices.SettingsApi.checkLocationSettings(
                    mGoogleApiClient,
                    builder.build());
            ResultCallback<LocationSettingsResult> resultCallback = new ResultCallback<LocationSettingsResult>()
            {
              @Override
              public void onResult(LocationSettingsResult result)
              {
                Status status = result.getStatus();
                boolean areLocationServicesEnabled = false;

                // Only SUCCESS and TIMEOUT count as enabled, so a check that does not answer
                // within 3 seconds keeps waiting for a fix; any other status ends the wait.
                switch (status.getStatusCode())
                {
                  case LocationSettingsStatusCodes.SUCCESS:
                    MiscUtils.log_debug(TAG, "Location Service availability: SUCCESS");
                    areLocationServicesEnabled = true;
                    break;
                  case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    MiscUtils.log_debug(TAG, "Location Service availability: RESOLUTION_REQUIRED");
                    break;
                  case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    MiscUtils.log_debug(TAG, "Location Service availability: SETTINGS_CHANGE_UNAVAILABLE");
                    break;
                  case LocationSettingsStatusCodes.TIMEOUT:
                    MiscUtils.log_debug(TAG, "Location Service availability: TIMEOUT");
                    areLocationServicesEnabled = true;
                    break;
                  default:
                    break;
                }

                if (!areLocationServicesEnabled)
                {
                  // Location services are not available, so bypass asking for the last location and just update without it
                  mWaitingForLocationDuringUpdate = false;
                  // A null location makes getCurrentOrLastKnownLocationUsingLocationServices fall
                  // back to the last auto-located town or the default location.
                  changeLastLocationAndUpdateWidgets(null);
                  return;
                }

              }
            };
            MiscUtils.log_debug(TAG, "Location Service availability: waiting...");
            locationSettingsResult.setResultCallback(resultCallback, 3, TimeUnit.SECONDS);
            MiscUtils.log_debug(TAG, "Location Service availability: done");

          }
        }


        @Override
        public void onConnectionSuspended(int i)
        {
          // Suspension only logs; the client is kept and any waiting state is left as it is.
          Log.e(TAG, "gms.location.LocationServices: Connection suspended!");
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult)
        {
          Log.e(TAG, "gms.location.LocationServices: Connection failed!");
          // A failed connection still updates the widgets, using the same fallbacks as when no fix
          // exists; mGoogleApiClient stays set, so later updates skip connecting.
          mLoadingLocationServices = false;
          refreshDataForAllWidgets();
        }
      }


      LocationServicesCallbackHandler locationServicesCallbackHandler = new LocationServicesCallbackHandler();

      // Build a new GoogleApiClient
      mGoogleApiClient = new GoogleApiClient.Builder(this)
          .addConnectionCallbacks(locationServicesCallbackHandler)
          .addOnConnectionFailedListener(locationServicesCallbackHandler)
          .addApi(LocationServices.API)
          .build();
      // connect returns at once; the handler's callbacks continue the update.
      mGoogleApiClient.connect();
      MiscUtils.log_debug(TAG, "End connectToLocationServiceAndRequestDataForAllWidgets");

    }
  }

  private boolean areWeInTheMiddleOfAnUpdate()
  {
    // Example: an update started 30 s ago still blocks, while one started 61 s ago counts as stale
    // and a new one may begin even though the flag was never cleared.
    return this.mWidgetUpdateInProgress && (System.currentTimeMillis() - this.mWidgetUpdateStartTime) < UPDATE_TIMEOUT_IN_MILLIS;
  }

  private void recordThatWeAreWeInTheMiddleOfAnUpdate()
  {
    mWidgetUpdateInProgress = true;
    mWidgetUpdateStartTime = System.currentTimeMillis();
  }

  private void recordUpdateAsCompleted()
  {
    // Only the flag is cleared; the start time is overwritten by the next recorded update.
    mWidgetUpdateInProgress = false;
  }

  /**
   * Calls refreshDataForAllWidgets directly, so it finishes the update already in progress rather
   * than starting a new guarded one.
   */
  private void changeLastLocationAndUpdateWidgets(Location location)
  {
    MiscUtils.log_debug(TAG, "changeLastLocationAndUpdateWidgets");
    MiscUtils.log_debug(TAG, "   new location is " + location);
    mLastLocation = location;
    refreshDataForAllWidgets();
  }

  private void changeLastLocationAndUpdateWidgetsIfLocationHasChanged(Location location)
  {
    MiscUtils.log_debug(TAG, "changeLastLocationAndUpdateWidgetsIfLocationHasChanged");
    MiscUtils.log_debug(TAG, "   new location is " + location);
    mLastLocation = location;

    String nearestTownName = LocationUtils.calculateNearestTown(location, this);

    // Only a change of nearest town triggers performUpdate, which still respects the overlap
    // guard; while mLastAutoLocatedTownName is null any town counts as a change.
    if (!nearestTownName.equals(mLastAutoLocatedTownName))
    {
      MiscUtils.log_debug(TAG, "...Location has changed!");
      MiscUtils.log_debug(TAG, "...last location was " + mLastAutoLocatedTownName);
      mLastAutoLocatedTownName = nearestTownName;
      performUpdate();
    }
    else
    {
      MiscUtils.log_debug(TAG, "...no location change" + location);
    }
  }

  /**
   * Widgets of type 14 get the small layout with its progress overlay shown; every other type gets
   * the large layout.
   */
  void showSpinnersOnAllWidgets()
  {
    ArrayList<Integer> widgetIDsList = new ArrayList<Integer>();
    widgetIDsList.addAll(getAllWidgetIds());

    WidgetPreferencesAccessor widgetPrefs = new WidgetPreferencesAccessor(this.getApplicationContext());

    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

    for (int widgetID : widgetIDsList)
    {
      MiscUtils.log_debug(TAG, "Updating widget " + widgetID);

      RemoteViews rv = null;

      if (widgetPrefs.getType(widgetID) == 14)
      {
        rv = new RemoteViews(getPackageName(), R.layout.widget_layout_small);
        rv.setViewVisibility(R.id.widget_small_progress_rel_layout, View.VISIBLE);
      }
      else
      {
        rv = new RemoteViews(getPackageName(), R.layout.widget_layout_large);
        rv.setViewVisibility(R.id.widget_big_widget_progress_rel_layout, View.VISIBLE);
      }

      appWidgetManager.updateAppWidget(widgetID, rv);
    }
  }
}
