/*
 * Binds a tides location-editing screen rooted in a ConstraintLayout. It holds an edit button, a
 * RecyclerView of locations, and a top label and description. bind looks up the four children in a
 * fixed order and stores them in public final fields. It throws a NullPointerException naming the
 * first id that is missing.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

public final class TidesEditLocationBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final RecyclerView locationList;

  @NonNull
  public final TextView topDesc;

  @NonNull
  public final TextView topLabel;

  private TidesEditLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView editButton, @NonNull RecyclerView locationList,
      @NonNull TextView topDesc, @NonNull TextView topLabel) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.locationList = locationList;
    this.topDesc = topDesc;
    this.topLabel = topLabel;
  }

  @NonNull
  public static TidesEditLocationBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // Order is editButton, location_list, topDesc, topLabel. Example: if only topLabel is absent,
    // the first three lookups pass and the error names R.id.topLabel.
    missingId: {
      id = R.id.editButton;
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      // Here the id name location_list differs in form from the field name locationList; the
      // lookup uses the id.
      id = R.id.location_list;
      RecyclerView locationList = ViewBindings.findChildViewById(rootView, id);
      if (locationList == null) {
        break missingId;
      }

      id = R.id.topDesc;
      TextView topDesc = ViewBindings.findChildViewById(rootView, id);
      if (topDesc == null) {
        break missingId;
      }

      id = R.id.topLabel;
      TextView topLabel = ViewBindings.findChildViewById(rootView, id);
      if (topLabel == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only once all four views are found.
      return new TidesEditLocationBinding((ConstraintLayout) rootView, editButton, locationList,
          topDesc, topLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
