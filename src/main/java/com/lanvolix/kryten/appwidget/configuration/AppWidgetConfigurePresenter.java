/*
 * Holds the configuration choices (location option, picked location, opacity) and pushes them to
 * the view through updateView after each change. Choosing the current location starts a chain.
 * startLocationService checks permissions and waits for the location service's enabled state. It
 * may then wait for a first location fix, and the chain ends in handleLocationPermission, which
 * sets option 2 once background location is granted and otherwise shows a dialog or requests
 * permissions. Permission results arrive through onPermissionResults, which restarts or clears the
 * chain. addWidget hands the settings to the view for saving and logs an event.
 */
package com.lanvolix.kryten.appwidget.configuration;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppSettings;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.AppWidgetModel;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.WidgetDummyData;
import com.lanvolix.kryten.service.location.LocationSource;
import com.lanvolix.kryten.ui.PermissionRequester;
import com.lanvolix.kryten.ui.PermissionCallback;
import com.lanvolix.kryten.ui.StateCallback;
import com.lanvolix.kryten.ui.common.LceBasePresenter;
import com.lanvolix.kryten.util.ValueFormatter;

import io.reactivex.rxjava3.disposables.Disposable;
import service.error.LocationError;
import logging.Logger;
import mvp.PresenterRx3Kt;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Map;

