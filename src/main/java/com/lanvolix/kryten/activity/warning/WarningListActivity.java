/*
 * Lists the warnings for a location, followed by the national warnings for New Zealand. Data
 * arrives in two steps through one WarningViewController. The location's response is stored and
 * triggers a second request for NZ, and only when the NZ response arrives is the list rebuilt and
 * the progress dialog closed. Both responses are kept in activity fields, which the refresh menu
 * and a return from the detail screen clear before fetching again. Each row is a view prebuilt by
 * the inner adapter, and tapping a warning row opens WarningDetailActivity for that warning type
 * and the current location.
 */
package com.lanvolix.kryten.activity.warning;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.activity.support.ListItemEntryTypeEnum;
import com.lanvolix.kryten.activity.support.SimpleClickableListEntry;
import com.lanvolix.kryten.dto.warning.Warning;
import com.lanvolix.kryten.dto.warning.WarningsData;
import com.lanvolix.kryten.si.ErrorType;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.si.factory.WarningsIcecapRetrieverFactoryImpl;
import com.lanvolix.kryten.util.MiscUtils;
import com.lanvolix.kryten.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.RestTemplate;

public class WarningListActivity extends Activity implements WarningDataReceiver, View.OnClickListener {
    /**
     * Dialog ids for showDialog. updateViewsWithError passes the error type's ordinal, so only
     * ordinals 0 and 1 produce a dialog.
     */
    final static int DIALOG_ERROR_DATA = 0;
    final static int DIALOG_ERROR_SERVER = 1;
    /**
     * Request code for the detail screen; any result that comes back with it triggers a full
     * refetch in onActivityResult.
     */
    final static int REQUEST_WARNING_DETAIL = 101;
    private static final String NEW_ZEALAND_DISPLAY_NAME = "New Zealand";
    /**
     * Location code of the national set. It is matched case-insensitively against location names
     * and displayed as NEW_ZEALAND_DISPLAY_NAME.
     */
    private static final String NEW_ZEALAND_WARNINGS_LOCATION = "NZ";
    private static final String SPACE_STR = " ";
    private String currentLocation;
    private ProgressDialog progressDialog;
    /**
     * Latest location response, held until the NZ response arrives so the two can be combined into
     * one list.
     */
    private WarningsData theLocationWarningData;
    /**
     * Latest NZ response; the list is rebuilt from both fields each time one arrives.
     */
    private WarningsData theNationalWarningData;
    private WarningListViewAdapter warningListViewAdapter;
    private WarningViewController viewController;
    private Tracker mTracker;

    /**
     * No-argument constructor, the one the platform uses to create the activity; fetches go over
     * HTTP with the default retriever factory.
     */
    public WarningListActivity() {
        super();
        viewController = new WarningViewController(this,
                new WarningsIcecapRetrieverFactoryImpl(), new RestTemplate());
    }

