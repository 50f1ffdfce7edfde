/*
 * Binds a hazard layout by looking up a divider, a title and a body under a ConstraintLayout root
 * and keeping them in public final fields. bind checks the views in a fixed order and throws a
 * NullPointerException naming the first id that is missing, so no instance holds a null field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

public final class HazardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so the lookup accepts whatever widget carries the fireDanger_divider
   * id.
   */
  @NonNull
  public final View fireDangerDivider;

  @NonNull
  public final TextView hazardBody;

  @NonNull
  public final TextView hazardTitle;

  private HazardBinding(@NonNull ConstraintLayout rootView, @NonNull View fireDangerDivider,
      @NonNull TextView hazardBody, @NonNull TextView hazardTitle) {
    this.rootView = rootView;
    this.fireDangerDivider = fireDangerDivider;
    this.hazardBody = hazardBody;
    this.hazardTitle = hazardTitle;
  }

  /**
   * The divider is checked first, then hazard_body, then hazard_title. Example: with both texts
   * absent, the error names hazard_body because the walk stops there.
   */
  @NonNull
  public static HazardBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.fireDanger_divider;
      View fireDangerDivider = ViewBindings.findChildViewById(rootView, id);
      if (fireDangerDivider == null) {
        break missingId;
      }

      id = R.id.hazard_body;
      TextView hazardBody = ViewBindings.findChildViewById(rootView, id);
      if (hazardBody == null) {
        break missingId;
      }

      id = R.id.hazard_title;
      TextView hazardTitle = ViewBindings.findChildViewById(rootView, id);
      if (hazardTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all three views are found.
      return new HazardBinding((ConstraintLayout) rootView, fireDangerDivider, hazardBody,
          hazardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
