/*
 * Shows the configuration screen for one widget. It inflates a live preview from the widget's own
 * initial layout and adds an opacity slider, a choice between a picked location and the current
 * location, and an add button. User input goes to AppWidgetConfigurePresenter, which calls back
 * through the AppWidgetConfigureView methods to refresh the preview, slider, radio group and
 * buttons. Picking a location goes through FindLocationController, which returns here via
 * onLocationChosen. Saving goes through the hosting AppWidgetConfigureActivity.
 */
package com.lanvolix.kryten.appwidget.configuration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.ui.PermissionRequester;
import com.lanvolix.kryten.ui.addlocation.FindLocationController;
import com.lanvolix.kryten.ui.module.SecondLevelController;
import com.lanvolix.kryten.ui.widget.KeyValueWidget;

import ui.dialog.AlertDialogController;
import app.util.ViewUtils;
import widget2.WidgetPresenter;

public class AppWidgetConfigureController
    extends SecondLevelController<ViewGroup, AppWidgetConfigureView, AppWidgetConfigurePresenter>
    implements AppWidgetConfigureView, SeekBar.OnSeekBarChangeListener, View.OnClickListener,
    FindLocationController.Callbacks, AlertDialogController.OnClickListener,
    PermissionRequester {

  /**
   * Renders the dummy model into the inflated mock widget; attached in onContentInflated and
   * detached in onDestroyView.
   */
  private final WidgetPresenter previewHelper = new WidgetPresenter();
  private View addWidgetButton;
  private View permResetView;
  private RadioButton pickLocationButton;
  private AppWidgetConfigurePresenter presenter;
  private RadioGroup locationRadioGroup;
  private SeekBar opacitySeekBar;
  private KeyValueWidget opacityWidget;
  /**
   * True while setOpacity moves the seek bar, so onProgressChanged does not send the presenter's
   * own value back to it.
   */
  private boolean updatingSeekBar;
  /**
   * Looked up from the widget's initial layout; supplies the preview width, the view holder and
   * the analytics item variant.
   */
  private WidgetType widgetInfo;

  @Override
  public AppWidgetConfigurePresenter getPresenter() {
    // Created lazily and then kept, so repeated calls return the same presenter with its state.
    if (presenter == null) {
      presenter = new AppWidgetConfigurePresenter();
    }
    return presenter;
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  protected void onContentInflated(final ViewGroup view) {
    Activity act = getActivity();
    AppWidgetManager manager = AppWidgetManager.getInstance(act);
    // The activity's widget id selects which provider layout is previewed; the cast requires this
    // controller to be hosted by AppWidgetConfigureActivity.
    AppWidgetProviderInfo info = manager.getAppWidgetInfo(
        ((AppWidgetConfigureActivity) act).getAppWidgetId());

    ViewStub mockWidget = (ViewStub) findView(R.id.appWidget_mockWidget);
    mockWidget.setLayoutResource(info.initialLayout);
    widgetInfo = WidgetType.forLayoutResId(info.initialLayout);
    int previewWidth = widgetInfo.getPreviewWidthResId();
    // A value of -1 means the widget type has no preview width resource, so the stub keeps its own
    // layout params.
    if (previewWidth != -1) {
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
          view.getResources().getDimensionPixelSize(previewWidth),
          FrameLayout.LayoutParams.WRAP_CONTENT);
      int margin = view.getResources().getDimensionPixelSize(R.dimen.padding_15);
      lp.setMargins(margin, margin, margin, margin);
      lp.gravity = Gravity.CENTER;
      mockWidget.setLayoutParams(lp);
    }
    // Inflating replaces the stub with the provider's layout, which is then wrapped in a
    // type-specific view holder for the preview helper.
    ViewGroup group = (ViewGroup) mockWidget.inflate();
    previewHelper.attachView(widgetInfo.createViewHolder(group));

    opacitySeekBar = (SeekBar) findView(R.id.appWidget_configuration_seekbar);
    opacityWidget = (KeyValueWidget) findView(R.id.appWidget_configuration_opacity);
    locationRadioGroup = (RadioGroup) findView(R.id.appWidget_radioGroup);
    addWidgetButton = findView(R.id.appWidget_configuration_addWidget);
    pickLocationButton = (RadioButton) findView(R.id.appWidget_configuration_pickLocation);
    permResetView = findView(R.id.appWidget_configuration_permReset);

    opacitySeekBar.setOnSeekBarChangeListener(this);
    addWidgetButton.setOnClickListener(this);
    pickLocationButton.setOnClickListener(this);
    permResetView.setOnClickListener(this);

    // The current-location button is only listened to, not stored, because setLocationOption
    // checks it by id through the radio group.
    findView(R.id.appWidget_configuration_currentLocation).setOnClickListener(this);
  }

  @Override
  public void showPermissionDialog(PermissionState state) {
    Resources r = getResources();
    if (r == null) {
      return;
    }

    AlertDialogController.Builder builder = new AlertDialogController.Builder(this) //
        .setTag("diagPermReason") //
        .setTitleRes(R.string.locationDialog_title) //
        .setMessage(r.getString(R.string.request_location)) //
        .setTextGravity(Gravity.CENTER) //
        .setPositiveButtonRes(R.string.got_it);

    // On Android 11 and later, and after a permanent denial, the dialog gets the extra custom
    // layout.
    if (state == PermissionState.PermanentDenial || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      builder.setCustomLayout(R.layout.view_android_11_perm);
    }

    builder.show();
  }

  @Override
  public void onButtonClick(String tag, int buttonIndex, Bundle args) {
    // Only button index 1 of the permission-reason dialog continues to the permission request;
    // other buttons and dialogs do nothing.
    if ("diagPermReason".equals(tag) && buttonIndex == 1) {
      getPresenter().onPermissionReasonConfirmed();
    }
  }

  @Override
  public void onClick(View view) {
    // Repeated taps are throttled through ViewUtils before any action is dispatched.
    if (!ViewUtils.isClickAllowed()) {
      return;
    }

    switch (view.getId()) {
      case R.id.appWidget_configuration_addWidget:
        getPresenter().addWidget();
        break;
      case R.id.appWidget_configuration_currentLocation:
        getPresenter().useCurrentLocation();
        break;
      case R.id.appWidget_configuration_permReset:
        getPresenter().openAppSettings();
        break;
      case R.id.appWidget_configuration_pickLocation:
        getPresenter().openLocationPicker();
        break;
    }
  }

  @Override
  public void onLocationChosen(Location location) {
    getPresenter().setLocation(location);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (updatingSeekBar) {
      return;
    }
    // Normalizes the value to 0..1: progress 75 on a bar with max 100 gives an opacity of 0.75.
    getPresenter().setOpacity(((float) progress) / seekBar.getMax());
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void setAddWidgetEnabled(boolean enabled) {
    addWidgetButton.setEnabled(enabled);
  }

  @Override
  protected boolean shouldShowBackground() {
    return false;
  }

  @Override
  public void setPermResetVisible(boolean visible) {
    permResetView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public int getItemVariant() {
    // The widget type id, sent as item_variant with the added-widget event.
    return widgetInfo.getId();
  }

  @Override
  protected String getAnalyticsScreenName() {
    return "app-widget-configure";
  }

  @Override
  public WidgetPresenter getPreviewHelper() {
    return previewHelper;
  }

  @Override
  public void setLocationName(String name) {
    pickLocationButton.setText(name);
  }

  @Override
  protected String getTitle(Context context) {
    return context.getString(R.string.appWidget_title);
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.controller_appwidget_configuration;
  }

  @Override
  protected void onDestroyView(View view) {
    super.onDestroyView(view);
    previewHelper.detachView();
  }

  @Override
  public void setLocationOption(@AppWidgetConfigureView.LocationOption int option) {
    switch (option) {
      case 0:
        // Checking -1 clears the radio group, so neither location option appears selected.
        locationRadioGroup.check(-1);
        break;
      case 1:
        locationRadioGroup.check(R.id.appWidget_configuration_pickLocation);
        break;
      case 2:
        locationRadioGroup.check(R.id.appWidget_configuration_currentLocation);
        break;
    }
  }

  @Override
  public void setOpacity(float opacity, String percent) {
    updatingSeekBar = true;
    // Inverse of onProgressChanged: opacity 0.75 with max 100 sets progress 75, and the flag
    // around this call keeps the listener from echoing it.
    opacitySeekBar.setProgress((int) (opacity * opacitySeekBar.getMax()));
    updatingSeekBar = false;
    opacityWidget.setValue(percent);
  }

  @Override
  public void openAddLocation() {
    FindLocationController controller = new FindLocationController();
    controller.setTargetController(this);
    // Setting the target controller lets the picker deliver its result to onLocationChosen.
    navigateToController(controller);
  }

  @Override
  public void openAppPermissionSettings() {
    // Opens the system screen for the app's permission-reset setting, addressed by a package URI
    // for this app.
    Intent i = new Intent("android.intent.action.AUTO_REVOKE_PERMISSIONS");
    i.setData(Uri.fromParts("package", App.getSharedInstance().getPackageName(), null));
    startActivity(i);
  }

  /**
   * Hands the choice to the activity, which stores it, sets the result and closes.
   */
  @Override
  public void saveWidget(boolean useLocation, Location location, float opacity) {
    ((AppWidgetConfigureActivity) getActivity()).saveAndFinish(useLocation, location, opacity);
  }
}
