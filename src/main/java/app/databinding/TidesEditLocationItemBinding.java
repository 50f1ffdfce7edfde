/*
 * Binds one row of the tides location list. The row has a drag handle, a primary text and two
 * included tide sub-layouts. bind finds each child by id and wraps each included tide view with
 * TideDetailBinding.bind, so firstTide and secondTide are nested bindings rather than raw views.
 * inflate creates the row detached, optionally adds it to the parent, and then binds it. A missing
 * view throws a NullPointerException naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

public final class TidesEditLocationItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dragImage;

  /**
   * This is a nested binding, not a View; its getRoot gives the included LinearLayout.
   */
  @NonNull
  public final TideDetailBinding firstTide;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TideDetailBinding secondTide;

  private TidesEditLocationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dragImage, @NonNull TideDetailBinding firstTide,
      @NonNull ConstraintLayout layout, @NonNull TextView primaryText,
      @NonNull TideDetailBinding secondTide) {
    this.rootView = rootView;
    this.dragImage = dragImage;
    this.firstTide = firstTide;
    this.layout = layout;
    this.primaryText = primaryText;
    this.secondTide = secondTide;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TidesEditLocationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the row, so parent is used only for layout
    // parameters at this point. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.view_tides_edit_location_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TidesEditLocationItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.dragImage;
      ImageView dragImage = ViewBindings.findChildViewById(rootView, id);
      if (dragImage == null) {
        break missingId;
      }

      id = R.id.firstTide;
      View firstTide = ViewBindings.findChildViewById(rootView, id);
      if (firstTide == null) {
        break missingId;
      }
      // A missing child inside the included tide view throws from TideDetailBinding.bind with that
      // view's id, not from this method's handler.
      TideDetailBinding binding_firstTide = TideDetailBinding.bind(firstTide);

      // The layout field is the root itself, not a separate child, so no id is assigned or checked
      // for it.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.primaryText;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.secondTide;
      View secondTide = ViewBindings.findChildViewById(rootView, id);
      if (secondTide == null) {
        break missingId;
      }
      // The second included tide is wrapped the same way as the first, with its own three-view
      // check.
      TideDetailBinding binding_secondTide = TideDetailBinding.bind(secondTide);

      return new TidesEditLocationItemBinding((ConstraintLayout) rootView, dragImage,
          binding_firstTide, layout, primaryText, binding_secondTide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
