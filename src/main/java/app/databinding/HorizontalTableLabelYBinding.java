/*
 * Wraps a layout whose root is one TextView, so there is nothing to look up beneath it. inflate
 * creates the view unattached, optionally adds it to parent, and passes that same view to bind.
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
public final class HorizontalTableLabelYBinding {
  @NonNull
  private final TextView rootView;

  private HorizontalTableLabelYBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalTableLabelYBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with false yields the TextView root rather than parent; the addView below does the
    // attaching when the caller asks for it.
    View root = inflater.inflate(R.layout.view_horizontal_table_label_y, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalTableLabelYBinding bind(@NonNull View rootView) {
    // Null is refused by name up front; a non-TextView root fails instead at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new HorizontalTableLabelYBinding((TextView) rootView);
  }
}
