/*
 * Shows a navigation drawer as its own activity. On creation it either reuses saved drawer data
 * that the controller reports as fresh, or shows a progress dialog and asks the controller to
 * fetch the data in the background. The controller later calls back into setDrawerData or
 * updateViewsWithError. The entry list is built from fixed sections, the saved favourite locations
 * and the fetched traffic-cam regions, and one list-click listener forwards each tap to the tapped
 * entry's own listener. Most entries close the activity with a numeric result code and an optional
 * intent for the caller to act on, while the radar and video entries open a sub-list whose
 * selection is relayed back through onActivityResult.
 */
package com.lanvolix.kryten.activity.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.Tracker;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.PreferencesLoader;
import com.lanvolix.kryten.activity.drawer.draweritems.ClickableDrawerItem;
import com.lanvolix.kryten.activity.drawer.draweritems.DrawerItem;
import com.lanvolix.kryten.activity.drawer.draweritems.DrawerItemHeader;
import com.lanvolix.kryten.activity.drawer.draweritems.DrawerItemPlain;
import com.lanvolix.kryten.activity.drawer.draweritems.DrawerItemVideoHeader;
import com.lanvolix.kryten.activity.drawer.draweritems.DrawerItemWarning;
import com.lanvolix.kryten.activity.drawer.draweritems.DrawerTitle;
import com.lanvolix.kryten.activity.location.LocationListActivity;
import com.lanvolix.kryten.activity.radars.RainRadarActivity;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.activity.support.ListItemEntryTypeEnum;
import com.lanvolix.kryten.activity.trafficcam.TrafficCamActivity;
import com.lanvolix.kryten.dto.drawer.DrawerData;
import com.lanvolix.kryten.si.ErrorType;
import com.lanvolix.kryten.si.factory.DrawerDataIcecapRetrieverFactoryImpl;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.web.client.RestTemplate;

public class DrawerActivity extends Activity implements View.OnClickListener {
	/**
	 * Extra key read from the returned intent in onActivityResult to get the radar or video value
	 * chosen in the sub-list.
	 */
	public static final String SELECTED_DATA = "SELECTED_DATA";
	/**
	 * Used as the startActivityForResult request code and also put into the launched intent as an
	 * extra; onActivityResult branches on this code and on REQUEST_CODE_VIDEO.
	 */
	public static final int REQUEST_CODE_RAINRADAR = 100;
	public static final int REQUEST_CODE_VIDEO = 200;
	public static final int REQUEST_CODE_WARNINGS = 300;

	public static final int RESULT_DATA = 400;

	private Tracker mTracker;
	private ProgressDialog progressDialog;
	/**
	 * Created in the constructor, so it exists before onCreate runs; it calls back into this
	 * activity when a background fetch finishes.
	 */
	private DrawerDataController drawerDataController;
	/**
	 * Null until onCreate loads the saved copy or setDrawerData stores a fetched one;
	 * getTrafficCams reads it, so populateDrawer must run only after one of those.
	 */
	private DrawerData drawerData;
	private DrawerListViewAdapter theDrawerListViewAdapter;
	private DrawerItemClickListener theDrawerClickListener;

	/**
	 * No-argument constructor used when the platform creates the activity; it wires the controller
	 * to the standard retriever factory and a new RestTemplate.
	 */
	public DrawerActivity() {
		drawerDataController =  new DrawerDataController(this,new DrawerDataIcecapRetrieverFactoryImpl(), new RestTemplate());
	}

	/**
	 * Same wiring as the default constructor, but with a factory and RestTemplate supplied by the
	 * caller.
	 */
	public DrawerActivity(ICECapRetrieverFactory<DrawerData> iceCapRetrieverFactory, RestTemplate restTemplate) {
		drawerDataController = new DrawerDataController(this,iceCapRetrieverFactory, restTemplate);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_layout);
		findViewById(R.id.drawer_close_btn).setOnClickListener(this);
		// Saved data that is not older than the controller's staleness limit is shown at once;
		// otherwise a fetch starts and the list stays empty until a controller callback arrives.
		if(!drawerDataController.isCurrentDrawerDataExists()) {
			getObsDataFromIce();
		} else {
			drawerData = drawerDataController.getCurrentDrawerData();
			populateDrawer();
		}

