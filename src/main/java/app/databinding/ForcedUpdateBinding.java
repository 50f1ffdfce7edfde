/*
 * Holds the single LoadingContentErrorView child of a FrameLayout root, found by bind; if that
 * child is absent, bind throws a NullPointerException carrying the resource name of its ID.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.widget.LoadingContentErrorView;

public final class ForcedUpdateBinding {
  private final FrameLayout rootView;

  public final LoadingContentErrorView contentView;

  private ForcedUpdateBinding(FrameLayout rootView, LoadingContentErrorView contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  public static ForcedUpdateBinding bind(View rootView) {
    int id = R.id.forcedUpdate_contentView;
    LoadingContentErrorView contentView = (LoadingContentErrorView) ViewBindings.findChildViewById(rootView, id);
    // Null means no view under the root carries this ID; getResourceName turns the ID into its
    // package:type/entry form for the message.
    if (contentView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ForcedUpdateBinding((FrameLayout) rootView, contentView);
  }
}
