/*
 * Shows a scrollable list of locations grouped under region headers, and returns the location the
 * user taps to the caller. On creation it builds an empty adapter and asks
 * LocationListViewController to load data in the background. The controller calls back into
 * updateViews with a map from region names to location names. The activity keeps that map so the
 * two sort buttons can rebuild the list either grouped by region or as one alphabetical list. The
 * star beside each location reads and writes favourites through PreferencesLoader. Tapping a
 * location's label finishes the activity with the chosen name as its result.
 */
package com.lanvolix.kryten.activity.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.PreferencesLoader;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.activity.support.ListItemEntryTypeEnum;
import com.lanvolix.kryten.activity.support.SimpleClickableListEntry;
import com.lanvolix.kryten.dto.home.HomePageData;
import com.lanvolix.kryten.si.ErrorType;
import com.lanvolix.kryten.si.factory.HomepageIcecapRetrieverFactoryImpl;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.web.client.RestTemplate;

public class LocationListActivity extends Activity implements LocationListDataReceiver, View.OnClickListener {
    private LocationListViewController viewController;
    private LocationListViewAdapter locationListViewAdapter;
    private PreferencesLoader preferencesLoader;
    /**
     * Region name read from the launching intent; the grouped list opens scrolled to this region's
     * header, matched ignoring case, or to the top if it is null or has no match.
     */
    private String jumpToRegion;

    /**
     * Last map given to updateViews; both sort buttons rebuild from it and do nothing while it is
     * still null, that is, before the data has arrived.
     */
    private Map<String, List<String>> locationsByRegionHolder;

    static final int DIALOG_ERROR_DATA = 0;
    static final int DIALOG_ERROR_SERVER = 1;

    public LocationListActivity() {
        // The controller is created in the constructor so that it already exists when onCreate
        // calls startAsyncDataRequest.
        this.viewController = new LocationListViewController(this, new HomepageIcecapRetrieverFactoryImpl(), new RestTemplate());
    }

    /**
     * Lets the caller supply the retriever factory and RestTemplate instead of the defaults built
     * by the no-argument constructor.
     */
    public LocationListActivity(ICECapRetrieverFactory<HomePageData> mockIcecapRetrieverFactory, RestTemplate restTemplate) {
        this.viewController = new LocationListViewController(this, mockIcecapRetrieverFactory, restTemplate);
    }

    /**
     * Returns null when there is no intent, the intent has no extras, or the key is absent.
     */
    private String getExtra(String key) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                return extras.getString(key);
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the data request starts because createListViews checks favourites through
        // this loader.
        this.preferencesLoader = new PreferencesLoader(this);
        jumpToRegion = getExtra(KrytenIntentPropertiesEnum.INTENT_REGION.getIntentPropertyString());

