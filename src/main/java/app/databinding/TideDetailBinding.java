/*
 * Binds one tide entry laid out in a LinearLayout with height, time and type text views. bind
 * finds them by id in that order and throws a NullPointerException naming the first missing id.
 * getRoot returns the bound LinearLayout, which lets other bindings use this one for included
 * sub-layouts.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

public final class TideDetailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView height;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView type;

  private TideDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView height,
      @NonNull TextView time, @NonNull TextView type) {
    this.rootView = rootView;
    this.height = height;
    this.time = time;
    this.type = type;
  }

  /**
   * Returns the LinearLayout that was passed to bind. It is the same object as the included view
   * located by the enclosing binding.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TideDetailBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.height;
      TextView height = ViewBindings.findChildViewById(rootView, id);
      if (height == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after height, time and type have all been found.
      return new TideDetailBinding((LinearLayout) rootView, height, time, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
