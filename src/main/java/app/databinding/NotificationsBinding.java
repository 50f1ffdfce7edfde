/*
 * Binds a notifications screen built on a ConstraintLayout: weather and fire headings, each with a
 * description, plus disclaimer and terms text. All six children are TextView, and bind resolves
 * them in a fixed order, building the holder only when every one is found.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welveza.android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.lanvolix.kryten.R;

public final class NotificationsBinding {
  private final ConstraintLayout rootView;

  public final TextView disclaimer;

  public final TextView fire;

  public final TextView fireDescription;

  public final TextView terms;

  public final TextView weather;

  public final TextView weatherDescription;

  private NotificationsBinding(ConstraintLayout rootView, TextView disclaimer, TextView fire,
      TextView fireDescription, TextView terms, TextView weather, TextView weatherDescription) {
    this.rootView = rootView;
    this.disclaimer = disclaimer;
    this.fire = fire;
    this.fireDescription = fireDescription;
    this.terms = terms;
    this.weather = weather;
    this.weatherDescription = weatherDescription;
  }

  /**
   * Because all six children share the TextView type, a layout that swaps two IDs still binds
   * without error; only absence is detected, and it is reported through the first missing ID in
   * the order below.
   */
  public static NotificationsBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.notifications_disclaimer;
      TextView disclaimer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.notifications_fire;
      TextView fire = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fire == null) {
        break missingId;
      }

      id = R.id.notifications_fireDescription;
      TextView fireDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fireDescription == null) {
        break missingId;
      }

      id = R.id.notifications_terms;
      TextView terms = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.notifications_weather;
      TextView weather = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (weather == null) {
        break missingId;
      }

      id = R.id.notifications_weatherDescription;
      TextView weatherDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (weatherDescription == null) {
        break missingId;
      }

      // Every constructor parameter is a TextView, so the argument order here is the only thing
      // tying each field to its ID; reordering the arguments would still compile and would
      // mismatch the fields.
      return new NotificationsBinding((ConstraintLayout) rootView, disclaimer, fire, fireDescription, terms, weather, weatherDescription);
    }
    // Example: with disclaimer and fire present but fireDescription absent, id holds
    // R.id.notifications_fireDescription and the thrown message ends in that entry's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
