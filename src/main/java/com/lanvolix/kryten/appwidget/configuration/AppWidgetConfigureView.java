/*
 * Contract between AppWidgetConfigurePresenter and the controller that displays it. The presenter
 * drives the form, the preview, the dialogs, navigation and saving through these methods. It also
 * relies on the inherited error and permission-request methods.
 */
package com.lanvolix.kryten.appwidget.configuration;

import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.ui.ErrorView;
import com.lanvolix.kryten.ui.PermissionRequester;

import mvp.MvpView;
import widget2.WidgetPresenter;

public interface AppWidgetConfigureView
    extends MvpView<AppWidgetConfigurePresenter>, ErrorView, PermissionRequester {

  void setAddWidgetEnabled(boolean enabled);

  void setPermResetVisible(boolean visible);

  /**
   * Takes any of the three states, not only the first-time case.
   */
  void showPermissionDialog(PermissionState firstTime);

  int getItemVariant();

  void setOpacity(float opacity, String percent);

  WidgetPresenter getPreviewHelper();

  void openAppPermissionSettings();

  void setLocationName(String name);

  void showDialog(String title, String message);

  void openAddLocation();

  void setLocationOption(@LocationOption int locationOption);

  /**
   * useCurrentLocation is true for option 2, in which case location may be null.
   */
  void saveWidget(boolean useCurrentLocation, Location location, float opacity);

  /**
   * Selects which permission dialog to show; the controller adds its custom layout for
   * PermanentDenial.
   */
  enum PermissionState {
    FirstTime, Escalation, PermanentDenial
  }

  /**
   * 0: no location chosen, 1: a picked location, 2: the current location.
   */
  @interface LocationOption {
  }
}