		//Google analytics: get the tracker
		final App application = (App) getApplication();
		// The About entry reads this tracker later, when it logs its screen view.
		mTracker = application.getDefaultTracker();

	}

	/**
	 * Rebuilds the entries from scratch, then installs a new adapter and a new click listener that
	 * share the same list, so a ListView position maps to the same index in both.
	 */
	private void populateDrawer(){
		ListView drawerView = (ListView) findViewById(R.id.drawerList);
		List<DrawerItem> drawerItems = createDrawerItemList();
		theDrawerListViewAdapter = new DrawerListViewAdapter(this, R.layout.drawer_list_item_plain, drawerItems);
		drawerView.setAdapter(theDrawerListViewAdapter);

		theDrawerClickListener = new DrawerItemClickListener(drawerItems);
		drawerView.setOnItemClickListener(theDrawerClickListener);
	}

	/**
	 * Dismissing first means a repeated call cannot leave an earlier dialog showing, because
	 * showProgressDialog overwrites the field.
	 */
	private void getObsDataFromIce(){
		dismissProgressDialog();
		showProgressDialog();
		drawerDataController.startAsyncDataRequest();
	}

	void showProgressDialog(){
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.dialog_progress), getResources().getString(R.string.dialog_progress_text));
	}

	/**
	 * Does nothing when no dialog was ever shown or it is already closed, so every exit path can
	 * call it.
	 */
	void dismissProgressDialog(){
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The order of the adds is the display order: title, warning entry, a favourites section with
	 * a header only when at least one favourite is saved, towns, maps and radar, traffic cams, the
	 * video header, then the MORE section.
	 */
	private List<DrawerItem> createDrawerItemList(){
		List<DrawerItem> drawerItems = new ArrayList<DrawerItem>();

		drawerItems.add(new DrawerTitle(this, "Lanvolix", new DrawerTitleClickListener()));
		drawerItems.add(getWarningDrawerItem());

		PreferencesLoader preferencesLoader = new PreferencesLoader(this);
		Map<String, ?> favouriteLocations = preferencesLoader.getFavouriteLocations();
		if(favouriteLocations.size() != 0) {
			drawerItems.add(new DrawerItemHeader(this, "My Favorites", R.drawable.icon_drawer_favourites));
		}
		// Only favourites stored as non-null strings become entries, and the string serves as both
		// the label and the location sent back on tap. A map holding only non-string values still
		// gets the favourites header, but with no entries under it.
		for (Map.Entry<String, ?> entry : favouriteLocations.entrySet()) {
			if(entry.getValue() != null && entry.getValue() instanceof String) {
				String locationName = (String)entry.getValue();
				drawerItems.add(new DrawerItemPlain(this, locationName, new FavoriteLocationOnclickListener(locationName)));
			}
		}

		drawerItems.add(new DrawerItemHeader(this, "Town & Cities", R.drawable.icon_drawer_towns));
		drawerItems.add(new DrawerItemPlain(this, "North Island",  new LocationListActivityOnclickListener("North Island")));
		drawerItems.add(new DrawerItemPlain(this, "South Island",  new LocationListActivityOnclickListener("South Island")));

		drawerItems.add(new DrawerItemHeader(this, "Maps & Radar", R.drawable.icon_drawer_radar));
		drawerItems.add(new DrawerItemPlain(this, "Rain Radars",  new RainRadarListOnclickListener(REQUEST_CODE_RAINRADAR)));
        drawerItems.add(new DrawerItemPlain(this, "3 Day Forecast", new RainForecastOnclickListener()));
        drawerItems.addAll(getTrafficCams());

		// The video header is itself tappable and reuses the radar listener with the video request
		// code, so its sub-list result arrives in the REQUEST_CODE_VIDEO branch.
		drawerItems.add(new DrawerItemVideoHeader(this, "LanvoLix TV", R.drawable.icon_drawer_tv, new RainRadarListOnclickListener(REQUEST_CODE_VIDEO)));
		drawerItems.add(new DrawerItemHeader(this, "MORE", R.drawable.icon_drawer_info));
		drawerItems.add(new DrawerItemPlain(this, "Wallpapers", new WallpapersOnclickListener()));
		drawerItems.add(new DrawerItemPlain(this, "Location settings", new GPSOnclickListener()));
        drawerItems.add(new DrawerItemPlain(this, "About", new AboutOnclickListener()));

		return drawerItems;
	}

	/**
	 * Only the icon depends on the launching intent. A true national-warning flag picks the
	 * location icon, while a false or missing flag, or a null intent, picks the list icon. The
	 * label and listener are the same in every case.
	 */
	private DrawerItem getWarningDrawerItem() {
		DrawerItem drawerItem;
		final Intent intent = getIntent();
		if(intent != null){
			boolean isNationalWarning = intent.getBooleanExtra(KrytenIntentPropertiesEnum.INTENT_IS_NATIONAL_WARNING.getIntentPropertyString(), false);
			if(isNationalWarning) {
				drawerItem = new DrawerItemWarning(this,
						"Severe Weather Information",
						R.drawable.icon_warnings_location,
						new WarningsOnClickListener());
			} else {
				drawerItem = new DrawerItemWarning(this,
						"Severe Weather Information",
						R.drawable.icon_warnings_list,
						new WarningsOnClickListener());
			}
		} else {
			drawerItem = new DrawerItemWarning(this,
					"Severe Weather Information",
					R.drawable.icon_warnings_list,
					new WarningsOnClickListener());
		}
		return drawerItem;
	}

    /**
     * One header followed by one entry per region name in the drawer data, in the order that
     * getTrafficCams iterates them.
     */
    private List<DrawerItem> getTrafficCams() {
        List<DrawerItem> trafficCams = new ArrayList<DrawerItem>();
        trafficCams.add(new DrawerItemHeader(this, "Traffic Cams", R.drawable.icon_drawer_traffic));
        for (String camRegion : drawerData.getTrafficCams()) {
			trafficCams.add(new DrawerItemPlain(this, camRegion, new TrafficCamsOnclickListener(camRegion)));
		}
        return trafficCams;
	}

	@Override
	public void onBackPressed() {	
		super.onBackPressed();
		// Applied after the activity finishes, so the drawer closes with the slide-left animation.
		overridePendingTransition(R.anim.hold, R.anim.slide_left);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the newest intent so that later getIntent calls, such as the warning icon choice,
		// see it; the list already shown is not rebuilt here.
		setIntent(intent);
	}
	@Override
	public void onClick(View v) {
		if ( v != null ) {
			switch (v.getId()) {
				case R.id.drawer_close_btn:
					// The close button goes through onBackPressed so that it gets the same closing
					// animation.
					onBackPressed();
					break;
			}
		}
	}

	/**
	 * Success callback from the controller. It can arrive after the activity is gone, so the
	 * isDestroyed check keeps it from touching dialogs or views of a destroyed activity.
	 */
	public void setDrawerData(DrawerData response) {
		if (isDestroyed()) {
			return;
		}
		dismissProgressDialog();
		drawerData = response;
		populateDrawer();
	}

	/**
	 * Error callback from the controller; only the error type chooses the dialog text, and
	 * errorMessage is not shown.
	 */
	public void updateViewsWithError(ErrorType errorType, String errorMessage) {
		if (isDestroyed()) {
			return;
		}
		dismissProgressDialog();
		showErrorDialog(errorType);
	}

	void showErrorDialog(ErrorType errorType) {
		// Uses the enum ordinal as the managed-dialog id, which onCreateDialog maps back to a
		// message; the platform keeps the created dialog per id.
		showDialog(errorType.ordinal());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Data (0) or server (1) error; the button closes the drawer.
		String message = getResources().getString(id == ErrorType.DATA.ordinal() ? R.string.dialog_server_data_error : R.string.dialog_server_error);
		// Pressing the button also finishes the activity without calling setResult, so the caller
		// receives the default cancelled result.
		return new AlertDialog.Builder(this).setMessage(message).setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		}).create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A null intent leaves the drawer open. Otherwise the chosen value is copied under the key
		// the caller reads, and the same intent is returned with this activity's own result code,
		// here 1300 and 1500 for video.
		if(requestCode == REQUEST_CODE_RAINRADAR) {
			if(intent != null) {
				final String radarLocation = intent.getStringExtra(SELECTED_DATA);
				intent.putExtra(KrytenIntentPropertiesEnum.INTENT_RADAR_LOCATION.getIntentPropertyString(), radarLocation);
				setResult(1300, intent);
				finish();
			}
		} else if (requestCode == REQUEST_CODE_VIDEO) {
			if(intent != null) {
				final String videoLocation = intent.getStringExtra(SELECTED_DATA);
				intent.putExtra(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString(), videoLocation);
				setResult(1500, intent);
				finish();
			}
		} 
	}
	@Override
    public void onStart() {
        super.onStart();
    }
	
    @Override
    public void onStop() {
        super.onStop();
    }

	@Override
	protected void onDestroy() {
		// Closes the progress dialog before teardown so that no dialog window outlives the
		// activity.
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * Forwards a list tap to the tapped entry's listener. Entries that are not
	 * ClickableDrawerItem, and positions at or past the list's end, are ignored.
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		private List<DrawerItem> theEntries;

		public DrawerItemClickListener(List<DrawerItem> anEntrys){
			theEntries = anEntrys;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (theEntries != null) {
				if (position < theEntries.size()) {
					DrawerItem ent = theEntries.get(position);
					if (ent instanceof ClickableDrawerItem) {
						((ClickableDrawerItem) ent).onClickListener().onClick(view);
					}
				}
			}
		}
	}

	/**
	 * Each entry builds its own view, so convertView is returned unchanged only when the position
	 * is out of range or the entry is null.
	 */
	private class DrawerListViewAdapter extends ArrayAdapter<DrawerItem> {
		private List<DrawerItem> items;

		public DrawerListViewAdapter(Context context, int textViewResourceId, List<DrawerItem> recentEntries) {
			super(context, textViewResourceId, recentEntries);
			items = recentEntries;
			notifyDataSetChanged();	
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			//Update the info
			if((this.getCount()-1) >= position){
				final DrawerItem entry = this.getItem(position);
				if (entry != null) {
					v = items.get(position).getView();
				}
			}
			return v;
		}
		@Override
		public int getCount() {
			return items.size();
		}	
		@Override
		public int getViewTypeCount() {

			return ListItemEntryTypeEnum.values().length;
		}
	}

	private class DrawerTitleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			onBackPressed();
		}
	}

	/**
	 * Opens the shared sub-list activity for radars or videos, passing the request code and the
	 * whole drawer data; the result comes back to onActivityResult under the same code.
	 */
	private class RainRadarListOnclickListener implements View.OnClickListener {
		private int requestCode;
		public RainRadarListOnclickListener(int requestCode) {
			this.requestCode = requestCode;
		}
		@Override
		public void onClick(View view) {
			Intent goDrawerItemsList = new Intent(DrawerActivity.this, DrawerItemsListActivity.class);
			goDrawerItemsList.putExtra(KrytenIntentPropertiesEnum.INTENT_DRAWER_ITEM_REQUEST_CODE.getIntentPropertyString(), requestCode);
			goDrawerItemsList.putExtra(KrytenIntentPropertiesEnum.INTENT_DRAWER_DATA.getIntentPropertyString(),drawerData);
			startActivityForResult(goDrawerItemsList, requestCode);
		}
	}
	/**
	 * This listener and the location-settings and wallpaper listeners only set a result code
	 * without an intent and close the drawer, leaving the caller to act on the code.
	 */
	private class WarningsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			setResult(1700);
			finish();
		}
	}

	private class AboutOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The About dialog opens over the drawer and the drawer stays open.
			AlertDialog alert = AboutDialogFactory.create(DrawerActivity.this);
			alert.show();
			MiscUtils.logScreenViewToGoogleAnalytics(mTracker, "About");
		}
	}

	private class GPSOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			setResult(1101);
			finish();
		}
	}

	private class WallpapersOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			setResult(1600);
			finish();
		}
	}

    private class TrafficCamsOnclickListener implements View.OnClickListener {
        private String camRegion;

        public TrafficCamsOnclickListener(String camRegion){
            this.camRegion = camRegion;
        }
        @Override
        public void onClick(View v) {
            // The intent names its target activity but is not started here; it is returned as
            // result data with code 1400 for the caller to use.
            Intent goTrafficCamIntent = new Intent(DrawerActivity.this, TrafficCamActivity.class);
            goTrafficCamIntent.putExtra(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString(), camRegion);
            setResult(1400, goTrafficCamIntent);
            finish();
        }

    }

    private class RainForecastOnclickListener implements View.OnClickListener {
        public RainForecastOnclickListener() {}
        @Override
        public void onClick(View v) {
            // The caller receives this intent with code 1300, the same code the rain-radar branch
            // returns, and tells the two apart by the rain-forecast extra.
            Intent goRainForecastIntent = new Intent(DrawerActivity.this, RainRadarActivity.class);
            goRainForecastIntent.putExtra(KrytenIntentPropertiesEnum.INTENT_RAIN_FORECAST.getIntentPropertyString(), "RainForecast");
            setResult(1300, goRainForecastIntent);
            finish();
        }
    }

	private class FavoriteLocationOnclickListener implements View.OnClickListener {
		private final String name;
		public FavoriteLocationOnclickListener(String name) {
			this.name = name;
		}
		@Override
		public void onClick(View v) {
			// Built from an action name rather than a target class; only the location extra and
			// the result code reach the caller.
			Intent setLocationIntent = new Intent("SetLocation");
			setLocationIntent.putExtra(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString(), name);
			setResult(1100, setLocationIntent );
			finish();
		}
	}

	private class LocationListActivityOnclickListener implements View.OnClickListener {
		private final String name;
		public LocationListActivityOnclickListener(String name) {
			this.name = name;
		}
		@Override
		public void onClick(View v) {
			// Returned unstarted with code 1200; the region name is carried as an extra.
			Intent goLocationListIntent = new Intent(DrawerActivity.this, LocationListActivity.class);
			goLocationListIntent.putExtra(KrytenIntentPropertiesEnum.INTENT_REGION.getIntentPropertyString(), name);
			setResult(1200, goLocationListIntent);
			finish();
		}
	}
}
