/*
 * Binds a label layout whose root is a single TextView. inflate creates it detached, optionally
 * adds it to the parent and binds it. bind casts the root and exposes it as both root and text.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

public final class TidesEditLocationLabelBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private TidesEditLocationLabelBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TidesEditLocationLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added only when attachToParent is true, so the caller
    // controls when it joins the parent.
    View root = inflater.inflate(R.layout.view_tides_edit_location_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TidesEditLocationLabelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the label itself, so text and rootView refer to the same TextView. A root that
    // is not a TextView fails here with ClassCastException.
    TextView text = (TextView) rootView;

    return new TidesEditLocationLabelBinding((TextView) rootView, text);
  }
}
