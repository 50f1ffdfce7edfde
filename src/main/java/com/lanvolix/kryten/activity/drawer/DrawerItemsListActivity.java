/*
 * Shows the entries of one drawer section as a list and hands the tapped entry back to the caller
 * as an activity result. onCreate reads a request code and a DrawerData from the intent extras. It
 * picks the title and the entries from that code (100 rain radar, 200 video, 300 warnings) and
 * gives the entries to the inner adapter, which inflates one view per entry up front. Tapping an
 * entry's label sets result code 400 with a target activity class and the chosen string, then
 * finishes this activity. The close button in the top bar just goes back.
 */
package com.lanvolix.kryten.activity.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.radars.RainRadarActivity;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.activity.support.ListItemEntryTypeEnum;
import com.lanvolix.kryten.activity.support.SimpleClickableListEntry;
import com.lanvolix.kryten.activity.video.VideoActivity;
import com.lanvolix.kryten.dto.drawer.DrawerData;
import com.lanvolix.kryten.dto.drawer.RainRadarData;
import com.lanvolix.kryten.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the items within a {@link com.lanvolix.kryten.activity.drawer.draweritems.DrawerTitle}. E.g. The rain radar items or video items
 */
public class DrawerItemsListActivity extends Activity implements View.OnClickListener {
    /**
     * Selects the section shown; getTitle and getDrawerItems both read it, so the title and the
     * entries always match.
     */
    private int requestCode;
    /**
     * Source of the rain radar and video entries; it must be set from the extras before any
     * populate method runs.
     */
    private DrawerData drawerData;
    /**
     * Built in onCreate with an empty array; its rows come only from createListViews.
     */
    private DrawerItemsListViewAdapter drawerItemsListViewAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent i = getIntent();
        if (i == null) {
            throw new IllegalArgumentException("No intent is set");
        }
        // Both values are read from the extras; for example, a request code of 200 lists the
        // videos held in drawerData.
        requestCode = i.getExtras().getInt(KrytenIntentPropertiesEnum.INTENT_DRAWER_ITEM_REQUEST_CODE.getIntentPropertyString());
        drawerData = (DrawerData) i.getExtras().get(KrytenIntentPropertiesEnum.INTENT_DRAWER_DATA.getIntentPropertyString());

        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.drawer_items_list_layout);

        // set up the menu title
        final TextView titleTextView = (TextView) findViewById(R.id.drawerItemTopBarText);
        ViewUtils.setTextViewFont(getAssets(), titleTextView);
        titleTextView.setText(getTitle(requestCode));

        final ImageButton closeBtn = (ImageButton) findViewById(R.id.drawerItemTopBarCloseBtn);

        // The activity itself handles the close button; see onClick.
        closeBtn.setOnClickListener(this);

        final ListView listView = (ListView) findViewById(R.id.drawerItemsList);

        // The base ArrayAdapter gets an empty array because the subclass keeps its own lists and
        // overrides getCount and getItem.
        final SimpleClickableListEntry[] drawerItems = new SimpleClickableListEntry[0];

        drawerItemsListViewAdapter = new DrawerItemsListViewAdapter(DrawerItemsListActivity.this,
                R.layout.drawer_items_list_item_layout, drawerItems);
        listView.setAdapter(drawerItemsListViewAdapter);

        // An unknown request code yields null here, which createListViews treats as no entries.
        drawerItemsListViewAdapter.createListViews(getDrawerItems(requestCode));
    }

    /**
     * Maps the request code to its entries: 100 gives rain radars, 200 videos, 300 warnings, and
     * any other value null.
     */
    private List<SimpleClickableListEntry> getDrawerItems(final int requestCode) {
        return requestCode == 100 ? populateRainRadar() :
                requestCode == 200 ? populateVideo() :
                        requestCode == 300 ? populateWarnings() :
                                null;
    }

    /**
     * Returns null, so the warnings section shows no rows.
     */
    private List<SimpleClickableListEntry> populateWarnings() {
        return null;
    }

    /**
     * One entry per video location, which serves as both the visible label and the string returned
     * for VideoActivity. For example, two locations give two rows, and tapping the second returns
     * that location.
     */
    private List<SimpleClickableListEntry> populateVideo() {
        final List<SimpleClickableListEntry> result = new ArrayList<>();
        final List<String> videos = drawerData.getVideos();
        for (final String videoLocation : videos) {
            final SimpleClickableListEntry entry = new SimpleClickableListEntry(ListItemEntryTypeEnum.DRAWER_ITEMS_LIST_ITEM, videoLocation,
                    new DrawerItemClickListener(VideoActivity.class, videoLocation));
            result.add(entry);
        }
        return result;
    }

    /**
     * Each row is labelled with the radar's presentation name but passes the radar name on, so the
     * shown text and the returned value can differ.
     */
    private List<SimpleClickableListEntry> populateRainRadar() {
        final List<SimpleClickableListEntry> result = new ArrayList<>();
        final List<RainRadarData> rainRadars = drawerData.getRainRadars();
        for (final RainRadarData data : rainRadars) {
            final SimpleClickableListEntry entry = new SimpleClickableListEntry(ListItemEntryTypeEnum.DRAWER_ITEMS_LIST_ITEM, data.getPresentationName(),
                    new DrawerItemClickListener(RainRadarActivity.class, data.getRadarName()));
            result.add(entry);
        }
        return result;
    }

    /**
     * Uses the same code mapping as getDrawerItems; an unknown code gives an empty title.
     */
    private String getTitle(final int requestCode) {
        return requestCode == 100 ? "Rain Radar" :
                requestCode == 200 ? "Video" :
                        requestCode == 300 ? "Warnings" :
                                "";
    }

    @Override
    public void onClick(final View v) {
        // This listener is registered only on the close button; the id check keeps any other view
        // from closing the activity.
        if (v != null && v.getId() == R.id.drawerItemTopBarCloseBtn) {
            onBackPressed();
        }
    }

    /**
     * Inflates every entry's view once, in createListViews, and getView hands back those same
     * views instead of recycling convertView. getCount follows the views and getItem follows the
     * entries; the two lists are kept index-aligned.
     */
    private class DrawerItemsListViewAdapter extends ArrayAdapter<SimpleClickableListEntry> {

        private List<View> listItems = new ArrayList<>();
        private List<SimpleClickableListEntry> items = new ArrayList<>();

        public DrawerItemsListViewAdapter(final Context context, final int textViewResourceId,
                                          final SimpleClickableListEntry[] objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Replaces the current entries with listEntries and inflates one row per entry, with its
         * label and click listener. It then notifies the list to redraw. A null argument is
         * treated as no entries.
         */
        private void createListViews(final List<SimpleClickableListEntry> listEntries) {
            if(items != null && !items.isEmpty()){
                listItems.clear();
            }
            items.clear();
            if (listEntries != null) {
                this.items.addAll(listEntries);
            }
            for (final SimpleClickableListEntry item : items) {
                final LayoutInflater viewInflater = (LayoutInflater) DrawerItemsListActivity.this.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                final View view = viewInflater.inflate(item.getType().getListItemResourceId(), null);
                listItems.add(view);
                final TextView textLabel = (TextView) view.findViewById(item.getType().getListItemLabelId());
                textLabel.setText(item.getLabel());
                // The listener goes on the label, not the row, so only taps on the text select the
                // entry.
                textLabel.setOnClickListener(item.getOnClick());
            }
            // Makes the ListView query getCount and getView again after the lists change.
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final SimpleClickableListEntry entry = getItem(position);
            // A position beyond the inflated views falls through, and convertView is returned
            // unchanged.
            if (entry != null && listItems.size() - 1 >= position) {
                convertView = listItems.get(position);

                // The text and font are applied again on every call, although the view was already
                // filled when it was created.
                final TextView textView = (TextView) convertView.findViewById(entry.getType().getListItemLabelId());
                if (textView != null) {
                    textView.setText(entry.getLabel());
                    ViewUtils.setTextViewFont(DrawerItemsListActivity.this.getAssets(),
                            textView);
                }
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // Counts the inflated views rather than the entries, so rows appear only after
            // createListViews has run.
            return listItems.size();
        }

        @Override
        public int getViewTypeCount() {
            // One view type per ListItemEntryTypeEnum value.
            return ListItemEntryTypeEnum.values().length;
        }

        @Override
        public SimpleClickableListEntry getItem(final int position) {
            return items.get(position);
        }
    }

    /**
     * Holds the target activity and the string to return for one entry.
     */
    private class DrawerItemClickListener implements View.OnClickListener {
        private String selectedData;
        private Class<?> targetActivity;

        public DrawerItemClickListener(final Class<?> targetActivity, final String selectedData) {
            this.selectedData = selectedData;
            this.targetActivity = targetActivity;
        }

        @Override
        public void onClick(final View v) {
            // The intent is not started here. It becomes this activity's result, with code 400 and
            // the chosen string under SELECTED_DATA, and finish() returns control to the activity
            // that opened this list.
            final Intent intent = new Intent(DrawerItemsListActivity.this, targetActivity);
            intent.putExtra("SELECTED_DATA", selectedData);
            setResult(400, intent);
            finish();
        }
    }
}
