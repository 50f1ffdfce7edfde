/*
 * Wraps the one TextView that is the whole horizontal table cell layout. Callers either inflate
 * the layout through this class or bind a view inflated elsewhere, then reach the cell through
 * getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

/**
 * A view binding provides references to the views of a layout.
 */
public final class CellBinding {
  @NonNull
  private final TextView rootView;

  private CellBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added by hand afterwards, so parent still
    // supplies the layout params and the returned root is the cell itself, not the parent.
    View root = inflater.inflate(R.layout.view_horizontal_table_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException for any view that is not a TextView.
    return new CellBinding((TextView) rootView);
  }
}
