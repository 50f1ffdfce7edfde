/*
 * Lets the user set up a widget that has just been added to the home screen. The screen starts
 * with the saved default town, and tapping the town opens the town list to pick another. Tapping
 * Add stores the town, the auto-locate checkbox and the widget's kind, draws the widget once and
 * reports success to the host. The widget id comes from the starting intent and is carried to the
 * stored preferences, the first update and the result intent.
 */
package com.lanvolix.kryten.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.location.LocationListActivity;
import com.lanvolix.kryten.activity.location.MainLocationPreferences;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;

/**
 * Configuration screen of the 1x4 and 2x4 widgets, started by the widget host when one is added:
 * the widget follows the device's location or shows a chosen town (from the town list). Adding it
 * records the choice and runs its first update.
 */
public class WidgetConfigureActivity extends Activity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult, so only an answer from the town list can change
     * the location.
     */
    private static final int REQUEST_CODE_LOCATION = 1;

    /**
     * Stays INVALID_APPWIDGET_ID when the starting intent carries no id, and onCreate then closes
     * the screen at once.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Town shown on screen and stored on Add: it starts as the default location and is replaced by
     * each pick from the town list.
     */
    private String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Backing out leaves the host to drop the widget.
        setResult(RESULT_CANCELED);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // With no id there is nothing to configure, so the screen closes with the cancelled result
        // already set.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        setContentView(R.layout.widget_configure_layout);
        location = new MainLocationPreferences(this).getDefaultLocation();
        ((TextView) findViewById(R.id.widget_configure_location)).setText(location);
        findViewById(R.id.widget_configure_location).setOnClickListener(this);
        findViewById(R.id.widget_configure_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.widget_configure_location) {
            startActivityForResult(new Intent(this, LocationListActivity.class), REQUEST_CODE_LOCATION);
        } else if (v.getId() == R.id.widget_configure_add) {
            addWidget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The town list answers 1100 with the chosen town.
        if (requestCode == REQUEST_CODE_LOCATION && resultCode == 1100 && data != null) {
            // If the extra is missing, location becomes null, and that null is shown and stored as
            // it is.
            location = data.getStringExtra(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString());
            ((TextView) findViewById(R.id.widget_configure_location)).setText(location);
        }
    }

    private void addWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);
        // The kind depends on the provider class the widget was added with. A null info counts as
        // the 2x4 kind, and this one flag chooses both the stored type and the provider that runs
        // the update.
        boolean oneFour = info != null && info.provider.getClassName().equals(KrytenWidgetProviderOneFour.class.getName());
        boolean autoLocate = ((CheckBox) findViewById(R.id.widget_configure_auto_locate)).isChecked();
        new WidgetPreferencesAccessor(this).addWidgetPreferences(appWidgetId, autoLocate, location,
                oneFour ? WidgetPreferencesAccessor.ONE_FOUR_WIDGET_TYPE : WidgetPreferencesAccessor.TWO_FOUR_WIDGET_TYPE);
        if (oneFour) {
            KrytenWidgetProviderOneFour.updateAppWidget(this, manager, appWidgetId);
        } else {
            KrytenWidgetProviderTwoFour.updateAppWidget(this, manager, appWidgetId);
        }
        // An OK result that carries the same widget id tells the host to keep the widget.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        finish();
    }
}
