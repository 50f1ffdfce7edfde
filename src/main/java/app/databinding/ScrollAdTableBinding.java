/*
 * Binds a layout whose root is a ScrollView holding an ad view, its CardView container, a label
 * and a HorizontalTableView. bind finds the four children by id in that order and stores them in
 * public final fields. It throws a NullPointerException naming the first id it cannot find.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.widget.AdManagerAdViewWrapper;
import com.lanvolix.kryten.ui.widget.HorizontalTableView;

public final class ScrollAdTableBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Uses the app's own AdManagerAdViewWrapper type, so the view under R.id.adView must be that
   * class for the typed assignment to succeed.
   */
  @NonNull
  public final AdManagerAdViewWrapper adView;

  @NonNull
  public final CardView adViewContainer;

  @NonNull
  public final TextView label;

  @NonNull
  public final HorizontalTableView table;

  private ScrollAdTableBinding(@NonNull ScrollView rootView, @NonNull AdManagerAdViewWrapper adView,
      @NonNull CardView adViewContainer, @NonNull TextView label,
      @NonNull HorizontalTableView table) {
    this.rootView = rootView;
    this.adView = adView;
    this.adViewContainer = adViewContainer;
    this.label = label;
    this.table = table;
  }

  @NonNull
  public static ScrollAdTableBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // If adView and label are both missing, the error names R.id.adView, because that lookup runs
    // first.
    missingId: {
      id = R.id.adView;
      AdManagerAdViewWrapper adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.adViewContainer;
      CardView adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.table;
      HorizontalTableView table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      // The ScrollView cast happens only after every child is found. A root of another type then
      // fails with ClassCastException.
      return new ScrollAdTableBinding((ScrollView) rootView, adView, adViewContainer, label, table);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
