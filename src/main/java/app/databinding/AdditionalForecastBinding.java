/*
 * Wraps an already-inflated layout whose root is a ConstraintLayout and exposes its heading, icon
 * and text children as final fields. The only entry point is bind, which finds each child by ID in
 * a fixed order and either builds the holder or throws, naming the first child it could not find.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.widget.AutoHideTextView;

public final class AdditionalForecastBinding {
  private final ConstraintLayout rootView;

  public final AutoHideTextView heading;

  public final AppCompatImageView icon;

  public final AutoHideTextView text;

  private AdditionalForecastBinding(ConstraintLayout rootView, AutoHideTextView heading,
      AppCompatImageView icon, AutoHideTextView text) {
    this.rootView = rootView;
    this.heading = heading;
    this.icon = icon;
    this.text = text;
  }

  /**
   * Expects a view already inflated from the matching layout. A child found with the wrong class
   * fails with ClassCastException rather than the missing-view error, and a root that is not a
   * ConstraintLayout fails at the final cast.
   */
  public static AdditionalForecastBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.additionalForecast_heading;
      AutoHideTextView heading = (AutoHideTextView) ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.additionalForecast_icon;
      AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.additionalForecast_text;
      AutoHideTextView text = (AutoHideTextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new AdditionalForecastBinding((ConstraintLayout) rootView, heading, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