        setContentView(R.layout.location_list_layout);
        ViewUtils.setTextViewFont(getAssets(), ((TextView) findViewById(R.id.location_top_bar_text)));
        ((ImageButton) findViewById(R.id.location_top_bar_close_btn)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.location_alphabetic_btn)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.location_north_south_btn)).setOnClickListener(this);

        // The list first appears grouped by region, so the region indicator is shown and the
        // alphabetical one is hidden.
        setupNorthSouthButtons();

        ListView listView = (ListView) findViewById(R.id.locationList);
        // The adapter starts with an empty array; entries are later supplied through
        // createListViews, and the adapter's overridden getCount and getItem read its own lists
        // instead of this array.
        SimpleClickableListEntry[] items = {};
        locationListViewAdapter = new LocationListViewAdapter(this, R.layout.location_list_item_plain, items);
        listView.setAdapter(locationListViewAdapter);

        // Runs last so that the adapter and list view exist before any data can arrive through
        // updateViews.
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
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_single_close:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void updateViews(Map<String, List<String>> locationsByRegion) {
        // The map is stored before rendering so that a later tap on a sort button can redraw from
        // it without another request.
        locationsByRegionHolder = locationsByRegion;
        updateLocationsNoSort(locationsByRegionHolder);
    }

    /**
     * Flattens the map into one header entry per region, each followed by that region's locations,
     * in the map's own iteration order. A null map leaves the list unchanged.
     */
    private void updateLocationsNoSort(Map<String, List<String>> locationsByRegion) {
        if (locationsByRegion != null) {
            List<SimpleClickableListEntry> listEntries = new ArrayList<SimpleClickableListEntry>();
            int jumpTo = 0;
            for (Map.Entry locationEntry : locationsByRegion.entrySet()) {
                String regionName = (String) locationEntry.getKey();
                if(regionName.equalsIgnoreCase(jumpToRegion)) {
                    // The header's index is taken before the header is added. For example, if
                    // region A has three locations and region B is the jump target, A's header is
                    // at 0, its locations at 1 to 3, and B's header at 4, so jumpTo becomes 4. If
                    // more than one region matches, the last one wins.
                    jumpTo = listEntries.size();
                }
                SimpleClickableListEntry headerEntry = new SimpleClickableListEntry(ListItemEntryTypeEnum.LOCATION_LIST_ITEM_HEADER, regionName);
                listEntries.add(headerEntry);
                for (String locationName : (List<String>) locationEntry.getValue()) {
                    SimpleClickableListEntry locationEntryItem = new SimpleClickableListEntry(ListItemEntryTypeEnum.LOCATION_LIST_ITEM_PLAIN, locationName);
                    listEntries.add(locationEntryItem);
                }
            }
            locationListViewAdapter.createListViews(listEntries);
            ListView listView = (ListView) findViewById(R.id.locationList);
            // Scrolls so that the chosen region header is the first visible row.
            listView.setSelection(jumpTo);
        }
    }

    @SuppressWarnings("unchecked")
    public void updateLocationsSortAlphabetically(Map<String, List<String>> locationsByRegion) {
        if (locationsByRegion != null) {
            List<SimpleClickableListEntry> listEntries = new ArrayList<SimpleClickableListEntry>();
            List<String> sortedEntry = new ArrayList<String>();
            for (Map.Entry locationEntry : locationsByRegion.entrySet()) {
                for (String s : (List<String>) locationEntry.getValue()) {
                    sortedEntry.add(s);
                }
            }
            Collections.sort(sortedEntry);
            for (String locationName : sortedEntry) {
                SimpleClickableListEntry locationEntryItem = new SimpleClickableListEntry(ListItemEntryTypeEnum.LOCATION_LIST_ITEM_PLAIN, locationName);
                listEntries.add(locationEntryItem);
            }
            locationListViewAdapter.createListViews(listEntries);
            ListView listView = (ListView) findViewById(R.id.locationList);
            listView.setSelection(0);
        }
    }

    @Override
    public void updateViewsWithError(ErrorType errorType, String errorMessage) {
    }

    /**
     * Holds one view per entry, inflated ahead of time, instead of recycling views. Its count and
     * items come from its own two lists, which createListViews replaces together.
     */
    private class LocationListViewAdapter extends ArrayAdapter<SimpleClickableListEntry> {

        private List<View> listItems = new ArrayList<View>();
        private List<SimpleClickableListEntry> items = new ArrayList<SimpleClickableListEntry>();

        public LocationListViewAdapter(Context context, int textViewResourceId, SimpleClickableListEntry[] items) {
            super(context, textViewResourceId, items);
        }

        /**
         * Replaces the entries with listEntries, inflates a view for each using the layout chosen
         * by the entry's type, and wires up the listeners on plain location rows. It then notifies
         * the list so the rows are drawn again.
         */
        private void createListViews(List<SimpleClickableListEntry> listEntries) {
            if ((items != null) && (!items.isEmpty())) {
                // Both lists are reset on each call; listItems only ever grows alongside items, so
                // the two stay the same length and index for index.
                listItems.clear();
            }
            items.clear();
            items.addAll(listEntries);

            for (SimpleClickableListEntry item : items) {
                LayoutInflater viewInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = viewInflater.inflate(item.getType().getListItemResourceId(), null);
                listItems.add(view);
                // Only plain location rows get click handlers; header rows stay inert.
                if (item.getType().equals(ListItemEntryTypeEnum.LOCATION_LIST_ITEM_PLAIN)) {
                    String locationName = item.getLabel();
                    View textLabel = view.findViewById(R.id.locationListPlainLabel);
                    textLabel.setOnClickListener(new LoadLocationOnclickListener(locationName));
                    View starButton = view.findViewById(R.id.locationListFavoriteIcon);
                    // The star's starting drawable and listener come from the stored favourites at
                    // the time the view is built. Later taps swap both in place.
                    if (isLocationAFavorite(locationName)) {
                        starButton.setBackgroundResource(R.drawable.button_favourite_tick);
                        starButton.setOnClickListener(new RemoveFavoriteOnclickListener());
                    }
                    else {
                        starButton.setBackgroundResource(R.drawable.button_favourite);
                        starButton.setOnClickListener(new AddFavoriteOnclickListener());
                    }
                }
            }
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SimpleClickableListEntry entry = getItem(position);
            View view = convertView;
            // When the entry is null or no view exists at this position, the convertView passed in
            // is returned unchanged.
            if ((entry != null) && (this.listItems.size() - 1 >= position)) {
                view = this.listItems.get(position);
                TextView textView = (TextView) view.findViewById(entry.getType().getListItemLabelId());
                if (textView != null) {
                    textView.setText(entry.getLabel());
                    ViewUtils.setTextViewFont(getAssets(), textView);
                }
            }
            return view;
        }

        @Override
        public int getCount() {
            return this.listItems.size();
        }

        @Override
        public int getViewTypeCount() {
            // Reports one view type per ListItemEntryTypeEnum constant.
            return ListItemEntryTypeEnum.values().length;
        }

        @Override
        public SimpleClickableListEntry getItem(int position) {
            return items.get(position);
        }
    }

    /**
     * Checks the values, not the keys, of the stored favourites map, ignoring case. Each value is
     * cast to String, so every stored favourite must be a string.
     */
    private boolean isLocationAFavorite(String locationToCheck) {
        Map<String, ?> favouriteLocations = preferencesLoader.getFavouriteLocations();
        for (Object o : favouriteLocations.values()) {
            String favorite = (String) o;
            if (favorite.equalsIgnoreCase(locationToCheck)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; jumpToRegion is read in onCreate, so a new intent does
        // not change which region the list scrolls to.
        setIntent(intent);
    }

    /**
     * The close button finishes the activity. The two sort buttons redraw the list in their order
     * and switch which indicator icon is visible.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            if(view.getId() == R.id.location_top_bar_close_btn) {
                finish();
            }
            else if (view.getId() == R.id.location_north_south_btn) {
                if(locationsByRegionHolder != null) {
                    updateLocationsNoSort(locationsByRegionHolder);
                    setupNorthSouthButtons();
                }
            }
            else if (view.getId() == R.id.location_alphabetic_btn) {
                if(locationsByRegionHolder != null) {
                    updateLocationsSortAlphabetically(locationsByRegionHolder);
                    setupAlphabeticalButtons();
                }
            }
        }
    }

    private void setupAlphabeticalButtons() {
        ((ImageView) findViewById(R.id.location_alphabetic_icon_indicator)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.location_north_south_indicator)).setVisibility(View.GONE);
    }

    private void setupNorthSouthButtons() {
        ((ImageView) findViewById(R.id.location_alphabetic_icon_indicator)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.location_north_south_indicator)).setVisibility(View.VISIBLE);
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
     * Un-stars a location: it swaps the star to the plain drawable, attaches an add listener, and
     * removes the favourite.
     */
    private class RemoveFavoriteOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View clickedView) {
            // The star and the label must share the same direct parent, because the location name
            // is read back from the label's current text.
            View parentView = (View) clickedView.getParent();
            View labelView = parentView.findViewById(R.id.locationListPlainLabel);
            if (labelView != null) {
                TextView labelTextView = (TextView) labelView;
                String locationName = labelTextView.getText().toString();
                ImageView starIcon = (ImageView) parentView.findViewById(R.id.locationListFavoriteIcon);
                starIcon.setBackgroundResource(R.drawable.button_favourite);
                starIcon.setOnClickListener(new AddFavoriteOnclickListener());
                preferencesLoader.removeFavorite(locationName);
            }
        }
    }


    /**
     * Does the opposite of RemoveFavoriteOnclickListener: it shows the ticked star, attaches a
     * remove listener and stores the location as a favourite.
     */
    private class AddFavoriteOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View clickedView) {
            View parentView = (View) clickedView.getParent();
            View labelView = parentView.findViewById(R.id.locationListPlainLabel);
            if (labelView != null) {
                TextView labelTextView = (TextView) labelView;
                String locationName = labelTextView.getText().toString();
                ImageView starIcon = (ImageView) parentView.findViewById(R.id.locationListFavoriteIcon);
                starIcon.setBackgroundResource(R.drawable.button_favourite_tick);
                starIcon.setOnClickListener(new RemoveFavoriteOnclickListener());
                preferencesLoader.addFavorite(locationName);
            }
        }
    }

    /**
     * Returns the tapped location to the calling activity and closes the list.
     */
    private class LoadLocationOnclickListener implements View.OnClickListener {
        private final String name;

        public LoadLocationOnclickListener(String name) {
            this.name = name;
        }

        @Override
        public void onClick(View clickedView) {
            Intent setLocationIntent = new Intent("SetLocation");
            setLocationIntent.putExtra(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString(), name);
            // LocationSettingsActivity.onActivityResult checks for this same result code 1100
            // before reading the location extra.
            setResult(1100, setLocationIntent);
            finish();
        }
    }
}
