/*
 * Gives typed access to the thirteen child views of one fire-weather detail layout. bind looks
 * each view up by resource id under the given root, in a fixed order, and passes them all to the
 * private constructor. Callers then use the public final fields instead of repeating lookups. The
 * fields cover two panels, danger and season, each with its own texts, icon and container, plus a
 * date and a divider. If any lookup comes back null, bind stops there and throws a
 * NullPointerException naming that id, so a returned instance never holds a null view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class FireWeatherDetailBinding {
  /**
   * This is the view handed to bind, kept as a ConstraintLayout because of the cast at
   * construction time.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dangerBody;

  @NonNull
  public final ImageView dangerIcon;

  @NonNull
  public final ConstraintLayout dangerLayout;

  @NonNull
  public final TextView dangerObservation;

  @NonNull
  public final TextView dangerPeriods;

  @NonNull
  public final TextView dangerTitle;

  @NonNull
  public final TextView date;

  /**
   * Typed as a plain View, so any widget carrying the divider id passes the lookup.
   */
  @NonNull
  public final View dangerDivider;

  @NonNull
  public final TextView seasonBody;

  @NonNull
  public final ImageView seasonIcon;

  @NonNull
  public final ConstraintLayout seasonLayout;

  @NonNull
  public final TextView seasonRestriction;

  @NonNull
  public final TextView seasonTitle;

  /**
   * This only stores references and does no checks of its own; bind has already rejected every
   * null before calling it.
   */
  private FireWeatherDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dangerBody, @NonNull ImageView dangerIcon,
      @NonNull ConstraintLayout dangerLayout, @NonNull TextView dangerObservation,
      @NonNull TextView dangerPeriods, @NonNull TextView dangerTitle, @NonNull TextView date,
      @NonNull View dangerDivider, @NonNull TextView seasonBody, @NonNull ImageView seasonIcon,
      @NonNull ConstraintLayout seasonLayout, @NonNull TextView seasonRestriction,
      @NonNull TextView seasonTitle) {
    this.rootView = rootView;
    this.dangerBody = dangerBody;
    this.dangerIcon = dangerIcon;
    this.dangerLayout = dangerLayout;
    this.dangerObservation = dangerObservation;
    this.dangerPeriods = dangerPeriods;
    this.dangerTitle = dangerTitle;
    this.date = date;
    this.dangerDivider = dangerDivider;
    this.seasonBody = seasonBody;
    this.seasonIcon = seasonIcon;
    this.seasonLayout = seasonLayout;
    this.seasonRestriction = seasonRestriction;
    this.seasonTitle = seasonTitle;
  }

  /**
   * Each step writes id before its lookup, and a null result breaks out of the labelled block.
   * That skips the return and lands on the throw with id still set to the failing view. Because
   * the order is fixed, only the first missing view is reported. Example: if dangerBody through
   * dangerTitle are found but date is absent, id is left at R.id.fireWeatherDetail_date, and the
   * exception names that id even if later views are missing too.
   */
  @NonNull
  public static FireWeatherDetailBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.fireWeatherDetail_danger_body;
      TextView dangerBody = ViewBindings.findChildViewById(rootView, id);
      if (dangerBody == null) {
        break missingId;
      }

      id = R.id.fireWeatherDetail_danger_icon;
      ImageView dangerIcon = ViewBindings.findChildViewById(rootView, id);
      if (dangerIcon == null) {
        break missingId;
      }

      id = R.id.fireWeatherDetail_danger_layout;
      ConstraintLayout dangerLayout = ViewBindings.findChildViewById(rootView, id);
      if (dangerLayout == null) {
        break missingId;
      }

      id = R.id.fireWeatherDetail_danger_observation;
      TextView dangerObservation = ViewBindings.findChildViewById(rootView, id);
      if (dangerObservation == null) {
        break missingId;
      }

      id = R.id.fireWeatherDetail_danger_periods;
      TextView dangerPeriods = ViewBindings.findChildViewById(rootView, id);
      if (dangerPeriods == null) {
        break missingId;
      }

      id = R.id.fireWeatherDetail_danger_title;
      TextView dangerTitle = ViewBindings.findChildViewById(rootView, id);
      if (dangerTitle == null) {
        break missingId;
      }

      id = R.id.fireWeatherDetail_date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // The layout id here is fireWeatherDetail_divider, while the field it fills is named
      // dangerDivider.
      id = R.id.fireWeatherDetail_divider;
      View dangerDivider = ViewBindings.findChildViewById(rootView, id);
      if (dangerDivider == null) {
        break missingId;
      }

      id = R.id.fireWeatherDetail_season_body;
      TextView seasonBody = ViewBindings.findChildViewById(rootView, id);
      if (seasonBody == null) {
        break missingId;
      }

      id = R.id.fireWeatherDetail_season_icon;
      ImageView seasonIcon = ViewBindings.findChildViewById(rootView, id);
      if (seasonIcon == null) {
        break missingId;
      }

      id = R.id.fireWeatherDetail_season_layout;
      ConstraintLayout seasonLayout = ViewBindings.findChildViewById(rootView, id);
      if (seasonLayout == null) {
        break missingId;
      }

      id = R.id.fireWeatherDetail_season_restriction;
      TextView seasonRestriction = ViewBindings.findChildViewById(rootView, id);
      if (seasonRestriction == null) {
        break missingId;
      }

      id = R.id.fireWeatherDetail_season_title;
      TextView seasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (seasonTitle == null) {
        break missingId;
      }

      // The root is cast only after all thirteen lookups succeed. A root that is not a
      // ConstraintLayout therefore fails with ClassCastException rather than the missing-view
      // message.
      return new FireWeatherDetailBinding((ConstraintLayout) rootView, dangerBody, dangerIcon,
          dangerLayout, dangerObservation, dangerPeriods, dangerTitle, date, dangerDivider,
          seasonBody, seasonIcon, seasonLayout, seasonRestriction, seasonTitle);
    }
    // Turns the numeric id into its full resource name, e.g.
    // "com.lanvolix.kryten:id/fireWeatherDetail_date".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, not an IllegalStateException, so catch
    // blocks must match that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
