/*
 * Binds the views of the merge layout view_horizontal_table. inflate adds its views straight into
 * parent and binds parent, so the binding's root is the parent view. bind finds six required
 * children by id and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first id, in lookup order, that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvolix.kryten.R;

/**
 * View binding of layout view_horizontal_table, a merge layout: its views go into the parent.
 */
public final class HorizontalTableBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout cornerView;

  @NonNull
  public final View leftOverlay;

  @NonNull
  public final View rightOverlay;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final LinearLayout xAxisAndCells;

  @NonNull
  public final LinearLayout yAxisContainer;

  private HorizontalTableBinding(@NonNull View rootView, @NonNull FrameLayout cornerView,
      @NonNull View leftOverlay, @NonNull View rightOverlay, @NonNull HorizontalScrollView scrollView,
      @NonNull LinearLayout xAxisAndCells, @NonNull LinearLayout yAxisContainer) {
    this.rootView = rootView;
    this.cornerView = cornerView;
    this.leftOverlay = leftOverlay;
    this.rightOverlay = rightOverlay;
    this.scrollView = scrollView;
    this.xAxisAndCells = xAxisAndCells;
    this.yAxisContainer = yAxisContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is a merge, so its views always go into parent; attachToParent must be true.
   */
  @NonNull
  public static HorizontalTableBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The check runs before anything is inflated, so a false flag throws IllegalArgumentException
    // and leaves parent untouched.
    if (!attachToParent) {
      throw new IllegalArgumentException("A merge layout must be attached to its parent");
    }
    // The two-argument inflate with a non-null parent attaches the merged views to it, and there
    // is no root of the layout's own to return.
    inflater.inflate(R.layout.view_horizontal_table, parent);
    return bind(parent);
  }

  @NonNull
  public static HorizontalTableBinding bind(@NonNull View rootView) {
    // Lookups run in this order, which decides the message: with scrollView and yAxisContainer
    // both missing, scrollView is named because it is checked first.
    int id = R.id.cornerView;
    FrameLayout cornerView = ViewBindings.findChildViewById(rootView, id);
    if (cornerView != null) {
      id = R.id.leftOverlay;
      View leftOverlay = ViewBindings.findChildViewById(rootView, id);
      if (leftOverlay != null) {
        id = R.id.rightOverlay;
        View rightOverlay = ViewBindings.findChildViewById(rootView, id);
        if (rightOverlay != null) {
          id = R.id.scrollView;
          HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
          if (scrollView != null) {
            id = R.id.xAxisAndCells;
            LinearLayout xAxisAndCells = ViewBindings.findChildViewById(rootView, id);
            if (xAxisAndCells != null) {
              id = R.id.yAxisContainer;
              LinearLayout yAxisContainer = ViewBindings.findChildViewById(rootView, id);
              if (yAxisContainer != null) {
                // rootView is stored uncast, since for a merge layout it is the parent, whatever
                // view type that is.
                return new HorizontalTableBinding(rootView, cornerView, leftOverlay, rightOverlay,
                    scrollView, xAxisAndCells, yAxisContainer);
              }
            }
          }
        }
      }
    }
    // id still holds the failed lookup's id here, and getResourceName turns it into its
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
