/*
 * Binds the views of layout view_fire_weather_footer, whose root holds one required child. inflate
 * builds the layout unattached, adds it to parent only on request, and passes it to bind, which
 * throws a NullPointerException naming that child's id when it is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.lanvolix.kryten.R;
import com.welveza.android.widget.TextView;

/**
 * View binding of layout view_fire_weather_footer.
 */
public final class ViewFireWeatherFooterBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView fireWeatherDetailFooter;

  private ViewFireWeatherFooterBinding(@NonNull FrameLayout rootView, @NonNull TextView fireWeatherDetailFooter) {
    this.rootView = rootView;
    this.fireWeatherDetailFooter = fireWeatherDetailFooter;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFireWeatherFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_fire_weather_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFireWeatherFooterBinding bind(@NonNull View rootView) {
    int id;
    // A missing footer breaks out of this block to the throw below, with id still on the footer's
    // id.
    missingId: {
      id = R.id.fireWeatherDetail_footer;
      TextView fireWeatherDetailFooter = ViewBindings.findChildViewById(rootView, id);
      if (fireWeatherDetailFooter == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so any other root type throws ClassCastException.
      return new ViewFireWeatherFooterBinding((FrameLayout) rootView, fireWeatherDetailFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
