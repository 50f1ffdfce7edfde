/*
 * Shows one location row: name, region line, temperature and forecast icon, plus an optional left
 * icon, rearrange handle and delete button. setLocation sets the name and subscribes to three of
 * the location's observables, which fill the region, temperature and icon on the main thread;
 * detaching clears those subscriptions and attaching rebuilds them when none remain. Each
 * visibility setter recomputes text margins, and clicks go to a LocationItemListener as a delete
 * or a location click.
 */
package com.lanvolix.kryten.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welveza.android.widget.TextView;
import com.brightcove.player.data.Optional;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.WeatherIcon;
import com.lanvolix.kryten.ui.widget.AutoHideTextView;
import com.lanvolix.kryten.util.ExtensionsKt;
import com.lanvolix.kryten.util.ValueFormatter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.util.ViewUtils;

public class LocationItemView extends LinearLayout implements View.OnClickListener {

  private TextView nameText;
  private AutoHideTextView regionText;
  private ImageView forecastIcon;
  private ImageView leftIcon;
  private View rearrangeArrows;
  private View deleteButton;
  private TextView temperatureText;
  private LocationItemListener listener;
  private Location location;
  /**
   * Live subscriptions of the bound location; an empty set tells onAttachedToWindow to bind again.
   */
  private final CompositeDisposable subscriptions = new CompositeDisposable();
  /**
   * Side margin for the name and region text while no leading image is shown.
   */
  private int padding;

  public LocationItemView(Context context) {
    super(context);
    initViews(context);
  }

  private void bindLocation() {
    // Old streams are dropped and fields blanked first, so a recycled row doesn't show the
    // previous location before the new streams emit; with a null location they stay blank.
    clearSubscriptions();
    regionText.setText("");
    temperatureText.setText("");
    forecastIcon.setImageDrawable(null);

    if (location != null) {
      subscriptions.add(location.getForecastNameObservable()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::updateName));
      subscriptions.add(location.getCurrentTempObservable()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::updateTemperature));
      subscriptions.add(location.getForecastIconObservable()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::updateIcon));
    }
  }

  private void initViews(Context context) {
    inflate(context, R.layout.view_location_item, this);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelSize(R.dimen.list_item_height)));
    setBackgroundResource(R.drawable.btn_list_item_semi);
    nameText = (TextView) findViewById(R.id.locationItem_name);
    regionText = (AutoHideTextView) findViewById(R.id.locationItem_region);
    forecastIcon = (ImageView) findViewById(R.id.locationItem_forecastIcon);
    temperatureText = (TextView) findViewById(R.id.locationItem_temperature);
    rearrangeArrows = findViewById(R.id.locationItem_rearrangeArrows);
    deleteButton = findViewById(R.id.locationItem_deleteBtn);
    leftIcon = (ImageView) findViewById(R.id.locationItem_leftIcon);
    padding = getResources().getDimensionPixelSize(R.dimen.padding_20);

    setClickable(true);
    setFocusable(true);

    setRearrangeVisible(false);
    setDeleteVisible(false);
    setOnClickListener(this);
    deleteButton.setOnClickListener(this);

    leftIcon.setVisibility(GONE);
    updateTextPadding();
  }

  /**
   * The icon is shown only when a resource is found and it was already visible, so this never
   * reveals an icon that setTemperatureVisible hid, and a missing icon keeps it gone until another
   * call shows it.
   */
  private void updateIcon(Optional iconOpt) {
    boolean currentlyVisible = forecastIcon.getVisibility() == VISIBLE;
    WeatherIcon weatherIcon = (WeatherIcon) ExtensionsKt.orNull(iconOpt);
    int icon = WeatherIcon.getIconResOf(weatherIcon, 38);
    if (0 < icon) {
      forecastIcon.setImageResource(icon);
    }
    forecastIcon.setVisibility((0 < icon) && currentlyVisible ? VISIBLE : GONE);
  }

  private void updateTextPadding() {
    // Margins apply only when the left icon and the rearrange arrows are both gone; the delete
    // button is not considered.
    boolean noImages = (leftIcon.getVisibility() == View.GONE) && (rearrangeArrows.getVisibility()
        == View.GONE);
    int padding = (noImages) ? this.padding : 0;
    ViewUtils.setLeftMargin(nameText, padding);
    ViewUtils.setRightMargin(nameText, padding);
    ViewUtils.setLeftMargin(regionText, padding);
    ViewUtils.setRightMargin(regionText, padding);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Non-empty means the streams are still live, as after setLocation while attached; after a
    // detach cleared them the location is subscribed again.
    if (subscriptions.size() == 0) {
      bindLocation();
    }
  }

  @Override
  public void onClick(View view) {
    // Nothing is sent while isClickAllowed() is false or no listener is set; the delete button
    // reports a delete and any other click a location click.
    if (ViewUtils.isClickAllowed() && this.listener != null) {
      if (view.getId() == R.id.locationItem_deleteBtn) {
        listener.onDeleteClick(location);
      } else {
        listener.onLocationClick(location);
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    clearSubscriptions();
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("viewState", super.onSaveInstanceState());
    bundle.putParcelable("location", location);
    return bundle;
  }

  public void setLeftIconDrawable(int iconRes) {
    // A non-zero resource keeps the icon only as visible as it was and 0 hides it, so callers set
    // the drawable first and then show it with setLeftIconVisible.
    leftIcon.setImageResource(iconRes);
    leftIcon.setVisibility((iconRes != 0) && (leftIcon.getVisibility() == VISIBLE)
        ? VISIBLE : GONE);
    updateTextPadding();
  }

  /**
   * The location must not be null, since getNiceName is called on it before binding.
   */
  public LocationItemView setLocation(Location location) {
    this.location = location;
    nameText.setText(location.getNiceName());
    bindLocation();
    return this;
  }

  public LocationItemView setDeleteVisible(boolean visible) {
    ViewUtils.setVisible(visible, deleteButton);
    updateTextPadding();
    return this;
  }

  public LocationItemView setLeftIconVisible(boolean visible) {
    // A request to show is ignored while no drawable is set.
    visible = visible && (leftIcon.getDrawable() != null);
    ViewUtils.setVisible(visible, leftIcon);
    updateTextPadding();
    return this;
  }

  public LocationItemView setRearrangeVisible(boolean visible) {
    ViewUtils.setVisible(visible, rearrangeArrows);
    updateTextPadding();
    return this;
  }

  private void clearSubscriptions() {
    subscriptions.clear();
  }

  private void updateName(Optional nameOpt) {
    // The forecast name stream fills the region line; the name line comes from getNiceName in
    // setLocation.
    regionText.setText(ExtensionsKt.toStringOrEmpty(nameOpt));
  }

  private void updateTemperature(Optional tempOpt) {
    String temp = ExtensionsKt.toStringWith(tempOpt,
        ValueFormatter::formatWholeTemperature);
    temperatureText.setText(temp);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable baseState) {
    super.onRestoreInstanceState(baseState);
  }

  public void setLocationItemListener(LocationItemListener listener) {
    this.listener = listener;
  }

  public LocationItemView setOnRearrangeTouchListener(OnTouchListener onTouchListener) {
    rearrangeArrows.setOnTouchListener(onTouchListener);
    return this;
  }

  public LocationItemView setTemperatureVisible(boolean visible) {
    // Temperature and icon share one visibility, though updateIcon may hide the icon again when no
    // resource matches.
    ViewUtils.setVisible(visible, temperatureText, forecastIcon);
    return this;
  }

  public interface LocationItemListener {

    void onLocationClick(Location location);

    void onDeleteClick(Location location);
  }
}