    /**
     * Lets the caller supply the retriever factory and RestTemplate that the controller uses in
     * place of the defaults.
     */
    public WarningListActivity(ICECapRetrieverFactory<WarningsData> mockIcecapRetrieverFactory,
                           RestTemplate restTemplate) {
        super();
        viewController = new WarningViewController(this, mockIcecapRetrieverFactory, restTemplate);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();


        setContentView(R.layout.warning_list_layout);
        ViewUtils.setTextViewFont(getAssets(), (TextView) findViewById(R.id.warnings_list_top_bar_text));
        final ListView listView = (ListView) findViewById(R.id.warning_list_view);
        // The adapter starts with an empty array, and rows come only from createListViews, so the
        // list stays empty until the NZ response arrives.
        final SimpleClickableListEntry[] items = new SimpleClickableListEntry[0];
        warningListViewAdapter = new WarningListViewAdapter(this, R.layout.warning_list_item, items);
        listView.setAdapter(warningListViewAdapter);
        findViewById(R.id.warnings_list_top_bar_close_btn).setOnClickListener(this);

        // Must follow setContentView, since setCurrentLocation writes the title bar. It must also
        // precede the fetch and the analytics call, which both read currentLocation.
        loadLocationFromIntent(this.getIntent());

        startIcecapDataRetrieval();

        MiscUtils.logScreenViewToGoogleAnalytics(mTracker,"Warnings", currentLocation);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A null intent leaves currentLocation unset and skips the title update.
     */
    private void loadLocationFromIntent(final Intent intent) {
        if (intent != null) {
            final String locationName = intent.getExtras().getString(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString());
            setCurrentLocation(locationName);
        }
    }

    /**
     * The title is the localized prefix, a space, then the location, with the NZ code in any case
     * swapped for the display name. Example: "nz" gives the prefix followed by " New Zealand",
     * while any other name is appended as given.
     */
    private void setCurrentLocation(final String anewCurrentLocation) {
        currentLocation = anewCurrentLocation;
        final TextView titleBar = (TextView) findViewById(R.id.warnings_list_top_bar_text);
        final String titleBarText = getResources().getString(R.string.warningListTitle);
        if (currentLocation.equalsIgnoreCase(NEW_ZEALAND_WARNINGS_LOCATION)) {
            titleBar.setText(titleBarText + SPACE_STR + NEW_ZEALAND_DISPLAY_NAME);
        } else {
            titleBar.setText(titleBarText + SPACE_STR + currentLocation);
        }
    }

    /**
     * Starts the first of the two fetches for currentLocation. Any open progress dialog is
     * replaced by a new one, which stays up until the NZ response or an error arrives.
     */
    private void startIcecapDataRetrieval() {
        final String theLocation = currentLocation;
        viewController.startAsyncDataRequest(theLocation);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        final String title = getResources().getString(R.string.dialog_progress);
        final String message = getResources().getString(R.string.dialog_progress_text);
        progressDialog = ProgressDialog.show(this, title, message);
    }

    /**
     * Second fetch through the same controller, so its response also lands in updateViews. No
     * progress dialog is opened, because the first one is still showing.
     */
    private void startNationalSuppliementalIcecapDataRetrieval() {
        viewController.startAsyncDataRequest(NEW_ZEALAND_WARNINGS_LOCATION);
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        super.onDestroy();
    }

    /**
     * Dispatches on the response's location name. A null response, or any name other than NZ, is
     * stored as location data and triggers the NZ fetch; an NZ response completes the pair and
     * rebuilds the list. Example: for location X, the X response arrives and the NZ request
     * starts. The NZ response then builds a header for X, X's in-effect warnings, a New Zealand
     * header and every NZ warning. When currentLocation is itself NZ, the first response already
     * matches, and with no stored location data the list holds only the NZ rows, without headers.
     */
    public void updateViews(final WarningsData warningsData) {
        if (isDestroyed()) {
            return;
        }

        if(warningsData != null && warningsData.getLocationName().equalsIgnoreCase(NEW_ZEALAND_WARNINGS_LOCATION)) {
            closeProgressDialog();
            theNationalWarningData = warningsData;


            final List<SimpleClickableListEntry> items = new ArrayList<SimpleClickableListEntry>();

            // Location section: a header, then only warnings flagged as in effect; if there are
            // none, a single minimal no-warnings row takes their place.
            if (theLocationWarningData != null) {

                final String headerText = getResources().getString(R.string.warningListTitleNoWrap);
                String locForWarns = theLocationWarningData.getLocationName();
                // The stored name may itself be the NZ code in any case, and is then shown with
                // the display name.
                if (locForWarns.equalsIgnoreCase(NEW_ZEALAND_WARNINGS_LOCATION)) {
                    locForWarns = NEW_ZEALAND_DISPLAY_NAME;

                }

                final SimpleClickableListEntry header = new SimpleClickableListEntry(
                        ListItemEntryTypeEnum.WARNING_LIST_ITEM_HEADER, headerText + SPACE_STR + locForWarns);
                items.add(header);
                boolean isEmpty = true;
                for (final Warning warning : theLocationWarningData.getWarnings()) {
                    if (warning.getHasWarning()== true) {
                        isEmpty = false;
                        final String warningLabel = warning.getWarningName();
                        final SimpleClickableListEntry entry = new SimpleClickableListEntry(
                                ListItemEntryTypeEnum.WARNING_LIST_ITEM, warningLabel, new LaunchWarningDetailOnclickListener(warning));
                        items.add(entry);
                    }
                }
                if (isEmpty) {
                    // produce a single minimal entry indicating no warnings.
                    final String noWarningsText = getResources().getString(R.string.warningListNoWarnings);
                    final SimpleClickableListEntry entry = new SimpleClickableListEntry(
                            ListItemEntryTypeEnum.WARNING_LIST_ITEM_MINIMAL, noWarningsText);
                    items.add(entry);
                }
            }


            // Always true here, since the field was just assigned a non-null response; the NZ
            // header is added only when a location section comes before it.
            if (theNationalWarningData != null) {
                if (theLocationWarningData != null) {
                    final String noWarnTextText = getResources().getString(R.string.warningListTitleNoWrap);
                    // add supplimentary header
                    final SimpleClickableListEntry headerNz = new SimpleClickableListEntry(
                            ListItemEntryTypeEnum.WARNING_LIST_ITEM_HEADER, noWarnTextText + SPACE_STR + NEW_ZEALAND_DISPLAY_NAME);
                    items.add(headerNz);
                }
                // Unlike the location section, every national warning is listed whether in effect
                // or not; createListEntry then picks each row's icon from its flag.
                for (final Warning warning : theNationalWarningData.getWarnings()) {
                    final String warningLabel = warning.getWarningName();
                    final SimpleClickableListEntry entry = new SimpleClickableListEntry(
                            ListItemEntryTypeEnum.WARNING_LIST_ITEM, warningLabel, new LaunchWarningDetailOnclickListener(warning));
                    items.add(entry);
                }
            }

            // Replaces every row in the adapter with the entries built above, in order.
            warningListViewAdapter.createListViews(items);
        } else {
            // Also reached with a null response, which leaves the stored location data null before
            // the NZ fetch starts.
            theLocationWarningData = warningsData;
            // Now make the supplemental warnings call for the whole of NZ
            startNationalSuppliementalIcecapDataRetrieval();

            // return out and wait for the national data to arrive in a later call.
            return;
        }
    }


    public void updateViewsWithError(final ErrorType errorType, final String errorMessage) {
        if (isDestroyed()) {
            return;
        }
        closeProgressDialog();
        // Same dialog mapping as the detail screen; an error from either fetch closes the progress
        // dialog and shows the dialog for that ordinal.
        showDialog(errorType.ordinal());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu. This adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Both responses are cleared so the next pair rebuilds the list from scratch and
                // old location data is not combined with new NZ data.
                theNationalWarningData = null;
                theLocationWarningData = null;
                startIcecapDataRetrieval();
                result = true;
                break;
            case R.id.menu_close:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Only replaces the intent that getIntent returns; the location and the list are not
        // reloaded here.
        setIntent(intent);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.warnings_list_top_bar_close_btn) {
            finish();
        }
    }

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog result = null;
        switch (id) {
            case DIALOG_ERROR_DATA: {
                final String warningsDataError = getResources().getString(R.string.dialog_warnings_server_data_error);
                result = createErrorDialog(warningsDataError);
                break;
            }
            case DIALOG_ERROR_SERVER: {
                final String warningsServerError = getResources().getString(R.string.dialog_warnings_server_error);
                result = createErrorDialog(warningsServerError);
                break;
            }

            default:
                break;
        }
        return result;
    }

    private Dialog createErrorDialog(final String message) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final Dialog result = dialogBuilder
                .setMessage(message)
                .setNeutralButton(getResources().getString(R.string.dialog_error_button_retry),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Retry restarts at the location fetch without clearing the stored
                                // responses; they are replaced as the new responses arrive.
                                dialog.cancel();
                                startIcecapDataRetrieval();
                            }
                        }
                )
                .setNegativeButton(getResources().getString(R.string.dialog_error_button_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                finish();
                            }
                        }
                )
                .create();
        return result;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result code, including a cancel from the back button, triggers the refetch; the
        // returned intent is not read.
        if (requestCode == REQUEST_WARNING_DETAIL) {
            // if we receive the request code from starting the detail activity then assume we want
            // a refresh of the warning data for this location.
            theLocationWarningData = null;
            theNationalWarningData = null;
            startIcecapDataRetrieval();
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

    /**
     * Click handler for one warning row. It passes the warning's type and name, plus the list's
     * current location, to the detail screen, which fetches that location again and picks the
     * warning by type.
     */
    private class LaunchWarningDetailOnclickListener implements View.OnClickListener {

        private final Warning warning;

        public LaunchWarningDetailOnclickListener(final Warning warning) {
            super();
            this.warning = warning;
        }

        @Override
        public void onClick(final View v) {
            final Intent goWarningDetailIntent = new Intent(getApplicationContext(), WarningDetailActivity.class);
            goWarningDetailIntent.putExtra(KrytenIntentPropertiesEnum.INTENT_WARNING_TYPE.getIntentPropertyString(), warning.getWarningType());
            goWarningDetailIntent.putExtra(KrytenIntentPropertiesEnum.INTENT_WARNING_NAME.getIntentPropertyString(), warning.getWarningName());
            goWarningDetailIntent.putExtra(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString(), currentLocation);
            // Started for a result so that returning from the detail screen triggers the refetch
            // in onActivityResult.
            startActivityForResult(goWarningDetailIntent, REQUEST_WARNING_DETAIL);
        }

        /**
         * Read by the adapter to choose between the in-effect icon and the no-warnings icon.
         */
        public boolean hasWarning(){
            return warning.getHasWarning();
        }

    }

    /**
     * Builds every row view up front and keeps listItems and items index-aligned, one view per
     * entry. getView returns the prebuilt view for a position and ignores the recycled view passed
     * in, and getCount and getItem read these lists rather than the array given to the superclass.
     */
    private class WarningListViewAdapter extends ArrayAdapter<SimpleClickableListEntry> {
        private List<View> listItems = new ArrayList<View>();
        private List<SimpleClickableListEntry> items = new ArrayList<SimpleClickableListEntry>();

        public WarningListViewAdapter(final Context context, final int textViewResourceId,
                                      final SimpleClickableListEntry[] items) {
            super(context, textViewResourceId, items);

        }

        /**
         * Replaces all entries and views: the old views are dropped, one view is inflated for each
         * new entry in order, then the list is told to redraw.
         */
        private void createListViews(final List<SimpleClickableListEntry> listEntries) {
            // Both lists grow together, so listItems can hold views only when items is non-empty;
            // clearing in just that case still starts from an empty view list.
            if (items != null && !items.isEmpty()) {
                listItems.clear();
            }

            items.clear();
            items.addAll(listEntries);

            for (final SimpleClickableListEntry item : items) {
                createListEntry(item);
            }
            this.notifyDataSetChanged();
        }

        private void createListEntry(final SimpleClickableListEntry item) {
            final LayoutInflater viewInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each entry type supplies its own row layout.
            final View view = viewInflater.inflate(item.getType().getListItemResourceId(), null);
            listItems.add(view);

            // Only warning rows carry this listener type. They get the warning-name font and an
            // icon from the warning's flag, while headers and the no-warnings row style the view
            // with id warningNameMinimal.
            if(item.getOnClick() instanceof LaunchWarningDetailOnclickListener) {
                ViewUtils.setTextViewCondensedFont(getAssets(), (TextView) view.findViewById(R.id.warningName));
                LaunchWarningDetailOnclickListener listener = (LaunchWarningDetailOnclickListener) item.getOnClick();
                ImageView imageView = (ImageView) view.findViewById(R.id.warningActiveIcon);
                if(listener.hasWarning()){
                    imageView.setImageResource(R.drawable.icon_warnings_ineffect);
                } else {
                    imageView.setImageResource(R.drawable.icon_warnings_none);
                }
            } else {
                ViewUtils.setTextViewCondensedFont(getAssets(), (TextView) view.findViewById(R.id.warningNameMinimal));
            }
            // Headers and the no-warnings row have no listener, so no click handler is set on
            // them.
            if (item.getOnClick() != null) {
                view.setOnClickListener(item.getOnClick());
            }
        }

        @Override
        public View getView(final int position, final View view, final ViewGroup parent) {
            final SimpleClickableListEntry entry = getItem(position);
            View returnedView = view;
            // Views exist only for positions below listItems.size(); for any other position the
            // passed view is returned unchanged. The label is set on every call through the type's
            // label id, and skipped if that layout has no such view.
            if (entry != null && (listItems.size() - 1 >= position)) {
                returnedView = listItems.get(position);
                final TextView textView = (TextView) returnedView.findViewById(entry.getType().getListItemLabelId());
                if (textView != null) {
                    textView.setText(entry.getLabel());
                    ViewUtils.setTextViewFont(getAssets(), textView);
                }
            }
            return returnedView;
        }

        @Override
        public int getCount() {
            // Counts the built views, which equals the number of entries after createListViews.
            return listItems.size();
        }

        @Override
        public int getViewTypeCount() {
            // Reports one view type per entry-type value.
            return ListItemEntryTypeEnum.values().length;
        }

        @Override
        public SimpleClickableListEntry getItem(final int position) {
            return items.get(position);
        }
    }
}
