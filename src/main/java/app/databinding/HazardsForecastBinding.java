/*
 * Binds the hazards summary views that are inflated straight into an existing parent. inflate adds
 * the layout's contents to the parent and then runs bind on that parent. bind finds two image
 * views and three AutoHideTextViews by id under the root and stores them in public final fields. A
 * missing view ends bind with a NullPointerException that names its resource id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.widget.AutoHideTextView;

public final class HazardsForecastBinding {
  /**
   * Unlike the other bindings here, the root is kept as a plain View because it is whatever parent
   * or view the caller supplied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView chevron;

  @NonNull
  public final AutoHideTextView heading;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AutoHideTextView message;

  @NonNull
  public final AutoHideTextView summary;

  private HazardsForecastBinding(@NonNull View rootView, @NonNull AppCompatImageView chevron,
      @NonNull AutoHideTextView heading, @NonNull AppCompatImageView icon,
      @NonNull AutoHideTextView message, @NonNull AutoHideTextView summary) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.heading = heading;
    this.icon = icon;
    this.message = message;
    this.summary = summary;
  }

  @NonNull
  public static HazardsForecastBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required even though it is annotated @NonNull. A null parent fails here with
    // the message "parent" instead of later inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent. The child views therefore
    // end up under parent, which is why the next line binds parent and not the returned view.
    inflater.inflate(R.layout.view_hazard_summary, parent);
    return bind(parent);
  }

  /**
   * Lookups run in this order: chevron, heading, icon, message, summary. The error reports the
   * first one missing.
   */
  @NonNull
  public static HazardsForecastBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.hazardsForecast_chevron;
      AppCompatImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.hazardsForecast_heading;
      AutoHideTextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.hazardsForecast_icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.hazardsForecast_message;
      AutoHideTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.hazardsForecast_summary;
      AutoHideTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // No cast is applied, so any View that contains the five ids can be passed as the root.
      return new HazardsForecastBinding(rootView, chevron, heading, icon, message, summary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
