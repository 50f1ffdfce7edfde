/*
 * Hosts the widget configuration screen. It reads the widget id from the launching intent, presets
 * a cancelled result, and gets a Conductor router from ModuleInstaller.install whose root defaults
 * to AppWidgetConfigureController. Once the user confirms, the controller calls saveAndFinish.
 * That stores the settings through MetWidgetProvider, sets an OK result carrying the id,
 * broadcasts an update for that one widget and closes. Back presses and activity results go to the
 * router before the activity handles them.
 */
package com.lanvolix.kryten.appwidget.configuration;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.Location;

import app.install.ModuleInstaller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;

import widget2.MetWidgetProvider;

/**
 * Activity interface for App Widget configuration.
 */
public class AppWidgetConfigureActivity extends AppCompatActivity {
  /**
   * Set in onCreate; receives back presses and activity results.
   */
  private Router controller;
  /**
   * Id of the widget being configured, or INVALID_APPWIDGET_ID when the launching intent lacked
   * one.
   */
  private int appWidgetId;

  /**
   * Only sets the result and does not finish; the id extra lets the widget host match the result
   * to the widget being placed.
   */
  private void finishWithResult(int resultCode) {
    Intent data = new Intent();
    data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    setResult(resultCode, data);
  }

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return super.onSupportNavigateUp();
  }

  /**
   * Order matters here: the settings are stored first, then the result is set to OK, then an
   * update is broadcast for just this id before the activity closes.
   */
  public void saveAndFinish(boolean useLocation, Location location, float opacity) {
    // Store the widget settings.
    MetWidgetProvider.setWidgetPrefs(this, appWidgetId, useLocation, location, opacity);

    finishWithResult(Activity.RESULT_OK);
    sendBroadcast(MetWidgetProvider.createUpdateIntentForIds(this, new int[] {appWidgetId}));
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded so that controllers inside the router receive the results of activities they
    // started.
    this.controller.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // The router gets the first chance at a back press; the activity itself closes only when the
    // router does not handle it.
    if (!this.controller.handleBack()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Find the widget id from the intent.
    Intent intent = getIntent();
    appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    // Presetting a cancelled result means that leaving by any path other than saveAndFinish tells
    // the host to drop the new widget.
    finishWithResult(Activity.RESULT_CANCELED);

    // If they gave us an intent without the widget id, just bail.
    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish();
      return;
    }

    setContentView(R.layout.activity_main);

    ViewGroup controllerContainer = findViewById(R.id.main_controller_container);
    this.controller = ModuleInstaller.install(this, controllerContainer, savedInstanceState);

    // Default to root controller if the controller hasn't internally decided to navigate somewhere
    // else.
    if (!this.controller.hasRootController()) {
      this.controller.setRoot(RouterTransaction.with(new AppWidgetConfigureController()));
    }
  }

  public int getAppWidgetId() {
    return appWidgetId;
  }
}
