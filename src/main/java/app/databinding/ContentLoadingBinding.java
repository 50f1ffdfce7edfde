/*
 * Gathers the seven required views of the content-loading layout: two buttons, a heading and a
 * message text, an icon inside a container, and a loading spinner. inflate merges the layout into
 * the given parent and binds that parent. bind checks the ids one by one in a fixed order, then
 * either builds the binding or throws, naming the first id it could not find. Callers reach the
 * views through the public final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welveza.android.widget.Button;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.widget.AutoHideTextView;
import com.lanvolix.kryten.ui.widget.LoadingSpinner;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding provides references to the views of a layout.
 */
public final class ContentLoadingBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final AutoHideTextView heading;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final LoadingSpinner loadingIndicator;

  @NonNull
  public final AutoHideTextView message;

  /**
   * Private, so instances come only from bind, which has already found all seven views. The
   * parameter order must match bind's call: the two buttons share a type, and so do the two text
   * views, so a swap would still compile but bind the wrong views.
   */
  private ContentLoadingBinding(@NonNull View rootView, @NonNull Button primaryButton,
      @NonNull Button secondaryButton, @NonNull AutoHideTextView heading, @NonNull ImageView icon,
      @NonNull FrameLayout iconContainer, @NonNull LoadingSpinner loadingIndicator,
      @NonNull AutoHideTextView message) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.heading = heading;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.loadingIndicator = loadingIndicator;
    this.message = message;
  }

  @NonNull
  public static ContentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected by name before inflating, since the layout is attached to parent
    // and parent is then the root that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.widget_content_loading, parent);
    return bind(parent);
  }

  @NonNull
  public static ContentLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from primaryButton to message. On the first null, the break leaves id set to
    // that view's id and skips the return, so only that one view is reported.
    missingId: {
      id = R.id.contentLoadingView_buttonPrimary;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.contentLoadingView_buttonSecondary;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.contentLoadingView_heading;
      AutoHideTextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.contentLoadingView_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.contentLoadingView_iconContainer;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.contentLoadingView_loadingIndicator;
      LoadingSpinner loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.contentLoadingView_message;
      AutoHideTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new ContentLoadingBinding(rootView, primaryButton, secondaryButton, heading, icon,
          iconContainer, loadingIndicator, message);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception text.
    // A missing view therefore fails here, rather than leaving a null field behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
