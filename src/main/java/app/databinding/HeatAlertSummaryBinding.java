/*
 * Binds the views of layout view_heat_alert_summary. inflate adds the layout's views straight into
 * parent and binds parent, so the binding's root is parent itself. bind finds four required
 * children by id, in the order written, and throws a NullPointerException naming the first one
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.lanvolix.kryten.R;

/**
 * View binding of layout view_heat_alert_summary.
 */
public final class HeatAlertSummaryBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView heatAlertText;

  @NonNull
  public final TextView labelText;

  private HeatAlertSummaryBinding(@NonNull View rootView, @NonNull ImageView iconImage, @NonNull ImageView arrowImage, @NonNull TextView heatAlertText, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.arrowImage = arrowImage;
    this.heatAlertText = heatAlertText;
    this.labelText = labelText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeatAlertSummaryBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches whenever parent is non-null, so the layout's views are
    // added now, and bind then searches all of parent's children.
    inflater.inflate(R.layout.view_heat_alert_summary, parent);
    return bind(parent);
  }

  @NonNull
  public static HeatAlertSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still on the id that failed and falls to
    // the throw below. Only a run in which all four are found reaches the return.
    missingId: {
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.arrowImage;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.heatAlertText;
      TextView heatAlertText = ViewBindings.findChildViewById(rootView, id);
      if (heatAlertText == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new HeatAlertSummaryBinding((View) rootView, iconImage, arrowImage, heatAlertText, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