class AppWidgetConfigurePresenter extends LceBasePresenter<AppWidgetConfigureView> implements StateCallback,
    PermissionCallback {

  /**
   * Placeholder data from WidgetDummyData, used only to render the preview.
   */
  private final AppWidgetModel widgetModel;
  @AppWidgetConfigureView.LocationOption
  private int locationOption;
  private Location location;
  private float opacity;
  /**
   * Pending Rx work of the location chain; cancelSubscriptions disposes both before a new attempt
   * starts and once option 2 is reached.
   */
  private Disposable serviceSubscription;
  private Disposable locationSubscription;

  /**
   * Starts with the configured default opacity and no location option.
   */
  AppWidgetConfigurePresenter() {
    App app = App.getSharedInstance();
    opacity = app.getConfig().getDefaultWidgetOpacity();
    locationOption = 0;

    this.widgetModel = WidgetDummyData.createDummyModel(app);
  }

  /**
   * End of the location chain. explicitAction marks a user tap and leads to an explanatory dialog
   * instead of a direct request; allowPermissionRequest permits the request when the action is not
   * explicit.
   */
  private void handleLocationPermission(boolean explicitAction,
      boolean allowPermissionRequest) {
    if (App.getSharedInstance().getRepository().isBackgroundLocationGranted()) {
      this.locationOption = 2;
      updateView();
      this.cancelSubscriptions();
    } else {
      if (explicitAction) {
        // A background permission that was already denied is shown as PermanentDenial, otherwise
        // as Escalation.
        getView().showPermissionDialog(App.getSharedInstance().getRepository().isBackgroundPermissionDenied()
            ? AppWidgetConfigureView.PermissionState.PermanentDenial
            : AppWidgetConfigureView.PermissionState.Escalation);
      } else if (allowPermissionRequest) {
        requestLocationPermission();
      }
    }
  }

  /**
   * Returns to option 0, which disables the add button.
   */
  private void clearLocation() {
    this.location = null;
    this.locationOption = 0;
    updateView();
  }

  void addWidget() {
    // Mirrors the rule in updateView that enables the add button: option 2, or option 1 with a
    // location set; any other state throws.
    if (locationOption != 2 && (locationOption != 1 || location == null)) {
      throw new IllegalStateException();
    }
    getView().saveWidget(locationOption == 2,
        location, opacity);

    // Logged after saveWidget; location is null for the current-location option, since that path
    // clears it.
    App.getSharedInstance().getFileStore().newEvent("app_widget_added") //
        .withLocation(location) //
        .addInt("item_variant", getView().getItemVariant()) //
        .send();
  }

  void openAppSettings() {
    // The permission-reset settings screen opens only on Android 11 and later; on older versions
    // the tap does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      getView().openAppPermissionSettings();
    }
  }

  @Override
  public void onRequestRationale() {
    // Retries the chain without allowing a new permission request.
    startLocationService(false, false);
  }

  @Override
  public void onPermissionResults(
      Map<PermissionRequester.PermissionType, PermissionCallback.PermissionResult> permissions) {
    App.getSharedInstance().getRepository().onPermissionsResult(permissions);
    // Only the combined All entry is checked. Granted restarts the chain with requests still
    // allowed; any other result clears the option.
    if (permissions.get(PermissionRequester.PermissionType.All) == PermissionCallback.PermissionResult.Granted) {
      startLocation(false);
    } else {
      clearLocation();
    }
  }

  /**
   * A picked location always selects option 1, which enables the add button.
   */
  void setLocation(Location location) {
    this.location = location;
    this.locationOption = 1;
    updateView();
  }

  @Override
  public void setLocationEnabled(boolean enabled) {
    if (enabled) {
      startLocation(false);
    } else {
      clearLocation();
    }
  }

  @Override
  public void onRestoreState(Bundle savedState) {
    super.onRestoreState(savedState);
    // These keys must match the ones written in onSaveState.
    this.location = savedState.getParcelable("loc");
    this.locationOption = savedState.getInt("locOp");
    this.opacity = savedState.getFloat("opacity");
  }

  @Override
  public void onSaveState(Bundle outState) {
    super.onSaveState(outState);
    outState.putParcelable("loc", this.location);
    outState.putInt("locOp", this.locationOption);
    outState.putFloat("opacity", this.opacity);
  }

  @Override
  public void onStateChanged(boolean networkBusy) {
  }

  void openLocationPicker() {
    getView().openAddLocation();
  }

  @Override
  protected void onActivate() {
    // Sets the base content state, then fills the view from the current fields.
    getView().setState(1);
    updateView();
  }

  /**
   * The fix itself is not used; receiving any location only moves the chain on to the permission
   * check.
   */
  private void onLocationReceived(boolean explicitAction,
      boolean allowPermissionRequest, android.location.Location location) {
    handleLocationPermission(explicitAction, allowPermissionRequest);
  }

  public void onPermissionReasonConfirmed() {
    requestLocationPermission();
  }

  private void onLocationServiceAvailable(boolean explicitAction,
      boolean allowPermissionRequest,
      LocationSource locationSource,
      Boolean serviceEnable) {
    // An enabled service goes straight to the permission check; otherwise one location is
    // requested first, and its result or error continues the chain.
    if (serviceEnable) {
      this.handleLocationPermission(explicitAction, allowPermissionRequest);
    } else {
      locationSubscription = PresenterRx3Kt.addDisposable(this, locationSource.getLocationObservable().firstOrError()
          .observeOn(AndroidSchedulers.mainThread()).subscribe(
              location -> this.onLocationReceived(explicitAction, allowPermissionRequest, location),
              error -> this.handleLocationError(explicitAction, allowPermissionRequest, error)));
    }
  }

  private void handleLocationError(boolean explicitAction,
      boolean allowPermissionRequest, Throwable error) {
    // Errors of any other type fall through to the not-supported branch.
    LocationError le = (error instanceof LocationError) ? (LocationError) error : null;

    AppWidgetConfigureView view = getView();
    // A pending intent carried by the error is handed to the view, and the location option is left
    // unchanged.
    if ((le != null) && (le.getPendingIntent() != null)) {
      if (view != null) {
        view.setPendingIntent(le.getPendingIntent());
      }
    } else if ((le != null) && (le.getResultCode() == 4)) {
      // Result code 4 is answered with a permission request.
      boolean perm = App.getSharedInstance().getRepository().isLocationPermissionDenied();
      // On an explicit tap, Android 10 and later or an earlier denial gets a dialog; otherwise a
      // request is made directly if one is allowed.
      if (explicitAction && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || perm)) {
        if (view != null) {
          if (perm || App.getSharedInstance().getRepository().isBackgroundPermissionDenied()) {
            view.showPermissionDialog(AppWidgetConfigureView.PermissionState.PermanentDenial);
          } else {
            view.showPermissionDialog(AppWidgetConfigureView.PermissionState.FirstTime);
          }
        }
      } else if (allowPermissionRequest) {
        requestLocationPermission();
      }
    } else {
      // Any other error resets the option and reports that location is not supported.
      clearLocation();
      if (view != null) {
        Resources r = App.getSharedInstance().getResources();
        view.showDialog(r.getString(R.string.locationDialog_title),
            r.getString(R.string.err_location_not_supported));
      }
    }
  }

  private void requestLocationPermission() {
    AppSettings repo = App.getSharedInstance().getRepository();

    // When either permission was already denied, the view is told the permissions were cleared
    // instead of being asked again; otherwise the type to request comes from the stored state.
    if (repo.isLocationPermissionDenied() || repo.isBackgroundPermissionDenied()) {
      getView().onPermissionsCleared();
    } else {
      getView().requestPermission(PermissionRequester.PermissionType.fromState(repo));
    }
  }

  private void startLocation(boolean explicitAction) {
    startLocationService(explicitAction, true);
  }

  /**
   * Entry point of the location chain; pending work is cancelled first so only one attempt runs at
   * a time.
   */
  private void startLocationService(boolean explicitAction,
      boolean allowPermissionRequest) {
    Logger.debugFormat(getClass().getSimpleName(), "tryStartLocationService(%s)", explicitAction);

    cancelSubscriptions();

    App app = App.getSharedInstance();
    AppSettings repo = app.getRepository();
    LocationSource locationSource = app.getLocationProvider();

    // Foreground granted with background missing skips the service check and goes straight to
    // asking for background access.
    if (allowPermissionRequest && repo.isLocationPermissionGranted()
        && !repo.isBackgroundLocationGranted()) {
      handleLocationPermission(explicitAction, true);
      return;
    }

    this.serviceSubscription = PresenterRx3Kt.addDisposable(this, locationSource.getEnabled()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            serviceEnabled -> this.onLocationServiceAvailable(explicitAction, allowPermissionRequest, locationSource,
                serviceEnabled)));
  }

  /**
   * Expects a value in 0..1, as produced by the controller's seek bar.
   */
  void setOpacity(float value) {
    this.opacity = value;
    updateView();
  }

  /**
   * Stores the preference, drops any picked location, and starts the chain as an explicit action,
   * so a denial shows a dialog.
   */
  void useCurrentLocation() {
    Logger.debug(getClass().getSimpleName(), "onUseCurrentLocationClicked()");
    App.getSharedInstance().getRepository()
        .setUseLocation(true);
    clearLocation();
    startLocation(true);
  }

  private void cancelSubscriptions() {
    if (serviceSubscription != null) {
      serviceSubscription.dispose();
    }
    if (locationSubscription != null) {
      locationSubscription.dispose();
    }
  }

  private void updateView() {
    final AppWidgetConfigureView view = getView();
    if (view == null) {
      return;
    }

    // The preview model is rebuilt on each call from the dummy model and the current opacity.
    view.getPreviewHelper().setModel(new Pair<>(widgetModel, opacity));
    view.setOpacity(opacity, ValueFormatter.formatPercent(opacity));

    view.setAddWidgetEnabled(locationOption == 2
        || (locationOption == 1 && location != null));
    view.setLocationOption(this.locationOption);
    Location location = this.location;
    // Without a picked location, the radio button shows the generic label.
    view.setLocationName(
        location == null ? App.getSharedInstance().getString(R.string.appwidget_specificLocation)
            : location.getNiceName());
    // Shown only for the current-location option, and only while the app is not exempt from the
    // system resetting its permissions.
    view.setPermResetVisible(this.locationOption == 2
        && !App.getSharedInstance().getRepository().isAutoRevokeWhitelisted());
  }
}
