/*
 * Wraps a layout whose root is itself a single TextView, so bind just casts the root and exposes
 * it as text.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import com.welveza.android.widget.TextView;

public final class SingleTextBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private SingleTextBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no id lookup: the root is the text view, so rootView and text hold the same object.
    TextView text = (TextView) rootView;

    return new SingleTextBinding((TextView) rootView, text);
  }
}
